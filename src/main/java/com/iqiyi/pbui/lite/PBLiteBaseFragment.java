/*
 * Base dialog fragment for the lite screens. onAttach stores the host activity and input service,
 * onCreate registers the fragment with the host, and subclasses build their window through
 * createDialog as a bottom sheet. onCreateView registers a keyboard listener; onDestroyView
 * removes it. On keyboard changes, the listener animates the subclass's top and bottom views,
 * resizes the dialog window, and broadcasts whether the keyboard would overlap the player area.
 * Subclasses supply views, data, back handling and layout mode through the hook methods.
 */
package com.iqiyi.pbui.lite;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyContract;
import com.iqiyi.pbui.PassportManager;
import com.iqiyi.pbui.util.ContentPaddingUtils;
import com.iqiyi.pbui.util.ProtocolUtils;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.utils.StringUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Description : 精简版所有fragment的基类，
 */
public abstract class PBLiteBaseFragment extends DialogFragment {

    /**
     * Pixels the top view shrinks by while the keyboard opens (40dp) and grows by when it closes;
     * the bottom view uses 8dp the same way.
     */
    private static final int topViewDelta;//顶部View压缩距离
    private static final int bottomViewDelta;//底部View压缩距离
    /**
     * Window height without a keyboard (365dp); keyboardDialogHeight (265dp) is added to the
     * keyboard height while the keyboard is shown.
     */
    private static final int portraitDialogHeight;
    private static final int keyboardDialogHeight;
    protected PBActivity pbActivity;
    protected LiteAccountActivity liteActivity;
    protected ThirdpartyContract.Presenter presenter;
    protected InputMethodManager inputMethodManager;
    protected Dialog dialog;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    protected boolean keyboardVisible;
    /**
     * Read once per instance; when false, keyboard changes never resize the window.
     */
    private boolean resizeOnKeyboard = StringUtils.isLiteDialogResizable();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Called from the dialog's key listener for the back key, which is then consumed.
     */
    protected abstract void onBackKeyPressed();

    //1.返回内容View类型
    //2.是否需要偏移Dialog
    //3.需要键盘弹出时压缩的View
    protected int getLayoutMode() {
        // Mode handed to ContentPaddingUtils by getContentPadding; 0 unless a subclass overrides
        // it.
        return 0;
    }

    /**
     * When true, createDialog sets the window's y offset to -130dp.
     */
    protected boolean shouldOffsetDialog() {
        return false;
    }

    /**
     * Top and bottom views are resized on keyboard changes only when both are non-null.
     */
    protected View getTopView() {
        return null;
    }

    protected View getBottomView() {
        return null;
    }


    static {
        topViewDelta = StringUtils.dpToPx(40.0F);
        bottomViewDelta = StringUtils.dpToPx(8.0F);
        portraitDialogHeight = StringUtils.dpToPx(365.0F);
        keyboardDialogHeight = StringUtils.dpToPx(265.0F);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for showSoftInput and hideSoftInput.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // pbActivity stays null for other hosts, yet onCreate and the keyboard code dereference
        // it, so the host must be a PBActivity.
        if (context instanceof PBActivity) {
            this.pbActivity = (PBActivity) context;
        }
        if (context instanceof LiteAccountActivity) {
            this.liteActivity = (LiteAccountActivity) context;
            // A third-party presenter is built only for LiteAccountActivity hosts, from that
            // activity's view.
            this.presenter = PassportManager.getInstance().createThirdpartyPresenter(liteActivity.getThirdpartyView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires onAttach to have set pbActivity first.
        pbActivity.setCurrentLiteFragment(this);
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss allowed avoids the IllegalStateException a plain commit
        // throws after the host saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // No-op when the fragment is not added; otherwise dismisses allowing state loss.
        if (!isAdded()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    protected Dialog createDialog(View contentView) {
        ProtocolUtils.bindProtocolView(contentView);
        this.dialog = new Dialog(pbActivity, R.style.psdk_passport_bottom_dialog);
        this.dialog.setContentView(contentView);
        if (this.dialog.getWindow() != null) {
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            // The dialog is a full-width sheet anchored to the bottom.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fixed starting height; the keyboard listener later changes it with setLayout.
            params.height = portraitDialogHeight;
            if (shouldOffsetDialog()) {
                params.y = -StringUtils.dpToPx(130.0F);
            }
            // Transparent background with a light 0.2 dim behind the sheet.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getAttributes().dimAmount = 0.2F;
        }
        // Outside taps do not close the sheet; only subclass logic or the back handler can.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; every other key returns false so the dialog
                // handles it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackKeyPressed();
                    return true;
                }
                return false;
            }
        });
        return this.dialog;
    }

