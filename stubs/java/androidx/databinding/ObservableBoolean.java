/*
 * Stand-in for androidx.databinding.ObservableBoolean of the data-binding runtime, which no
 * registry serves. Nothing in the app sets one, so it only reads.
 */
package androidx.databinding;

/**
 * Holds one boolean, false from the start.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean mValue;

    public ObservableBoolean() {
    }

    public boolean get() {
        return mValue;
    }
}
