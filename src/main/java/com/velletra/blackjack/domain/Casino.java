package com.velletra.blackjack.domain;

import java.util.List;
import java.util.SortedMap;

/**
 * One casino of res/xml/casinos.xml.
 */
public class Casino {

    private final int id;

    /**
     * Name of the style that the game screen applies.
     */
    private final String theme;

    private final int startAmount;

    /**
     * The three bet values.
     */
    private final List<Integer> chips;

    /**
     * Dealer drawable by balance level, in ascending order, with a level 0.
     */
    private final SortedMap<Integer, String> ladies;

    public Casino(int id, String theme, int startAmount, List<Integer> chips, SortedMap<Integer, String> ladies) {
        this.id = id;
        this.theme = theme;
        this.startAmount = startAmount;
        this.chips = chips;
        this.ladies = ladies;
    }

    public int getId() {
        return id;
    }

    public String getTheme() {
        return theme;
    }

    public int getStartAmount() {
        return startAmount;
    }

    public List<Integer> getChips() {
        return chips;
    }

    public SortedMap<Integer, String> getLadies() {
        return ladies;
    }
}
