/*
 * Chainable route intent: each with or set call writes into the extras Bundle or the flags of
 * RouteIntent and returns this.
 */
package org.velreren.video.router.intent;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/** Route intent with typed extras, built the way callers chain them. */
public class QYIntent extends RouteIntent {
    public QYIntent(String url) {
        super(url);
    }

    public QYIntent setExtras(Bundle extras) {
        // Merges into the existing extras; matching keys are overwritten, and a null Bundle is
        // ignored.
        if (extras != null) {
            getExtras().putAll(extras);
        }
        return this;
    }

    public QYIntent withFlags(int flags) {
        // Flags are ORed, so calls add up: 0x1 then 0x4 gives 0x5.
        setFlags(getFlags() | flags);
        return this;
    }

    public QYIntent withParams(String key, Object value) {
        Bundle b = getExtras();
        // Branch order matters: Bundle is tested before Parcelable because a Bundle is Parcelable,
        // and Parcelable before Serializable. Null is stored as a null String, and an object that
        // is neither Parcelable nor Serializable is stored as its String.valueOf text.
        if (value == null) {
            b.putString(key, null);
        } else if (value instanceof String) {
            b.putString(key, (String) value);
        } else if (value instanceof Integer) {
            b.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            b.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            b.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            b.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            b.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            b.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            b.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            b.putSerializable(key, (Serializable) value);
        } else {
            b.putString(key, String.valueOf(value));
        }
        return this;
    }
}
