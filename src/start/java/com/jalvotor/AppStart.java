package com.jalvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import server.TarotServer;

/**
 * Starts the app in its host, Robolectric, from its launcher activity, with the stand-in server:
 * the splash runs and hands over to the main screen, whose visible texts are printed. The property
 * "taps" lists what to tap next, each a visible text or a view id ("cardshow"), or "id=text" to
 * type into a field; the screen is printed after each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Lets the clock run for the given time, drawing frames so that animations go on. */
    public static void play(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        // Drawing needs a canvas. The bitmap only receives the frames and is never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // One frame per 16 ms. 500 ms gives 32 frames, and 100 ms gives 7, which moves the clock
        // 112 ms.
        for (long time = 0; time < millis; time += 16) {
            // With the choreographer paused, only this advances the main looper's clock and runs
            // what is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // A frame's drawing time, which animations read, is set where the window draws.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            // Drawing the decor view is what steps running animations on.
            root.draw(canvas);
            try {
                // A real millisecond per frame, so background threads get time between frames.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Plays until the condition holds, giving the network threads time to answer; fails if it never does. */
    public static void waitUntil(Activity activity, BooleanSupplier condition) throws InterruptedException {
        // At most 300 tries, each playing 100 ms (112 ms of clock after rounding to frames), about
        // 34 s in all.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            play(activity, 100);
            Thread.sleep(10);
        }
        // Checked again because the loop may stop on its count rather than on the condition.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Waited in vain");
        }
    }

    /** The texts shown on the screen, and those of a dialog over it. */
    public static List<String> screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // The latest dialog may already be dismissed, so only a showing one adds its texts, after
        // the window's.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so children are not visited.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. Newlines become spaces so a multi-line label reads as one
        // string, the same form find matches.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the shown view with this text or id name, or its nearest clickable parent. */
    public static void tap(Activity activity, String target) {
        View view = find(activity.getWindow().getDecorView(), target);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The window wins. The dialog is searched only when the window shows no match.
        if (view == null && dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), target);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing shown to tap: " + target);
        }
        // Climbs to the nearest clickable ancestor. If there is none, the root reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        // Only ids in the app's own package (top byte 0x7f) are matched by name, so framework ids
        // are never looked up.
        boolean named = view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f
                && target.equals(view.getResources().getResourceEntryName(view.getId()));
        // && binds tighter than ||: a match by id name, or a TextView whose text matches.
        if (named || view instanceof TextView
                && target.equals(((TextView) view).getText().toString().replace('\n', ' '))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched last to first, so the one drawn on top wins among siblings.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        // Frames then advance only through play, tied to the clock it moves.
        ShadowChoreographer.setPaused(true);
        try (TarotServer server = TarotServer.start()) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            try {
                // The splash hands over by starting an activity, whose intent builds the main
                // screen.
                waitUntil(splash, () -> shadowOf(splash).peekNextStartedActivity() != null);
            } catch (AssertionError e) {
                throw new AssertionError("The splash started no activity", e);
            }
            // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked
            // at.
            MainFragment main = Robolectric.buildActivity(MainFragment.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            play(main, 500);
            System.out.println("Main screen: " + screen(main));
            // An unset or empty property yields empty steps, which are skipped.
            for (String step : System.getProperty("taps", "").split(",")) {
                if (step.isEmpty()) {
                    continue;
                }
                int eq = step.indexOf('=');
                // eq > 0 so a step starting with '=' is tapped as text rather than typed into an
                // unnamed field.
                if (eq > 0) {
                    EditText field = (EditText) find(main.getWindow().getDecorView(), step.substring(0, eq));
                    field.setText(step.substring(eq + 1));
                } else {
                    tap(main, step.trim());
                }
                // The loader must be hidden before the screen is played and printed.
                waitUntil(main, () -> main.loaderLayout.getVisibility() != View.VISIBLE);
                play(main, 5000);
                System.out.println(step + " -> " + screen(main));
            }
        }
    }
}
