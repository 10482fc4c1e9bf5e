/*
 * Lists the player's available stream rates and switches to the one the user taps. On construction
 * it reads all rates from the player and pulls out two fixed-order lists found by
 * PlayerRateUtils.findRate probes. The remaining rates go into a third list, and all three become
 * RateGroup rows for a BitRateAdapter. Each probe list becomes one merged row, and runs of
 * adjacent remaining rates with equal rate values share a row. A tap passes a Dolby check and a
 * permission check, then the rate is applied, saved as the default, marked selected, and the
 * owner's dismiss Runnable runs.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.model.AudioTrack;
import com.velreren.zt.live.player.model.AudioTrackInfo;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.util.CollectionUtils;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.player.util.PlayerUtils;
import com.velreren.zt.live.player.util.RateUtils;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.player.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

/**
 * 码率面板
 *
 */
public class BitStreamPanel extends FrameLayout {

    /**
     * 直播的清晰度默认格式
     */
    public static final String KEY_DEFAULT_ON_LIVE_CODE_RATE_VALUE =
            "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE";

    private Context context;
    private PlayerControl player;
    private Runnable onDismiss;
    private BitRateAdapter adapter;
    /**
     * Set by refreshRates. The three lists below are derived from it in the order high, low,
     * other.
     */
    private List<PlayerRate> allRates;
    private List<PlayerRate> highRates;
    private List<PlayerRate> lowRates;

    private List<PlayerRate> otherRates;

    /**
     * Built by buildGroups from the three lists and handed to the adapter.
     */
    private List<BitRateAdapter.RateGroup> groups;


    public BitStreamPanel(@NonNull Context context, PlayerControl player, Runnable onDismiss) {
        this(context, null, player, onDismiss);
    }

    public BitStreamPanel(@NonNull Context context, @Nullable AttributeSet attrs,
                          PlayerControl player, Runnable onDismiss) {
        super(context, attrs, 0);

        // The fields are set before initView because it reads player to load the rates.
        this.context = context;
        this.player = player;
        this.onDismiss = onDismiss;

        initView();
    }


    /**
     * With no rates, highRates is left untouched. In audio-only mode it ends empty, so every rate
     * falls through to otherRates. Each probe that finds a match is appended in this fixed order,
     * and the first match supplies the row's title and VIP styling.
     */
    private void buildHighRates() {
        if (CollectionUtils.isEmpty(allRates)) {
            return;
        }
        highRates = new ArrayList<>();
        if (player.getPlayMode().isAudioOnly()) {
            return;
        }
        PlayerRate playerHighRate = PlayerRateUtils.findRate(allRates, 2048, 200, 1);
        if (playerHighRate != null) {
            highRates.add(playerHighRate);
        }
        PlayerRate playerHighRate1 = PlayerRateUtils.findRate(allRates, 2048, 200, 2);
        if (playerHighRate1 != null) {
            highRates.add(playerHighRate1);
        }
        PlayerRate playerHighRate2 = PlayerRateUtils.findRate(allRates, 2048, 200, 4);
        if (playerHighRate2 != null) {
            highRates.add(playerHighRate2);
        }
        PlayerRate playerHighRate3 = PlayerRateUtils.findRate(allRates, 512, 300, 1);
        if (playerHighRate3 != null) {
            highRates.add(playerHighRate3);
        }
        PlayerRate playerHighRate4 = PlayerRateUtils.findRate(allRates, 512, 300, 2);
        if (playerHighRate4 != null) {
            highRates.add(playerHighRate4);
        }
        PlayerRate playerHighRate5 = PlayerRateUtils.findRate(allRates, 512, 300, 4);
        if (playerHighRate5 != null) {
            highRates.add(playerHighRate5);
        }
    }

