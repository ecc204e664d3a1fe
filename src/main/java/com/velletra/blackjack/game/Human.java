package com.velletra.blackjack.game;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's hand, drawn from the round's deck.
 */
public class Human {

    private final Deck deck;

    private final List<Card> cards = new ArrayList<Card>();

    public Human(Deck deck) {
        this.deck = deck;
    }

    public void newCard() {
        cards.add(deck.draw());
    }

    public List<Card> getCards() {
        return cards;
    }

    public int point() {
        return point(cards);
    }

    /**
     * 2 to 10 count their value, J, Q and K count 10. One ace counts 11 unless that takes the
     * total over 21; every other ace counts 1. For example A, A and 9 make 21.
     */
    static int point(List<Card> hand) {
        int points = 0;
        boolean ace = false;
        for (Card card : hand) {
            points += Math.min(card.getRank(), 10);
            ace |= card.getRank() == 1;
        }
        return ace && points + 10 <= 21 ? points + 10 : points;
    }
}
