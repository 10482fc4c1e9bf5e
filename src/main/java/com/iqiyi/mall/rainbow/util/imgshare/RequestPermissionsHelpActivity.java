/*
 * Runs a runtime permission request from a 1x1 activity and relays the outcome to a
 * PermissionCallback. start launches the activity and parks the callback in a static slot. On
 * first creation, onCreate moves the callback into the instance and requests only the permissions
 * still denied. If none are denied, it reports granted and finishes. The result handler checks the
 * request code, reports onGranted or onDenied, and finishes. Across recreation, the request code
 * is kept in the saved state and the callback in the retained non-configuration instance.
 */
package com.iqiyi.mall.rainbow.util.imgshare;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.iqiyi.mall.rainbow.util.imgshare.PermissionRequester.PermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RequestPermissionsHelpActivity extends AppCompatActivity {

    /**
     * Hand-off slot between start and the next instance's onCreate; it holds one callback, so a
     * second start before the first onCreate replaces the earlier callback.
     */
    private static PermissionCallback pendingCallback = null;
    private PermissionCallback callback;

    private int requestCode;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissing(String[] permissions) {
        // A code from 0 to 999; handleResult ignores any result carrying a different code.
        requestCode = new Random().nextInt(1000);
        List<String> missing = getMissingPermissions(permissions);
        // Only permissions still denied are requested. When every one is already held, the
        // callback is told at once and the activity finishes without showing a system prompt.
        if (missing.size() > 0) {
            requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
            // Guards against finishing an activity that is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Takes the callback out of the static slot and clears it; a recreated instance takes the
     * callback and request code over from the previous instance instead of requesting again.
     */
    private void parseAndRequest() {
        callback = pendingCallback;
        pendingCallback = null;
        // The permissions extra is the array that start put into the intent.
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions != null && permissions.length > 0) {
            requestMissing(permissions);
        } else {
            // A missing or empty permission list throws during onCreate.
            throw new NullPointerException("申请的权限列表不能为空！");
        }
    }

    public void handleResult(int requestCode, int[] grantResults) {
        // A code of -1 is ignored outright; results whose code differs from the stored one are
        // ignored as well.
        if (requestCode == -1) {
            return;
        }
        if (requestCode == this.requestCode) {
            // For example, results [GRANTED, DENIED] fail allGranted and lead to onDenied; either
            // way the activity finishes.
            if (allGranted(grantResults)) {
                if (callback != null) {
                    callback.onGranted();
                }
                finish();
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1x1 invisible window in the top-left corner
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        // Runs on first creation; a recreated instance keeps the pending request.
        if (savedInstanceState == null) {
            parseAndRequest();
        } else {
            // The request code comes from the saved bundle. The callback comes from
            // onRetainCustomNonConfigurationInstance, which survives only a configuration change;
            // after the process is recreated it is null, and the result is then handled without a
            // callback.
            requestCode = savedInstanceState.getInt("requestCode");
            callback = (PermissionCallback) getLastCustomNonConfigurationInstance();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // During a configuration change the callback has already been handed over by
        // onRetainCustomNonConfigurationInstance, which runs before onDestroy.
        callback = null;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated instance accepts the result of the request the previous
        // instance made.
        outState.putInt("requestCode", requestCode);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result after the base class handling, with the code the system returns.
        handleResult(requestCode, grantResults);
    }

    private List<String> getMissingPermissions(String[] permissions) {
        List<String> requestPermissions = new ArrayList<>();

        for (String permission : permissions) {
            // Only PERMISSION_DENIED counts as missing; any other status is treated as held.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                requestPermissions.add(permission);
            }
        }
        return requestPermissions;
    }

    /**
     * An empty array, as from an interrupted request, counts as not granted.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // For example, [0, -1] returns false at the second entry, since PERMISSION_GRANTED is 0.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public static void start(Context context, String[] permissions, PermissionCallback callback) {
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra("permissions", permissions);
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Stored after startActivity; this still works because the activity's onCreate runs later,
        // not inside startActivity.
        pendingCallback = callback;
    }
}
