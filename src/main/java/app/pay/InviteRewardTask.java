/*
 * Runnable that asks PopApi for the "invite" reward; LogUtil.rewardCheck posts it in the last
 * delay slot.
 */
package app.pay;

import android.content.Context;

import analytics.PopApi;

public final class InviteRewardTask implements Runnable {
    public final Context context;

    public InviteRewardTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PopApi.getInstance().getFacebookReward(this.context, "invite");
    }
}
