package com.zalvalor.util;

import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Conversions between what JavaScript hands over and what the SDKs take.
 */
public class CommonUtils {

    public static HashMap<String, Object> readableMapToObjectHashMap(ReadableMap map) {
        // Values keep the types toHashMap gives them and are not turned into strings.
        return map.toHashMap();
    }

    /**
     * Every value of the map is read as a string.
     */
    public static HashMap<String, String> readableMapToHashMap(ReadableMap map) {
        HashMap<String, String> result = new HashMap<String, String>();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            result.put(key, map.getString(key));
        }
        return result;
    }

    /**
     * Parses a "yyyy-MM-dd" date; text in another form gives null.
     */
    public static Date formatDate(String date) {
        try {
            // A new SimpleDateFormat on each call, since the class is not thread-safe. It is
            // lenient by default, so 2020-13-01 rolls into the next year instead of failing.
            // Trailing text after the date is ignored. A null date throws NullPointerException,
            // which is not caught.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException e) {
            Log.w("CommonUtils", "Not a yyyy-MM-dd date: " + date);
            return null;
        }
    }

    /**
     * A size in bytes as megabytes with two decimals, e.g. 5767168 gives "5.50M".
     */
    public static String k2m(long size) {
        // Binary megabytes rounded half-up, so any size under 5243 bytes shows as 0.00M.
        return String.format(Locale.US, "%.2fM", size / 1024f / 1024f);
    }
}
