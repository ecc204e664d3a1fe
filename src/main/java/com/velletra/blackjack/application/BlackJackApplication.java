package com.velletra.blackjack.application;

import android.app.Application;
import android.content.SharedPreferences;

import com.velletra.blackjack.domain.Casino;

import java.util.List;

/**
 * The game's state, shared by the screens and saved in the preferences. The balance belongs to
 * the tour, or in free play to the current casino, each with its own high score.
 */
public class BlackJackApplication extends Application {

    private static final String PREFERENCES = "blackjack";

    /**
     * Index of the tour's current casino; null while no tour is in progress.
     */
    private Integer tour;

    private Casino casino;

    private List<Casino> casinos;

    private boolean freePlay;

    private int moneyAmount;

    /**
     * The stake of the round in play.
     */
    private int chips;

    /**
     * The highest tour balance reached.
     */
    private int highScore;

    private final int[] freePlayCasino = new int[3];

    private final int[] freePlayHighScoreCasino = new int[3];

    private boolean soundOn = true;

    private boolean musicOn = true;

    @Override
    public void onCreate() {
        super.onCreate();
        readPreferences();
    }

    /**
     * Saves the balance as the tour's only outside free play, so a free-play game never changes
     * it.
     */
    public void savePreferences() {
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
        editor.putInt("tour", tour == null ? -1 : tour);
        if (!freePlay) {
            editor.putInt("moneyAmount", moneyAmount);
        }
        editor.putInt("highScore", highScore);
        for (int i = 0; i < freePlayCasino.length; i++) {
            editor.putInt("freePlayCasino" + i, freePlayCasino[i]);
            editor.putInt("freePlayHighScoreCasino" + i, freePlayHighScoreCasino[i]);
        }
        editor.putBoolean("soundOn", soundOn);
        editor.putBoolean("musicOn", musicOn);
        editor.apply();
    }

    /**
     * Reads the saved state back; the balance is the tour's.
     */
    public void readPreferences() {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        int savedTour = preferences.getInt("tour", -1);
        tour = savedTour < 0 ? null : savedTour;
        moneyAmount = preferences.getInt("moneyAmount", 0);
        highScore = preferences.getInt("highScore", 0);
        for (int i = 0; i < freePlayCasino.length; i++) {
            freePlayCasino[i] = preferences.getInt("freePlayCasino" + i, 0);
            freePlayHighScoreCasino[i] = preferences.getInt("freePlayHighScoreCasino" + i, 0);
        }
        soundOn = preferences.getBoolean("soundOn", true);
        musicOn = preferences.getBoolean("musicOn", true);
    }

    public Integer getTour() {
        return tour;
    }

    public void setTour(Integer tour) {
        this.tour = tour;
    }

    /**
     * The start amount of the tour's next casino; null with no tour or at the last casino.
     */
    public Integer getNextCasinoLevel() {
        if (tour == null || casinos == null || tour + 1 >= casinos.size()) {
            return null;
        }
        return casinos.get(tour + 1).getStartAmount();
    }

    public Casino getCasino() {
        return casino;
    }

    public void setCasino(Casino casino) {
        this.casino = casino;
    }

    public List<Casino> getCasinos() {
        return casinos;
    }

    public void setCasinos(List<Casino> casinos) {
        this.casinos = casinos;
    }

    public boolean isFreePlay() {
        return freePlay;
    }

    public void setFreePlay(boolean freePlay) {
        this.freePlay = freePlay;
    }

    public int getMoneyAmount() {
        return moneyAmount;
    }

    /**
     * In free play the balance is the current casino's; otherwise it is the tour's.
     */
    public void setMoneyAmount(int moneyAmount) {
        this.moneyAmount = moneyAmount;
        if (freePlay) {
            int id = casino.getId();
            freePlayCasino[id] = moneyAmount;
            freePlayHighScoreCasino[id] = Math.max(freePlayHighScoreCasino[id], moneyAmount);
        } else {
            highScore = Math.max(highScore, moneyAmount);
        }
    }

    public int getChips() {
        return chips;
    }

    public void setChips(int chips) {
        this.chips = chips;
    }

    public int getHighScore() {
        return highScore;
    }

    public int getFreePlayCasino1() {
        return freePlayCasino[0];
    }

    public int getFreePlayCasino2() {
        return freePlayCasino[1];
    }

    public int getFreePlayCasino3() {
        return freePlayCasino[2];
    }

    public int getFreePlayHighScoreCasino1() {
        return freePlayHighScoreCasino[0];
    }

    public int getFreePlayHighScoreCasino2() {
        return freePlayHighScoreCasino[1];
    }

    public int getFreePlayHighScoreCasino3() {
        return freePlayHighScoreCasino[2];
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public void setMusicOn(boolean musicOn) {
        this.musicOn = musicOn;
    }
}
