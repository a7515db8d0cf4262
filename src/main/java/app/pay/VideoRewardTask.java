/*
 * Runnable that asks PopApi for the "video" reward; LogUtil.rewardCheck posts it only when
 * videoShow is set and videoNum is -1.
 */
package app.pay;

import android.content.Context;

import analytics.PopApi;

public final class VideoRewardTask implements Runnable {
    public final Context context;

    public VideoRewardTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PopApi.getInstance().getFacebookReward(this.context,"video");
    }
}
