package com.velletra.blackjack.game;

/**
 * One playing card. Its name, for example hearts_q, is the name of its drawable.
 */
public class Card {

    private static final String[] RANKS = {"a", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k"};

    private final String suit;

    /**
     * 1 for an ace up to 13 for a king.
     */
    private final int rank;

    public Card(String suit, int rank) {
        this.suit = suit;
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return suit + "_" + RANKS[rank - 1];
    }
}
