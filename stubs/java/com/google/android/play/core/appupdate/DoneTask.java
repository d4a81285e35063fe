// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.appupdate;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

/** A task that has already finished; each listener added is posted to the main thread. */
class DoneTask<ResultT> extends Task<ResultT> {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ResultT mResult;
    private final Exception mException;

    private DoneTask(ResultT result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    static <R> DoneTask<R> success(R result) {
        return new DoneTask<>(result, null);
    }

    static <R> DoneTask<R> failure(Exception e) {
        return new DoneTask<>(null, e);
    }

    @Override
    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        if (mException == null) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(mResult);
                }
            });
        }
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(final OnFailureListener listener) {
        if (mException != null) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(mException);
                }
            });
        }
        return this;
    }
}