    //**************************************键盘遮盖相关********************************************
    private int softKeyboardHeight;
    private boolean coverPlayerShown;
    private int playerOffset;
    private ValueAnimator heightAnimator;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // playerOffset is the screen height below a 16:9 area spanning the width, e.g. 1080x1920:
        // 1080*9/16 = 607, so 1920 - 607 = 1313.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Initial keyboard height, used for resizing until onKeyboardHeightChanged reports a new
        // one.
        softKeyboardHeight = LoginRequestHelper.getInstance().getKeyboardHeight(liteActivity);
        playerOffset = screenHeight - screenWidth * 9 / 16;
        // The returned listener is kept so onDestroyView can unregister it.
        layoutListener = LoginRequestHelper.getInstance().addKeyboardListener(pbActivity, new com.iqiyi.passportsdk.model.KeyboardStateListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible) {
                keyboardVisible = isVisible;
                animateViewHeights(getTopView(), getBottomView(), isVisible);
                if (keyboardVisible) {
                    int currentKeyboardHeight = LoginRequestHelper.getInstance().getKeyboardHeight(pbActivity);
                    // Covers the player when threshold plus keyboard height passes playerOffset,
                    // e.g. about 550 + 800 = 1350 > 1313 sends true.
                    sendCoverPlayerBroadcast(getTopThreshold() + currentKeyboardHeight > playerOffset);
                } else {
                    // Hiding the keyboard always reports false.
                    sendCoverPlayerBroadcast(keyboardVisible);
                }
                Window window = dialog.getWindow();
                // Visible keyboard sets height keyboardDialogHeight + last known
                // softKeyboardHeight; hidden restores portraitDialogHeight.
                if (window != null && resizeOnKeyboard) {
                    if (keyboardVisible) {
                        window.setLayout(ViewGroup. LayoutParams.MATCH_PARENT, keyboardDialogHeight + softKeyboardHeight);
                    } else {
                        window.setLayout(ViewGroup. LayoutParams.MATCH_PARENT, portraitDialogHeight);
                    }
                }
            }

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                softKeyboardHeight = keyboardHeight;
                // Resizes only while the keyboard is visible, but the cover check below runs
                // either way.
                if (dialog.getWindow() != null && resizeOnKeyboard && keyboardVisible) {
                    dialog.getWindow().setLayout(ViewGroup. LayoutParams.MATCH_PARENT, keyboardDialogHeight + softKeyboardHeight);
                }
                sendCoverPlayerBroadcast(getTopThreshold() + keyboardHeight > playerOffset);
            }
        });
        // This override only sets up keyboard tracking; the returned view is whatever the
        // superclass gives.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private int getTopThreshold() {
        // 183.5dp converted with the activity's density.
        return StringUtils.dpToPx(pbActivity, 183.5f);
    }

    private void sendCoverPlayerBroadcast(boolean isShow) {
        // Broadcasts only on change, so repeated equal states are dropped; coverPlayerShown starts
        // false, so an initial false is never sent.
        if (coverPlayerShown != isShow) {
            coverPlayerShown = isShow;
            Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
            intent.putExtra("isCoverPlayer", coverPlayerShown);
            LocalBroadcastManager.getInstance(pbActivity).sendBroadcast(intent);
        }
    }

    private void animateViewHeights(View topView, View bottomView, boolean isVisible) {
        // Without both views there is nothing to animate.
        if (topView == null || bottomView == null) {
            return;
        }
        // Ending a running animation applies its final heights first, so the heights read below
        // are settled values, not mid-animation ones.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.end();
        }
        final ViewGroup.LayoutParams firstViewLp = topView.getLayoutParams();
        final int firstOriginalHeight = firstViewLp. height;

        final ViewGroup.LayoutParams secondViewLp = bottomView.getLayoutParams();
        final int secondOriginalHeight = secondViewLp. height;

        // The 0..100 range is unused; only the animated fraction drives the heights.
        ValueAnimator valueAniamtor = ValueAnimator.ofInt(0, 100);
        heightAnimator = valueAniamtor;
        valueAniamtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isVisible) {
                    // Example: top height 300px, delta 120px (40dp at density 3), fraction 0.5
                    // gives 300 - 60 = 240.
                    firstViewLp.height = (int) (firstOriginalHeight - topViewDelta * animation.getAnimatedFraction());
                    secondViewLp.height = (int) (secondOriginalHeight - bottomViewDelta * animation.getAnimatedFraction());
                } else {
                    firstViewLp.height = (int) (firstOriginalHeight + topViewDelta * animation.getAnimatedFraction());
                    secondViewLp.height = (int) (secondOriginalHeight + bottomViewDelta * animation.getAnimatedFraction());
                }
                topView.setLayoutParams(firstViewLp);
                bottomView.setLayoutParams(secondViewLp);
            }
        });
        // 200 ms per transition.
        valueAniamtor.setDuration(200);
        valueAniamtor.start();
    }

    protected void showSoftInput(View view) {
        if (dialog != null) {
            // Sets the window to keep the keyboard visible before focusing the view.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//编辑框获取焦点并显示软键盘
        }
        view.requestFocus();//主动请求焦点
        // SHOW_FORCED asks the input method to show even without an explicit user request.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput(View view) {
        if (dialog != null) {
            // Switches the window to keep the keyboard hidden, then closes it for the view's
            // window.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in onCreateView.
        LoginRequestHelper.getInstance().removeKeyboardListener(pbActivity, layoutListener);
        super.onDestroyView();
    }

    public void closeActivity() {
        // Finishes the host only if it is present and not already finishing.
        if (pbActivity != null && !pbActivity.isFinishing()) {
            pbActivity.finish();
        }
    }

    /**
     * Padding comes from the subclass's layout mode.
     */
    protected int getContentPadding() {
        int layoutMode = getLayoutMode();
        return ContentPaddingUtils.getPadding(layoutMode);
    }
}
