/*
 * Shows the free-play casino picker: three casino buttons fade in, and each casino's saved high
 * score is displayed unless it is 0. Tapping a casino stores it on the application object and
 * opens a menu whose Continue button is enabled only when that casino's saved free-play bankroll
 * is above 0. New game and Continue both open the BlackJack table and set the bankroll, to the
 * casino's start amount or to the saved amount. Back closes the menu first and only then leaves
 * the screen.
 */
package com.velletra.blackjack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletra.blackjack.application.BlackJackApplication;

import roboguice.inject.InjectView;

public class FreePlay extends BaseActivity {

    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.casino0Button)
    Button casino0Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.casino1Button)
    Button casino1Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.casino2Button)
    Button casino2Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.newGameButton)
    Button newGameButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.continueButton)
    Button continueButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.backButton)
    Button backButton;

    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tourHighScoreText1)
    TextView tourHighScoreText1;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tourHighScoreText2)
    TextView tourHighScoreText2;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tourHighScoreText3)
    TextView tourHighScoreText3;

    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tour_map_high_score1)
    FrameLayout tourMapHighScore1;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tour_map_high_score2)
    FrameLayout tourMapHighScore2;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.tour_map_high_score3)
    FrameLayout tourMapHighScore3;


    /**
     * Menu with the new game and continue buttons, shown once a casino is picked.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.newFreeGameMenu)
    LinearLayout newFreeGameMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeplay);

        startAnimating(casino0Button, 0);
        startAnimating(casino1Button, 0);
        startAnimating(casino2Button, 0);

        backButton.setOnClickListener(onClickListener);
        casino0Button.setOnClickListener(onClickListener);
        casino1Button.setOnClickListener(onClickListener);
        casino2Button.setOnClickListener(onClickListener);
        newGameButton.setOnClickListener(onClickListener);
        continueButton.setOnClickListener(onClickListener);

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        // A stored high score of 0 counts as none, so that casino's badge is hidden.
        if (blackJackApplication.getFreePlayHighScoreCasino1() == 0) {
            tourMapHighScore1.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore1.setVisibility(View.VISIBLE);
            tourHighScoreText1.setText(blackJackApplication.getFreePlayHighScoreCasino1() + " $");
        }

        if (blackJackApplication.getFreePlayHighScoreCasino2() == 0) {
            tourMapHighScore2.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore2.setVisibility(View.VISIBLE);
            tourHighScoreText2.setText(blackJackApplication.getFreePlayHighScoreCasino2() + " $");
        }

        if (blackJackApplication.getFreePlayHighScoreCasino3() == 0) {
            tourMapHighScore3.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore3.setVisibility(View.VISIBLE);
            tourHighScoreText3.setText(blackJackApplication.getFreePlayHighScoreCasino3() + " $");
        }

        savePreferences();

    }

    /**
     * Fades a button in with fadeincard; the end listener sleeps sleepAfterEnd ms, and onCreate
     * passes 0 for all three buttons.
     */
    protected void startAnimating(Button button, final long sleepAfterEnd) {
        Animation fadeIn = AnimationUtils.loadAnimation(FreePlay.this, R.anim.fadeincard);
        button.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    Thread.sleep(sleepAfterEnd);
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    /**
     * Click handler for every button here; each click plays the button sound before acting.
     */
    @Override
    protected void navigateMenu(int buttonId) {

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        playSound(R.raw.button);

        switch (buttonId) {
            case R.id.backButton:
                // Back closes an open casino menu before it will leave the screen.
                if (newFreeGameMenu.getVisibility() == View.VISIBLE) {
                    newFreeGameMenu.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                }
                break;
            // Button i selects casinos.get(i) and checks the saved bankroll from
            // getFreePlayCasino(i+1), so casino0Button pairs with getFreePlayCasino1.
            case R.id.casino0Button:
                newFreeGameMenu.setVisibility(View.VISIBLE);
                if (blackJackApplication.getFreePlayCasino1() > 0) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
                // The choice is kept on the application, where BlackJack's onCreate reads it for
                // theme, croupier and bet values.
                blackJackApplication.setCasino(blackJackApplication.getCasinos().get(0));
                break;
            case R.id.casino1Button:
                newFreeGameMenu.setVisibility(View.VISIBLE);
                if (blackJackApplication.getFreePlayCasino2() > 0) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
                blackJackApplication.setCasino(blackJackApplication.getCasinos().get(1));
                break;
            case R.id.casino2Button:
                newFreeGameMenu.setVisibility(View.VISIBLE);
                if (blackJackApplication.getFreePlayCasino3() > 0) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
                blackJackApplication.setCasino(blackJackApplication.getCasinos().get(2));
                break;
            case R.id.newGameButton:
                // startActivity only queues the launch, so the bankroll set on the next line is in
                // place before BlackJack's onCreate reads it.
                startActivity(new Intent(FreePlay.this, BlackJack.class));
                blackJackApplication.setMoneyAmount(blackJackApplication.getCasino().getStartAmount());
                finish();
                break;
            case R.id.continueButton:
                startActivity(new Intent(FreePlay.this, BlackJack.class));
                // Casino ids 0 to 2 map to the three saved bankrolls; any other id leaves the
                // bankroll as it was.
                switch (blackJackApplication.getCasino().getId()) {
                    case 0:
                        blackJackApplication.setMoneyAmount(blackJackApplication.getFreePlayCasino1());
                        break;
                    case 1:
                        blackJackApplication.setMoneyAmount(blackJackApplication.getFreePlayCasino2());
                        break;
                    case 2:
                        blackJackApplication.setMoneyAmount(blackJackApplication.getFreePlayCasino3());
                        break;
                }
                finish();
                break;
        }
    }


}
