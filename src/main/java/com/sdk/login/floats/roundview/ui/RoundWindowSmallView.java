package com.sdk.login.floats.roundview.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hitalk.agcdk.R;

import analytics.ExceptionLogger;

import floatview.RoundViewManager;
import floatview.SmallWindowAnimationListener;

import app.pay.LogUtil;

/**
 * The floating ball (winStatus 1). It can be dragged; on release it docks to the nearer side. A
 * click opens the big menu window. Left alone for HIDE_DELAY_MILLIS it slides half out, and
 * SmallWindowAnimationListener then replaces it with the docked half (RoundWindowHideView).
 */
public class RoundWindowSmallView extends LinearLayout {
    /** Message of handler: the delayed auto-hide. */
    public static final int MSG_HIDE = 1;
    public static final long HIDE_DELAY_MILLIS = 3000L;
    public static final long HIDE_ANIMATION_MILLIS = 300L;

    public Context context;
    /**
     * Runs the auto-hide on the main thread. RoundViewManager removes message 1 when it removes
     * this window.
     */
    public Handler handler;
    /**
     * The window's params, shared with the other ball windows (RoundViewManager.layoutParams).
     */
    public WindowManager.LayoutParams params;
    public ImageView ballImage;

    /** Touch state of a drag: the raw position and the window position at ACTION_DOWN. */
    public float downRawX;
    public float downRawY;
    public int downX;
    public int downY;
    public boolean dragging;
    public final int touchSlop;

    public RoundWindowSmallView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pop_round_small, this);
        ballImage = findViewById(R.id.pop_round_small_ball);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HIDE) {
                    startHideAnimation();
                }
            }
        };

        ballImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
        ballImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBigWindow();
            }
        });
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Called each time the window is (re)shown: the idle time starts again.
     */
    public void onWindowShown() {
        scheduleHide();
    }

    public void setVisibilityState(int visibilityState) {
        setVisibility(visibilityState);
        if (visibilityState == View.VISIBLE) {
            scheduleHide();
        } else {
            handler.removeMessages(MSG_HIDE);
        }
    }

    public final void scheduleHide() {
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MILLIS);
    }

    /**
     * Slides the ball half out over its side. Only a shown ball (winStatus 1, in its window)
     * hides; the listener removes it at the end and adds the docked half.
     */
    public final void startHideAnimation() {
        if (RoundViewManager.winStatus != 1 || RoundViewManager.smallWindow != this || getParent() == null) {
            return;
        }
        int width = getWidth();
        if (width == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = getMeasuredWidth();
        }
        float toX = RoundViewManager.isNearLeft ? -width / 2f : width / 2f;
        LogUtil.showLog("RoundView-small-hide-isNearLeft:" + RoundViewManager.isNearLeft + "----toX:" + toX);
        TranslateAnimation animation = new TranslateAnimation(0f, toX, 0f, 0f);
        animation.setDuration(HIDE_ANIMATION_MILLIS);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SmallWindowAnimationListener(this));
        // The ball inside the window moves, so the window's edge cuts off the half that leaves.
        ballImage.startAnimation(animation);
    }

    /**
     * A move beyond the touch slop drags the window; a release after a drag docks it, a release
     * without one is a click.
     */
    public final boolean handleTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeMessages(MSG_HIDE);
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    params.x = downX + Math.round(dx);
                    params.y = downY + Math.round(dy);
                    updateWindow();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    dockToNearSide();
                    scheduleHide();
                } else {
                    v.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    dockToNearSide();
                }
                scheduleHide();
                return true;
        }
        return false;
    }

    /**
     * The ball's centre decides the side: left of the screen's middle docks it at x 0, otherwise
     * at the right edge. The side is kept in RoundViewManager.isNearLeft for the other windows.
     */
    public final void dockToNearSide() {
        RoundViewManager manager = RoundViewManager.getInstance();
        manager.updateScreenSize(context);
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        RoundViewManager.isNearLeft = params.x + width / 2 < manager.screenWidth / 2;
        params.x = RoundViewManager.isNearLeft ? 0 : manager.screenWidth - width;
        if (params.y < 0) {
            params.y = 0;
        }
        LogUtil.showLog("RoundView-small-dock-isNearLeft:" + RoundViewManager.isNearLeft + "----x:" + params.x + "----y:" + params.y);
        updateWindow();
    }

    public final void updateWindow() {
        try {
            RoundViewManager.windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("RoundView-small-update-e:"));
        }
    }

    /**
     * Replaces the ball by the big menu (pop_left or pop_right by the side), winStatus 2. Its
     * back button and content image bring the ball back (RefreshWindowTask).
     */
    public final void openBigWindow() {
        handler.removeMessages(MSG_HIDE);
        RoundViewManager manager = RoundViewManager.getInstance();
        LogUtil.showLog("RoundView-small-openBigWindow-isNearLeft:" + RoundViewManager.isNearLeft);
        manager.removeSmallWindow(context);
        manager.removeBigWindow(context);
        RoundWindowBigView bigView = new RoundWindowBigView(context);
        if (!RoundViewManager.isNearLeft) {
            // Docked right, the menu ends at the right edge.
            manager.updateScreenSize(context);
            bigView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            params.x = Math.max(0, manager.screenWidth - bigView.getMeasuredWidth());
        }
        try {
            RoundViewManager.windowManager.addView(bigView, params);
            RoundViewManager.bigWindow = bigView;
            RoundViewManager.winStatus = 2;
        } catch (Exception e) {
            ExceptionLogger.logException(e, new StringBuilder("RoundView-small-openBigWindow-e:"));
            // Without the menu the ball is shown again.
            manager.createSmallWindow(context);
        }
    }
}
