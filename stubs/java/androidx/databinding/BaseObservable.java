/*
 * Stand-in for androidx.databinding.BaseObservable of the data-binding runtime, which no registry
 * serves. Observable comes from the served databinding-common jar.
 */
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the property-changed callbacks and calls each of them on a change. Callbacks may be added or
 * removed from any thread, also while a change is being delivered.
 */
public class BaseObservable implements Observable {
    private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Tells every callback that fieldId changed on this object; 0 (BR._all) means "anything".
     */
    public void notifyPropertyChanged(int fieldId) {
        OnPropertyChangedCallback[] callbacks;
        synchronized (mCallbacks) {
            callbacks = mCallbacks.toArray(new OnPropertyChangedCallback[0]);
        }
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
