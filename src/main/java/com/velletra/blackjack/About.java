/*
 * Shows a fixed about screen whose back button, through BaseActivity's shared click path, plays
 * the button sound and closes the screen.
 */
package com.velletra.blackjack;

import android.os.Bundle;
import android.widget.Button;

import roboguice.inject.InjectView;

/**
 * A short text about the game; back finishes this screen.
 */
public class About extends BaseActivity {

    @InjectView(R.id.backButton)
    Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        backButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        // The sound starts before finish, so it is heard as the screen closes.
        playSound(R.raw.button);
        switch (buttonPressed) {
            case R.id.backButton:
                finish();
                break;
        }
    }
}
