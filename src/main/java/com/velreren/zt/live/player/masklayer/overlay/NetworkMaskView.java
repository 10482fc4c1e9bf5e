/*
 * Mobile-data warning overlay for NetworkMask. getView inflates the layout once and fixes the
 * title and the free-flow controls by whether free flow is open at that moment. bind shows the
 * warning container, or it skips the warning when the controller ignores 4G, the user is VIP or a
 * free-flow tip exists; in that case it switches to NormalMask, shows a mobile-data tip and starts
 * playback if the player is ready. Tapping the 4G button sets ignore-4G, shows a LoadingMask,
 * restarts playback a second later and shows tips. The free-flow link opens its URL or shows a
 * failure toast.
 */
package com.velreren.zt.live.player.masklayer.overlay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.DefaultTipItem;
import com.velreren.zt.live.player.bottomtip.item.ShowingTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.DefaultTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.ShowingTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.masklayer.model.NetworkMask;
import com.velreren.zt.live.player.masklayer.model.NormalMask;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.PlayerUtils;
import com.velreren.zt.live.player.util.ToastUtils;

public class NetworkMaskView implements MaskLayer<NetworkMask>, View.OnClickListener {

    private View rootView = null;
    private View networkContainer = null;
    private TextView freeFlowText = null;
    private CheckBox autoPlayCheckBox = null;
    private Activity activity = null;
    private AbsControllerView controller = null;
    private NetworkMask mask = null;

    public NetworkMaskView(Activity context) {
        this.activity = context;
    }

