/*
 * Builds MyWorker through WorkerFactory's default fallback, with WorkerParameters whose executors
 * run tasks inline on the calling thread, and checks that startWork's future gives success; it
 * runs under Robolectric at SDK 35 without JobTest.
 */
package com.sdk.firebase;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyWorkerTest {
    /** Created and started as WorkManager's runner does, with a direct executor. */
    @Test
    public void workerSucceeds() throws Exception {
        // A direct executor runs every task on the calling thread, so get() below never waits on a
        // pool.
        Executor direct = Runnable::run;
        WorkerFactory factory = WorkerFactory.getDefaultWorkerFactory();
        // Random id, empty input, no tags and run attempt 1; the two trailing nulls are the
        // progress and foreground updaters.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, direct, new WorkManagerTaskExecutor(direct), factory, null, null);
        // With no custom factory, the fallback creates the worker by its class name and its
        // (Context, WorkerParameters) constructor.
        ListenableWorker worker = factory.createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), MyWorker.class.getName(), params);
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
    }
}
