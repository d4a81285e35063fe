// Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves here.
package com.google.android.gms.fitness.data;

public class HealthDataTypes {
    /**
     * Unlike Google Fit, no body position or measurement location fields here.
     */
    public static final DataType TYPE_BLOOD_PRESSURE = new DataType("com.google.blood_pressure",
            "blood_pressure_systolic", "blood_pressure_diastolic");
    public static final DataType TYPE_OXYGEN_SATURATION = new DataType("com.google.oxygen_saturation",
            "oxygen_saturation");
    public static final DataType AGGREGATE_BLOOD_PRESSURE_SUMMARY = new DataType("com.google.blood_pressure.summary",
            "blood_pressure_systolic_average", "blood_pressure_systolic_max", "blood_pressure_systolic_min",
            "blood_pressure_diastolic_average", "blood_pressure_diastolic_max", "blood_pressure_diastolic_min");
    public static final DataType AGGREGATE_OXYGEN_SATURATION_SUMMARY = new DataType("com.google.oxygen_saturation.summary",
            "oxygen_saturation_average", "oxygen_saturation_max", "oxygen_saturation_min");
}
