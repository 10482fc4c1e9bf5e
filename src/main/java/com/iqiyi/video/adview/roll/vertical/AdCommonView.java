/*
 * Provides the control layer of a vertical pre-roll ad: back, skip, mute and screen-change
 * controls, plus the shared AdBannerView and AdDetailView. Every constructor runs initView, which
 * inflates the layout, computes the top offset once and wires each control to the IAdPresenter,
 * the PlayerApi or the ad-click helpers. The host calls setAdInvoker, setAdPresenter and setAd
 * before taps arrive, because the click paths read those fields. Ad clicks go through onAdClicked,
 * and a click-area event tagged with the tapped element is sent only for a handled click.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.adapter.VipAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.presenter.IAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.vip.VipPayHelper;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.cutout.CutoutDeviceChecker;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtil;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaModeHelper;

public class AdCommonView extends RelativeLayout {
    private PlayerApi adInvoker;

    private RelativeLayout embeddedView;
    private AdBannerView bannerView;
    private AdDetailView detailView;
    private TextView backView;
    private LinearLayout skipLayout;
    private TextView muteView;
    private TextView changeScreenView;
    private View rootView;

    private IAdPresenter adPresenter;
    private CupidAD<PreAD> ad;
    /**
     * Zero means not yet computed. computeTopMargin fills it once and keeps it after that.
     */
    private int statusBarOffset = 0;
    private boolean muted = false;
    private boolean landscape = false;
    private boolean hasNotch = false;

    public void setAdInvoker(PlayerApi adInvoker) {
        this.adInvoker = adInvoker;
    }

    public void setAdPresenter(IAdPresenter presenter) {
        adPresenter = presenter;
    }

    public void setAd(CupidAD<PreAD> ad) {
        this.ad = ad;
    }

    /**
     * Only swaps the mute icon. The muted field and the player's audio are left as they are;
     * setMuted changes those.
     */
    public void setMute(boolean muted) {
        muteView.setBackgroundResource(muted
                ? R.drawable.qiyi_sdk_player_btn_mute_normal
                : R.drawable.qiyi_sdk_player_btn_volume_pressed);
    }

    private void hideBanner() {
        ViewUtils.hideView(bannerView);
    }

    /**
     * The offset is dpTopx(10) plus the status bar height. If dpTopx(10) gives 30 and the bar is
     * 72 px, the offset is 102. The early return keeps the first result, so hasNotch is also
     * checked only once.
     */
    private void computeTopMargin() {
        if (statusBarOffset != 0) {
            return;
        }

        hasNotch = CutoutDeviceChecker.hasCutout(this);
        statusBarOffset = PlayerTools.dpTopx(10) + PlayerTools.getStatusBarHeight(QyContext.getAppContext());
    }

    private void initView() {
        // Reuses an existing inflated root, but the lookups and listeners below run again on every
        // call.
        if (this.rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_common, this);
        }

        bannerView = rootView.findViewById(R.id.roll_vertical_banner);
        detailView = rootView.findViewById(R.id.roll_vertical_detail);
        backView = rootView.findViewById(R.id.roll_vertical_back);
        skipLayout = rootView.findViewById(R.id.roll_vertical_skip_layout);
        TextView remainingTimeView = rootView.findViewById(R.id.roll_vertical_time);
        muteView = rootView.findViewById(R.id.roll_vertical_mute);
        changeScreenView = rootView.findViewById(R.id.roll_vertical_changescreen);
        embeddedView = rootView.findViewById(R.id.embedded_view);
        changeScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adPresenter != null) {
                    adPresenter.adUIEvent(8, null);
                }

            }
        });

        // The margins read statusBarOffset and hasNotch, so these must be computed first.
        computeTopMargin();
        applyMargins();

        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the last confirmed state and asks to keep audio focus. The field
                // flips only if the player accepts the change.
                setMuted(!muted, true);
            }
        });

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adPresenter != null) {
                    adPresenter.adUIEvent(1, null);
                }
            }
        });

        skipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the network is off or the skip area is gone, so no
                // purchase page opens and no skip event is sent.
                if (NetworkUtil.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                    return;
                }
                if (v == null || v.getVisibility() == View.GONE) {
                    return;
                }
                skipAd();
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click-area event is sent only when the click was handled. The tag names the
                // tapped element, here the standalone detail button.
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button");
                }
            }
        });

        bannerView.setClickListener(new BannerClickListener() {
            @Override
            public void onDetailClick() {
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
                }
            }

            @Override
            public void onCloseClick() {
                hideBanner();
            }

            @Override
            public void onBannerClick() {
                if (onAdClicked()) {
                    CupidAdUtils2.sendClickAreaEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
                }
            }
        });
    }

    /**
     * Returns false when there is no activity, so callers send no click event. Otherwise the click
     * handler's result decides. adInvoker must be set before any ad tap.
     */
    private boolean onAdClicked() {
        Activity activity = adInvoker.getActivity();
        if (activity != null) {
            return CupidClickEvent.onAdClickedWithActivity(activity, CupidAdUtils2.buildAdParams(ad, adInvoker.getPlayerInfo(), false));
        }
        return false;
    }

    /**
     * In landscape or with a notch, the skip layout and back view sit at statusBarOffset and the
     * embedded view sits dpTopx(3) above it. Otherwise they use fixed margins of dpTopx(6),
     * dpTopx(10) and dpTopx(7).
     */
    private void applyMargins() {
        LayoutParams skipLayoutParams = (LayoutParams) this.skipLayout.getLayoutParams();
        skipLayoutParams.topMargin = landscape || hasNotch ? statusBarOffset : PlayerTools.dpTopx(6);
        MarginLayoutParams backParams = (MarginLayoutParams) this.backView.getLayoutParams();
        backParams.topMargin = landscape || hasNotch ? statusBarOffset : PlayerTools.dpTopx(10);
        MarginLayoutParams embeddedParams = (MarginLayoutParams) this.embeddedView.getLayoutParams();
        embeddedParams.topMargin = landscape || hasNotch ? statusBarOffset - PlayerTools.dpTopx(3) : PlayerTools.dpTopx(7);
        this.skipLayout.setLayoutParams(skipLayoutParams);
    }

    /**
     * If adInvoker is missing or setAdMute returns false, neither the field nor the icon changes,
     * so the UI keeps matching the player.
     */
    public void setMuted(boolean muted, boolean isKeepAudioFocus) {
        boolean muteResult = false;
        if (adInvoker != null) {
            muteResult = adInvoker.setAdMute(muted, isKeepAudioFocus);
            // Unmuting also re-enables danmaku, whether or not the mute change was accepted.
            if (!muted) {
                adInvoker.setDanmakuEnabled(true);
            }
        }
        if (muteResult) {
            this.muted = muted;
            setMute(muted);
        }
    }

    private void skipAd() {
        if (adInvoker == null) {
            return;
        }

        String albumId = PlayerInfoUtils.getAlbumId(adInvoker.getPlayerInfo());
        String tvid = PlayerInfoUtils.getTvId(adInvoker.getPlayerInfo());

        // Ads with video type 1 open the VIP page when not in area mode. Every other case opens
        // the buy-VIP flow with the album and tv ids.
        if (ad != null && ad.getVideoType() == 1 && !AreaModeHelper.isAreaMode()) {
            VipAdapter.toVipPage(getContext(), 1, tvid);
        } else {
            VipPayHelper.toBuyVip(getContext(), 1, albumId, tvid, "P-VIP-0003", "a3aa77e4bb08fdd9");
        }

        // The skip click is reported after the page is opened, and only when an ad is set.
        if (ad != null) {
            Cupid.onAdEvent(ad.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
        }
    }


    public AdCommonView(Context context) {
        super(context);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
