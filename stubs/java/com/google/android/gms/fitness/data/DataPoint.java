// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** One reading of a data type over a time interval, with a value per field. */
public class DataPoint {
    private final DataType mDataType;
    private final DataSource mOriginalDataSource;
    private final long mStartNanos;
    private final long mEndNanos;
    private final Map<String, Float> mValues = new HashMap<>();

    public DataPoint(DataType dataType, DataSource originalDataSource, long startTime, long endTime, TimeUnit unit) {
        mDataType = dataType;
        mOriginalDataSource = originalDataSource;
        mStartNanos = unit.toNanos(startTime);
        mEndNanos = unit.toNanos(endTime);
    }

    /** Sets the value of the field of this point's type that has the given name. */
    public DataPoint setValue(String fieldName, float value) {
        mValues.put(fieldName, value);
        return this;
    }

    public DataSource getOriginalDataSource() {
        return mOriginalDataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }

    public DataType getDataType() {
        return mDataType;
    }

    public Value getValue(Field field) {
        return new Value(mValues.get(field.getName()));
    }
}
