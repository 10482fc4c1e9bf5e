/*
 * Lazily created singleton around one private SharedPreferences file, with typed getters and
 * setters. Every write commits with apply(), so the call returns before the data reaches disk.
 */
package com.iqiyi.mall.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.mall.common.base.MallBaseApplication;

public class AppPrefs {

    /**
     * File name passed to getSharedPreferences; changing it points every reader and writer at a
     * different, empty store.
     */
    protected final static String PERFS_NAME = "ff_prefres";
    protected SharedPreferences sharedPreferences;

    public static AppPrefs getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Needs MallBaseApplication to be set up before the first getInstance call, because the holder
     * builds the instance on first access.
     */
    private AppPrefs() {
        sharedPreferences = MallBaseApplication.getInstance().getSharedPreferences(PERFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The holder class is loaded only when getInstance first reads it, which gives lazy,
     * thread-safe creation with no locking.
     */
    private final static class InstanceHolder {
        private final static AppPrefs INSTANCE = new AppPrefs();
    }

    /**
     * The Boolean defValue is unboxed for SharedPreferences, so a null defValue throws a
     * NullPointerException.
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putBoolean(String key, Boolean bValue) {
        sharedPreferences.edit().putBoolean(key, bValue).apply();
    }

    public void putInt(String key, int iValue) {
        sharedPreferences.edit().putInt(key, iValue).apply();
    }

    public void putLong(String key, long lValue) {
        sharedPreferences.edit().putLong(key, lValue).apply();
    }

    public void putString(String key, String sValue) {
        sharedPreferences.edit().putString(key, sValue).apply();
    }

    /**
     * Missing keys are skipped, so no editor is opened for them.
     */
    public void remove(String key) {
        if (sharedPreferences.contains(key)) {
            sharedPreferences.edit().remove(key).apply();
        }
    }
}
