/*
 * Holds one sensor reading for a device, with minimum, maximum, average, dimension and accuracy
 * values, as exchanged in JSON through Jackson. toHealthData turns it into a HealthData, choosing
 * a paired-value form or an average form from the numeric sensor type.
 */
package com.pribeto.wristband.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pribeto.wristband.data.HealthData;

import java.text.SimpleDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SensorData {
    @JsonProperty("metric_id")
    public long metricId;

    /**
     * The sensor type is sent as a string of digits, which toHealthData parses.
     */
    @JsonProperty("sensor_type_ids")
    public String sensorTypeId;

    @JsonProperty("value_min")
    public float min = 0;

    @JsonProperty("value_max")
    public float max = 0;

    @JsonProperty("value_avg")
    public float avg = 0;

    @JsonProperty("dimension")
    public float dimension = 0;

    @JsonProperty("accuracy")
    public float accuracy = 0;

    @JsonProperty("device_no")
    public int device_no;

    @JsonProperty("timestamp")
    public long timestamp;

    public SensorData() {

    }

    /**
     * The parameters give max before min, while the fields list min first.
     */
    public SensorData(int device_no, String sensorTypeIdsString, float maxValue, float minValue, float avgValue, float dimensionValue, float accuracyValue, long aTimestamp) {
        this.device_no = device_no;
        this.sensorTypeId = sensorTypeIdsString;
        this.min = minValue;
        this.max = maxValue;
        this.avg = avgValue;
        this.dimension = dimensionValue;
        this.accuracy = accuracyValue;
        this.timestamp = aTimestamp;
    }

    /**
     * Integer.valueOf throws NumberFormatException when sensorTypeId is null or not a plain
     * integer. For 40968 or 40976 the HealthData receives max then min as its two values, so max
     * 120 and min 80 pass 120 then 80. Any other type receives avg as its value, and both forms
     * also pass min and max.
     */
    public HealthData toHealthData() {
        int sensorType = Integer.valueOf(sensorTypeId);
        // these sensor types carry a max/min value pair instead of an average
        if (sensorType == 40968 || sensorType == 40976) {
            HealthData bpd = new HealthData(sensorType, timestamp, max, min, true, min, max);
            return bpd;
        }
        HealthData hd = new HealthData(sensorType, timestamp, avg, true, min, max);
        return hd;
    }

    @Override
    public String toString() {
        // The long timestamp is formatted as milliseconds since the epoch in the device's time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        return "SensorData{" +
                "matrix=" + metricId +
                ", date=" + sdf.format(timestamp) +
                ", device_no=" + device_no +
                ", sensorTypeId='" + sensorTypeId + '\'' +
                ", min=" + min +
                ", max=" + max +
                ", avg=" + avg +
                ", dimension=" + dimension +
                ", accuracy=" + accuracy +
                ", timestamp=" + timestamp +
                '}';
    }
}
