/*
 * Base class for the Robolectric screen tests, holding the shared helpers and per-test state.
 * Before each test it takes the running BlackJackApplication and hooks Robolectric's media player
 * shadow so that every sound source a player opens is recorded in `sounds`. The static helpers
 * start an activity, tap a view and then drain the main looper, and follow the intent that the
 * last tap started. Other helpers read what a screen shows, either by visibility or by the
 * resource names of its images. `arrange` swaps stacked hands into a running game through
 * reflection, which lets a round's outcome be fixed.
 */
package com.velletra.blackjack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.game.Computer;
import com.velletra.blackjack.game.GameRulesTest;
import com.velletra.blackjack.game.GameStatus;
import com.velletra.blackjack.game.Human;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the screens as a user does: taps, started activities and the app's own state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Reassigned before every test, so state set by a test applies to the activities it starts.
     */
    BlackJackApplication app;

    /**
     * Every data source a media player looked up, in order and with repeats, so plays can be
     * counted.
     */
    final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUpScreens() {
        app = (BlackJackApplication) RuntimeEnvironment.getApplication();
        // The shadow media player needs media info for each source; 60000 ms of duration and no
        // preparation delay let playback proceed at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    boolean played(int rawId) {
        return timesPlayed(rawId) > 0;
    }

    int timesPlayed(int rawId) {
        // A sound counts only when the app opened it through this exact android.resource URI of
        // the package and raw id.
        return Collections.frequency(sounds, DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId));
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() runs the activity through create, start and resume, leaving it visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * The controller of the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> nextController(Activity from) throws Exception {
        // Each call consumes one recorded intent; if nothing was started the intent is null and
        // the call fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // The new activity is built with the original intent so that its extras reach it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        return (T) nextController(from).get();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails the test rather than clicking a hidden or disabled view, which a user could not
        // do.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Runs the work the click posted so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /**
     * The drawables of the images in a layout: graphic numbers read as text (95$), cards by name.
     */
    static String shown(Activity activity, int id) {
        ViewGroup group = activity.findViewById(id);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            int drawable = shadowOf(((ImageView) group.getChildAt(i)).getDrawable()).getCreatedFromResId();
            names.append(activity.getResources().getResourceEntryName(drawable)).append(' ');
        }
        // For example, children number9, number5 and dollar give "number9 number5 dollar ", then
        // "95dollar " and finally "95$"; card names stay separated by spaces.
        return names.toString().replaceAll("number(\\d) ", "$1").replace("dollar ", "$").trim();
    }

    /**
     * New game from the main menu, then the first casino of the tour map.
     */
    BlackJack newTour() throws Exception {
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.newGameButton);
        TourMap map = next(menu);
        tap(map, R.id.casino0Button);
        return next(map);
    }

    /**
     * Bets with the given button until a round is in play: a dealt blackjack settles at once.
     */
    static void deal(BlackJack game, int button) {
        // Keeps betting while the stand button stays hidden; this loop never ends if a round never
        // reaches play.
        do {
            tap(game, button);
        } while (!shows(game, R.id.stand));
    }

    /**
     * Replaces the round's hands: the player draws the given cards, then the dealer; the deck
     * holds the rest.
     */
    static void arrange(BlackJack game, int[] player, int[] dealer, int... rest) {
        // The ranks are laid out player first, dealer next, then the rest; cards(10, 7) with
        // cards(10, 8) gives 10, 7, 10, 8.
        int[] ranks = new int[player.length + dealer.length + rest.length];
        System.arraycopy(player, 0, ranks, 0, player.length);
        System.arraycopy(dealer, 0, ranks, player.length, dealer.length);
        System.arraycopy(rest, 0, ranks, player.length + dealer.length, rest.length);
        Human human = new Human(GameRulesTest.deckOf(ranks));
        // The dealer shares the player's deck object, so its draws continue where the player's
        // stopped.
        Computer computer = new Computer(ReflectionHelpers.getField(human, "deck"), human);
        for (int i = 0; i < player.length; i++) {
            human.newCard();
        }
        for (int i = 0; i < dealer.length; i++) {
            computer.newCard();
        }
        ReflectionHelpers.setField(game, "human", human);
        ReflectionHelpers.setField(game, "computer", computer);
        // Setting the status to PLAY makes the next tap on stand, hit and the like act on these
        // hands.
        ReflectionHelpers.setField(game, "gameStatus", GameStatus.PLAY);
    }

    /**
     * Lets two rank arrays be written before the varargs rest in `arrange` calls.
     */
    static int[] cards(int... ranks) {
        return ranks;
    }

    static int banner(BlackJack game) {
        // Returns the resource id the message image was created from, so tests can compare it with
        // a drawable id.
        return shadowOf(((ImageView) game.findViewById(R.id.messageView)).getDrawable()).getCreatedFromResId();
    }
}
