// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fit's history, kept in a process-wide store that a run fills with putDataPoint. A read returns
 * the stored points of the asked types whose time (start, or end when start is not set) lies in
 * [start, end) of the request, one data set per type, split into buckets when the request asks.
 */
public class HistoryClient {
    private static final List<DataPoint> sStore = new ArrayList<>();

    HistoryClient() {
    }

    public static void putDataPoint(DataPoint point) {
        synchronized (sStore) {
            sStore.add(point);
        }
    }

    public static void clearDataPoints() {
        synchronized (sStore) {
            sStore.clear();
        }
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucket = request.getBucketDuration(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();
        if (bucket > 0) {
            for (long from = start; from < end; from += bucket) {
                buckets.add(new Bucket(dataSets(request, from, Math.min(end, from + bucket))));
            }
        } else {
            dataSets = dataSets(request, start, end);
        }
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    private static List<DataSet> dataSets(DataReadRequest request, long from, long to) {
        List<DataSet> sets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            List<DataPoint> points = new ArrayList<>();
            synchronized (sStore) {
                for (DataPoint p : sStore) {
                    long t = p.getStartTime(TimeUnit.MILLISECONDS);
                    if (t <= 0) {
                        t = p.getEndTime(TimeUnit.MILLISECONDS);
                    }
                    if (p.getDataType().getName().equals(type.getName()) && t >= from && t < to) {
                        points.add(p);
                    }
                }
            }
            sets.add(new DataSet(points));
        }
        return sets;
    }
}
