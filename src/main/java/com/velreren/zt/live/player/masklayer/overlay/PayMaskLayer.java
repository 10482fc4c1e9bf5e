/*
 * Builds a purchase prompt overlay from buy info carried in the mask's data bundle: a viewing tip,
 * an asset tip, up to two purchase buttons with optional coupon bubbles, and a login entry.
 * getView inflates and caches the views. bind stores the controller and mask, pulls out the buy
 * info and renders it through showBuyInfo, which onScreenChanged repeats. A click reads the
 * purchase item stored in the button's tag, hands it with the cached buy info to the controller's
 * live player, and sets the controller's refresh-on-resume flag.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.BundleMask;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.PlayerUtils;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

public class PayMaskLayer implements MaskLayer<BundleMask>, View.OnClickListener {

    private View rootView = null;
    private TextView viewingTipView = null;
    private TextView assetTipView = null;
    private View buttonContainer = null;
    private TextView leftPurchaseButton = null;
    private TextView leftCouponView = null;
    private TextView rightPurchaseButton = null;
    private TextView rightCouponView = null;
    private View loginContainer = null;
    private TextView loginTipView = null;
    private Activity activity = null;
    private BuyInfo buyInfo = null;
    private AbsControllerView controllerView = null;
    private BundleMask state = null;

    public PayMaskLayer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.zt_layout_mask_pay, null);
            viewingTipView = rootView.findViewById(R.id.tv_viewing_tip);
            assetTipView = rootView.findViewById(R.id.tv_asset_tip);
            buttonContainer = rootView.findViewById(R.id.container_buy_button);
            leftPurchaseButton = rootView.findViewById(R.id.tv_left_purchase);
            leftPurchaseButton.setOnClickListener(this);
            leftCouponView = rootView.findViewById(R.id.tv_left_coupon);
            rightPurchaseButton = rootView.findViewById(R.id.tv_right_purchase);
            rightPurchaseButton.setOnClickListener(this);
            rightCouponView = rootView.findViewById(R.id.tv_right_coupon);
            loginContainer = rootView.findViewById(R.id.container_login);
            loginContainer.setOnClickListener(this);
            loginTipView = rootView.findViewById(R.id.tv_login_tip);
        }
        return rootView;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.tv_left_purchase || id == R.id.tv_right_purchase) {
            // The tag is set only by bindPurchaseButton, so an unbound button or a missing player
            // makes the click a no-op. controllerView comes from bind, so clicks assume bind has
            // already run.
            if (view.getTag() == null || (!(view.getTag() instanceof QYPurchaseInfo)) || controllerView.getLivePlayer() == null) {
                return;
            }
            QYPurchaseInfo data = (QYPurchaseInfo) view.getTag();
            controllerView.getLivePlayer().processCommonBuyInfo(data, buyInfo);
            controllerView.setRefreshPlayOnResume(true);
        } else if (id == R.id.container_login) {
            PlayerUtils.toLogin(activity);
            controllerView.setRefreshPlayOnResume(true);
        }
    }

    @Override
    public int getType() {
        return 264;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isShownAlways() {
        return true;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, BundleMask bundleMask) {
        return 0;
    }

    @Override
    public void handleCutout(int top) {

    }

    @Override
    public void onScreenChanged(ScreenMode mode, int systemTopSpace, int systemBottomSpace) {
        // Rendering again after a mode change re-posts the bubble placement, so coupon bubbles
        // follow the buttons' new widths. With no view or no bound buy info there is nothing to
        // redraw.
        if (rootView != null && buyInfo != null) {
            showBuyInfo(buyInfo);
        }
    }

    @Override
    public BundleMask getMask() {
        return this.state;
    }

    @Override
    public void bind(AbsControllerView controllerView, BundleMask bundleMask) {
        this.controllerView = controllerView;
        this.state = bundleMask;
        // Buy info is taken only when the bundle holds a BuyInfo under this key; otherwise the
        // previous buyInfo and views are left as they were. showBuyInfo writes to the cached
        // views, so getView must run first.
        if (bundleMask.getData() != null) {
            Serializable serializable = bundleMask.getData().getSerializable("key_iqiyi_buy_info");
            if (serializable != null && serializable instanceof BuyInfo) {
                this.buyInfo = (BuyInfo) serializable;
                showBuyInfo(buyInfo);
            }
        }
    }

    private void showBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }

        QiyiComBuyData buyData = null;
        boolean ticket = false;
        // mTkCloudBuyData wins over mQiyiComBuyData when both are set. The ticket flag then picks
        // both the background drawable and the asset tip colour.
        if (buyInfo.mTkCloudBuyData != null) {
            ticket = true;
            buyData = buyInfo.mTkCloudBuyData;
        } else {
            buyData = buyInfo.mQiyiComBuyData;
        }
        // With neither source present the method returns before touching any view, so the previous
        // render stays on screen.
        if (buyData == null) {
            return;
        }
        rootView.setBackgroundResource(ticket ? R.drawable.player_loading_bg_vip_ticket : R.drawable.player_loading_bg_vip);
        String viewingTip = buyData.getHeadViewingTip();
        if (TextUtils.isEmpty(viewingTip)) {
            viewingTipView.setVisibility(View.GONE);
        } else {
            viewingTipView.setVisibility(View.VISIBLE);
            viewingTipView.setText(viewingTip);
        }

        String assetTip = buyData.getHeadAssetTip();
        String subHeadView = buyData.getHeadSubheading();
        // An empty asset tip falls back to the subheading, so the view is hidden only when both
        // are empty.
        if (TextUtils.isEmpty(assetTip)) {
            assetTip = subHeadView;
        }
        int color = Color.parseColor(ticket ? "#A8FFFFFF" : "#FFFF5300");
        assetTipView.setTextColor(color);
        if (TextUtils.isEmpty(assetTip)) {
            assetTipView.setVisibility(View.GONE);
        } else {
            assetTipView.setVisibility(View.VISIBLE);
            assetTipView.setText(assetTip);
        }
        // Every button and bubble is hidden first, so a shorter item list leaves no controls
        // visible from an earlier render.
        leftPurchaseButton.setVisibility(View.GONE);
        rightPurchaseButton.setVisibility(View.GONE);
        rightCouponView.setVisibility(View.GONE);
        leftCouponView.setVisibility(View.GONE);

        List<QYPurchaseInfo> items = buyData.getPurchaseData();
        // The first item goes to the right button and the second to the left, and items past two
        // are ignored. For example, a one-item list shows only the right button, while a null
        // first item followed by a valid second shows only the left.
        if (items != null && items.size() > 0) {
            if (items.get(0) != null) {
                rightPurchaseButton.setVisibility(View.VISIBLE);
                bindPurchaseButton(rightPurchaseButton, rightCouponView, items.get(0));
            }
            if (items.size() > 1 && items.get(1) != null) {
                leftPurchaseButton.setVisibility(View.VISIBLE);
                bindPurchaseButton(leftPurchaseButton, leftCouponView, items.get(1));
            }
        }

        String loginTip = buyData.getLoginTip();
        if (TextUtils.isEmpty(loginTip)) {
            loginContainer.setVisibility(View.GONE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
            loginTipView.setText(loginTip);
        }
    }

    private void bindPurchaseButton(final TextView buttonView,
                                    final TextView bubbleView, QYPurchaseInfo info) {
        buttonView.setText(info.getButtonText());
        buttonView.setTag(info);
        String coupon = info.getButtonBubble();
        // Without coupon text the bubble is hidden. Otherwise it becomes visible only inside the
        // posted task, after it has been placed.
        if (TextUtils.isEmpty(coupon)) {
            bubbleView.setVisibility(View.GONE);
        } else {
            bubbleView.setText(coupon);
            // Posting defers the work until after the pending layout pass, when the button has a
            // measured width and position.
            buttonView.post(new Runnable() {
                @Override
                public void run() {
                    int width = buttonView.getWidth();
                    if (width > 0) {
                        // This cast requires the bubble's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
                        if (params != null) {
                            // Places the bubble's left edge at the button's horizontal centre, in
                            // the coordinates of the container's parent. For example, a button at
                            // left 40 with width 200 inside a container at left 16 gives 40 + 100
                            // + 16 = 156. If the width is still zero, the bubble is shown without
                            // being moved.
                            params.leftMargin = buttonView.getLeft() +
                                    width / 2 + buttonContainer.getLeft();
                            bubbleView.setLayoutParams(params);
                        }
                    }
                    bubbleView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
