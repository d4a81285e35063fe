/*
 * Stand-in for androidx.databinding.ObservableFloat of the data-binding runtime, which no registry
 * serves.
 */
package androidx.databinding;

/**
 * Holds one float, 0 until set. Setting a different value tells the listeners (property id 0).
 */
public class ObservableFloat extends BaseObservable {
    private float mValue;

    public ObservableFloat() {
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}
