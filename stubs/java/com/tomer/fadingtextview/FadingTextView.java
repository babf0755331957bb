package com.tomer.fadingtextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for FadingTextView (com.tomer:fadingtextview, not served by the registry): a TextView that shows
 * a list of texts one after the other, fading the old one out and the new one in on a Handler timer.
 */
public class FadingTextView extends TextView {
    private static final long TIMEOUT_MS = 4000L;
    private static final long FADE_MS = 400L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CharSequence> texts = new ArrayList<>();
    private int position;
    private boolean attached;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.size() < 2) return;
            animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    position = (position + 1) % texts.size();
                    setText(texts.get(position));
                    animate().alpha(1f).setDuration(FADE_MS).start();
                    if (running) handler.postDelayed(next, TIMEOUT_MS);
                }
            }).start();
        }
    };

    public FadingTextView(Context context) {
        super(context);
    }

    /**
     * The layout's app:texts and app:timeout attributes, which the library reads, are ignored
     * here, so texts come only from setTexts and the delay stays TIMEOUT_MS.
     */
    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the texts to cycle through and shows the first one. */
    public void setTexts(String[] newTexts) {
        texts.clear();
        if (newTexts != null) texts.addAll(Arrays.asList(newTexts));
        restart();
    }

    /** Puts the texts in a random order and starts again from the first one. */
    public void shuffle() {
        Collections.shuffle(texts);
        restart();
    }

    private void restart() {
        stop();
        position = 0;
        setAlpha(1f);
        setText(texts.isEmpty() ? "" : texts.get(0));
        if (attached) start();
    }

    private void start() {
        if (running || texts.size() < 2) return;
        running = true;
        handler.postDelayed(next, TIMEOUT_MS);
    }

    private void stop() {
        running = false;
        handler.removeCallbacks(next);
        animate().cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stop();
        super.onDetachedFromWindow();
    }
}
