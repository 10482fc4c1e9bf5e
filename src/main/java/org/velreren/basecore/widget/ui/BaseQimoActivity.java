/*
 * A base activity that shows a floating cast icon in a PopupWindow. It exchanges DlanExBean
 * messages with a dlan module through ICommunication, and posts CastIconInfoEvents through the v2
 * ModuleManager. The lifecycle drives it: onStart builds the popup once and registers for events,
 * onStop unregisters and dismisses the icon, and onResume and onPause report visibility to the
 * module. Gaining window focus asks for the icon state, and losing focus dismisses the icon.
 * Volume keys are forwarded to the module while it reports itself enabled.
 */
package org.velreren.basecore.widget.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.teldetix.video.qimo.eventdata.CastIconInfoEvent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.qyactivity.R;
import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public abstract class BaseQimoActivity extends BasePermissionActivity {
    protected static final String TAG = BaseQimoActivity.class.getSimpleName();

    /**
     * Fetched lazily by getDlanCommunication and cached afterwards.
     */
    private ICommunication<DlanExBean> dlanModule;
    private PopupWindow castIconPopup;
    private View castIconRoot;
    private RelativeLayout fullLayout;
    private TextView videoTitle;
    private ImageView iconWithBg;
    private boolean iconAllowed = true;

    /**
     * Asks for the icon state only when allowed, focused and with a built popup. The event is
     * posted from a background job via JobManagerUtils.runAsync, not from the calling UI thread.
     */
    private void checkRequestCastIconState() {
        DebugLog.verbose(TAG, "checkRequestCastIconState # ");
        if (!iconAllowed) {
            DebugLog.warn(TAG, "checkRequestCastIconState # Not mIconAllowed, ignore!");
            return;
        }

        if (!hasWindowFocus()) {
            DebugLog.warn(TAG, "checkRequestCastIconState # Not hasWindowFocus, ignore!");
            return;
        }

        if (castIconPopup == null) {
            DebugLog.warn(TAG, "checkRequestCastIconState # mIconForAllActivities is null, ignore!");
            return;
        }

        DebugLog.debug(TAG, "checkRequestCastIconState # send RequestEvent");
        JobManagerUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                DebugLog.debug(TAG, "checkRequestCastIconState # postGlobalEvent async");
                ModuleManager.postGlobalEvent(new CastIconInfoEvent(101, "player"));
            }
        }, "requestCastIconState");
    }

    /**
     * Names the first null among the five popup fields, checked in order. An empty string means
     * all of them are set, which initCastIcon reads as already built.
     */
    private String getCastIconError() {
        if (castIconPopup == null) {
            return " showCastIcon # mIconForAllActivities is null!";
        }
        if (castIconRoot == null) {
            return " showCastIcon # mRootLayoutView is null!";
        }
        if (fullLayout == null) {
            return " showCastIcon # mFullLayoutView is null!";
        }
        if (videoTitle == null) {
            return " showCastIcon # mVideoTitle is null!";
        }
        if (iconWithBg == null) {
            return " showCastIcon # mIconWithBg is null!";
        }
        return "";
    }

    private void sendCastIconClickedEvent() {
        DebugLog.verbose(TAG, "sendCastIconClickedEvent # ");
        ModuleManager.postGlobalEvent(new CastIconInfoEvent(102, "player"));
    }

    protected void sendVolumeKeyEvent(boolean isUp) {
        DlanExBean _data = DlanExBean.obtain(526);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isup", isUp);
        _data.setBundle(bundle);
        getDlanCommunication().sendDataToModule(_data);
    }

    protected void sendDlanExistState(boolean isExist) {
        DlanExBean _data = DlanExBean.obtain(530);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExist", isExist);
        _data.setBundle(bundle);
        getDlanCommunication().sendDataToModule(_data);
    }

    protected void dismissCastIcon() {
        DebugLog.debug(TAG, "dismissCastIcon #");
        // The popup must be touched on the UI thread, so the dismissal is posted there;
        // runOnUiThread runs it at once when the caller is already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (castIconPopup != null) {
                    DebugLog.debug(TAG, "dismissCastIcon # do dismiss");
                    castIconPopup.dismiss();
                    castIconRoot.setEnabled(true);
                }
            }
        });

        // This sits outside the popup null check, so the module gets the not-exist report even
        // when the popup was never built.
        JobManagerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseQimoActivity.this.sendDlanExistState(false);
            }
        }, 502, 0L, "", "BaseQimoActivity.dismissCastIcon");
    }

    /**
     * Uses the icommunication ModuleManager, unlike the imported v2 ModuleManager that is used for
     * global events.
     */
    protected ICommunication<DlanExBean> getDlanCommunication() {
        if (dlanModule == null) {
            dlanModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getDlanModule();
        }
        return dlanModule;
    }

    /**
     * Volume keys are forwarded only while isCastIconEnabled returns true, and super still
     * receives every key, so local volume handling goes on as usual.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isCastIconEnabled()) {
                sendVolumeKeyEvent(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? true : false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        sendVisibleState(false);
    }

    protected void onResume() {
        super.onResume();
        sendVisibleState(true);
    }

    /**
     * Popup set-up and event registration follow onStart and onStop, so each start registers once
     * and each stop unregisters.
     */
    protected void onStart() {
        super.onStart();
        initCastIcon();
    }

    protected void onStop() {
        super.onStop();
        uninitCastIcon();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.verbose(TAG, "onWindowFocusChanged # hasFocus is ", hasFocus);
        if (hasFocus) {
            checkRequestCastIconState();
        } else {
            dismissCastIcon();
        }
    }

    /**
     * Queries the module synchronously on each call; a null reply counts as disabled.
     */
    protected boolean isCastIconEnabled() {
        DlanExBean _data = DlanExBean.obtain(524);
        Boolean isDlanOpen = (Boolean) getDlanCommunication().getDataFromModule(_data);
        if (isDlanOpen != null) {
            return isDlanOpen;
        }
        return false;
    }

    public void initCastIcon() {
        DebugLog.verbose(TAG, "initCastIcon #");
        // Registration happens on every call, before the already-built check, which matches the
        // unregister done by every uninitCastIcon.
        registerCastIconSubscriber();

        String error = getCastIconError();
        if (TextUtils.isEmpty(error)) {
            DebugLog.debug(TAG, "initCastIcon # already init, ignore!");
            checkRequestCastIconState();
            return;
        }
        DebugLog.info(TAG, error);
        // If any step throws, the exception is only logged. When that leaves castIconPopup null,
        // checkRequestCastIconState below skips the request, and the next onStart tries again
        // because getCastIconError is still non-empty.
        try {
            castIconRoot = getLayoutInflater().inflate(R.layout.qimo_popicon, null);
            castIconRoot.setEnabled(true);
            castIconRoot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DebugLog.verbose(TAG, "CastIcon clicked");
                    // Disabling the root ignores repeated clicks. This class enables it again when
                    // the icon is dismissed.
                    castIconRoot.setEnabled(false);
                    sendCastIconClickedEvent();
                }
            });
            videoTitle = (TextView) castIconRoot.findViewById(R.id.title);
            iconWithBg = (ImageView) castIconRoot.findViewById(R.id.icon_with_bg);
            fullLayout = (RelativeLayout) castIconRoot.findViewById(R.id.full_layout);

            // Wrap-content size (-2) and not focusable, so the activity keeps key events such as
            // the volume keys that onKeyDown handles.
            castIconPopup = new PopupWindow(castIconRoot, -2, -2, false);
            castIconPopup.setInputMethodMode(1);
        } catch (Exception e) {
            DebugLog.verbose(TAG, "initCastIcon # catch exception: ", e.toString());
        }

        checkRequestCastIconState();
    }

    protected void registerCastIconSubscriber() {
        ModuleManager.registerEventSubscriber(this);
    }


    /**
     * Dismissal also queues the not-exist report, so stopping both hides the icon and tells the
     * module.
     */
    public void uninitCastIcon() {
        DebugLog.verbose(TAG, "uninitCastIcon #");
        unregisterCastIconSubscriber();

        dismissCastIcon();
    }

    protected void unregisterCastIconSubscriber() {
        ModuleManager.unregisterEventSubscriber(this);
    }

    protected void sendVisibleState(boolean isVisible) {
        DlanExBean _data = DlanExBean.obtain(543);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVisiable", isVisible);
        _data.setBundle(bundle);
        getDlanCommunication().sendDataToModule(_data);
    }
}
