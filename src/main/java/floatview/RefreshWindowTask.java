/*
 * Swaps the big floating window for the small one: the big view is removed first, then the small
 * window is created, both using the big view's context.
 */
package floatview;

import com.sdk.login.floats.roundview.ui.RoundWindowBigView;

public final class RefreshWindowTask implements Runnable {
    public final RoundWindowBigView view;

    public RefreshWindowTask(RoundWindowBigView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        RoundViewManager.getInstance().removeBigWindow(view.context);
        RoundViewManager.getInstance().createSmallWindow(view.context);
    }
}
