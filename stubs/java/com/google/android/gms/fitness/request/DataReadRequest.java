// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Which data types to read over which time range, and the bucket size (0: no buckets). */
public class DataReadRequest {
    private final List<DataType> mDataTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final long mBucketMillis;

    private DataReadRequest(Builder b) {
        mDataTypes = Collections.unmodifiableList(new ArrayList<>(b.mDataTypes));
        mStartMillis = b.mStartMillis;
        mEndMillis = b.mEndMillis;
        mBucketMillis = b.mBucketMillis;
    }

    public List<DataType> getDataTypes() {
        return mDataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(mBucketMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final List<DataType> mDataTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private long mBucketMillis;

        public Builder() {
        }

        public Builder read(DataType dataType) {
            mDataTypes.add(dataType);
            return this;
        }

        /**
         * Google Fit rejects a duration under 1; this stub stores it.
         */
        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            mBucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(start);
            mEndMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * Google Fit throws IllegalStateException without a data type or valid time range; this
         * stub builds any request.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
