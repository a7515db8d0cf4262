package com.sdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * One line of text that scrolls from right to left at a steady speed and starts again when it
 * has left the view. The driver sets the fields and calls startScroll (MarqueePopupDialog).
 */
public class MarqueeTextView extends TextView {
    /**
     * Milliseconds of one whole pass: the text enters at the right edge and leaves at the left.
     */
    public int rndDuration = 10000;
    /**
     * The horizontal scroll position the next pass starts from (0: the text's start at the left
     * edge; negative: that far right of it).
     */
    public int scrollOffset;
    /**
     * When set, a pass starts with the text just beyond the right edge instead of at scrollOffset.
     */
    public boolean scrollFromStart;
    /**
     * Set for the first start, which may come before the view has its width; that start then
     * waits for the layout once.
     */
    public boolean firstRun;
    public Scroller scroller;
    public boolean scrolling;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
    }

    public void setRndDuration(int duration) {
        this.rndDuration = duration;
    }

    public void startScroll() {
        if (firstRun) {
            firstRun = false;
            if (getWidth() == 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        startScroll();
                    }
                });
                return;
            }
        }
        if (scrollFromStart) {
            scrollOffset = -getWidth();
        }
        int textWidth = (int) Math.ceil(getPaint().measureText(getText().toString()));
        // The pass ends when the text's end has left the left edge.
        int distance = textWidth - scrollOffset;
        int total = textWidth + getWidth();
        int duration = total > 0 ? (int) ((long) rndDuration * distance / total) : rndDuration;
        if (distance <= 0 || duration <= 0) {
            return;
        }
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        scroller.startScroll(scrollOffset, 0, distance, 0, duration);
        scrolling = true;
        invalidate();
    }

    /**
     * TextView moves the text along the scroller; at the end of a pass the next one starts from
     * the right edge.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrolling && scroller != null && scroller.isFinished()) {
            scrolling = false;
            scrollFromStart = true;
            startScroll();
        }
    }
}