    /**
     * Follows the same pattern as buildHighRates with a different set of probes. Its first match
     * becomes this row's title.
     */
    private void buildLowRates() {
        if (CollectionUtils.isEmpty(allRates)) {
            return;
        }
        lowRates = new ArrayList<>();
        if (player.getPlayMode().isAudioOnly()) {
            return;
        }
        PlayerRate player4kRate = PlayerRateUtils.findRate(allRates, 2048, 100, 1);
        if (player4kRate != null) {
            lowRates.add(player4kRate);
        }
        PlayerRate player4kRate1 = PlayerRateUtils.findRate(allRates, 2048, 100, 2);
        if (player4kRate1 != null) {
            lowRates.add(player4kRate1);
        }
        PlayerRate player4kRate2 = PlayerRateUtils.findRate(allRates, 2048, 100, 4);
        if (player4kRate2 != null) {
            lowRates.add(player4kRate2);
        }
        PlayerRate playerRate = PlayerRateUtils.findRate(allRates, 512, 100, 1);
        if (playerRate != null) {
            lowRates.add(playerRate);
        }
        PlayerRate playerRate1 = PlayerRateUtils.findRate(allRates, 512, 100, 2);
        if (playerRate1 != null) {
            lowRates.add(playerRate1);
        }
        PlayerRate playerRate2 = PlayerRateUtils.findRate(allRates, 512, 100, 4);
        if (playerRate2 != null) {
            lowRates.add(playerRate2);
        }
    }

    /**
     * Must run after both other builders because it keeps only rates found in neither list, in the
     * order of allRates.
     */
    private void buildOtherRates() {
        if (CollectionUtils.isEmpty(allRates)) {
            return;
        }
        otherRates = new ArrayList<>();
        for (int i = 0; i < allRates.size(); i++) {
            PlayerRate playerRate = allRates.get(i);
            if (highRates != null && highRates.contains(playerRate)) {
                continue;
            }
            if (lowRates != null && lowRates.contains(playerRate)) {
                continue;
            }
            otherRates.add(playerRate);
        }
    }

    /**
     * If the player gives no rate info, nothing is rebuilt and the lists keep their earlier
     * values.
     */
    private void refreshRates() {
        BitRateInfo bitRateInfo = getCurrentCodeRates();
        if (bitRateInfo != null) {
            allRates = bitRateInfo.getAllBitRates();
            buildHighRates();
            buildLowRates();
            buildOtherRates();
            buildGroups();
        }
    }

    private PlayerRate getCurrentBitStream() {
        BitRateInfo bitRateInfo = getCurrentCodeRates();
        if (bitRateInfo != null) {
            return bitRateInfo.getCurrentBitRate();
        }
        return null;
    }

    private BitRateInfo getCurrentCodeRates() {
        if (player != null) {
            return player.getCurrentCodeRates();
        }
        return null;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_panel_bit_stream, this);
        ListView rateListView = findViewById(R.id.rateListView);
        adapter = new BitRateAdapter(getContext(), rateClickListener);
        rateListView.setAdapter(adapter);
        // A transparent cache colour hint keeps the list from drawing a solid fill behind its rows
        // while scrolling.
        rateListView.setCacheColorHint(0);


        refreshRates();
        // If every list is empty, the adapter stays without groups and the list keeps its layout's
        // default height.
        if (CollectionUtils.isEmpty(highRates) && CollectionUtils.isEmpty(lowRates)
                && CollectionUtils.isEmpty(otherRates)) {
            return;
        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) rateListView.getLayoutParams();
        // Each row is 50dp, matching the adapter's minimum row height, and the total is capped at
        // the screen height. Example: 4 groups at density 2 give 4 × 100 = 400 px, unless the
        // screen is shorter.
        layoutParams.height = Math.min(groups.size() * DensityUtils.dp2px(50.0F), ScreenUtils.getScreenHeight(context));
        rateListView.setLayoutParams(layoutParams);

