/*
 * Tests card-counting and dealer rules on the game classes directly, without any screen. `deckOf`
 * stacks a Deck with chosen ranks by appending to its private card list, and `hand` draws all of
 * them into a Human. That gives exact totals for aces and face cards. The dealer tests build a
 * Computer on a stacked deck together with a player hand to compare against. Then they check the
 * total that hides the dealer's last card and when the dealer stops drawing.
 */
package com.velletra.blackjack.game;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class GameRulesTest {

    /**
     * A deck whose cards, from the top, have the given ranks.
     */
    public static Deck deckOf(int... ranks) {
        Deck deck = new Deck();
        // Cards are appended in the given order, so the first rank is drawn first; the suit is
        // always hearts because it does not affect the totals.
        List<Card> cards = ReflectionHelpers.getField(deck, "cards");
        for (int rank : ranks) {
            cards.add(new Card("hearts", rank));
        }
        return deck;
    }

    private static Human hand(int... ranks) {
        Human human = new Human(deckOf(ranks));
        for (int i = 0; i < ranks.length; i++) {
            human.newCard();
        }
        return human;
    }

    @Test
    public void newGameFillsTheDeckWithTheFiftyTwoCards() {
        Deck deck = new Deck();
        deck.newGame();
        deck.shuffle();
        Set<String> names = new HashSet<>();
        // Drawing 52 cards that give 52 distinct names shows the deck has no duplicates.
        for (int i = 0; i < 52; i++) {
            names.add(deck.draw().toString());
        }
        assertEquals(52, names.size());
    }

    @Test
    public void acesCountElevenUnlessThatBustsTheHand() {
        // An ace counts 11 as in 1+13 = 11+10 = 21, or 1+1+9 = 11+1+9 = 21, but only 1 in 1+5+13,
        // where 11 would make 26; jack and queen count 10 each.
        assertEquals(21, hand(1, 13).point());
        assertEquals(21, hand(1, 1, 9).point());
        assertEquals(16, hand(1, 5, 13).point());
        assertEquals(20, hand(11, 12).point());
    }

    @Test
    public void theHiddenTotalLeavesOutTheDealersLastCard() {
        Deck deck = deckOf(10, 9, 1);
        Computer dealer = new Computer(deck, hand(10, 8));
        dealer.newCard();
        dealer.newCard();
        // After 10 and 9 the hidden total leaves out the 9; after the ace it is 10+9 = 19, while
        // the full total is 20 because the ace counts 1.
        assertEquals(10, dealer.pointHidden());
        dealer.newCard();
        assertEquals(19, dealer.pointHidden());
        assertEquals(20, dealer.point());
    }

    @Test
    public void theDealerDrawsBelowSeventeenUntilAhead() {
        // Against the player's 20 the dealer goes 12, 15, then 19 and stops at 19 without drawing
        // the 5, even though still behind.
        Computer toSeventeen = new Computer(deckOf(10, 2, 3, 4, 5), hand(10, 10));
        toSeventeen.newCard();
        toSeventeen.newCard();
        toSeventeen.play();
        assertEquals(19, toSeventeen.point());

        // Against the player's 12 the dealer's 13 is already ahead, so it draws nothing despite
        // being below seventeen.
        Computer ahead = new Computer(deckOf(10, 3, 5), hand(10, 2));
        ahead.newCard();
        ahead.newCard();
        ahead.play();
        assertEquals(13, ahead.point());
    }
}
