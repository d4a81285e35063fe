/*
 * Stand-in for androidx.databinding.ObservableLong of the data-binding runtime, which no registry
 * serves.
 */
package androidx.databinding;

/**
 * Holds one long, 0 until set. Setting a different value tells the listeners (property id 0).
 */
public class ObservableLong extends BaseObservable {
    private long mValue;

    public ObservableLong() {
    }

    public long get() {
        return mValue;
    }

    public void set(long value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}
