package com.iqiyi.webcontainer.commonwebview;

import android.content.Intent;

/**
 * Shared state of the common web pages: the URL to load once the page comes back (after a login
 * it asked for), the back action a page left pending, and the activity and permission results a
 * page waits for.
 */
public class CommonWebViewManager {
    private static final CommonWebViewManager INSTANCE = new CommonWebViewManager();

    private String nextUrl;
    private Runnable pendingBack;
    private ResultListener resultListener;

    /** A page waiting for an activity or permission result. */
    public interface ResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static CommonWebViewManager getInstance() {
        return INSTANCE;
    }

    /** Starts the manager for a new container process: nothing is pending yet. */
    public void init() {
        clear();
    }

    public void clear() {
        nextUrl = null;
        pendingBack = null;
        resultListener = null;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void clearNextUrl() {
        nextUrl = null;
    }

    /** Runs the back action a page left pending, once. */
    public void performBack() {
        Runnable back = pendingBack;
        pendingBack = null;
        if (back != null) {
            back.run();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultListener != null) {
            resultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
