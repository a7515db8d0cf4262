/*
 * Runnable that asks PopApi for the "comment" reward with the stored context; LogUtil.rewardCheck
 * posts it on a Handler, possibly with a delay.
 */
package app.pay;

import android.content.Context;

import analytics.PopApi;

import com.sdk.listener.PopIntergratedListener;

public final class CommentRewardTask implements Runnable {
    public final Context context;
    public final PopIntergratedListener listener;

    public CommentRewardTask(Context context, PopIntergratedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PopApi.getInstance().getFacebookReward(this.context, "comment");
    }
}
