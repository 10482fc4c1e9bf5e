/*
 * Shows the bottom tip for trial viewing: a fading text line with clickable phrases, login and
 * operation buttons, and a countdown that tracks the remaining trial time. bind stores the item,
 * starts the CountDownTimer, then picks the tip in one of two ways. Either it uses the login state
 * and product type, or, when the movie carries a cloud ticket, it fetches server tip data and
 * renders its clickable segments, falling back to the local tip when that data is missing.
 * Building a tip sets the operation button's view tag, which later decides whether a click opens
 * the VIP cashier or requests a content purchase. When the countdown ends, the tips are cleared
 * and the controller is told the trial timed out.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.contentbuy.ticketcloud.TkCloudPreviewTipTask;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.ControllerTipItem;
import com.velreren.zt.live.player.player.PlayerCallback;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.PlayerUtils;

import java.io.Serializable;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.tkcloud.TkCloudInfo;
import org.velreren.android.corejar.model.tkcloud.TkCloudPreviewTipData;

public class TrySeeTipView extends TipPresenter<ControllerTipItem> implements View.OnClickListener {

    /**
     * Layout root inflated in the constructor and handed out by getView.
     */
    private View rootView;
    private TextView loginView;
    private TextView operationView;
    private TextView tipContentView;
    /**
     * Item from the latest showTipForState; startCountDown and getCashierType read its player
     * model, so a tip must be shown before either runs.
     */
    private ControllerTipItem tipData;
    /**
     * Copied from the player model on every show; it gives the minute count of the first tip and
     * feeds the offset arithmetic in onTick.
     */
    private int totalDuration;
    private Context context;
    private AbsControllerView controllerView;
    /**
     * Non-null while a countdown runs; startCountDown only creates a timer when this is null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Last cloud tip data parsed from a successful request, reused by later non-first passes and
     * by failed requests.
     */
    private TkCloudInfo cloudInfo = null;
    /**
     * Mirror of the operation button tag, refreshed by updateOperationTagFlag and
     * onOperationClick.
     */
    private int operationType;


    /**
     * Click target for the VIP phrase and also for the buy-video phrase: onOperationClick branches
     * on the button tag, so the same span opens the VIP cashier or the purchase request depending
     * on which tip set the tag. It draws in a fixed color with no underline or shadow.
     */
    private ClickableSpan vipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            controllerView.setRefreshPlayOnResume(true);
            onOperationClick();
        }

        public void updateDrawState(TextPaint ds) {
            int color = 0xff00CC36;
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

    };

    /**
     * Click target for the login phrase of the VIP-and-login tip; it flags a refresh on resume,
     * then opens login.
     */
    private ClickableSpan loginSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            controllerView.setRefreshPlayOnResume(true);
            PlayerUtils.toLogin(context);
        }

        public void updateDrawState(TextPaint ds) {
            int color = 0xffD4B27E;
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * Milliseconds of elapsed trial time already counted in whole seconds; only onTick changes it.
     */
    private int offset;

    /**
     * Inflates with a null parent, so the XML layout params of the layout root are not applied
     * here; the host attaches the view it gets from getView. bindViews must run before any tip
     * method, since they all use the looked-up children.
     */
    public TrySeeTipView(Context context, AbsControllerView controllerView) {
        super(context);
        this.context = context;
        this.controllerView = controllerView;
        View view = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_try_see, null);
        this.rootView = view;
        bindViews(view);
    }

    /**
     * Clears the text and buttons and stops the timer; onFinish calls it when the trial time runs
     * out.
     */
    private void resetTips() {
        hideTipText();
        hideButtons();
        cancelCountDown();
    }

    private void hideTipText() {
        if (tipContentView == null) {
            return;
        }
        animateViewVisibility(tipContentView, false);
    }

    /**
     * Reads the kind from the button tag rather than the field, so it matches what the last tip
     * set; the unboxing cast expects a tip to have set the tag already. OPERATION_VIP opens the
     * VIP cashier, OPERATION_BUY_VIDEO starts the purchase request, and any other value does
     * nothing.
     */
    private void onOperationClick() {
        operationType = (int) operationView.getTag(R.id.tag_key_try_see_operation);
        if (operationType == OPERATION_VIP) {
            launchVipCashier();
        } else if (operationType == OPERATION_BUY_VIDEO) {
            registerBuyInfoListener();
        }
    }

    /**
     * Reads the tag as Integer, so a missing tag is handled: with no tag or an unknown value the
     * button keeps its old text and fades out, otherwise it gets the matching label and fades in.
     */
    private void updateOperationText() {
        boolean isSetText = false;
        Integer operationType = (Integer) operationView.getTag(R.id.tag_key_try_see_operation);
        if (null != operationType) {
            if (OPERATION_VIP == operationType) {
                operationView.setText(R.string.zt_live_buy_vip);
                isSetText = true;
            } else if (OPERATION_BUY_VIDEO == operationType) {
                operationView.setText(R.string.zt_live_buy_current_video);
                isSetText = true;
            }
        }
        animateViewVisibility(operationView, isSetText);
    }

    /**
     * The operation button follows its tag; the login button is shown only while the user is not
     * logged in.
     */
    private void updateButtons() {
        updateOperationText();
        animateViewVisibility(loginView, !PlayerUtils.isLogin());
    }

    /**
     * Renders a first pass at once. A persistent item gets a second pass 5000 ms later with
     * isFirst false, which reads the remaining time the timer has written back by then. That pass
     * swaps the countdown text for the buttons on the duration path, or the contentMark "1" tip
     * for "2" on the cloud path. Returns 0, as showTipForState always does.
     */
    @Override
    public int bind(ControllerTipItem item) {
        if (item.isPersistent()) {
            tipContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipForState(false, item);
                }
            }, 5000);
        }

        return showTipForState(true, item);
    }

    /**
     * The cloud path runs only when movie info exists and its cloud ticket value is not -1.
     * startCountDown does nothing while a timer already runs, so the second pass keeps the first
     * timer.
     */
    private int showTipForState(boolean isFirst, ControllerTipItem item) {
        this.tipData = item;
        this.totalDuration = item.getPlayerModel().getTotalDuration();

        if (tipData.getPlayerModel().getRemainingDuration() > 0) {
            startCountDown();
        }
        MovieJsonEntity movieInfo = this.controllerView.getLivePlayer().getMovieJsonEntity();
        if (movieInfo == null || movieInfo.getCloudTicket() == -1) {
            showTipByDuration(isFirst, item);
        } else {
            requestCloudTip(isFirst, item);
        }
        return 0;
    }

    /**
     * A first pass with more than 10999 ms left (at least 11000) shows the countdown text and
     * hides the buttons. Otherwise, above 10000 ms, the text fades out and the buttons appear.
     * Example: a first pass at 10500 ms goes straight to the buttons, and any pass at 10000 ms or
     * less changes nothing.
     */
    private void showTipByDuration(boolean isFirst, ControllerTipItem item) {
        int remainingDuration = item.getPlayerModel().getRemainingDuration();
        if (isFirst && remainingDuration > 10999) {
            int status = getCashierType();
            if (status != -1) {
                // The minute count in the text is computed from totalDuration.
                showCountDownTip(status, totalDuration);
                hideButtons();
            }
        } else if (remainingDuration > TRY_SEE_MIN_TIME) {
            hideTipText();
            updateButtons();
        }
    }

    /**
     * Only a first pass with a non-empty aid goes to the network. Other passes and an empty aid
     * reuse cloudInfo from an earlier response, which may be null and then leads to
     * showTipByDuration. A success with a non-empty String replaces cloudInfo with the parsed
     * result before rendering; a failure or any other payload keeps the old value.
     */
    private void requestCloudTip(boolean isFirst, ControllerTipItem item) {
        String aid = "";
        if (controllerView != null && controllerView.getLivePlayer() != null && controllerView.getLivePlayer().getVideoInfo() != null) {
            aid = controllerView.getLivePlayer().getVideoInfo().getAid();
        }
        if (!isFirst || TextUtils.isEmpty(aid)) {
            showCloudTip(isFirst, item, cloudInfo);
            return;
        }
        TkCloudPreviewTipTask task = new TkCloudPreviewTipTask();
        PlayerRequestManager.sendRequest(context, task, new IPlayerRequestCallBack() {
            @Override
            public void onFail(int eventId, Object data) {
                showCloudTip(isFirst, item, cloudInfo);
            }

            @Override
            public void onSuccess(int eventId, Object data) {
                if (data instanceof String) {
                    String jsonData = (String) data;
                    if (!TextUtils.isEmpty(jsonData)) {
                        cloudInfo = TkCloudPreviewTipTask.parseCloudInfo(jsonData);
                    }
                }
                showCloudTip(isFirst, item, cloudInfo);
            }
        }, aid);
    }

    /**
     * Empty Rect, so all four margins are zero.
     */
    @Override
    protected Rect getMarginRect() {
        return new Rect();
    }

    /**
     * Nulling the field after cancel lets the next startCountDown create a fresh timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Tip types returned by getCashierType; getTipLayoutByType switches on the same literal
     * values.
     */
    private static final int AD_VIP = 1;
    private static final int AD_LOGIN = 2;
    private static final int AD_VIP_LOGIN = 3;
    private static final int AD_BUY_VIDEO = 4;

    // 操作按钮 tag 取值
    private static final int OPERATION_VIP = 1;
    private static final int OPERATION_BUY_VIDEO = 2;

    /**
     * Remaining-time floor in ms: at or below it, neither the duration path nor the cloud path
     * shows anything.
     */
    private static final int TRY_SEE_MIN_TIME = 10000;
    private static final int ONE_MILLS = 1000;
    /**
     * Fade duration of animateViewVisibility; twice this is the countdown tick interval.
     */
    private static final long SHOW_DELAY_MILLS = 250L;

    /**
     * The transparent highlight keeps a tapped span from painting a pressed background. The view
     * fades in before its text is set, and the text length comes back from getTipLayoutByType.
     */
    private int showCountDownTip(int status, int remainingDurationMills) {

        tipContentView.setHighlightColor(getThemeColor(android.R.color.transparent));
        animateViewVisibility(tipContentView, true);
        return getTipLayoutByType(status, remainingDurationMills);
    }

    /**
     * Status 1 gives the VIP-and-login tip, 2 and 4 the buy-video tip, and 3 the VIP tip. Status 5
     * also maps to buy-video, though getCashierType never returns it. Any other value returns 0
     * without touching the text.
     */
    private int getTipLayoutByType(int status, int remainingDurationMills) {
        switch (status) {
            case 1:
                return showVipAndLoginTip(remainingDurationMills);
            case 2:
                return showNotLoginBuyVideoTip(remainingDurationMills);
            case 3:
                return showVipTip(remainingDurationMills);
            case 4:
            case 5:
                return showBuyVideoTip(remainingDurationMills);
            default:
                return 0;
        }
    }

    /**
     * Stores the kind on the view tag, where onOperationClick and updateOperationText read it, and
     * mirrors it into operationType.
     */
    private void updateOperationTagFlag(int operationTagFlag) {
        operationView.setTag(R.id.tag_key_try_see_operation, operationTagFlag);
        operationType = (int) operationView.getTag(R.id.tag_key_try_see_operation);
    }

    private int getThemeColor(@ColorRes int color) {
        return ContextCompat.getColor(tipContentView.getContext(), color);
    }

    /**
     * Both buttons set the refresh-on-resume flag before acting; views are told apart by identity.
     */
    @Override
    public void onClick(View v) {
        controllerView.setRefreshPlayOnResume(true);
        if (v == loginView) {
            PlayerUtils.toLogin(context);
        } else if (v == operationView) {
            onOperationClick();
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode screenmode) {

    }

    @Override
    public View getView() {
        return rootView;
    }

    private void bindViews(View rootView) {
        tipContentView = rootView.findViewById(R.id.tipContent);
        loginView = rootView.findViewById(R.id.login);
        operationView = rootView.findViewById(R.id.operation);
        bindClickListeners();
    }

    public void bindClickListeners() {
        loginView.setOnClickListener(this);
        operationView.setOnClickListener(this);
    }

    /**
     * Adds 59000 before integer division by 60000, so the count rounds up once at least 1000 ms
     * spill past a whole minute: 90000 gives 149000/60000 = 2, 60000 gives 1, 60500 gives 1, and 0
     * gives 0.
     */
    private int calcMinutesLeft(int remainingDurationMills) {
        int minute = 60 * 1000;
        return (remainingDurationMills + 59000) / minute;
    }

    private String getFormattedString(int resId, Object... formatArgs) {
        return tipContentView.getResources().getString(resId, formatArgs);
    }

    /**
     * Finds the first occurrence of the VIP and login labels inside the formatted sentence and
     * overlays each with its click span and the theme color; a label absent from the sentence
     * stays plain. LinkMovementMethod is what lets the spans receive taps.
     */
    private int showVipAndLoginTip(int remainingDurationMills) {
        updateOperationTagFlag(OPERATION_VIP);
        int minutes = calcMinutesLeft(remainingDurationMills);
        String content = getFormattedString(R.string.zt_live_tryseetip_buy_vip_and_login_content, String.valueOf(minutes));
        String vipString = getFormattedString(R.string.zt_live_buy_vip);
        String loginString = getFormattedString(R.string.zt_live_login);
        int vipIndex = content.indexOf(vipString);
        int loginIndex = content.indexOf(loginString);
        if (vipIndex != -1 || loginIndex != -1) {
            SpannableString sp = new SpannableString(content);
            if (vipIndex != -1) {
                sp.setSpan(vipSpan, vipIndex, vipIndex + vipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(getView().getContext().getResources().getColor(R.color.color_theme)), vipIndex, vipIndex + vipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (loginIndex != -1) {
                sp.setSpan(loginSpan, loginIndex, loginIndex + loginString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(getView().getContext().getResources().getColor(R.color.color_theme)), loginIndex, loginIndex + loginString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
            tipContentView.setText(sp);
            return tipContentView.length();
        }
        tipContentView.setText(content);
        return tipContentView.length();
    }


    /**
     * Same approach with the VIP label only; with no match the sentence is shown plain and no
     * movement method is set here.
     */
    private int showVipTip(int remainingDurationMills) {
        updateOperationTagFlag(OPERATION_VIP);
        int minutes = calcMinutesLeft(remainingDurationMills);
        String content = getFormattedString(R.string.zt_live_tryseetip_buy_vip_content, String.valueOf(minutes));
        String vipString = getFormattedString(R.string.zt_live_buy_vip);
        int vipIndex = content.indexOf(vipString);
        if (vipIndex == -1) {
            tipContentView.setText(content);
            return tipContentView.length();
        }
        SpannableString sp = new SpannableString(content);
        sp.setSpan(vipSpan, vipIndex, vipIndex + vipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getView().getContext().getResources().getColor(R.color.color_theme)), vipIndex, vipIndex + vipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(sp);
        return tipContentView.length();
    }

    /**
     * Users who are not logged in and whose product type is not 1 get the same buy-video text.
     */
    private int showNotLoginBuyVideoTip(int remainingDurationMills) {
        return showBuyVideoTip(remainingDurationMills);
    }

    /**
     * Tags the button OPERATION_BUY_VIDEO before building the text, so vipSpan on the buy-video
     * label starts the purchase request rather than the VIP cashier.
     */
    private int showBuyVideoTip(int remainingDurationMills) {
        updateOperationTagFlag(OPERATION_BUY_VIDEO);
        int minutes = calcMinutesLeft(remainingDurationMills);
        String content = getFormattedString(R.string.zt_live_tryseetip_buy_video_content, String.valueOf(minutes));
        String buyVideoString = getFormattedString(R.string.zt_live_buy_current_video);
        int vipIndex = content.indexOf(buyVideoString);
        if (vipIndex == -1) {
            tipContentView.setText(content);
            return tipContentView.length();
        }
        SpannableString sp = new SpannableString(content);
        sp.setSpan(vipSpan, vipIndex, vipIndex + buyVideoString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getView().getContext().getResources().getColor(R.color.color_theme)), vipIndex, vipIndex + buyVideoString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(sp);
        return tipContentView.length();
    }

    /**
     * Returns null whatever enabled is.
     */
    @Override
    protected Rect getPaddingRect(int enabled) {
        return null;
    }

    /**
     * Fading in starts from alpha 0 and clears the listener. ViewPropertyAnimator is shared per
     * view and would otherwise keep a previous fade-out's listener, making the view GONE at the
     * end of the fade-in. Fading out ends with GONE so the view leaves layout.
     */
    private void animateViewVisibility(final View v, final boolean isShown) {
        if (v == null) return;
        if (isShown) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(SHOW_DELAY_MILLS).setListener(null);
        } else {
            v.setAlpha(1f);
            v.animate().alpha(0f).setDuration(SHOW_DELAY_MILLS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Counts the remaining ms down with a 500 ms tick and writes each tick's value back into the
     * player model, so the delayed second pass sees the live time.
     */
    private void startCountDown() {
        if (tipData.getPlayerModel().getRemainingDuration() > 0 && countDownTimer == null) {
            countDownTimer = new CountDownTimer(tipData.getPlayerModel().getRemainingDuration(), SHOW_DELAY_MILLS * 2) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    int lastTime = (int) millisUntilFinished;
                    // With totalDuration 60000 and offset 0, a tick at 48500 gives 60000-48500 =
                    // 11500 > 10999, so 11 whole seconds are added and offset becomes 11000. The
                    // next tick at 48000 gives 1000 and leaves it unchanged. Below 1000 ms left,
                    // the rest of totalDuration in whole seconds is added instead.
                    if (totalDuration - lastTime - offset > 10999 || lastTime < ONE_MILLS) {
                        if (lastTime < ONE_MILLS) {
                            lastTime = (totalDuration - offset) / ONE_MILLS;
                        } else {
                            lastTime = (int) (totalDuration - millisUntilFinished - offset) / ONE_MILLS;
                        }
                        offset += lastTime * ONE_MILLS;
                    }
                    tipData.getPlayerModel().setRemainingDuration((int) millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // When time runs out the tips and buttons are hidden and the controller is
                    // told the trial has timed out (not auto-dismissed, layer 0).
                    resetTips();
                    if (controllerView != null) {
                        controllerView.onTrialTimeout(false, 0);
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Hides both buttons at once, without the fade used elsewhere.
     */
    private void hideButtons() {
        if (loginView == null || operationView == null) {
            return;
        }
        loginView.setVisibility(View.GONE);
        operationView.setVisibility(View.GONE);
    }

    /**
     * 按云票夹提示数据展示可点击的提示文案
     */
    private void showExpandTip(TkCloudPreviewTipData cloudData) {
        // Without expand entries nothing is rendered and the earlier text stays.
        if (null == cloudData.expandDataList) {
            return;
        }
        String content = cloudData.getTipsContent();
        SpannableString spannableString = new SpannableString(content);
        for (TkCloudPreviewTipData.TkCloudExpandData expandData : cloudData.expandDataList) {
            if (null == expandData) {
                continue;
            }
            String clickText = expandData.clickText;
            int textLength = clickText != null ? clickText.length() : 0;
            // An empty clickText keeps index 0 and length 0, so its spans cover no characters. A
            // non-empty clickText absent from the content is skipped, and only its first
            // occurrence is styled.
            int index = 0;
            if (!TextUtils.isEmpty(clickText)) {
                index = content.indexOf(clickText);
                if (index == -1) {
                    continue;
                }
            }
            // An isClick of "0" makes the segment clickable; other values get only the color
            // below.
            if (TextUtils.equals("0", expandData.isClick)) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (null == expandData) {
                            return;
                        }
                        int openType = -1;
                        // urlType "1", "2", "3" and "5" map to the web cashier, the registration
                        // cashier, login and the cloud ticket check; any other string leaves
                        // openType -1 and the tap does nothing.
                        switch (expandData.urlType) {
                            case "1"://跳转到webView打开的H5页面
                                openType = 0;
                                break;
                            case "2":
                                openType = 1;
                                break;
                            case "3":
                                openType = 2;
                                break;
                            case "5"://快速校验
                                openType = 3;
                                break;
                        }
                        switch (openType) {
                            case 0:
                                // Both cashier cases need a non-empty url, then stop playback and
                                // flag a refresh before leaving the player.
                                if (!TextUtils.isEmpty(expandData.url)) {
                                    controllerView.setRefreshPlayOnResume(true);
                                    controllerView.stopPlay2(false);
                                    QLPayConfig webConfig = new QLPayConfig(QLPayConfig.CashierType.WEB_URL);
                                    webConfig.setWebUrl(expandData.url);
                                    PlayerUtils.toCashier(context, webConfig);
                                }
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(expandData.url)) {
                                    controllerView.setRefreshPlayOnResume(true);
                                    controllerView.stopPlay2(false);
                                    QLPayConfig registrationConfig = new QLPayConfig(QLPayConfig.CashierType.REGISTRATION);
                                    registrationConfig.setRegistrationUrl(expandData.url);
                                    PlayerUtils.toCashier(context, registrationConfig);
                                }
                                break;
                            case 2:
                                controllerView.setRefreshPlayOnResume(true);
                                PlayerUtils.toLogin(context);
                                break;
                            // The ticket check stays in the player, so it neither stops playback
                            // nor sets the refresh flag.
                            case 3:
                                if (!TextUtils.isEmpty(expandData.url)) {
                                    controllerView.getLivePlayer().processCloudTicketCheck(expandData.url);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Keeps the default link drawing and removes only the underline.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, index, index + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Skips empty values and the literal string "null"; Color.parseColor throws
            // IllegalArgumentException for any other string it cannot read.
            if (!TextUtils.isEmpty(expandData.styleColor) && !TextUtils.equals(expandData.styleColor, "null")) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(expandData.styleColor)), index, index + textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // The movement method makes the click spans respond, and the buttons are hidden because
        // this text carries its own actions.
        tipContentView.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentView.setText(spannableString);
        tipContentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        hideButtons();
    }

    /**
     * Missing or empty cloud data falls back to showTipByDuration. Above 10000 ms, a first pass
     * with at least 11000 ms left looks for contentMark "1" and every other pass for "2"; only the
     * first entry with that mark is rendered. Example: a first pass at 10500 ms uses "2". With no
     * match, or with 10000 ms or less left, nothing changes.
     */
    private void showCloudTip(boolean isFirst, ControllerTipItem item, TkCloudInfo cloudInfo) {
        if (cloudInfo == null || cloudInfo.tipDataList == null || cloudInfo.tipDataList.size() <= 0) {
            showTipByDuration(isFirst, item);
            return;
        }
        int remainingDuration = item.getPlayerModel().getRemainingDuration();
        if (remainingDuration > TRY_SEE_MIN_TIME) {
            String contentMark = "2";
            if (isFirst && remainingDuration > 10999) {
                contentMark = "1";
            }
            for (TkCloudPreviewTipData cloudData : cloudInfo.tipDataList) {
                if (null == cloudData) {
                    continue;
                }
                if (TextUtils.equals(contentMark, cloudData.contentMark)) {
                    showExpandTip(cloudData);
                    break;
                }
            }
        }
    }

    /**
     * Stops playback, then asks the controller for purchase info. The result bundle holds the
     * payload under the flow id as key, and only the "key_iqiyi_buy_info" flow carrying a BuyInfo
     * reaches the player. A null bundle, a missing payload and a failure are ignored.
     */
    private void registerBuyInfoListener() {
        controllerView.stopPlay2(false);
        controllerView.requestContentBuy(new PlayerCallback() {
            @Override
            public void onResult(Bundle args, String requestFlowId) {
                if (args == null) {
                    return;
                }
                Serializable serializable = args.getSerializable(requestFlowId);
                if (serializable == null) {
                    return;
                }
                if (TextUtils.equals(requestFlowId, "key_iqiyi_buy_info") && serializable instanceof BuyInfo) {
                    controllerView.getLivePlayer().processTrySeeBuyInfo((BuyInfo) serializable);
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Stops playback and opens the VIP cashier with the pay params of the current play data.
     */
    private void launchVipCashier() {
        controllerView.stopPlay2(false);
        QLPayConfig vipConfig = new QLPayConfig(QLPayConfig.CashierType.VIP);
        vipConfig.setPayParams(controllerView.getPlayData().getPayParams());
        PlayerUtils.toCashier(context, vipConfig);
    }

    /**
     * Not logged in: product type 1 gives AD_VIP, anything else AD_LOGIN. Logged in: type 1 gives
     * AD_VIP_LOGIN, anything else AD_BUY_VIDEO. Returns -1 only for a null player model.
     */
    private int getCashierType() {
        if (tipData.getPlayerModel() == null) {
            return -1;
        }

        if (!PlayerUtils.isLogin()) {
            if (tipData.getPlayerModel().getProductType() == 1) {
                return AD_VIP;
            } else {
                return AD_LOGIN;
            }
        } else if (tipData.getPlayerModel().getProductType() == 1) {
            return AD_VIP_LOGIN;
        }
        return AD_BUY_VIDEO;
    }
}
