/*
 * Each method checks for a null intent and wraps the read in a RuntimeException catch.
 * Unparcelling extras that come from another app can throw, for instance when a Serializable class
 * is unknown to this process.
 */
package com.velreren.baselib.utils.app;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/** Intent reads that answer the default instead of throwing on a missing intent or a bad parcel. */
public class IntentUtils {

    public static Serializable getSerializableExtra(Intent intent, String key) {
        try {
            // The extras bundle is unparcelled on first access, so a bad extra under any key can
            // make this call fail and answer null.
            return intent != null ? intent.getSerializableExtra(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            // A key holding a value that is not a String gives null rather than an exception.
            return intent != null ? intent.getStringExtra(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        try {
            // defaultValue also comes back when the key is absent or holds another type.
            return intent != null ? intent.getBooleanExtra(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Uri getData(Intent intent) {
        try {
            return intent != null ? intent.getData() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        try {
            // As with the boolean read, defaultValue also covers an absent key or a value of
            // another type.
            return intent != null ? intent.getIntExtra(key, defaultValue) : defaultValue;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Object getExtra(Intent intent, String key) {
        try {
            // get returns the raw value of any type. It gives null when the key is absent or the
            // intent has no extras.
            return intent != null && intent.getExtras() != null ? intent.getExtras().get(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
