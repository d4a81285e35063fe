/*
 * Stand-in for androidx.databinding.ObservableField of the data-binding runtime, which no registry
 * serves.
 */
package androidx.databinding;

/**
 * Holds one value, null until set. Setting another object tells the listeners (property id 0).
 */
public class ObservableField<T> extends BaseObservable {
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyPropertyChanged(0);
        }
    }
}
