/*
 * Keeps the latest live readings in static ObservableField holders shared by the whole process, so
 * data-binding views update whenever a value is set. setMeasure writes incoming MeasureData into
 * them, reset marks readings as absent, and get hands a view the field for a numeric type code
 * after clamping a negative value to zero.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import androidx.databinding.ObservableField;

public class RealtimeMeasures {

    /**
     * All start at 0; because they are static, any set here reaches every observer at once.
     */
    public static ObservableField<Integer> steps = new ObservableField<>(0);
    public static ObservableField<Integer> calories = new ObservableField<>(0);
    public static ObservableField<Integer> heartRate = new ObservableField<>(0);
    public static ObservableField<Integer> omronHR = new ObservableField<>(0);
    public static ObservableField<Float> sdnn = new ObservableField<>(0f);
    public static ObservableField<Integer> spo2 = new ObservableField<>(0);
    public static ObservableField<Float> temp = new ObservableField<>(0f);
    public static ObservableField<Integer> sbp = new ObservableField<>(0);
    public static ObservableField<Integer> dbp = new ObservableField<>(0);
    public static ObservableField<Float> weight = new ObservableField<>(0f);
    public static ObservableField<Integer> glucose = new ObservableField<>(0);
    public static ObservableField<Integer> acTime = new ObservableField<>(0);

    /**
     * Only the STEPS type is stored; every other type is logged and dropped.
     */
    public static void setMeasure(MeasureData m) {
        Log.d("BleService", "setMeasure " + m);
        switch ( m.type ) {
            case STEPS:
                steps.set(m.getIntValue());
                break;
            default:
                Log.w("RealtimeMeasures", "Not realtime measure");
        }
    }

    /**
     * Most readings become -1 to mark them absent, while acTime and temp go to 0 and weight and
     * glucose keep their values; get later turns a -1 into 0, which also notifies observers.
     */
    public static void reset() {
        steps.set(-1);
        calories.set(-1);
        heartRate.set(-1);
        omronHR.set(-1);
        sdnn.set(-1f);
        spo2.set(-1);
        dbp.set(-1);
        sbp.set(-1);
        acTime.set(0);
        temp.set(0f);
    }

    // Returns the field for a measure type, clearing a negative value to zero first
    public static ObservableField get( int type ) {
        // After reset, get(19) finds steps at -1, sets it to 0 and returns the steps field. A code
        // not listed returns null, so callers must check before binding.
        switch ( type ) {
            case 19:
                if ( steps.get() < 0 )
                    steps.set(0);
                return steps;
            case 21:
                if ( heartRate.get() < 0 )
                    heartRate.set(0);
                return heartRate;
            case 40977:
                if ( omronHR.get() < 0 )
                    omronHR.set(0);
                return omronHR;
            case 40967:
                if ( spo2.get() < 0 )
                    spo2.set(0);
                return spo2;
            case 40983:
                if ( temp.get() < 0 )
                    temp.set(0f);
                return temp;
            case 40980:
                if ( glucose.get() < 0 )
                    glucose.set(0);
                return glucose;
            case 40972:
                if ( acTime.get() < 0 )
                    acTime.set(0);
                return acTime;
            case 40971:
                if ( calories.get() < 0 )
                    calories.set(0);
                return calories;
            case 40988:
                if ( weight.get() < 0 )
                    weight.set(0f);
                return weight;
            case 40969:
                if ( sdnn.get() < 0 )
                    sdnn.set(0f);
                return sdnn;
        }

        return null;
    }

}
