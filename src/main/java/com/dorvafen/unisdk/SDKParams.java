/*
 * Loads unisdk_config.properties from the app's assets once, as UTF-8, in the constructor; the
 * constructor throws IOException if the asset is missing or cannot be read. Values are trimmed on
 * reading. A missing key gives null, 0 or false, depending on the getter.
 */
package com.dorvafen.unisdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's settings, read from the config file shipped in assets.
 */
public class SDKParams {
    public static final String CONFIG_FILE = "unisdk_config.properties";
    private final Properties props = new Properties();

    public SDKParams(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            props.load(new InputStreamReader(in, "UTF-8"));
        }
    }

    public boolean contains(String key) {
        return props.containsKey(key);
    }

    /**
     * null for a missing key.
     */
    public String getString(String key) {
        String value = props.getProperty(key);
        // The trim drops stray spaces around a value before any parsing.
        return value == null ? null : value.trim();
    }

    /**
     * 0 for a missing or non-numeric value.
     */
    public int getInt(String key) {
        try {
            // A missing key makes getString return null, and parseInt(null) throws
            // NumberFormatException, so the result is 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // true only for "true", ignoring case; a missing key gives false.
        return Boolean.parseBoolean(getString(key));
    }
}
