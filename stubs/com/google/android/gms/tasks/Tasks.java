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
        return new CompletedTask<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new CompletedTask<TResult>(null, exception);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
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

        /** The stand-in's tasks are never canceled, so the listener is never called. */
        @Override
        public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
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
            return exception != null ? "Task{failed: " + exception + "}" : "Task{result: " + result + "}";
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
