/*
 * When the small window's animation ends, this listener replaces that window with the hide window.
 * The small view is detached, a hide view is built if none exists, and the hide view is added with
 * the shared layout params, leaving winStatus at 3. The repeat and start callbacks do nothing.
 */
package floatview;

import android.view.View;
import android.view.animation.Animation;

import com.sdk.login.floats.roundview.ui.RoundWindowHideView;
import com.sdk.login.floats.roundview.ui.RoundWindowSmallView;

import app.pay.LogUtil;

public final class SmallWindowAnimationListener implements Animation.AnimationListener {
    public final RoundWindowSmallView view;

    public SmallWindowAnimationListener(RoundWindowSmallView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        LogUtil.showLog("8888-onAnimationEnd");
        RoundViewManager.getInstance().removeSmallWindow(view.context);
        RoundViewManager.getInstance().updateScreenSize(this.view.context);
        LogUtil.showLog("8888-createHideWindow-hideWindow:" + RoundViewManager.hideWindow + "-----smallWindow:" + RoundViewManager.smallWindow + "----context:" + this.view.context);
        if (RoundViewManager.hideWindow == null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // removeSmallWindow has just cleared smallWindow, so this always builds a fresh view;
            // it is only measured here, not attached, and it stays in the shared field.
            if (RoundViewManager.smallWindow == null) {
                RoundViewManager.smallWindow = new RoundWindowSmallView(this.view.context);
            }

            RoundViewManager.smallWindow.measure(widthSpec, heightSpec);
            int measuredWidth = RoundViewManager.smallWindow.getMeasuredWidth();
            LogUtil.showLog("8888-createHideWindow-hideWindow-width:" + measuredWidth + "-----isNearLeft:" + RoundViewManager.isNearLeft);
            if (RoundViewManager.isNearLeft) {
                RoundViewManager.hideWindow = new RoundWindowHideView(this.view.context);
            } else {
                RoundViewManager.hideWindow = new RoundWindowHideView(this.view.context);
                // Shifts the shared params right by half the small width: x 930 with width 150
                // becomes 1005; the next right-side createSmallWindow recomputes x.
                RoundViewManager.layoutParams.x = RoundViewManager.layoutParams.x + measuredWidth / 2;
            }

            LogUtil.showLog("8888-createHideWindow-mLayoutParams.x:" + RoundViewManager.layoutParams.x);
        }

        // Runs whether the hide view was just built or already existed.
        RoundViewManager.windowManager.addView(RoundViewManager.hideWindow, RoundViewManager.layoutParams);
        RoundViewManager.winStatus = 3;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
