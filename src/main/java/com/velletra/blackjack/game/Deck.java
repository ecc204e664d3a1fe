package com.velletra.blackjack.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one deck of a round, shared by the player and the dealer. Cards are drawn from the top.
 */
public class Deck {

    private static final String[] SUITS = {"clubs", "diamonds", "hearts", "spades"};

    private final List<Card> cards = new ArrayList<Card>();

    /**
     * Fills the deck with the 52 cards.
     */
    public void newGame() {
        cards.clear();
        for (String suit : SUITS) {
            for (int rank = 1; rank <= 13; rank++) {
                cards.add(new Card(suit, rank));
            }
        }
    }

    public void shuffle() {
        Collections.shuffle(cards);
    }

    Card draw() {
        return cards.remove(0);
    }
}
