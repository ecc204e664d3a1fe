/*
 * Robolectric tests of the game screen and the screens it leads to, using helpers inherited from
 * Screens. They check a full round, the payout of each result in checkFinalResults, and double and
 * hit. They also cover moving on to the next casino, going bankrupt, and the pause menu. The last
 * tests check how sound effects and the theme music follow Settings.
 */
package com.velletra.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.velletra.blackjack.game.Computer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class BlackJackTest extends Screens {

    @Test
    public void aRoundDealsWithTheDealersLastCardHiddenAndPaysTheWin() throws Exception {
        BlackJack game = newTour();
        // A new tour opens at the first casino with 100$ shown.
        assertEquals("100$", shown(game, R.id.cashLayout));
        deal(game, R.id.deal5);
        assertEquals(app.getMoneyAmount() + "$", shown(game, R.id.cashLayout));
        assertEquals("5$", shown(game, R.id.betLayout));
        assertEquals(2, shown(game, R.id.humanCards).split(" ").length);
        // Right after the deal the dealer shows one face-up card and card_back, and the shown
        // dealer points equal pointHidden, the total without the hidden card.
        assertTrue(shown(game, R.id.computerCards).matches("\\w+ card_back"));
        Computer dealer = ReflectionHelpers.getField(game, "computer");
        assertEquals(String.valueOf(dealer.pointHidden()), shown(game, R.id.dealerPointsLayout));

        // The player's 10 and 9 make 19 and the dealer's 10 and 6 make 16, so on stand the dealer,
        // below 17 and not ahead, draws the arranged 10 and busts at 26; the balance is expected
        // to rise by 10, twice the 5 stake.
        arrange(game, cards(10, 9), cards(10, 6), 10);
        int balance = app.getMoneyAmount();
        tap(game, R.id.stand);
        assertEquals("hearts_10 hearts_6 hearts_10", shown(game, R.id.computerCards));
        assertEquals("26", shown(game, R.id.dealerPointsLayout));
        assertEquals((balance + 10) + "$", shown(game, R.id.cashLayout));
        assertEquals(R.drawable.win_comm, banner(game));
        assertTrue(shows(game, R.id.deal5) && !shows(game, R.id.hit));
    }

    /**
     * Settles a round at a balance of 100 with a stake of 10 and returns what the balance gained,
     * so 0 means the stake is lost, 10 that it comes back and 20 that it is paid twice.
     */
    private int settle(BlackJack game, int[] player, int[] dealer) {
        arrange(game, player, dealer);
        app.setMoneyAmount(100);
        app.setChips(10);
        game.checkFinalResults();
        return app.getMoneyAmount() - 100;
    }

    @Test
    public void checkFinalResultsPaysEachResult() throws Exception {
        BlackJack game = newTour();
        // Expected payouts: both at 25 pays 0, since the player's bust loses even when the dealer
        // busts too; 18 against 18 returns the stake; ace and king against a three-card 21 returns
        // the stake only; 17 against 18 pays 0; ace and king against 19 pays 30; a three-card 21
        // against 19 pays 20, as does 18 against a dealer bust at 26; the stake is then reset to
        // 0.
        assertEquals(0, settle(game, cards(10, 10, 5), cards(10, 10, 5)));
        assertEquals(R.drawable.lose_comm, banner(game));
        assertEquals(10, settle(game, cards(10, 8), cards(10, 8)));
        assertEquals(R.drawable.push_comm, banner(game));
        assertEquals(10, settle(game, cards(1, 13), cards(10, 5, 6)));
        assertEquals(0, settle(game, cards(10, 7), cards(10, 8)));
        assertEquals(R.drawable.lose_comm, banner(game));
        assertEquals(30, settle(game, cards(1, 13), cards(10, 9)));
        assertEquals(R.drawable.winbj_comm, banner(game));
        assertEquals(20, settle(game, cards(10, 5, 6), cards(10, 9)));
        assertEquals(R.drawable.win_comm, banner(game));
        assertEquals(20, settle(game, cards(10, 8), cards(10, 6, 10)));
        assertEquals(0, app.getChips());
    }

    @Test
    public void doubleTakesASecondStakeAndDrawsForTheDealerThenThePlayer() throws Exception {
        BlackJack game = newTour();
        deal(game, R.id.deal5);
        // The dealer's 17 draws nothing on its own; the test expects the 2 to go to the dealer
        // face down and the 4 to the player, who reaches 5 + 6 + 4 = 15.
        arrange(game, cards(5, 6), cards(10, 7), 2, 4);
        int balance = app.getMoneyAmount();
        tap(game, R.id.doubleDeal);
        // Doubling takes another 5 from the balance and shows a 10$ bet; afterwards hit and stand
        // stay while double goes.
        assertEquals((balance - 5) + "$", shown(game, R.id.cashLayout));
        assertEquals("10$", shown(game, R.id.betLayout));
        assertEquals("hearts_10 hearts_7 card_back", shown(game, R.id.computerCards));
        assertEquals("15", shown(game, R.id.playerPointsLayout));
        assertTrue(shows(game, R.id.hit) && shows(game, R.id.stand) && !shows(game, R.id.doubleDeal));
    }

    @Test
    public void aHitRemovesDouble() throws Exception {
        BlackJack game = newTour();
        deal(game, R.id.deal5);
        // After the hit the player holds 2 + 3 + 4 = 9.
        arrange(game, cards(2, 3), cards(10, 7), 4);
        tap(game, R.id.hit);
        assertEquals("9", shown(game, R.id.playerPointsLayout));
        assertTrue(shows(game, R.id.stand));
        assertFalse(shows(game, R.id.doubleDeal));
    }

    @Test
    public void aWinAboveTheNextLevelMovesTheTourToTheNextCasino() throws Exception {
        BlackJack game = newTour();
        deal(game, R.id.deal5);
        arrange(game, cards(10, 9), cards(10, 8));
        // The balance is set to 996 after the deal, so a 19 against 18 win of 10 is expected to
        // reach 1006, enough to move the tour to index 1.
        app.setMoneyAmount(996);
        tap(game, R.id.stand);
        assertEquals(R.drawable.new_casino_frame_ingame, banner(game));
        assertEquals(Integer.valueOf(1), app.getTour());
        // Three seconds of main looper time let the game screen finish on its own and open the
        // tour map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(game.isFinishing());
        TourMap map = next(game);
        // With the tour at 1 the first casino is disabled, and choosing the second keeps the 1006
        // balance.
        assertFalse(map.findViewById(R.id.casino0Button).isEnabled());
        tap(map, R.id.casino1Button);
        BlackJack next = next(map);
        assertEquals(1, app.getCasino().getId());
        assertEquals("1006$", shown(next, R.id.cashLayout));
    }

    @Test
    public void aRoundSettledByTheDrawnCardIsSettledOnce() throws Exception {
        BlackJack game = newTour();
        deal(game, R.id.deal5);
        // The hit brings the player to 10 + 5 + 6 = 21 against 18; sounds is cleared before the
        // tap, so only that tap's sounds are counted.
        arrange(game, cards(10, 5), cards(10, 8), 6);
        sounds.clear();
        tap(game, R.id.hit);
        assertEquals(1, timesPlayed(R.raw.win));

        deal(game, R.id.deal5);
        // The second round ends on the card drawn by double, which must also play the win sound
        // just once.
        arrange(game, cards(5, 6), cards(1, 13), 2, 10);
        sounds.clear();
        tap(game, R.id.doubleDeal);
        assertEquals(1, timesPlayed(R.raw.win));
    }

    @Test
    public void goingBankruptEndsTheTourAndNewTourStartsAgain() throws Exception {
        BlackJack game = newTour();
        deal(game, R.id.deal100);
        // With a balance of 0 after the 100 stake, losing 17 against 18 shows the lost-all menu
        // and sets the tour to null.
        arrange(game, cards(10, 7), cards(10, 8));
        app.setMoneyAmount(0);
        tap(game, R.id.stand);
        assertTrue(shows(game, R.id.lostAllMenu));
        assertNull(app.getTour());
        tap(game, R.id.ingameNewTour);
        TourMap map = next(game);
        // Choosing the first casino then starts a fresh tour at index 0 with its 100$ start
        // amount.
        tap(map, R.id.casino0Button);
        BlackJack again = next(map);
        assertEquals(Integer.valueOf(0), app.getTour());
        assertEquals("100$", shown(again, R.id.cashLayout));
    }

    @Test
    public void thePauseMenuContinuesOpensSettingsAndLeaves() throws Exception {
        BlackJack game = newTour();
        tap(game, R.id.pauseButton);
        assertTrue(shows(game, R.id.pauseMenu));
        tap(game, R.id.pauseContinueButton);
        assertFalse(shows(game, R.id.pauseMenu));
        tap(game, R.id.pauseButton);
        tap(game, R.id.pauseSettingsButton);
        // The settings button opens Settings on top of the game; mainMenu then finishes the game
        // screen.
        assertTrue(next(game) instanceof Settings);
        tap(game, R.id.mainMenu);
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundEffectsPlayOnlyWithSoundOnAndMusicApart() throws Exception {
        // From the default of on, tapping the sound switch turns sound effects off, while the
        // theme music is still expected to play.
        tap(start(Settings.class), R.id.soundButton);
        BlackJack game = newTour();
        deal(game, R.id.deal5);
        tap(game, R.id.hit);
        assertFalse(played(R.raw.button) || played(R.raw.hit));
        assertTrue(played(R.raw.theme));

        // A second tap turns sound back on, so the pause button's click sound plays again.
        tap(start(Settings.class), R.id.soundButton);
        tap(game, R.id.pauseButton);
        assertTrue(played(R.raw.button));
    }

    private static boolean musicPlays(Activity game) {
        // mp is the game screen's media player field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(game, "mp");
        return player != null && player.isPlaying();
    }

    @Test
    public void theThemeFollowsTheMusicSettingWhenTheGameComesBack() throws Exception {
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.newGameButton);
        TourMap map = next(menu);
        tap(map, R.id.casino0Button);
        ActivityController<Activity> game = nextController(map);
        assertTrue(musicPlays(game.get()));
        // As on a device, a call that the player's state does not allow fails.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(game.get(), "mp"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Each pass flips the music switch while the game is paused and then resumes the game; the
        // expected states off, on, off, on follow the switch, starting from on.
        for (boolean on : new boolean[] {false, true, false, true}) {
            tap(game.get(), R.id.pauseButton);
            tap(game.get(), R.id.pauseSettingsButton);
            // Pausing before the switch and resuming after it matches a device, where the game
            // pauses while Settings is in front.
            game.pause();
            tap(next(game.get()), R.id.musicButton);
            game.resume();
            assertEquals(on, musicPlays(game.get()));
        }
    }
}
