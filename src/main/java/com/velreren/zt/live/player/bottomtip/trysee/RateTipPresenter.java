/*
 * Presenter for RateTipItem entries that builds a styled sentence naming the rate, with one string
 * for a switch in progress and another for a finished switch. The rate name comes from
 * DolbyUtils.getRateName with spaces removed. It is formatted into the string resource and then
 * found again with indexOf, so spans can mark it. Rates of type 1 show the VIP icon and gold
 * coloring; others get a larger bold name. bind returns 0, and padding follows the same 15dp or
 * 20dp rules as the other text tips.
 */
package com.velreren.zt.live.player.bottomtip.trysee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.item.RateTipItem;
import com.velreren.zt.live.player.util.DolbyUtils;

import org.teldetix.video.mode.PlayerRate;

/**
 * 码率切换提示
 */
public class RateTipPresenter extends TipPresenter<RateTipItem> {

    /**
     * textView holds the styled sentence; icon is the VIP badge, shown only for rate type 1.
     */
    private TextView textView;
    private ImageView icon;

    private View rootView;

    public RateTipPresenter(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_change_rate, null);
        initViews(rootView);
    }

    @Override
    protected Rect getMarginRect() {
        return null;
    }

    @Override
    protected Rect getPaddingRect(int ltsSize) {
        // An ltsSize of 1 gives 15dp left padding; any other value gives 20dp left and 5dp bottom,
        // with applyLayout adding the notch height.
        return ltsSize == 1
                ? new Rect(DensityUtils.dp2px(15), 0, 0, 0)
                : new Rect(DensityUtils.dp2px(20), 0, 0, DensityUtils.dp2px(5));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int bind(RateTipItem item) {
        // The item must be non-null; a null rate leaves the previous text and icon untouched on
        // either path.
        if (item.isChanging()) {
            showChangingRate(item.getRate());
        } else {
            showChangedRate(item.getRate());
        }
        // It returns 0 regardless of the text length.
        return 0;
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode) {
        // Resets padding for the screen mode: 15dp left in portrait, and 20dp left with 5dp bottom
        // in landscape.
        if (rootView != null) {
            int left = DensityUtils.dp2px(mode.isPortrait() ? 15 : 20);
            int bottom = DensityUtils.dp2px(mode.isPortrait() ? 0 : 5);
            rootView.setPadding(left, 0, 0, bottom);
        }
    }

    private void initViews(View rootView) {
        icon = rootView.findViewById(R.id.vipIconRateChangeTips);
        textView = rootView.findViewById(R.id.textRateChangeTips);
    }

    /**
     * 展示码率切换中信息
     */
    private void showChangingRate(PlayerRate rate) {
        if (rate == null) {
            return;
        }

        Resources resources;
        ForegroundColorSpan colorSpan1;
        ForegroundColorSpan colorSpan2;
        AbsoluteSizeSpan sizeSpan;
        StyleSpan styleSpan;
        SpannableStringBuilder stringBuilder;
        String info;
        int rateValue = rate.getRate();
        // 码率名称，去掉空格
        String showRateName = DolbyUtils.getRateName(getView().getContext(), rate, controller.isPlaybackChanging()).replace(" ", "");
        stringBuilder = new SpannableStringBuilder();
        // Type 1 shows the VIP icon and colors the whole sentence with vip_gold_color; a second
        // color span, vip_gold_color_e2bc81, and a bold span then cover just the name.
        if (rate.getType() == 1) {
            icon.setVisibility(View.VISIBLE);
            info = String.format(getView().getContext().getResources().getString(R.string.code_vip_rate_changing_info), showRateName);
            stringBuilder.append(info);
            resources = getView().getContext().getResources();
            colorSpan1 = new ForegroundColorSpan(resources.getColor(R.color.vip_gold_color));
            colorSpan2 = new ForegroundColorSpan(resources.getColor(R.color.vip_gold_color_e2bc81));
            // If the name is absent from the formatted text, indexOf returns -1 and setSpan
            // throws. Example: a 5-character name at index 4 gives spans over 4 to 9.
            int start = info.indexOf(showRateName);
            int end = start + showRateName.length();
            stringBuilder.setSpan(colorSpan1, 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(colorSpan2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styleSpan = new StyleSpan(Typeface.BOLD);
            stringBuilder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            icon.setVisibility(View.GONE);
            info = String.format(getView().getContext().getResources().getString(R.string.code_rate_tip_changing_info), showRateName);
            stringBuilder.append(info);
            // AbsoluteSizeSpan(16, true) sets the name to 16dp, since the second argument marks
            // the size as density-independent.
            sizeSpan = new AbsoluteSizeSpan(16, true);
            styleSpan = new StyleSpan(Typeface.BOLD);
            int start = info.indexOf(showRateName);
            int end = start + showRateName.length();
            stringBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces any earlier text; the icon visibility set above stays until the next bind.
        textView.setText(stringBuilder);
    }

    /**
     * 展示码率切换成功信息
     *
     */
    private void showChangedRate(PlayerRate rate) {
        if (rate == null) {
            return;
        }
        Resources resources;
        ForegroundColorSpan colorSpan1;
        ForegroundColorSpan colorSpan2;
        AbsoluteSizeSpan sizeSpan;
        StyleSpan styleSpan;
        SpannableStringBuilder stringBuilder;
        String info;
        int rateValue = rate.getRate();
        // 码率名称，去掉空格
        String showRateName = DolbyUtils.getRateName(getView().getContext(), rate, controller.isPlaybackChanging()).replace(" ", "");
        stringBuilder = new SpannableStringBuilder();
        if (rate.getType() == 1) {
            icon.setVisibility(View.VISIBLE);
            info = String.format(getView().getContext().getResources().getString(R.string.code_vip_rate_changed_info), showRateName);
            stringBuilder.append(info);
            resources = getView().getContext().getResources();
            colorSpan1 = new ForegroundColorSpan(resources.getColor(R.color.vip_gold_color));
            colorSpan2 = new ForegroundColorSpan(resources.getColor(R.color.vip_gold_color_e2bc81));
            int start = info.indexOf(showRateName);
            int end = start + showRateName.length();
            stringBuilder.setSpan(colorSpan1, 0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(colorSpan2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styleSpan = new StyleSpan(Typeface.BOLD);
            stringBuilder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            icon.setVisibility(View.GONE);
            info = String.format(getView().getContext().getResources().getString(R.string.code_rate_tip_changed_info), showRateName);
            stringBuilder.append(info);
            sizeSpan = new AbsoluteSizeSpan(16, true);
            styleSpan = new StyleSpan(Typeface.BOLD);
            int start = info.indexOf(showRateName);
            int end = start + showRateName.length();
            stringBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(stringBuilder);
    }
}
