/*
 * Runnable that asks PopApi for the "like" reward; LogUtil.rewardCheck schedules it after the
 * comment and video slots.
 */
package app.pay;

import android.content.Context;

import analytics.PopApi;

public final class LikeRewardTask implements Runnable {
    public final Context context;

    public LikeRewardTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PopApi.getInstance().getFacebookReward(this.context, "like");
    }
}
