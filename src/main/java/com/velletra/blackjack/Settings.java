/*
 * Shows the sound and music switches set from BlackJackApplication's current state; each tap
 * copies the new state there and writes all preferences at once, and back closes the screen.
 */
package com.velletra.blackjack;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ToggleButton;

import com.velletra.blackjack.application.BlackJackApplication;

import roboguice.inject.InjectView;

/**
 * Sound and Music, each on or off; a change is saved at once.
 */
public class Settings extends BaseActivity {

    @InjectView(R.id.soundButton)
    ToggleButton soundButton;

    @InjectView(R.id.musicButton)
    ToggleButton musicButton;

    @InjectView(R.id.backButton)
    Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        soundButton.setChecked(blackJackApplication.isSoundOn());
        musicButton.setChecked(blackJackApplication.isMusicOn());

        soundButton.setOnClickListener(onClickListener);
        musicButton.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        switch (buttonPressed) {
            case R.id.soundButton:
                // A ToggleButton has already flipped when its click listener runs, so isChecked
                // gives the new setting.
                blackJackApplication.setSoundOn(soundButton.isChecked());
                savePreferences();
                break;
            case R.id.musicButton:
                blackJackApplication.setMusicOn(musicButton.isChecked());
                savePreferences();
                break;
            case R.id.backButton:
                finish();
                break;
        }
        // The click sound comes after the switch, so switching sound on plays it at once, while
        // switching it off is silent.
        playSound(R.raw.button);
    }
}
