/*
 * Runs one table of blackjack between the player and the dealer, with bankroll, stake, tour and
 * casino kept on the application object. A bet button calls doNewGame, which takes the stake and
 * deals two cards each; hit, stand and double then arrive through navigateMenu. A round ends
 * either in newCardFromDeck on a bust or in checkFinalResults, which sets gameStatus, pays out and
 * calls refreshView. refreshView redraws cards, points, buttons and banner from gameStatus,
 * message and usedDouble, and also handles promotion to the next casino and bankruptcy. The theme
 * music follows the resume, pause and destroy lifecycle.
 */
package com.velletra.blackjack;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.domain.Casino;
import com.velletra.blackjack.game.Card;
import com.velletra.blackjack.game.Computer;
import com.velletra.blackjack.game.Deck;
import com.velletra.blackjack.game.GameStatus;
import com.velletra.blackjack.game.Human;

import roboguice.inject.InjectView;

public class BlackJack extends BaseActivity {

    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.computerCards)
    FrameLayout computerCards;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.enableConnection)
    FrameLayout enableConnection;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.humanCards)
    FrameLayout humanCards;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.croupierImage)
    ImageView croupierImage;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.messageView)
    ImageView messageView;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.deal5)
    Button deal5Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.deal25)
    Button deal25Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.deal100)
    Button deal100Button;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.mainMenu)
    Button mainMenuButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.stand)
    Button standButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.doubleDeal)
    Button doubleButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.pauseSettingsButton)
    Button pauseSettingsButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.pauseContinueButton)
    Button pauseContinueButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.pauseButton)
    Button pauseButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.enableConnectionButton)
    Button enableConnectionButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.hit)
    Button hitButton;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.ingameNewTour)
    Button ingameNewTour;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.betLayout)
    LinearLayout betLayout;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.cashLayout)
    LinearLayout cashLayout;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.dealerPointsLayout)
    LinearLayout dealerPointsLayout;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.playerPointsLayout)
    LinearLayout playerPointsLayout;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.lostAllMenu)
    LinearLayout lostAllMenu;
    @SuppressWarnings("FieldCanBeLocal")
    @InjectView(R.id.pauseMenu)
    LinearLayout pauseMenuLinearLayout;

    /**
     * Dealer and player hands, both built per round in doNewGame over the same Deck; they stay
     * null until the first bet, and the hit, stand and double handlers are only reachable once
     * refreshView has shown those buttons for a dealt round.
     */
    private Computer computer;
    private Human human;
    private Deck deck;

    /**
     * Looping theme player, created lazily in onResume only when music is on, and released in
     * onDestroy.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private MediaPlayer mp;

    /**
     * Drawable id of the banner that refreshView fades in; null means no banner. navigateMenu
     * clears it on every click so an earlier result is not shown again.
     */
    Integer message = null;

    /**
     * PLAY while hit, stand and double are live, LOST, WIN or PUSH once settled; NEW only before
     * the first deal, and refreshView's switch leaves NEW untouched.
     */
    private GameStatus gameStatus = GameStatus.NEW;

    /**
     * True once the player has hit or doubled this round; refreshView hides the double button
     * while it is set, and doNewGame resets it.
     */
    private boolean usedDouble = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        Casino casino = blackJackApplication.getCasino();
        // The theme is looked up by name from the casino and must be set before setContentView so
        // the inflated layout picks up its styles.
        setTheme(getResources().getIdentifier(casino.getTheme(), "style", getPackageName()));
        setContentView(R.layout.game);

        selectLady(croupierImage, blackJackApplication);

        createGraphicNumber(cashLayout, blackJackApplication.getMoneyAmount() + "$");

        startAnimating(messageView, 0);

        // The play buttons stay hidden until doNewGame has dealt a round and refreshView shows
        // them.
        hitButton.setOnClickListener(onClickListener);
        hitButton.setVisibility(View.INVISIBLE);
        standButton.setOnClickListener(onClickListener);
        standButton.setVisibility(View.INVISIBLE);
        doubleButton.setOnClickListener(onClickListener);
        doubleButton.setVisibility(View.INVISIBLE);

        deal5Button.setOnClickListener(onClickListener);
        // Bet button backgrounds are found by name per casino: casino id 0 gives selectorbet11,
        // selectorbet12 and selectorbet13 for the three buttons.
        String selectorName = "selectorbet" + (blackJackApplication.getCasino().getId() + 1);
        deal5Button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(selectorName + "1",
                "drawable", getPackageName())));
        deal25Button.setOnClickListener(onClickListener);
        deal25Button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(selectorName + "2",
                "drawable", getPackageName())));
        deal100Button.setOnClickListener(onClickListener);
        deal100Button.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier(selectorName + "3",
                "drawable", getPackageName())));

        pauseButton.setOnClickListener(onClickListener);
        pauseContinueButton.setOnClickListener(onClickListener);
        pauseSettingsButton.setOnClickListener(onClickListener);
        mainMenuButton.setOnClickListener(onClickListener);
        ingameNewTour.setOnClickListener(onClickListener);

        enableConnectionButton.setOnClickListener(onClickListener);

        // Hides any bet button whose chip value is above the current bankroll before the first
        // round.
        refreshBetButtons(blackJackApplication);

        savePreferences();
    }

    /**
     * Deals one card to the player after a hit or double. A bust ends the round as LOST with
     * nothing paid back, since the stake already left the bankroll in doNewGame; exactly 21
     * settles at once through checkFinalResults, which redraws by itself, so the early return
     * avoids a second refreshView.
     */
    private void newCardFromDeck() {

        human.newCard();

        if (human.point() > 21) {
            message = R.drawable.lose_comm;
            gameStatus = GameStatus.LOST;
        } else if (human.point() == 21) {
            checkFinalResults();
            return;
        }

        refreshView();
    }

    /**
     * Starts a round for a stake of chips. The stake leaves the bankroll now and is held in the
     * application's chips until checkFinalResults pays out; for example 200$ with a 25 bet leaves
     * 175$ and chips 25.
     */
    void doNewGame(int chips) {

        gameStatus = GameStatus.PLAY;

        // A fresh Deck is built each round, and the player and dealer both draw from this one
        // instance.
        deck = new Deck();
        human = new Human(deck);
        computer = new Computer(deck, human);

        // The deck is reset and shuffled before any card is drawn below.
        deck.newGame();
        deck.shuffle();

        human.newCard();
        human.newCard();

        usedDouble = false;

        computer.newCard();
        computer.newCard();

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() - chips);
        blackJackApplication.setChips(chips);

        createGraphicNumber(betLayout, chips + "$");

        // A two-card 21 settles at once without the dealer drawing, so checkFinalResults can pay
        // the 3x blackjack rate.
        if (human.point() == 21) {
            checkFinalResults();
        } else {
            refreshView();
        }
    }

    /**
     * Redraws the whole table from the hands and gameStatus, then adjusts the buttons, handles
     * casino promotion or bankruptcy, and shows or hides the banner. Every state change in this
     * activity ends with a call here, directly or through checkFinalResults.
     */
    private void refreshView() {

        int cardsCounter = 0;
        long timeToSleepAfterMessage = 0;

        final BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        Log.i(getClass().getSimpleName(), blackJackApplication.toString());

        selectLady(croupierImage, blackJackApplication);

        computerCards.removeAllViews();

        int startPadding = 0;

        if (computer.getCards().size() > 2) {
            startPadding = 30 * ((computer.getCards().size() - 1) / 2) * (-1);
        }

        if (computer.getCards().size() > 2 && computer.getCards().size() % 2 == 1) {
            startPadding += 30;
        }

        // the centering offset is discarded; dealer cards start at the left edge
        startPadding = 0;

        Log.i(getClass().getSimpleName(), "startPadding: " + startPadding);

        for (Card cardDealer : computer.getCards()) {
            Log.i(getClass().getSimpleName(), "Card: " + cardDealer.toString() + " cardsCounter " + cardsCounter);
            ImageView imageView;
            int image = getResources().getIdentifier(cardDealer.toString(), "drawable", getPackageName());
            // While the round is in PLAY the dealer's last card is drawn as card_back.
            if (computer.getCards().indexOf(cardDealer) == computer.getCards().size() - 1 && gameStatus == GameStatus.PLAY) {
                image = getResources().getIdentifier("card_back", "drawable", getPackageName());
            }

            imageView = new ImageView(computerCards.getContext());
            imageView.setImageDrawable(getResources().getDrawable(image));

            // Cards stack inside a FrameLayout, so a 30px left padding per card fans them out: the
            // third card starts at 60px.
            imageView.setPadding(startPadding + cardsCounter * 30, 0, 0, 0);
            Log.i(getClass().getSimpleName(), "Padding: " + imageView.getPaddingLeft());
            computerCards.addView(imageView);
            cardsCounter++;

        }

        humanCards.removeAllViews();

        cardsCounter = 0;

        for (Card cardHuman : human.getCards()) {
            Log.i(getClass().getSimpleName(), "Card: " + cardHuman.toString());
            ImageView imageView;
            int image = getResources().getIdentifier(cardHuman.toString(), "drawable", getPackageName());
            imageView = new ImageView(humanCards.getContext());
            imageView.setImageDrawable(getResources().getDrawable(image));
            imageView.setPadding(cardsCounter * 30, 0, 0, 0);
            Log.i(getClass().getSimpleName(), "Padding: " + imageView.getPaddingLeft());
            humanCards.addView(imageView);
            cardsCounter++;

        }

        createGraphicNumber(cashLayout, blackJackApplication.getMoneyAmount() + "$");
        createGraphicNumber(playerPointsLayout, String.valueOf(human.point()));

        // During PLAY the dealer total comes from pointHidden, to match the face-down card; after
        // settling the full point() is shown.
        if (gameStatus == GameStatus.PLAY) {
            createGraphicNumber(dealerPointsLayout, String.valueOf(computer.pointHidden()));
        } else {
            createGraphicNumber(dealerPointsLayout, String.valueOf(computer.point()));
        }

        // Each settled state plays its own sound, re-enables betting, hides the play buttons and
        // clears the stake display; NEW falls to default and changes nothing.
        switch (gameStatus) {
            case PLAY:
                hitButton.setVisibility(View.VISIBLE);
                standButton.setVisibility(View.VISIBLE);
                doubleButton.setVisibility(View.VISIBLE);
                deal5Button.setEnabled(false);
                deal25Button.setEnabled(false);
                deal100Button.setEnabled(false);
                break;
            case LOST:
                playSound(R.raw.lose);
                deal5Button.setEnabled(true);
                deal25Button.setEnabled(true);
                deal100Button.setEnabled(true);
                doubleButton.setVisibility(View.INVISIBLE);
                hitButton.setVisibility(View.INVISIBLE);
                standButton.setVisibility(View.INVISIBLE);
                betLayout.removeAllViews();
                break;
            case WIN:
                playSound(R.raw.win);
                deal5Button.setEnabled(true);
                deal25Button.setEnabled(true);
                deal100Button.setEnabled(true);
                doubleButton.setVisibility(View.INVISIBLE);
                hitButton.setVisibility(View.INVISIBLE);
                standButton.setVisibility(View.INVISIBLE);
                betLayout.removeAllViews();
                break;
            case PUSH:
                playSound(R.raw.push);
                deal5Button.setEnabled(true);
                deal25Button.setEnabled(true);
                deal100Button.setEnabled(true);
                doubleButton.setVisibility(View.INVISIBLE);
                hitButton.setVisibility(View.INVISIBLE);
                standButton.setVisibility(View.INVISIBLE);
                betLayout.removeAllViews();
                break;
            default:
                break;
        }

        refreshBetButtons(blackJackApplication);

        // Doubling takes a second equal stake, so the button is hidden when the bankroll can't
        // cover it: 20$ left against a 25 stake hides it.
        if (blackJackApplication.getMoneyAmount() < blackJackApplication.getChips()) {
            doubleButton.setVisibility(View.INVISIBLE);
        }

        if (usedDouble) {
            doubleButton.setVisibility(View.INVISIBLE);
        }

        // Promotion needs a win in tour mode that lifts the bankroll strictly above the next
        // casino's threshold; the tour counter advances, the new-casino banner is queued and a
        // 3-second timer then leaves the table.
        if (blackJackApplication.getNextCasinoLevel() != null && blackJackApplication.getNextCasinoLevel() < blackJackApplication.getMoneyAmount() && gameStatus == GameStatus.WIN && !blackJackApplication.isFreePlay()) {

            blackJackApplication.setTour(blackJackApplication.getTour() + 1);

            message = R.drawable.new_casino_frame_ingame;

            timeToSleepAfterMessage = 0;

            playSound(R.raw.newcasion);

            // Only onFinish does work, once after 3000 ms; the 1000 ms ticks are empty.
            new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The player may have left the game screen within the 3 seconds.
                    if (isFinishing()) {
                        return;
                    }
                    // The destination screen follows the mode flag: free play goes to FreePlay, a
                    // tour to TourMap.
                    if (blackJackApplication.isFreePlay()) {
                        startActivity(new Intent(BlackJack.this, FreePlay.class));
                    } else {
                        startActivity(new Intent(BlackJack.this, TourMap.class));
                    }
                    finish();
                }

            }.start();

        }

        // The bankrupt check only runs between rounds. It clears the tour, unless in free play, and
        // shows the lost-all menu instead of any banner.
        if (gameStatus != GameStatus.PLAY && blackJackApplication.getMoneyAmount() <= 0) {
            doubleButton.setVisibility(View.INVISIBLE);
            hitButton.setVisibility(View.INVISIBLE);
            standButton.setVisibility(View.INVISIBLE);
            if (!blackJackApplication.isFreePlay()) {
                blackJackApplication.setTour(null);
            }
            lostAllMenu.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);
        } else if (message != null) {
            messageView.setImageDrawable(getResources().getDrawable(message));
            messageView.setVisibility(View.VISIBLE);
            startAnimating(messageView, timeToSleepAfterMessage);
        } else {
            messageView.setVisibility(View.INVISIBLE);
        }

        savePreferences();

    }

    /**
     * Picks the croupier image: it starts from the lady at key 0 and, walking the casino's ladies
     * map, takes each key below the bankroll, so the last such key in the map's iteration order
     * wins. With keys 0, 500 and 1000 visited in that order and a bankroll of 700$, the 500 image
     * is used.
     */
    private void selectLady(ImageView croupierImage, BlackJackApplication blackJackApplication) {
        String dealer = blackJackApplication.getCasino().getLadies().get(0);
        for (Integer levelSelector : blackJackApplication.getCasino().getLadies().keySet()) {
            if (levelSelector < blackJackApplication.getMoneyAmount()) {
                dealer = blackJackApplication.getCasino().getLadies().get(levelSelector);
            }
        }

        croupierImage.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(dealer, "drawable", getPackageName())));
    }

    /**
     * Shows each bet button only if the bankroll covers its chip value, casino chips 0, 1 and 2
     * pairing with deal5, deal25 and deal100. With chips 5, 25 and 100 and 60$ left, deal100 is
     * hidden and the other two stay visible.
     */
    private void refreshBetButtons(BlackJackApplication blackJackApplication) {
        if (blackJackApplication.getMoneyAmount() < blackJackApplication.getCasino().getChips().get(2)) {
            deal100Button.setVisibility(View.INVISIBLE);
        } else {
            deal100Button.setVisibility(View.VISIBLE);
        }

        if (blackJackApplication.getMoneyAmount() < blackJackApplication.getCasino().getChips().get(1)) {
            deal25Button.setVisibility(View.INVISIBLE);
        } else {
            deal25Button.setVisibility(View.VISIBLE);
        }

        if (blackJackApplication.getMoneyAmount() < blackJackApplication.getCasino().getChips().get(0)) {
            deal5Button.setVisibility(View.INVISIBLE);
        } else {
            deal5Button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One click handler for every button on the screen, dispatched by view id through the shared
     * onClickListener.
     */
    @Override
    protected void navigateMenu(int buttonId) {

        message = null;

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        // Hit, stand and double skip the generic button sound; hit plays its own after the card is
        // dealt.
        switch (buttonId) {
            case R.id.hit:
            case R.id.stand:
            case R.id.doubleDeal:
                break;
            default:
                playSound(R.raw.button);
                break;
        }

        switch (buttonId) {
            case R.id.hit:
                // Any hit also rules out doubling for the rest of the round.
                usedDouble = true;
                newCardFromDeck();
                playSound(R.raw.hit);
                break;
            case R.id.stand:
                // The dealer finishes drawing first so checkFinalResults compares final totals.
                computer.play();
                checkFinalResults();
                break;
            case R.id.doubleDeal:
                // Doubling takes a second equal stake: 100$ with chips 25 becomes 75$ and chips
                // 50.
                blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() - blackJackApplication.getChips());
                blackJackApplication.setChips(blackJackApplication.getChips() * 2);
                createGraphicNumber(cashLayout, blackJackApplication.getMoneyAmount() + "$");
                createGraphicNumber(betLayout, blackJackApplication.getChips() + "$");
                // The dealer also draws a card before the player's single double card.
                computer.newCard();
                newCardFromDeck();
                doubleButton.setVisibility(View.INVISIBLE);
                usedDouble = true;
                // A bust or 21 with the drawn card has already settled the round.
                if (gameStatus != GameStatus.PLAY) {
                    break;
                }
                // If the dealer's hidden-card total already reaches 21 or more the round is
                // settled now; otherwise the table is redrawn and the round stays in PLAY.
                if (computer.pointHidden() >= 21) {
                    checkFinalResults();
                } else {
                    refreshView();
                }
                break;
            case R.id.deal5:
                // Each bet button passes its casino chip value, by index, to doNewGame.
                doNewGame(blackJackApplication.getCasino().getChips().get(0));
                break;
            case R.id.deal25:
                doNewGame(blackJackApplication.getCasino().getChips().get(1));
                break;
            case R.id.deal100:
                doNewGame(blackJackApplication.getCasino().getChips().get(2));
                break;
            case R.id.pauseButton:
                pauseMenuLinearLayout.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.INVISIBLE);
                break;
            case R.id.ingameNewTour:
                if (blackJackApplication.isFreePlay()) {
                    startActivity(new Intent(BlackJack.this, FreePlay.class));
                } else {
                    startActivity(new Intent(BlackJack.this, TourMap.class));
                }
                finish();
                break;
            case R.id.pauseContinueButton:
                pauseMenuLinearLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.pauseSettingsButton:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.mainMenu:
                // Finishes this activity, returning to the previous one on the back stack.
                finish();
                break;
        }
    }

    /**
     * Decides the round in a fixed order and pays out of the stake in chips, which already left
     * the bankroll. A player bust loses first; equal totals with the dealer at 21 or below push
     * and refund the stake; a dealer total at or above the player's, without busting, loses;
     * anything else is a win. A two-card 21 returns 3x the stake and any other win 2x: a 10 stake
     * returns 30$ or 20$.
     */
    void checkFinalResults() {

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();

        if (human.point() > 21) {
            message = R.drawable.lose_comm;
            gameStatus = GameStatus.LOST;
        } else if (computer.point() <= 21 && computer.point() == human.point()) {
            message = R.drawable.push_comm;
            gameStatus = GameStatus.PUSH;
            blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() + blackJackApplication.getChips());
        } else if (computer.point() <= 21 && computer.point() >= human.point()) {
            message = R.drawable.lose_comm;
            gameStatus = GameStatus.LOST;
        } else if (human.point() == 21 && human.getCards().size() == 2) {
            message = R.drawable.winbj_comm;
            gameStatus = GameStatus.WIN;
            blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() + (blackJackApplication.getChips() * 3));
        } else if (human.point() == 21) {
            message = R.drawable.win_comm;
            gameStatus = GameStatus.WIN;
            blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() + (blackJackApplication.getChips() * 2));
        } else {
            message = R.drawable.win_comm;
            gameStatus = GameStatus.WIN;
            blackJackApplication.setMoneyAmount(blackJackApplication.getMoneyAmount() + (blackJackApplication.getChips() * 2));
        }

        // Clearing chips marks the stake as settled before the redraw.
        blackJackApplication.setChips(0);

        refreshView();
    }

    /**
     * Fades the view in with fadeincomm; when the animation ends the listener sleeps sleepAfterEnd
     * ms on the thread that delivers the callback, and every call in this activity passes 0.
     */
    private void startAnimating(ImageView imageView, final long sleepAfterEnd) {
        Animation fadeIn = AnimationUtils.loadAnimation(BlackJack.this, R.anim.fadeincomm);
        imageView.startAnimation(fadeIn);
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
     * Creates the looping theme player; only reached from onResume when no player exists yet.
     */
    private void playMusicTheme() {
        mp = MediaPlayer.create(BlackJack.this, R.raw.theme);
        mp.setLooping(true);
        mp.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        // The music setting can change in Settings while this screen is paused, so onResume
        // creates, resumes or pauses the player to match it.
        if (mp == null && blackJackApplication.isMusicOn()) {
            playMusicTheme();
        } else if (mp != null) {
            if (blackJackApplication.isMusicOn()) {
                mp.start();
            } else {
                mp.pause();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rather than releases, so onResume can continue the same player.
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop and release free the player's native resources when the activity is destroyed.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

}
