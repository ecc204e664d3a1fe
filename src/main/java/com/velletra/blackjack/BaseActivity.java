/*
 * Shared base of the game's screens: each subclass registers the one onClickListener on its
 * buttons and answers in navigateMenu, which receives the tapped view's id. It also holds helpers
 * the screens call. playSound checks the sound setting held by BlackJackApplication, and
 * createGraphicNumber turns a string into a row of digit images. The preference calls pass through
 * to the application, and two loaders read a raw text resource or the casinos XML into Casino
 * objects.
 */
package com.velletra.blackjack;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;

import com.velletra.blackjack.application.BlackJackApplication;
import com.velletra.blackjack.domain.Casino;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import roboguice.activity.RoboActivity;

/**
 * Base of every screen: clicks go through onClickListener to navigateMenu with the view's id.
 */
public abstract class BaseActivity extends RoboActivity {

    protected final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            navigateMenu(view.getId());
        }
    };

    /**
     * Called for every click on a view that was given onClickListener; an id a subclass does not
     * handle falls through its switch with no effect.
     */
    protected abstract void navigateMenu(int buttonId);

    /**
     * Plays a sound once, only with Sound on.
     */
    protected void playSound(int resId) {
        // The flag is read on each call, so a change made in Settings applies to the very next
        // sound.
        if (!((BlackJackApplication) getApplication()).isSoundOn()) {
            return;
        }
        // A new player is made for each call, so quick taps overlap; create returns null when the
        // resource cannot be played, and then nothing is heard.
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // No reference to the player is kept, so it is released here once its sound
                    // ends.
                    mediaPlayer.release();
                }
            });
            player.start();
        }
    }

    /**
     * Replaces the layout's images with one per character: number0 to number9, and dollar for $.
     */
    protected void createGraphicNumber(LinearLayout layout, String number) {
        // Clearing first makes each call replace the shown number rather than append to it; for
        // example "105$" yields images number1, number0, number5 and dollar.
        layout.removeAllViews();
        for (char character : number.toCharArray()) {
            ImageView imageView = new ImageView(this);
            String name = character == '$' ? "dollar" : "number" + character;
            // getIdentifier looks the drawable up by name and gives 0 when no drawable has that
            // name, as for a character other than a digit or $.
            imageView.setImageResource(getResources().getIdentifier(name, "drawable", getPackageName()));
            layout.addView(imageView);
        }
    }

    protected void savePreferences() {
        ((BlackJackApplication) getApplication()).savePreferences();
    }

    protected void readPreferences() {
        ((BlackJackApplication) getApplication()).readPreferences();
    }

    /**
     * Reads the whole raw resource in 4096-byte chunks and decodes it as UTF-8; read returns -1 at
     * the end, which stops the loop, and an IOException yields an empty string instead of being
     * thrown.
     */
    protected String loadResToString(int resId, Context context) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Reads the casinos: chips are three values apart by spaces, ladies level:drawable pairs.
     */
    protected List<Casino> loadXMLResourceParser(int xmlId) throws XmlPullParserException, IOException {
        List<Casino> casinos = new ArrayList<Casino>();
        XmlResourceParser parser = getResources().getXml(xmlId);
        // Walks every parser event to the end of the document and skips all but casino start tags,
        // so the list keeps the document's order.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !parser.getName().equals("casino")) {
                continue;
            }
            List<Integer> chips = new ArrayList<Integer>();
            // Each chips token must be an integer, or Integer.valueOf throws
            // NumberFormatException.
            for (String chip : parser.getAttributeValue(null, "chips").split(" ")) {
                chips.add(Integer.valueOf(chip));
            }
            // The TreeMap keeps the ladies sorted by ascending level; a level given twice keeps
            // its last drawable.
            SortedMap<Integer, String> ladies = new TreeMap<Integer, String>();
            for (String lady : parser.getAttributeValue(null, "ladies").split(" ")) {
                // The part before the colon is parsed as the level and the part after it is kept
                // as the drawable name.
                String[] levelAndName = lady.split(":");
                ladies.put(Integer.valueOf(levelAndName[0]), levelAndName[1]);
            }
            // Every casino tag needs id, theme, startAmount, chips and ladies attributes for this
            // construction.
            casinos.add(new Casino(Integer.parseInt(parser.getAttributeValue(null, "id")),
                    parser.getAttributeValue(null, "theme"),
                    Integer.parseInt(parser.getAttributeValue(null, "startAmount")), chips, ladies));
        }
        parser.close();
        return casinos;
    }

    protected void goToMarket(String url) {
        // The intent names no component, so the system chooses which app opens the link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
