package com.pribeto.wristband;

public class Constants {

    /**
     * The health types that get daily aggregates; getCalculatedDailyData in AppJobService handles
     * exactly these.
     */
    public static final int[] TYPE_LIST = {19, 21, 40967, 40968, 40969, 40971, 40972, 40976, 40977, 40980, 40983, 40988};

    /**
     * SettingInfoManager key of the paired BP cuffs; "Glucose" is the key of the glucose meters.
     */
    public static final String KEY_BPCUFF = "BPCuff";
}
