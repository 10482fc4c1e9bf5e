/*
 * Fills a gift sign card from one gift event: the sender avatar and name, the gift text and images
 * handed to the gradient background view, and either a plain caption or a receiver avatar and
 * name. init inflates dialog_gift_sign into this view, which supplies every child it looks up.
 * showGift then rewrites the view's own size, so it needs layout params to exist already, as they
 * do once a parent has added the view.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ImageLoader;

import java.util.List;

public class GiftSignView extends LinearLayout {
    GiftSignGradientView backgroundView;
    private SimpleDraweeView sendAvatar;
    private TextView tipText;
    private SimpleDraweeView receiveAvatar;
    private TextView sendNameText;
    private TextView starNameText;

    public GiftSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dialog_gift_sign, this, true);
        backgroundView = findViewById(R.id.background);
        sendAvatar = findViewById(R.id.iv_send);
        tipText = findViewById(R.id.tip);
        receiveAvatar = findViewById(R.id.iv_receive);
        sendNameText = findViewById(R.id.sendName);
        starNameText = findViewById(R.id.starName);
    }

    /**
     * An empty touchName selects the text-only card, which shows sug as the highlighted name;
     * otherwise touchName and nickImgUrl describe a receiver.
     */
    public void showGift(String sug, String nickName, String touchName,
                         String userImgUrl, String nickImgUrl, String giftTxt
            , List<String> mGiftImageUrls) {
        // Resets to the default image first so a reused view never keeps the previous sender's
        // avatar when userImgUrl is empty.
        ImageLoader.setImageResource(sendAvatar, R.drawable.default_circle_image);
        if (!TextUtils.isEmpty(userImgUrl)) {
            ImageLoader.loadImageWithPlaceholder(sendAvatar, userImgUrl, R.drawable.default_circle_image);
        }
        // The theme's star-name color overrides the string resource default only when it is
        // non-empty; a null theme keeps the default.
        String rgbColor = getContext().getString(R.string.gift_card_layout_default_color_star);
        AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
        if (appTheme != null && !TextUtils.isEmpty(appTheme.getStarNameTxtColorRGB())) {
            rgbColor = appTheme.getStarNameTxtColorRGB();
        }
        // Prefixing "#FF" means a six-digit hex value becomes an opaque #AARRGGBB color; any other
        // text Color.parseColor cannot read makes it throw IllegalArgumentException.
        ImageLoader.setBorderColor(receiveAvatar, Color.parseColor("#FF" + rgbColor));
        // The sender border is semi-transparent white, so only the receiver border and the star
        // name follow the theme color.
        ImageLoader.setBorderColor(sendAvatar, Color.parseColor("#4DFFFFFF"));
        starNameText.setTextColor(Color.parseColor("#FF" + rgbColor));

        sendNameText.setText(nickName);
        backgroundView.setGiftData(giftTxt, mGiftImageUrls);
        boolean isTxtCard = TextUtils.isEmpty(touchName);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Text cards are 190dp wide and receiver cards 216dp, the extra width holding the receiver
        // avatar; the height is 47dp either way.
        layoutParams.width = DensityUtils.dpToPx(isTxtCard ? 190.0F : 216.0F);
        layoutParams.height = DensityUtils.dpToPx(47.0F);

        // Reset before the branch so a text card that hides the avatar, or an empty nickImgUrl,
        // leaves no stale receiver image.
        ImageLoader.setImageResource(receiveAvatar, R.drawable.default_circle_image);

        if (isTxtCard) {
            receiveAvatar.setVisibility(View.GONE);
            starNameText.setText(sug);
            tipText.setText(getResources().getString(R.string.gift_card_send_common));

        } else {
            tipText.setText(getResources().getString(R.string.gift_card_send_star));
            receiveAvatar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nickImgUrl)) {
                ImageLoader.loadImageWithPlaceholder(receiveAvatar, nickImgUrl, R.drawable.default_circle_image);
            }
            starNameText.setText(touchName);
        }
        // Reassigning the same params object asks the parent to lay out again with the new width
        // and height.
        setLayoutParams(layoutParams);
    }
}
