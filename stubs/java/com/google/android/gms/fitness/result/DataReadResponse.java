// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

/** The result of a read: buckets when the request asked for them, otherwise data sets. */
public class DataReadResponse {
    private final List<Bucket> mBuckets;
    private final List<DataSet> mDataSets;

    public DataReadResponse(List<Bucket> buckets, List<DataSet> dataSets) {
        mBuckets = buckets;
        mDataSets = dataSets;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
