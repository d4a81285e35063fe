// Stand-in for Play Core in-app update (com.google.android.play.core), which no registry serves here.
package com.google.android.play.core.tasks;

/** The outcome of an asynchronous Play call; listeners run on the main thread. */
public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
