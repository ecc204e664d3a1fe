package com.velletra.blackjack.game;

/**
 * The dealer's hand. Its last card lies face down while the player acts.
 */
public class Computer extends Human {

    private final Human human;

    public Computer(Deck deck, Human human) {
        super(deck);
        this.human = human;
    }

    /**
     * The total without the face-down last card.
     */
    public int pointHidden() {
        return point(getCards().subList(0, getCards().size() - 1));
    }

    /**
     * Draws while below 17 and not ahead of the player.
     */
    public void play() {
        while (point() < 17 && point() <= human.point()) {
            newCard();
        }
    }
}
