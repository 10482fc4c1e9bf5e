/*
 * Each get and put takes a Context, and put carries a forceCommit flag whose meaning is left to
 * implementations.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Abstraction to store/retrieve (key,value) pairs.
 */
interface LibValueStore {
    String get(final Context context, final String key, final String defaultValue);
    void put(final Context context, final String key, final String value, final boolean forceCommit);
}
