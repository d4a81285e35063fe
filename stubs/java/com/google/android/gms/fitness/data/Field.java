// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

/** A named field of a data type. */
public class Field {
    private final String mName;

    Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
