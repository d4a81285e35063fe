/*
 * One ObjectMapper, built once, serves every call. It is set to ignore JSON properties the target
 * type has no field for, so extra fields in incoming JSON do not make a read fail.
 */
package com.pribeto.wristband.utility;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson without checked exceptions: a failure is logged and gives null.
 */
public class JsonSerializer {
    private static final String TAG = "JsonSerializer";

    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * TypeReference form for generic targets such as lists or maps, whose element type a Class
     * cannot carry. A null result can mean a failure or the JSON literal null.
     */
    public static <T> T deserialize(String json, TypeReference<T> type) {
        try {
            return sMapper.readValue(json, type);
        } catch (Exception e) {
            // The whole input is logged with the exception, so the log shows what failed to parse.
            Log.e(TAG, "deserialize: " + json, e);
            return null;
        }
    }

    /**
     * Same as above, for targets that a plain Class describes.
     */
    public static <T> T deserialize(String json, Class<T> type) {
        try {
            return sMapper.readValue(json, type);
        } catch (Exception e) {
            Log.e(TAG, "deserialize: " + json, e);
            return null;
        }
    }

    public static String serialize(Object object) {
        try {
            return sMapper.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(TAG, "serialize: " + object, e);
            return null;
        }
    }
}
