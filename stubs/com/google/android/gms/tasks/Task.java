// Stand-in for the Google Play services Tasks API (com.google.android.gms.tasks.Task).
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The result of an asynchronous call. The stand-in tasks are complete when they are handed out;
 * listeners run on the main thread (see {@link Tasks}).
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws IllegalStateException when the task failed. */
    public abstract TResult getResult();

    /** Throws the task's exception when it is an X, else behaves like {@link #getResult()}. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** Called for every outcome: success and failure. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** Like the one-argument form; the listener is not tied to the activity's life here. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCanceledListener(OnCanceledListener listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
