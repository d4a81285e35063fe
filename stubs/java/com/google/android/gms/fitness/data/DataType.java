// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A kind of fitness data: its name and its fields. */
public class DataType {
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "calories");
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("com.google.heart_rate.bpm", "bpm");
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "steps");
    public static final DataType AGGREGATE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "calories");
    public static final DataType AGGREGATE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "steps");
    public static final DataType AGGREGATE_HEART_RATE_SUMMARY =
            new DataType("com.google.heart_rate.summary", "average", "max", "min");

    /**
     * The library's DataType defines equals by name and fields; this stub does not, so compare
     * types by getName().
     */
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    DataType(String name, String... fieldNames) {
        mName = name;
        for (String f : fieldNames) {
            mFields.add(new Field(f));
        }
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(mFields);
    }
}
