/*
 * Stand-in for androidx.databinding.ObservableInt of the data-binding runtime, which no registry
 * serves.
 */
package androidx.databinding;

/**
 * Holds one int, 0 until set. Setting a different value tells the listeners (property id 0).
 */
public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt() {
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}
