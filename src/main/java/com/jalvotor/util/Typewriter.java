/*
 * A TextView that types text out on the main-thread handler. animateText stores the text and
 * starts a runnable, and the runnable shows one more character per run and re-posts itself until
 * the whole text is shown.
 */
package com.jalvotor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that types its text out one character at a time.
 */
public class Typewriter extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence text = "";
    private int index;
    private long delay = 150;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // For "abc" the runs show "", "a", "ab" and "abc"; after the fourth the index is 4,
            // more than the length, so posting stops.
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                // The delay is read on each post, so setCharacterDelay also changes an animation
                // already running.
                handler.postDelayed(this, delay);
            }
        }
    };

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Dropping the pending run stops an earlier animation from interleaving with the new one.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
