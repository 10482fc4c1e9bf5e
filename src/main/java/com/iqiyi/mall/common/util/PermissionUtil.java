/*
 * Singleton that runs runtime permission requests and routes their answers back. A request first
 * checks every permission and answers granted at once when all are held; otherwise it stores the
 * callback under the request code and asks the system. The page's onRequestPermissionsResult has
 * to forward to onRequestPermissionsResult here, which removes the callback and calls exactly one
 * of granted, denied or the open-guide case. All request codes share one table, so two pending
 * requests with the same code keep only the later callback.
 */
package com.iqiyi.mall.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iqiyi.mall.common.dialog.TopTipsDialog;

/**
 * Runtime permission requests: the callback given with a request code is answered from
 * onRequestPermissionsResult of the page that asked.
 */
public class PermissionUtil {

    public interface RequestPermissionCallBack {
        void permissionGranted();

        void permissionDenied();

        /** Denied for good ("don't ask again"): only the system settings can grant it now. */
        void permissionOpenGuide(int requestCode);
    }

    /**
     * Pending callbacks keyed by request code; an entry lives from the request until its result is
     * forwarded here.
     */
    private final SparseArray<RequestPermissionCallBack> callbacks = new SparseArray<>();

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final PermissionUtil INSTANCE = new PermissionUtil();
    }

    public boolean hasSelfPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasAll(Context context, String[] permissions) {
        // An empty permission array counts as all held, so the callback hears granted at once.
        for (String p : permissions) {
            if (!hasSelfPermission(context, p)) return false;
        }
        return true;
    }

    public void requestPermissions(Context context, String[] permissions, int requestCode,
                                   RequestPermissionCallBack callBack) {
        if (hasAll(context, permissions)) {
            if (callBack != null) callBack.permissionGranted();
            return;
        }
        // Without an Activity the system request cannot be started, so the callback hears denied
        // at once.
        if (!(context instanceof Activity)) {
            if (callBack != null) callBack.permissionDenied();
            return;
        }
        callbacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode,
                                   RequestPermissionCallBack callBack) {
        // A detached fragment has a null context, which hasSelfPermission treats as not granted,
        // so the request goes on to the fragment.
        if (hasAll(fragment.getContext(), permissions)) {
            if (callBack != null) callBack.permissionGranted();
            return;
        }
        callbacks.put(requestCode, callBack);
        fragment.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(Object page, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Unknown codes, codes already answered and codes stored with a null callback are ignored;
        // removing the entry before calling means each callback runs at most once.
        RequestPermissionCallBack callBack = callbacks.get(requestCode);
        if (callBack == null) return;
        callbacks.remove(requestCode);
        // An empty result, which the system gives when the request is interrupted, counts as not
        // granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callBack.permissionGranted();
        } else if (deniedForGood(page, permissions, grantResults)) {
            callBack.permissionOpenGuide(requestCode);
        } else {
            callBack.permissionDenied();
        }
    }

    /** A denied permission the system will no longer ask for shows no rationale. */
    private boolean deniedForGood(Object page, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) return false;
        // Walks the pairs up to the shorter array; a single permanently denied entry is enough to
        // return true.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            boolean rationale;
            if (page instanceof Fragment) {
                rationale = ((Fragment) page).shouldShowRequestPermissionRationale(permissions[i]);
            } else if (page instanceof Activity) {
                rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) page, permissions[i]);
            } else {
                // For a page that is neither a Fragment nor an Activity the rationale cannot be
                // checked, so the result falls back to permissionDenied.
                continue;
            }
            if (!rationale) return true;
        }
        return false;
    }

    /** Shows the explanation of a permission at the top of the screen while the system asks. */
    public TopTipsDialog showTopTipsDialog(Context context, String title, String content, int icon) {
        TopTipsDialog dialog = new TopTipsDialog(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setTitleIcon(icon);
        dialog.show();
        // The dialog is returned so the caller can dismiss it once the result arrives.
        return dialog;
    }
}
