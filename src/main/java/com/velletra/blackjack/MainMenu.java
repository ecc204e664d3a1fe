/*
 * Main menu that starts, resumes or replaces a casino tour, opens free play, settings and help,
 * and lists other apps fetched from a remote JSON feed. Game state lives in the shared
 * BlackJackApplication: a null tour disables Continue, and the high score controls both the
 * high-score badge and whether free play is enabled. onCreate and onResume apply the same checks,
 * so the buttons reflect changes made in other screens. Starting or resuming play loads the casino
 * list from an XML resource and stores it in the application before the next screen opens. A
 * background task downloads the app list and adds one button per entry on the UI thread.
 */
package com.velletra.blackjack;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.domain.Casino;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class MainMenu extends BaseActivity {

    @InjectView(R.id.newGameButton)
    Button newGameButton;

    @InjectView(R.id.continueButton)
    Button continueButton;

    @InjectView(R.id.newGameYesButton)
    Button newGameYesButton;

    @InjectView(R.id.newGameNoButton)
    Button newGameNoButton;

    @InjectView(R.id.settingsButton)
    Button settingsButton;

    @InjectView(R.id.aboutButton)
    Button aboutButton;

    @InjectView(R.id.exitButton)
    Button exitButton;

    @InjectView(R.id.removeAdsButton)
    Button freePlayButton;

    @InjectView(R.id.areYouSureMenu)
    FrameLayout areYouSureMenu;

    @InjectView(R.id.tourHighScoreText)
    TextView tourHighScoreText;

    @InjectView(R.id.tour_map_high_score)
    FrameLayout tourMapHighScore;

    @InjectView(R.id.appsLayout)
    LinearLayout appsLayout;

    /**
     * High score needed to enable the free-play button; a score of exactly 5000000 passes, since
     * the check uses less-than.
     */
    private static final int FREE_PLAY_MIN_HIGH_SCORE = 5000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        // A null tour means no tour has been started, so there is nothing to continue.
        if (blackJackApplication.getTour() == null) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }

        // A zero high score hides the badge; INVISIBLE keeps its layout space, so the menu does
        // not shift.
        if (blackJackApplication.getHighScore() == 0) {
            tourMapHighScore.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore.setVisibility(View.VISIBLE);
            tourHighScoreText.setText(blackJackApplication.getHighScore() + " $");
        }

        exitButton.setOnClickListener(onClickListener);
        newGameButton.setOnClickListener(onClickListener);
        continueButton.setOnClickListener(onClickListener);
        settingsButton.setOnClickListener(onClickListener);
        aboutButton.setOnClickListener(onClickListener);
        freePlayButton.setOnClickListener(onClickListener);
        newGameNoButton.setOnClickListener(onClickListener);
        newGameYesButton.setOnClickListener(onClickListener);

        if (blackJackApplication.getHighScore() < FREE_PLAY_MIN_HIGH_SCORE) {
            freePlayButton.setEnabled(false);
        } else {
            freePlayButton.setEnabled(true);
        }

        // The fetch runs off the main thread; the feed URL comes from a string resource.
        new BackgroundJsonAsyncTask().execute(getString(R.string.apps_url));
    }

    @Override
    protected void navigateMenu(int buttonPressed) {
        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        playSound(R.raw.button);
        switch (buttonPressed) {
            // Confirmation from the are-you-sure overlay: replaces any current tour with a fresh
            // one at tour index 0 and the first casino.
            case R.id.newGameYesButton:
                areYouSureMenu.setVisibility(View.INVISIBLE);
                try {
                    // casinos.get(0) throws on an empty list; that is caught below like any other
                    // load failure.
                    List<Casino> casinos = loadXMLResourceParser(R.xml.casinos);
                    Casino casino = casinos.get(0);

                    blackJackApplication.setTour(0);
                    blackJackApplication.setCasino(casino);
                    blackJackApplication.setCasinos(casinos);
                    blackJackApplication.setFreePlay(false);

                } catch (Exception e) {
                    // On failure the error is only logged, and TourMap still opens with whatever
                    // tour state the application already held.
                    Log.e(getClass().getSimpleName(), "Loading the casinos failed", e);
                }
                startActivity(new Intent(this, TourMap.class));
                break;
            case R.id.newGameNoButton:
                areYouSureMenu.setVisibility(View.INVISIBLE);
                break;
            case R.id.newGameButton:
                // With no tour in progress a new one starts directly; otherwise the confirmation
                // overlay is shown and the choice is handled by the Yes and No cases.
                if (blackJackApplication.getTour() == null) {
                    try {
                        List<Casino> casinos = loadXMLResourceParser(R.xml.casinos);
                        Casino casino = casinos.get(0);

                        blackJackApplication.setTour(0);
                        blackJackApplication.setCasino(casino);
                        blackJackApplication.setCasinos(casinos);
                        blackJackApplication.setFreePlay(false);

                    } catch (Exception e) {
                        Log.e(getClass().getSimpleName(), "Loading the casinos failed", e);
                    }
                    startActivity(new Intent(this, TourMap.class));
                } else {
                    areYouSureMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.continueButton:
                readPreferences();

                try {

                    List<Casino> casinos = loadXMLResourceParser(R.xml.casinos);
                    // The current tour is used as an index into the casino list, e.g. tour 2
                    // selects the third casino.
                    blackJackApplication.setCasino(casinos.get(blackJackApplication.getTour()));
                    blackJackApplication.setCasinos(casinos);
                    blackJackApplication.setFreePlay(false);
                    // Tops up the bankroll: money below the casino's start amount is raised to it,
                    // e.g. 300 with a start amount of 1000 becomes 1000, while larger balances are
                    // kept.
                    if (blackJackApplication.getMoneyAmount() < blackJackApplication.getCasino().getStartAmount()) {
                        blackJackApplication.setMoneyAmount(blackJackApplication.getCasino().getStartAmount());
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Loading the casinos failed", e);
                }

                startActivity(new Intent(this, BlackJack.class));
                break;
            // Free play loads all casinos but sets no tour or current casino, and flags free play
            // before opening FreePlay.
            case R.id.removeAdsButton:

                try {
                    List<Casino> casinos = loadXMLResourceParser(R.xml.casinos);
                    blackJackApplication.setCasinos(casinos);
                    blackJackApplication.setFreePlay(true);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Loading the casinos failed", e);
                }
                startActivity(new Intent(this, FreePlay.class));
                break;
            case R.id.settingsButton:
                startActivity(new Intent(this, Settings.class));
                break;
            case R.id.aboutButton:
                startActivity(new Intent(this, HelpAbout.class));
                break;
            case R.id.exitButton:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BlackJackApplication blackJackApplication = (BlackJackApplication) getApplication();
        if (blackJackApplication.getTour() == null) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }

        // Rechecked on every resume so the menu reflects changes made while other screens were
        // open, e.g. a new high score.
        if (blackJackApplication.getHighScore() < FREE_PLAY_MIN_HIGH_SCORE) {
            freePlayButton.setEnabled(false);
        } else {
            freePlayButton.setEnabled(true);
        }

        if (blackJackApplication.getHighScore() == 0) {
            tourMapHighScore.setVisibility(View.INVISIBLE);
        } else {
            tourMapHighScore.setVisibility(View.VISIBLE);
            tourHighScoreText.setText(blackJackApplication.getHighScore() + " $");
        }
    }

    /**
     * Downloads a JSON array of applications from the given URL and builds a market button for each entry.
     */
    protected class BackgroundJsonAsyncTask extends AsyncTask<Object, String, JSONArray> {

        /**
         * Reads the whole response line by line into one string and parses it as a JSON array;
         * lines are joined without newlines, which JSON parsing does not need, and any failure
         * leaves the result null.
         */
        @Override
        protected JSONArray doInBackground(Object... params) {

            String url = (String) params[0];
            JSONArray jsonArray = null;

            Log.i(getClass().getSimpleName(), "Start background task from URL: " + params[0]);
            InputStreamReader is = null;
            try {
                URLConnection con = new URL(url).openConnection();
                is = new InputStreamReader(con.getInputStream());

                BufferedReader bis = new BufferedReader(is);
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = bis.readLine()) != null) {
                    sb.append(line);
                }
                Log.i(getClass().getSimpleName(), "JSON: " + sb);
                jsonArray = new JSONArray(sb.toString());
            } catch (Exception ignored) {
            } finally {
                // The reader is closed whether or not the download and parse succeeded; errors
                // from close are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
            return jsonArray;
        }

        /**
         * Runs on the UI thread, so it can add views to appsLayout directly; a null array means
         * the download or parse failed and nothing is added.
         */
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);

            Log.i(getClass().getSimpleName(), "Post execute background task" + jsonArray);
            if (jsonArray == null) {
                return;
            }
            StringBuilder buffer = new StringBuilder();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry must have url, name and description; JSONObject.get throws
                    // JSONException if one is absent, which ends the loop and keeps the buttons
                    // already added.
                    final JSONObject application = jsonArray.getJSONObject(i);
                    buffer.append("<div class=\"top10\"><a href=\"" + application.get("url") + "\">" + application.get("name") + "</a><p>" + application.get("description") + "</p></td></div>");
                    Button button = new Button(MainMenu.this);
                    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    button.setText(application.get("name").toString());
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_ad));
                    // The listener captures this entry's final object and reads its url only on
                    // click, passing it to goToMarket.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                goToMarket(application.get("url").toString());
                            } catch (JSONException e) {
                            }
                        }
                    });
                    // Buttons use WRAP_CONTENT and are appended in feed order.
                    appsLayout.addView(button);
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), "Failed to parse json" + jsonArray, e);
            }
        }
    }
}
