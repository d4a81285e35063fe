package com.pribeto.wristband.live_qc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The streaming settings, loaded from a properties file (name=value lines) such as raw/live_qc.
 * The typed getters throw when a key is missing or its value does not parse.
 */
public class TestContent {

    private static final Properties sProperties = new Properties();

    public static void LoadTests(InputStream in) throws IOException {
        try {
            sProperties.load(in);
        } finally {
            in.close();
        }
    }

    public static void SetPropertyString(String name, String value) {
        sProperties.setProperty(name, value);
    }

    public static String GetPropertyString(String name) {
        return sProperties.getProperty(name);
    }

    public static int GetPropertyInt(String name) {
        return Integer.parseInt(GetPropertyString(name).trim());
    }

    public static float GetPropertyFloat(String name) {
        return Float.parseFloat(GetPropertyString(name).trim());
    }

    public static boolean GetPropertyBool(String name) {
        return Boolean.parseBoolean(GetPropertyString(name).trim());
    }
}