        adapter.setGroups(groups);
        // The playing rate is marked before the refresh, so its row is drawn as selected and not
        // clickable.
        adapter.setSelectedRate(getCurrentBitStream());
        adapter.notifyDataSetChanged();

    }

    /**
     * Only adjacent rates merge. Other rates with rate values 4, 4, 8 give rows {4, 4} and {8},
     * while 4, 8, 4 give three rows. A finished group is added when a new value starts, and the
     * trailing group is added after the loop.
     */
    private void buildGroups() {
        groups = new ArrayList<>();

        if (!CollectionUtils.isEmpty(highRates)) {
            groups.add(new BitRateAdapter.RateGroup(highRates));
        }
        if (!CollectionUtils.isEmpty(lowRates)) {
            groups.add(new BitRateAdapter.RateGroup(lowRates));
        }
        if (!CollectionUtils.isEmpty(otherRates)) {
            BitRateAdapter.RateGroup group = null;
            for (PlayerRate rate : otherRates) {
                if (group == null) {
                    group = new BitRateAdapter.RateGroup(rate);
                } else {
                    PlayerRate firstRate = group.getFirstRate();
                    if (firstRate.getRate() == rate.getRate()) {
                        group.addRate(rate);
                    } else {
                        groups.add(group);
                        group = new BitRateAdapter.RateGroup(rate);
                    }
                }
            }
            if (group != null) {
                groups.add(group);
            }
        }
    }

    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the PlayerRate that the adapter set on clickable rows.
            if (v.getTag() != null && v.getTag() instanceof PlayerRate) {
                PlayerRate playerRate = (PlayerRate) v.getTag();

                // While the current audio track is Dolby, a rate that can't carry it is refused
                // with a toast and the panel stays open.
                if (isDolbyAudio()) {
                    if (!DolbyUtils.isDolbySupported(playerRate, player)) {
                        ToastUtils.show(getContext(), R.string.tips_target_rate_not_support_dolby);
                        return;
                    }
                }

                // A type 1 rate the user's VIP types don't permit is not applied. Instead the
                // panel closes and the cashier opens.
                if (playerRate.getType() == 1 && !RateUtils.hasRatePermission(playerRate, PlayerUtils.getVipTypes())) {
                    invokeDismissCallback();
                    launchVipPay(playerRate);
                    return;
                }

                applyRate(playerRate);

                if (adapter != null) {
                    adapter.setSelectedRate(playerRate);
                }
                // The chosen rate's integer value, not the object, is saved under the live default
                // key.
                PreferenceUtils.putInt(getContext(), BitStreamPanel.KEY_DEFAULT_ON_LIVE_CODE_RATE_VALUE, playerRate.getRate());

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                invokeDismissCallback();
            }

        }
    };

    /**
     * The null check lets a panel built without a callback skip dismissal.
     */
    private void invokeDismissCallback() {
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    private void applyRate(PlayerRate bitRate) {
        if (player != null) {
            player.changeCodeRate(bitRate);
        }
    }

    /**
     * Audio type 1 is what this panel treats as Dolby. Missing track info returns false.
     */
    public boolean isDolbyAudio() {
        if (player != null) {
            AudioTrackInfo audioTrackInfo = player.getAudioTrackInfo();
            AudioTrack audioTrack = audioTrackInfo != null ? audioTrackInfo.getCurrentTrack() : null;
            if (audioTrack != null && audioTrack.getAudioType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The cashier's VIP type comes from the rate's first vut entry, or 1 when there is none. The
     * content id depends on the rate value: 512 and 2048 each map to a fixed id, and any other
     * value sends an empty one.
     */
    private void launchVipPay(PlayerRate playerRate) {
        int[] vuts = playerRate.getVut();

        QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.VIP);
        if (vuts != null && vuts.length != 0) {
            payConfig.setVipType(vuts[0]);
        } else {
            payConfig.setVipType(1);
        }
        String contentId = "";
        if (playerRate.getRate() == 512) {
            contentId = "b18caac4f656dd90";
        } else if (playerRate.getRate() == 2048) {
            contentId = "90f13212b1a8f64c";
        }

        payConfig.setContentId(contentId);
        payConfig.setSourceType("liveshow");

        PlayerUtils.toCashier(context, payConfig);
    }
}
