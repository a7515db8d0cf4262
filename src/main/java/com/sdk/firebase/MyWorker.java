/*
 * A WorkManager worker that only logs, both when it is constructed and when doWork runs, and then
 * reports success immediately without doing other work.
 */
package com.sdk.firebase;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.pay.LogUtil;

public class MyWorker extends Worker {
    public MyWorker(
            Context context,
            WorkerParameters parameters) {
        super(context, parameters);
        LogUtil.showLog("MyWorker");
    }

    @Override
    public final Result doWork() {
        LogUtil.showLog("MyWorker-Performing long running task in scheduled job");

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
