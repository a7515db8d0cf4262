/*
 * Runnable that asks PopApi for the "share" reward; LogUtil.rewardCheck posts it in the slot after
 * like.
 */
package app.pay;

import android.content.Context;

import analytics.PopApi;

public final class ShareRewardTask implements Runnable {
    public final Context context;

    public ShareRewardTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PopApi.getInstance().getFacebookReward(this.context, "share");
    }
}
