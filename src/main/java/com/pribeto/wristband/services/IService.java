/*
 * Holds the integer action codes and the string extra keys shared as constants; as interface
 * fields they are all implicitly public, static and final. The codes are not contiguous, so a new
 * code must not reuse a taken number.
 */
package com.pribeto.wristband.services;

public interface IService {
    int NON = 0;
    int ADD_RAW = 1;
    int HANDLE_NON_CURRENT_TYPE = 5;
    int ADD_NOTIFI = 6;
    int UPDATE_NOTIFI = 7;
    int UPLOAD_USER_PROFILE = 8;
    int ADD_DEVICE = 9;
    int GET_USER_PROFILE = 12;
    int GET_SENSOR_DATA = 15;
    int CACULATE_DAILY_DATA = 18;
    int UPLOAD_KEY = 19;
    int STORE_CONNECTION_DATA = 20;
    int UPLOAD_DEVICE_INFO = 21;
    int GET_UNIQUE_KEY = 22;
    int GET_FIREBASE_TOKEN = 23;
    int UPDATE_KEY = 25;
    int SYNC_ALL_DATA = 30;
    int SYNC_ALL_SCHEDULER = 31;
    int UPLOAD_ALL_SCHEDULER = 32;
    int GET_REMINDER_LIST = 33;
    int ADD_REMINDER = 34;
    int UPDATE_REMINDER = 35;
    int DELETE_REMINDER = 36;
    int GET_CONSENT_DETAILS = 38;
    int UPLOAD_SP_DP = 39;
    int CALCULATE_RESTING_HR = 40;
    int MATRIX_THRESHOLD = 41;
    int FAQ = 42;
    int SEND_READ_CALIBRATION_THRESHOLD = 43;

    /**
     * These keys name values in a key-value bundle, separate from the numeric action codes above.
     */
    String ACTION = "action";
    String DATA_VALUE = "value";
    String DATA_VALUE_2 = "value2";
    String DATA_VALUE_MAX  = "value_max";
    String DATA_VALUE_MIN = "value_min";
    String DATA_TIME = "time";
    String DATA_TYPE = "type";


    String IS_CONNECTED = "is_connected";



}
