/*
 * Checks that state survives a restart and how the next casino level is derived. The first test
 * changes the settings and the tour and free-play values, saves them and then builds a second
 * BlackJackApplication on the same base context. Because that context reaches the same stored
 * preferences, the new instance's onCreate must read every value back. The second test reads the
 * casinos from the XML resource and checks the level returned for each tour.
 */
package com.velletra.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.domain.Casino;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class StateTest extends Screens {

    @Test
    public void theSavedStateIsBackAfterANewStart() throws Exception {
        Settings settings = start(Settings.class);
        // Tapping each toggle once should leave sound and music both off, as asserted at the end.
        tap(settings, R.id.soundButton);
        tap(settings, R.id.musicButton);
        List<Casino> casinos = start(MainMenu.class).loadXMLResourceParser(R.xml.casinos);
        app.setTour(1);
        // Lowering the balance from 1500 to 1200 leaves the high score at 1500.
        app.setMoneyAmount(1500);
        app.setMoneyAmount(1200);
        app.savePreferences();
        app.setFreePlay(true);
        // The balance saved after this goes to the free-play slot of the casino at index 2, read
        // back through the Casino3 getters.
        app.setCasino(casinos.get(2));
        app.setMoneyAmount(700);
        app.savePreferences();

        BlackJackApplication started = new BlackJackApplication();
        // attachBaseContext is protected, hence reflection; the shared base context gives the new
        // instance the same stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, started, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        started.onCreate();
        assertEquals(Integer.valueOf(1), started.getTour());
        assertEquals(1200, started.getMoneyAmount());
        assertEquals(1500, started.getHighScore());
        assertEquals(700, started.getFreePlayCasino3());
        assertEquals(700, started.getFreePlayHighScoreCasino3());
        assertFalse(started.isSoundOn() || started.isMusicOn());
    }

    @Test
    public void theNextCasinoLevelIsTheNextStartAmountUntilTheLastCasino() throws Exception {
        app.setCasinos(start(MainMenu.class).loadXMLResourceParser(R.xml.casinos));
        // Null while no tour is set; tour 0 yields 1000, and tour 2, the last casino, again yields
        // null.
        assertNull(app.getNextCasinoLevel());
        app.setTour(0);
        assertEquals(Integer.valueOf(1000), app.getNextCasinoLevel());
        app.setTour(2);
        assertNull(app.getNextCasinoLevel());
    }
}
