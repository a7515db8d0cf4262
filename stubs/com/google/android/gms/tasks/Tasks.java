// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks.Tasks).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes tasks that are already complete. Each listener added to one is posted to the main
 * looper, so it runs after the caller has finished adding its listeners, as with a real call.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<TResult>(result, null, false);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new CompletedTask<TResult>(null, exception, false);
    }

    public static <TResult> Task<TResult> forCanceled() {
        return new CompletedTask<TResult>(null, null, true);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;
        private final boolean canceled;

        CompletedTask(TResult result, Exception exception, boolean canceled) {
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null && !canceled;
        }

        @Override
        public TResult getResult() {
            if (canceled) {
                throw new IllegalStateException("Task was canceled");
            }
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            if (exception != null && exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
            post(new Runnable() {
                public void run() {
                    listener.onComplete(CompletedTask.this);
                }
            });
            return this;
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(listener);
        }

        @Override
        public Task<TResult> addOnCanceledListener(final OnCanceledListener listener) {
            if (canceled) {
                post(new Runnable() {
                    public void run() {
                        listener.onCanceled();
                    }
                });
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            if (exception != null) {
                post(new Runnable() {
                    public void run() {
                        listener.onFailure(exception);
                    }
                });
            }
            return this;
        }

        @Override
        public String toString() {
            if (canceled) {
                return "Task{canceled}";
            }
            return exception != null ? "Task{failed: " + exception + "}" : "Task{result: " + result + "}";
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
