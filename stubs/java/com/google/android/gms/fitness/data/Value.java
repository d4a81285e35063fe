// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

/** A field's value; toString() gives the number, or "unset" when the point has none. */
public class Value {
    private final Float mValue;

    Value(Float value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return mValue == null ? "unset" : String.valueOf(mValue.floatValue());
    }
}
