/*
 * Shows the three casino buttons, with only the one at the tour's current index enabled, and the
 * tour high score when there is one. Choosing that casino starts a tour if none is in progress and
 * stores the casino and a starting balance in BlackJackApplication. It then opens the game screen
 * in place of this one.
 */
package com.velletra.blackjack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.domain.Casino;

import roboguice.inject.InjectView;

/**
 * The tour's casinos; only the current one, casinos.get(tour), is open to play. With no tour in
 * progress, after going bankrupt, a new tour starts at the first casino.
 */
public class TourMap extends BaseActivity {

    @InjectView(R.id.casino0Button)
    Button casino0Button;

    @InjectView(R.id.casino1Button)
    Button casino1Button;

    @InjectView(R.id.casino2Button)
    Button casino2Button;

    @InjectView(R.id.backButton)
    Button backButton;

    @InjectView(R.id.tourHighScoreText)
    TextView tourHighScoreText;

    @InjectView(R.id.tour_map_high_score)
    FrameLayout tourMapHighScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourmap);

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        // With no tour in progress the index is treated as 0, so only the first casino can be
        // chosen.
        int tour = blackJackApplication.getTour() == null ? 0 : blackJackApplication.getTour();
        casino0Button.setEnabled(tour == 0);
        casino1Button.setEnabled(tour == 1);
        casino2Button.setEnabled(tour == 2);

        // A high score of 0 means no tour balance was ever recorded, so the frame is hidden.
        if (blackJackApplication.getHighScore() == 0) {
            tourMapHighScore.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore.setVisibility(View.VISIBLE);
            tourHighScoreText.setText(blackJackApplication.getHighScore() + " $");
        }

        casino0Button.setOnClickListener(onClickListener);
        casino1Button.setOnClickListener(onClickListener);
        casino2Button.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        playSound(R.raw.button);
        switch (buttonPressed) {
            // Only the current casino's button is enabled. A new tour starts with its start
            // amount; a later casino keeps the balance that won it, raised to the start amount.
            case R.id.casino0Button:
            case R.id.casino1Button:
            case R.id.casino2Button:
                if (blackJackApplication.getTour() == null) {
                    blackJackApplication.setTour(0);
                }
                // The application's casino list must be loaded and hold an entry at the tour
                // index, or this get fails.
                Casino casino = blackJackApplication.getCasinos().get(blackJackApplication.getTour());
                // The casino is set before setMoneyAmount because in free play that method indexes
                // its arrays by the current casino's id.
                blackJackApplication.setCasino(casino);
                // For example, at tour 1 a balance of 1006 stays if that casino's start amount is
                // at most 1006, while a lower balance is raised to the start amount;
                // setMoneyAmount also raises the tour high score.
                if (blackJackApplication.getTour() == 0 || blackJackApplication.getMoneyAmount() < casino.getStartAmount()) {
                    blackJackApplication.setMoneyAmount(casino.getStartAmount());
                }
                startActivity(new Intent(this, BlackJack.class));
                // Finishing after starting the game means that leaving the game skips past this
                // map.
                finish();
                break;
            case R.id.backButton:
                finish();
                break;
        }
    }
}
