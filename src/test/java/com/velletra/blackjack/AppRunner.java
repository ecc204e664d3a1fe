/*
 * Drives the app inside Robolectric as a scripted user, with a stack of activity controllers
 * standing for the back stack and the visible screen on top. run starts the launcher activity,
 * then finds and clicks each tapped view and calls follow. follow advances the main looper and
 * moves screens on and off the stack as activities start and finish. After each step, print writes
 * the top activity's name and a line for every shown view that has something to report.
 */
package com.velletra.blackjack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's host here, not part of the test run: launches the launcher activity, taps the views
 * named in -Dtaps (id names, comma separated) and prints the screen after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    /**
     * The top is the screen being tapped and printed; screens below it have been paused and
     * stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        // A device plays the sounds; Robolectric's media player needs their length to do so.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The launcher activity is found by resolving a MAIN/LAUNCHER intent limited to the app's
        // package, and its class name is set on the intent so start can build it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        start(launcher);
        print("start");
        // With no taps property the split gives a single empty name, which is skipped, so only the
        // start screen prints; once the app has closed, the remaining taps are skipped too.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty() || stack.isEmpty()) {
                continue;
            }
            Activity activity = stack.peek().get();
            // getIdentifier gives 0 for a name that is not an id of the app, and then no view is
            // found by id.
            View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
            if (view == null) {
                // A view without an id, such as another app's button, is tapped by its text.
                ArrayList<View> found = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(found, tap, View.FIND_VIEWS_WITH_TEXT);
                view = found.isEmpty() ? null : found.get(0);
            }
            // Only what a user could tap is clicked: a hidden or disabled view prints a note and
            // the run goes on.
            if (view == null || !view.isShown() || !view.isEnabled()) {
                System.out.println("== " + tap + ": not on the screen or disabled");
                continue;
            }
            view.performClick();
            // follow runs before print, so the screen printed is the one the tap leads to.
            follow();
            print(tap);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        // An intent with no component, such as the link opened by goToMarket, leaves the app: it
        // is only printed, and the current screen is restarted and resumed as if the user came
        // back.
        if (intent.getComponent() == null) {
            System.out.println("== opens " + intent.getAction() + " " + intent.getData());
            stack.peek().restart().resume();
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup brings the new activity up to resumed and visible; follow then handles any screen
        // it starts or finishes at once.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        follow();
    }

    /**
     * Lets posted work, background tasks and timers run, then follows started and finished
     * activities until the screen settles.
     */
    private void follow() throws Exception {
        while (!stack.isEmpty()) {
            // Ten rounds of a short real sleep and 500 ms of main looper time let other threads
            // post their results and delayed messages of up to five seconds run.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            Activity top = stack.peek().get();
            // Only one started intent is handled per pass; start then follows on from the new
            // screen.
            Intent next = shadowOf(top).getNextStartedActivity();
            // A finishing top is destroyed and removed; the screen below resumes only when no new
            // screen was started, since otherwise the new one covers it. For example, a casino tap
            // on TourMap starts BlackJack and finishes, so TourMap is destroyed, nothing resumes,
            // and BlackJack is pushed.
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (next == null && !stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            } else if (next != null) {
                // A screen that starts another stays on the stack, paused and stopped, and comes
                // back when the new one finishes.
                stack.peek().pause().stop();
            }
            if (next != null) {
                start(next);
                return;
            }
            // A top that neither finished nor started anything means the screen has settled; after
            // a plain finish the loop goes on, so the resumed screen below gets its own turn.
            if (!top.isFinishing()) {
                return;
            }
        }
    }

    private void print(String tap) {
        if (stack.isEmpty()) {
            System.out.println("== " + tap + ": the app has closed");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("== " + tap + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    private void print(View view, Activity activity) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Only ids whose top byte is 0x7f get their resource entry name; for other views the line
        // starts empty.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            line.append(activity.getResources().getResourceEntryName(view.getId()));
        }
        // A named group whose first child is an image, such as a card row or a graphic number, is
        // printed as its id followed by each child's drawable name, and its children are not
        // visited again; every child must be an ImageView for the cast.
        if (line.length() > 0 && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && ((ViewGroup) view).getChildAt(0) instanceof ImageView) {
            // Cards and graphic numbers: one line with the drawable of each image.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(' ').append(name(((ImageView) ((ViewGroup) view).getChildAt(i)).getDrawable(), activity));
            }
            System.out.println("  " + line);
            return;
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
            line.append(view.isEnabled() ? "" : " disabled");
        } else if (view instanceof ImageView) {
            line.append(" image ").append(name(((ImageView) view).getDrawable(), activity));
        } else if (view instanceof WebView) {
            line.append(" page: ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>|\\s+", " "));
        }
        // A line is printed only when it has content, except that a group showing nothing but its
        // id name is left out.
        if (line.length() > 0 && !(view instanceof ViewGroup && line.indexOf(" ") < 0)) {
            System.out.println("  " + line.toString().trim());
        }
        // Children are visited depth first in layout order; a WebView's own children are skipped
        // since its page text is already on the line.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    private static String name(Drawable drawable, Activity activity) {
        // The drawable's resource id comes from Robolectric's shadow; a missing drawable, or one
        // not made from a resource, prints as none.
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id == 0 ? "none" : activity.getResources().getResourceEntryName(id);
    }
}
