/*
 * Content provider used only as an insert entry point: each insert passes a module, a message and
 * a sync flag to KeyPointLogger, and every other operation returns null or 0.
 */
package com.velreren.loglibrary.keypoint;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class KeyPointLogProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String module = (String)values.get("module");
        String msg = (String) values.get("msg");
        // "sync" must be present as a Boolean, because a missing key makes this unboxing throw.
        boolean saveToDb = (boolean) values.get("sync");
        KeyPointLogger.log(module,msg,saveToDb);
        // No row URI is returned, since nothing is stored here.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
