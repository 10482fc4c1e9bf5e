/*
 * Presenter for DolbyTipItem entries that picks the tip text from the item's current and target
 * modes, whether the item is persistent, the playback position against the trial end, the user's
 * VIP status and the controller's trial state. A non-persistent bind marks a switch in progress in
 * wasOpening; the next persistent bind reads that flag to choose between result texts and a
 * near-trial-end prompt, then clears it. bind always returns 0, and the layout uses zero padding
 * through applyLayout.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.DolbyTipItem;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.PlayerUtils;

import java.util.List;

/**
 * 杜比音效提示
 */
public class DolbyTipPresenter extends TipPresenter<DolbyTipItem> {

    private TextView tipView;
    private TextView openOrCloseText;
    private TextView buyVipImage;
    private ImageView vipImage;
    private View rootView;
    /**
     * Trial end position copied from the last bound item and compared with
     * controller.getCurrentPosition().
     */
    private long trialEndPosition;

    /*** 上次绑定时是否处于切换中*/
    private boolean wasOpening;

    public DolbyTipPresenter(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_dolby, null);
        initViews(rootView);
        // VIP status is checked only here, so the VIP badge keeps this visibility for the life of
        // the presenter.
        if (isVipUser()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected Rect getMarginRect() {
        return null;
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        return new Rect();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int bind(DolbyTipItem item) {
        int currentMode = item.getCurrentMode();
        int targetMode = item.getTargetMode();
        trialEndPosition = item.getTrialEndPosition();

        // Non-persistent items describe a switch in progress. Target mode 1 shows the opening
        // text; any other target shows a closing text, unless the controller reports the trial
        // ended or still changing, in which case the previous text is kept.
        if (!item.isPersistent()) {
            wasOpening = true;
            if (targetMode == 1) {
                tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_vip_dolby_opening)));
                buyVipImage.setVisibility(View.GONE);
            } else {
                boolean isTrialChanging = isTryEndChanging(), isTrialEnd = isTryEnd();
                if (!isTrialChanging && !isTrialEnd) {
                    if (isVipUser()) {
                        tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_vip_dolby_closing)));
                    } else {
                        tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_dolby_closing)));
                    }
                }
                // The tag is cleared here, while the opening branch above leaves it as it was.
                tipView.setTag(null);
                buyVipImage.setVisibility(View.GONE);
            }
        } else {
            // A persistent bind with no non-persistent bind before it: only non-VIP users get a
            // tip here. The controller must already be set, because it is dereferenced without a
            // null check.
            if (!wasOpening) {
                if (!isVipUser()) {
                    // Example: with trialEndPosition 60000 and position 50000, 50000 >= 60000 -
                    // 10000 holds, so the near-trial-end prompt shows and the tag becomes
                    // "to_vip".
                    if (controller.getCurrentPosition() >= trialEndPosition - 10 * 1000) {
                        // 试看结束前 10s 展示的内容
                        tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_dolby_try_end_and_open)));
                        tipView.setTag("to_vip");
                        buyVipImage.setVisibility(View.GONE);
                    } else {
                        if (currentMode == targetMode) {
                            // Modes that already match leave nothing to report, so the whole tip
                            // view is made invisible.
                            rootView.setVisibility(View.INVISIBLE);
                        } else if (targetMode == 1) {
                            if (isVipUser()) {
                                tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_vip_dolby_open_success)));
                            } else {
                                tipView.setText(Html.fromHtml(getView().getContext().getString(R.string.play_control_dolby_open_success)));
                            }
                            tipView.setTag(null);
                            buyVipImage.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // After a switch, nothing changes when the modes already match; target mode 1
                // shows an opened result, and any other target shows a closed result.
                if (currentMode != targetMode) {
                    if (targetMode == 1) {
                        // 适配全景和环绕的提示样式
                        if (DolbyUtils.isPanoramicSupported(getView().getContext())) {
                            if (controller.isControlVisible()) {
                                tipView.setText(getView().getContext().getText(R.string.play_control_dolby_changed_quanjing));
                                tipView.setTag(null);
                            } else {
                                tipView.setText(getView().getContext().getText(R.string.play_control_dolby_changed_huanrao));
                                tipView.setTag(null);
                            }
                            buyVipImage.setVisibility(View.GONE);
                        } else {
                            if (isVipUser()) {
                                tipView.setText(Html.fromHtml(getView().getContext().getText(R.string.play_control_vip_dolby_open_success).toString()));
                            } else {
                                tipView.setText(Html.fromHtml(getView().getContext().getText(R.string.play_control_dolby_open_success).toString()));
                            }
                            tipView.setTag(null);
                            buyVipImage.setVisibility(View.GONE);
                        }
                    } else {
                        // 试看结束关闭时需要展示的特殊提示,任何用户都一样
                        if (controller.isDolbyTryEnd()) {
                            tipView.setText(getView().getContext().getText(R.string.play_control_dolbu_free_end_tips));
                            buyVipImage.setVisibility(View.VISIBLE);
                            openOrCloseText.setVisibility(View.GONE);
                        } else {
                            if (isVipUser()) {
                                tipView.setText(Html.fromHtml(getView().getContext().getText(R.string.play_control_vip_dolby_close_success).toString()));
                            } else {
                                tipView.setText(Html.fromHtml(getView().getContext().getText(R.string.play_control_dolby_close_success).toString()));
                            }
                            buyVipImage.setVisibility(View.GONE);
                        }
                        tipView.setTag(null);
                    }
                }
            }
            // Cleared after every persistent bind, so a second persistent bind in a row takes the
            // non-switching branch.
            wasOpening = false;
        }
        return 0;
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // nothing to do
    }

    private void initViews(View rootView) {
        tipView = rootView.findViewById(R.id.player_dolby_tip);
        buyVipImage = rootView.findViewById(R.id.buy_vip_image_left);
        openOrCloseText = rootView.findViewById(R.id.player_dolby_open_or_close_text);
        openOrCloseText.setVisibility(View.GONE);
        vipImage = rootView.findViewById(R.id.player_dolby_tip_vip_image);
    }

    /**
     * 是否已经到试看结束了， 针对杜比音{@link TipPresenter#controller}
     */
    private boolean isTryEnd() {
        // False when no controller is set, which lets a non-persistent close bind still show its
        // closing text.
        return controller != null && controller.isDolbyTryEnd();
    }

    /**
     * 杜比音的状态是否还是切换中，针对杜比音{@link TipPresenter#controller}
     */
    private boolean isTryEndChanging() {
        return controller != null && controller.isDolbyTryEndChanging();
    }

    /**
     * 判断当前用户是否是VIP
     */
    private boolean isVipUser() {
        List<Integer> mVipTypesList = PlayerUtils.getVipTypes();
        // VIP means the list from PlayerUtils contains 1 or 6; a null list counts as not VIP.
        return mVipTypesList != null && (mVipTypesList.contains(1) || mVipTypesList.contains(6));
    }
}