    @Override
    public View getView() {
        // Everything below runs only on the first call. The title and the visibility of the
        // checkbox and free-flow link reflect isFreeFlowOpen at inflation and are not refreshed
        // later.
        if (null == rootView) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.layout_mask_network, null);
            networkContainer = rootView.findViewById(R.id.container_4g);
            TextView titleText = rootView.findViewById(R.id.tv_title);
            titleText.setText(PlayerUtils.isFreeFlowOpen() ? R.string.using_4g_notify_title_enable : R.string.using_4g_notify_title_disable);
            TextView user4GText = rootView.findViewById(R.id.tv_user_4g);
            freeFlowText = rootView.findViewById(R.id.tv_free_flow);
            autoPlayCheckBox = rootView.findViewById(R.id.cb_auto_play);
            user4GText.setOnClickListener(this);
            freeFlowText.setOnClickListener(this);
            if (PlayerUtils.isFreeFlowOpen()) {
                autoPlayCheckBox.setVisibility(View.VISIBLE);
                freeFlowText.setVisibility(View.VISIBLE);
            } else {
                autoPlayCheckBox.setVisibility(View.GONE);
                freeFlowText.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void handleCutout(int cutoutHeight) {
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.tv_free_flow) {
            String freeFlowUrl = PlayerUtils.getFreeFlowUrl();
            // A null or empty URL shows a failure toast instead of opening anything.
            if (!TextUtils.isEmpty(freeFlowUrl)) {
                PlayerUtils.openUrl(activity, freeFlowUrl);
            } else {
                ToastUtils.show(activity, activity.getBaseContext().getString(R.string.getSubcribeFlowUrl_failed));
            }
        } else if (id == R.id.tv_user_4g) {
            if (null == controller) {
                return;
            }
            // Setting ignore-4G first means any later bind takes the skip branch and plays without
            // showing this warning again.
            controller.setIgnore4G(true);
            // A new LoadingMask has state 0, which LoadingMaskView displays with its circle
            // spinner.
            controller.showMask(new LoadingMask());
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the run happens 1000 ms later and reads the field at
                    // that time.
                    if (null != controller) {
                        controller.getLivePlayer().startPlay();
                    }
                }
            }, 1000);
            // This tip appears right away, before the delayed playback start.
            controller.showTip(createMobileDataTip());
            // The auto-play choice is saved only when free flow is open and the box is checked; in
            // that case a second, weekly tip follows the mobile-data one.
            if (PlayerUtils.isFreeFlowOpen() && autoPlayCheckBox.isChecked()) {
                PlayerUtils.saveAutoPlay();
                controller.showTip(createWeekTip());
            }
        }
    }

    @Override
    public void onScreenChanged(ScreenMode mode, int orientation,
                                int reqOrientation) {
        // Background and margin are refreshed only while the warning container is visible.
        if (networkContainer != null && networkContainer.getVisibility() == View.VISIBLE) {
            if (mode.isPortraitFull()) {
                networkContainer.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                networkContainer.setBackgroundResource(R.drawable.player_err_bg_land);
            }
            updateFreeFlowMargin(mode);
        }
    }

    @Override
    public NetworkMask getMask() {
        return mask;
    }

    @Override
    public void bind(AbsControllerView controller, NetworkMask mask) {
        this.controller = controller;
        this.mask = mask;
        // Hidden first so that the skip branch leaves the container GONE.
        networkContainer.setVisibility(View.GONE);
        // The warning shows only when all three conditions hold: 4G is not ignored, the user is
        // not VIP, and there is no free-flow tip. For example, a VIP user always takes the else
        // branch.
        boolean showNetworkMask = !controller.isIgnore4G() && !PlayerUtils.isVip();
        if (showNetworkMask && !PlayerUtils.hasFreeFlowTip()) {
            networkContainer.setVisibility(View.VISIBLE);
            if (controller.getScreenMode().isPortraitFull()) {
                networkContainer.setBackgroundResource(R.drawable.player_err_bg_portrait);
            } else {
                networkContainer.setBackgroundResource(R.drawable.player_err_bg_land);
            }
            updateFreeFlowMargin(controller.getScreenMode());
        } else {
            controller.showMask(new NormalMask());
            controller.showTip(createMobileDataTip());
            // Playback starts only if the player, its play data and its config are all non-null;
            // otherwise the method returns after the mask and tip are shown.
            if (null == controller.getLivePlayer() || null == controller.getLivePlayer().getPlayData()
                    || null == controller.getLivePlayer().getPlayerConfig()) {
                return;
            }
            controller.getLivePlayer().startPlay();
        }
    }

    private void updateFreeFlowMargin(ScreenMode mode) {
        // The margin is changed only when free flow is open, which is also when getView made the
        // link visible.
        if (PlayerUtils.isFreeFlowOpen()) {
            // The cast assumes the link sits in a LinearLayout. Margins are set in raw pixels: 80
            // in landscape and 40 otherwise.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) freeFlowText.getLayoutParams();
            if (mode.isLandscape()) {
                params.leftMargin = 80;
            } else {
                params.leftMargin = 40;
            }
            freeFlowText.setLayoutParams(params);
        }
    }

    @Override
    public int getType() {
        return 259;
    }

    @Override
    public int getLayoutMargin(ScreenMode screenMode, NetworkMask mask) {
        return 0;
    }

    @Override
    public boolean isShownAlways() {
        return true;
    }

    @Override
    public void release() {

    }

    private ShowingTipItem createMobileDataTip() {
        // The text is the free-flow tip when one exists; otherwise it is the stock 4G notice.
        return new ShowingTipItem() {

            @Override
            public TipPresenter createPresenter() {
                return new ShowingTipPresenter(activity);
            }

            @Override
            public long getDuration() {
                // 200 ms per character in integer math; for example, a 12-character text gives 12
                // * 1000 / 5 = 2400 ms.
                return getText().length() * 1000 / 5;
            }

            @Override
            public String getText() {
                if (PlayerUtils.hasFreeFlowTip()) {
                    return PlayerUtils.getFreeFlowTip();
                } else {
                    return activity.getString(R.string.using_4g_notify);
                }
            }
        };
    }

    private DefaultTipItem createWeekTip() {
        return new DefaultTipItem() {

            @Override
            public TipPresenter createPresenter() {
                return new DefaultTipPresenter(activity);
            }

            @Override
            public long getDuration() {
                // Same rate as the mobile-data tip: 200 ms per character of the weekly message.
                return getMessage().length() * 1000 / 5;
            }

            @Override
            public String getMessage() {
                return activity.getString(R.string.using_4g_for_this_week_tips);
            }

            @Override
            public boolean isIconVisible() {
                return false;
            }
        };
    }
}
