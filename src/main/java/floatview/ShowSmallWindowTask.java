/*
 * Delayed step posted by showRoundView when winStatus is 0: it creates the small window, then
 * removes any big and hide windows, all through the manager with the captured context.
 */
package floatview;

import android.content.Context;

import app.pay.LogUtil;

public final class ShowSmallWindowTask implements Runnable {
    public final RoundViewManager manager;
    public final Context context;

    public ShowSmallWindowTask(RoundViewManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        LogUtil.showLog("RoundView-showSmallwin:");
        this.manager.createSmallWindow(this.context);
        this.manager.removeBigWindow(this.context);
        this.manager.removeHideWindow(this.context);
    }
}
