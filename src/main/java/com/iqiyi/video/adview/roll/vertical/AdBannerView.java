/*
 * Shows one pre-roll ad as a banner with logo, app name, description and a call-to-action label,
 * and turns taps into callbacks on a BannerClickListener. Each constructor inflates the layout
 * through initViews, bindAd then fills the views from a PreAD, and showHandHint puts a hand icon
 * in front of the button label. onClick sorts taps by view id into close, detail or banner
 * callbacks, and does nothing until setClickListener has supplied a listener.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.velreren.baselib.utils.ui.DimenUtils;

import org.velreren.context.QyContext;

public class AdBannerView extends RelativeLayout implements View.OnClickListener {
    private View container;
    private AdDraweView logoView;
    private TextView titleView;
    private TextView descView;
    private TextView detailView;
    private ImageView closeView;
    private BannerClickListener clickListener;

    public AdBannerView(Context context) {
        super(context);
        initViews();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Makes a repeated call a no-op, so the layout is never inflated twice into this view.
        if (this.container != null) {
            return;
        }

        setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_banner_bg);
        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so the click listener set on container covers the whole banner.
        container = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_banner, this);
        logoView = container.findViewById(R.id.roll_vertical_banner_logo);
        titleView = container.findViewById(R.id.roll_vertical_banner_title);
        descView = container.findViewById(R.id.roll_vertical_banner_desc);
        detailView = container.findViewById(R.id.roll_vertical_banner_detail);
        closeView = container.findViewById(R.id.roll_vertical_banner_close);
        closeView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }

        // Any tap that is not on the close or detail view, including the banner background, is
        // reported as a banner click.
        int viewId = v.getId();
        if (viewId == R.id.roll_vertical_banner_close) {
            clickListener.onCloseClick();
        } else if (viewId == R.id.roll_vertical_banner_detail) {
            clickListener.onDetailClick();
        } else {
            clickListener.onBannerClick();
        }
    }

    public void setClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null ad leaves every view unchanged, and a null or empty button title keeps whatever text
     * the detail view had before.
     */
    public void bindAd(PreAD ad) {
        if (ad == null) {
            return;
        }

        this.titleView.setText(ad.getAppName());
        this.descView.setText(ad.getAppDescription());
        this.logoView.setImageURI(ad.getAppIcon());

        String buttonTitle = ad.getButtonTitle();
        if (!TextUtils.isEmpty(buttonTitle)) {
            showHandHint(buttonTitle);
        }
    }

    private void showHandHint(String buttonTitle) {
        // The leading "@" is replaced by the hand icon span.
        SpannableString buttonStr = new SpannableString("@" + buttonTitle);

        Drawable handIcon = QyContext.getAppContext().getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_roll_vertical_hand_icon);
        // An ImageSpan draws its drawable within the drawable's bounds, so the icon is given its
        // natural size before it is wrapped.
        handIcon.setBounds(0, 0, handIcon.getIntrinsicWidth(), handIcon.getIntrinsicHeight());
        IconImageSpan iconSpan = new IconImageSpan(handIcon);
        iconSpan.setIconMargin(DimenUtils.dip2px(6f));
        // The range 0 to 1 covers only the placeholder. For a title of "Install" the text is
        // "@Install", and just the "@" is drawn as the icon, with the margin from dip2px(6f).
        buttonStr.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.detailView.setText(buttonStr);
    }
}
