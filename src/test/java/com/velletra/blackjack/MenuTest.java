/*
 * Exercises the menu screens as a user would: the main menu, the tour map, free play, help, about
 * and the list of other apps loaded over the network. Each test sets the shared application state
 * first, starts an activity and then follows taps from screen to screen with the helpers from
 * Screens. `next` picks up the activity that the last tap started. The last two tests depend on a
 * download that ends asynchronously, so `appsShown` waits for it by running the main looper until
 * the layout fills or a timeout passes.
 */
package com.velletra.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class MenuTest extends Screens {

    @Test
    public void theMainMenuEnablesContinueFreePlayAndTheHighScoreByTheState() {
        MainMenu menu = start(MainMenu.class);
        assertFalse(menu.findViewById(R.id.continueButton).isEnabled());
        assertFalse(menu.findViewById(R.id.removeAdsButton).isEnabled());
        // With no tour set, continue and free play are disabled and the tour high score is hidden.
        assertFalse(shows(menu, R.id.tour_map_high_score));

        // Once a tour and a balance exist, a newly started menu enables both buttons and shows the
        // balance as the high score.
        app.setTour(1);
        app.setMoneyAmount(5000000);
        menu = start(MainMenu.class);
        assertTrue(menu.findViewById(R.id.continueButton).isEnabled());
        assertTrue(menu.findViewById(R.id.removeAdsButton).isEnabled());
        assertEquals("5000000 $", ((TextView) menu.findViewById(R.id.tourHighScoreText)).getText().toString());
    }

    @Test
    public void newGameStartsTourZeroAndAsksFirstWhileATourIsInProgress() throws Exception {
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.newGameButton);
        TourMap map = next(menu);
        assertEquals(Integer.valueOf(0), app.getTour());
        assertTrue(map.findViewById(R.id.casino0Button).isEnabled());
        assertFalse(map.findViewById(R.id.casino1Button).isEnabled());
        // Back closes the tour map but leaves the main menu running, so the same menu can be
        // tapped again below.
        tap(map, R.id.backButton);
        assertTrue(map.isFinishing());

        // With tour 2 in progress, a new game must first be confirmed; "no" only hides the
        // question, while "yes" starts the map and resets the tour to 0.
        app.setTour(2);
        tap(menu, R.id.newGameButton);
        assertTrue(shows(menu, R.id.areYouSureMenu));
        tap(menu, R.id.newGameNoButton);
        assertFalse(shows(menu, R.id.areYouSureMenu));
        tap(menu, R.id.newGameButton);
        tap(menu, R.id.newGameYesButton);
        assertTrue(next(menu) instanceof TourMap);
        assertEquals(Integer.valueOf(0), app.getTour());
    }

    @Test
    public void exitLeavesTheMainMenu() {
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.exitButton);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void continueResumesTheSavedTourWithItsOwnBalance() throws Exception {
        app.setTour(1);
        app.setMoneyAmount(300);
        app.savePreferences();
        // The in-memory 5000 differs from the saved 300, yet the game shows 1000$, so the casino's
        // balance comes from neither of them.
        app.setMoneyAmount(5000);
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.continueButton);
        BlackJack game = next(menu);
        assertEquals(1, app.getCasino().getId());
        assertEquals("1000$", shown(game, R.id.cashLayout));
    }

    @Test
    public void freePlayKeepsEachCasinosBalanceApartFromTheTour() throws Exception {
        app.setTour(2);
        app.setMoneyAmount(5000000);
        app.savePreferences();
        MainMenu menu = start(MainMenu.class);
        tap(menu, R.id.continueButton);
        BlackJack tour = next(menu);
        // Pausing and going to the main menu returns to the existing menu, which lets free play be
        // opened from it.
        tap(tour, R.id.pauseButton);
        tap(tour, R.id.mainMenu);
        tap(menu, R.id.removeAdsButton);
        FreePlay freePlay = next(menu);
        tap(freePlay, R.id.casino2Button);
        assertTrue(shows(freePlay, R.id.newFreeGameMenu));
        // Casino 2 has no free-play balance yet, so its dialog offers only a new game.
        assertFalse(freePlay.findViewById(R.id.continueButton).isEnabled());
        tap(freePlay, R.id.backButton);
        // Back hides the dialog without leaving the free play screen.
        assertFalse(shows(freePlay, R.id.newFreeGameMenu) || freePlay.isFinishing());
        tap(freePlay, R.id.casino1Button);
        tap(freePlay, R.id.newGameButton);
        BlackJack game = next(freePlay);
        assertEquals("1000$", shown(game, R.id.cashLayout));
        deal(game, R.id.deal100);
        // The player's 10+7=17 loses to the dealer's 10+8=18; the balance is set to 0 before
        // standing so that the loss leaves nothing and the lost-all menu appears.
        arrange(game, cards(10, 7), cards(10, 8));
        app.setMoneyAmount(0);
        tap(game, R.id.stand);
        assertTrue(shows(game, R.id.lostAllMenu));
        tap(game, R.id.ingameNewTour);
        freePlay = next(game);

        tap(freePlay, R.id.casino0Button);
        tap(freePlay, R.id.newGameButton);
        // The 2500 saved while playing casino 0 must show both as that casino's high score on a
        // new free play screen and as its balance on continue.
        app.setMoneyAmount(2500);
        app.savePreferences();
        freePlay = start(FreePlay.class);
        assertEquals("2500 $", ((TextView) freePlay.findViewById(R.id.tourHighScoreText1)).getText().toString());
        tap(freePlay, R.id.casino0Button);
        tap(freePlay, R.id.continueButton);
        assertEquals("2500$", shown(next(freePlay), R.id.cashLayout));

        // Reloading the preferences proves that the free-play saves left the tour's values of 2,
        // 5000000 and 5000000 untouched.
        app.readPreferences();
        assertEquals(Integer.valueOf(2), app.getTour());
        assertEquals(5000000, app.getMoneyAmount());
        assertEquals(5000000, app.getHighScore());
    }

    @Test
    public void helpShowsTheBundledRules() throws Exception {
        HelpAbout helpAbout = start(HelpAbout.class);
        tap(helpAbout, R.id.helpButton);
        Help help = next(helpAbout);
        // Robolectric's WebView shadow records the HTML handed to loadDataWithBaseURL, so the
        // bundled rules text can be searched directly.
        assertTrue(shadowOf((android.webkit.WebView) help.findViewById(R.id.helpText))
                .getLastLoadDataWithBaseURL().data.contains("A two-card 21 pays 3 times the bet"));
        tap(help, R.id.backButton);
        assertTrue(help.isFinishing());
        tap(helpAbout, R.id.backButton);
        assertTrue(helpAbout.isFinishing());
    }

    @Test
    public void aboutOpensFromHelpAboutAndGoesBack() throws Exception {
        HelpAbout helpAbout = start(HelpAbout.class);
        tap(helpAbout, R.id.aboutGameButton);
        About about = next(helpAbout);
        tap(about, R.id.backButton);
        assertTrue(about.isFinishing());
    }

    /**
     * Starts a main menu and polls its apps layout every 20 ms, running pending main-looper tasks
     * each time, until a child appears or `millis` runs out; the layout may still be empty when
     * returned.
     */
    private static LinearLayout appsShown(long millis) throws Exception {
        MainMenu menu = start(MainMenu.class);
        LinearLayout apps = menu.findViewById(R.id.appsLayout);
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && apps.getChildCount() == 0; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return apps;
    }

    @Test
    public void otherAppsBecomeButtonsThatOpenTheirUrl() throws Exception {
        URI address = URI.create(app.getString(R.string.apps_url));
        byte[] json = Files.readAllBytes(Paths.get("stubs/apps.json"));
        // Serves the stub JSON on the very host, port and path of the configured apps URL, with
        // status 200 and the exact body length.
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        try {
            LinearLayout apps = appsShown(5000);
            // The stub yields two buttons; the first is labelled "Poker" and opens its store page
            // with an ACTION_VIEW intent.
            assertEquals(2, apps.getChildCount());
            Button poker = (Button) apps.getChildAt(0);
            assertEquals("Poker", poker.getText().toString());
            poker.performClick();
            Intent view = shadowOf((MainMenu) apps.getContext()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("market://details?id=com.velletra.poker", view.getDataString());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadShowsNoButtons() throws Exception {
        // This test starts no server, so the download cannot succeed and no button appears within
        // 500 ms.
        assertEquals(0, appsShown(500).getChildCount());
    }
}
