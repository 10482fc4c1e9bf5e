/*
 * Renders one host message row in a reply list: a header with time, host name and avatar, then
 * text, a picture or an animated picture depending on the message's content type. bind stores the
 * message in content and sizes the picture through resizeImage. resizeImage relies on imageSize,
 * which applyOrientationStyle sets from the current orientation when the constructor runs. Taps on
 * the picture or the avatar read that stored content, so they do nothing before a bind. They open
 * the zoomable viewer only when the context is a SimpleLiveRoomActivity, and the host info dialog
 * only when it is a FragmentActivity. A tap on the rest of the row goes to the listener's
 * onLoadMore.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.host.HostInfoDialog;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.ThemeUtils;

/**
 * Holds one reference per row view, looked up once in the constructor, so bind and onClick reuse
 * them while RecyclerView recycles the holder.
 */
public class HostMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView                hostNameView;
    private TextView                timeView;
    private SimpleDraweeView        avatarView;
    private TextView                msgView;
    private SimpleDraweeView        imageView;
    private TextView                imageTypeView;
    private View                    separatorLine;
    protected Context               context;
    private FrameLayout             imageContainer;
    /**
     * Side limit in pixels for the picture, read from a dimension resource by
     * applyOrientationStyle; resizeImage reads it, so it must be set before the first bind.
     */
    private int                     imageSize;
    /**
     * Message shown by this row; it is null until bind, which is why the onClick branches that
     * read it check for null first.
     */
    private ReplyResultContent               content = null;
    private ReplyListAdapter.OnReplyActionListener listener;

    public HostMessageViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        itemView.findViewById(R.id.ihm_title).setOnClickListener(this);
        timeView = itemView.findViewById(R.id.ihm_time_txt);
        hostNameView = itemView.findViewById(R.id.ihm_host_name);
        avatarView = itemView.findViewById(R.id.ihm_host_avatar);
        avatarView.setOnClickListener(this);
        msgView = itemView.findViewById(R.id.ihm_msg);
        imageContainer = itemView.findViewById(R.id.ihm_img_container);
        imageView = itemView.findViewById(R.id.ihm_img);
        imageTypeView = itemView.findViewById(R.id.tv_img_type);
        separatorLine = itemView.findViewById(R.id.ihm_sep_line);

        itemView.setOnClickListener(this);
        // Called here so imageSize and the colors are in place before any bind; within this class
        // the constructor is its only caller.
        applyOrientationStyle();
    }

    @Override
    public void onClick(View v) {
        // Matched by id; bind attaches this listener to the image container only when it shows a
        // picture.
        if (v.getId() == R.id.ihm_img_container) {
            if (content == null || content.contentExt == null || content.contentExt.size() <= 0
                    || content.contentExt.get(0) == null || context == null) {
                return;
            }

            if (!(context instanceof SimpleLiveRoomActivity) ) return;

            ExtraInfo.ContentExt contentExt = content.contentExt.get(0);
            boolean isLongImage = false;
            // Only static pictures (type 2) get the long-image test, and the viewer is told false
            // for type 3. Example: 1000 by 6000 gives a ratio of about 0.17, below 0.2, so it is
            // long. 3000 by 4500 has ratio 0.67, but its larger side exceeds 4320, so it is long
            // too.
            if (content.contentType == 2) {
                double ratio = (double)contentExt.getWidth()/contentExt.getHeight();
                isLongImage = (ratio > 5 || ratio < 0.2 || Math.max(contentExt.getWidth(), contentExt.getHeight()) > 4320) ;
            }
            ((SimpleLiveRoomActivity) context).showZoomableImage(contentExt.getOriginalUrl(), isLongImage);
        } else if (v == itemView) {
            // A tap on the rest of the row asks the listener for more items; with no listener set
            // it is ignored.
            if (null != listener)
                listener.onLoadMore();
        } else if (v == avatarView) {
            // The dialog needs the uid parsed to a number and a FragmentActivity, whose fragment
            // manager shows it.
            if (content == null || content.userInfo == null || TextUtils.isEmpty(content.userInfo.uid)
                    || !(context instanceof FragmentActivity) ) {
                return;
            }

            HostInfoDialog hostInfoDialog = new HostInfoDialog();
            hostInfoDialog.setHostInfo(Long.parseLong(content.userInfo.uid), content.userInfo.icon, content.userInfo.uname);
            hostInfoDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "");
        }
    }

    public void bind(ReplyResultContent replyContent) {
        if (replyContent == null) {
            return;
        }
        content = replyContent;
        // Both bodies are hidden first because the holder is recycled, and each content type below
        // shows only what it needs. This keeps a row that used to show a picture from keeping it;
        // an unknown type leaves just the header.
        msgView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);

        // addTime is in seconds, and the 1000L factor turns it into milliseconds in long
        // arithmetic.
        timeView.setText(TimeFormatUtils.formatDateTime(context, content.addTime * 1000L));
        hostNameView.setText(replyContent.userInfo.uname);
        ImageLoader.loadImageWithPlaceholder(avatarView, replyContent.userInfo.icon, R.drawable.zt_chat_default_user_img);

        // contentType 1->文本消息,2->图片消息,3->gif图片消息
        switch (replyContent.contentType) {
            case 1:
                msgView.setVisibility(View.VISIBLE);
                // Text messages show content even when it is empty, unlike the two picture types
                // below.
                msgView.setText(replyContent.content);
                break;
            case 3:
                if (!TextUtils.isEmpty(replyContent.content)) {
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText(replyContent.content);
                }
                // Only the first entry of contentExt is displayed.
                if (replyContent.contentExt != null && replyContent.contentExt.size() > 0){
                    imageContainer.setVisibility(View.VISIBLE);
                    ExtraInfo.ContentExt image = replyContent.contentExt.get(0);
                    AbstractDraweeController ctr = Fresco.newDraweeControllerBuilder()
                            .setUri(image.getThumbnailUrl())
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .build();
                    imageView.setController(ctr);
                    imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    resizeImage(image);
                    // resizeImage may have set the long-image label or hidden the label. Setting
                    // the animated-picture label afterwards overrides that, so animated pictures
                    // always show it.
                    imageTypeView.setVisibility(View.VISIBLE);
                    imageTypeView.setText(R.string.host_img_gif);
                    imageContainer.setOnClickListener(this);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(replyContent.content)) {
                    msgView.setVisibility(View.VISIBLE);
                    msgView.setText(replyContent.content);
                }
                if (replyContent.contentExt != null && replyContent.contentExt.size() > 0){
                    imageContainer.setVisibility(View.VISIBLE);
                    ExtraInfo.ContentExt image = replyContent.contentExt.get(0);
                    // Unlike the animated case, autoplay is not set here, and the type label is
                    // left to resizeImage.
                    AbstractDraweeController ctr = Fresco.newDraweeControllerBuilder()
                            .setUri(image.getThumbnailUrl())
                            .setTapToRetryEnabled(true)
                            .build();
                    imageView.setController(ctr);
                    imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    resizeImage(image);
                    imageContainer.setOnClickListener(this);
                }
                break;
        }
    }

    /**
     * Computes the picture box in pixels as half the display dimension times the screen density.
     * The box is kept as is when both sides fit imageSize and scaled down otherwise. Example:
     * density 3 and display 400 by 300 give 600 by 450. With imageSize 480 and an original of 1200
     * by 900 (ratio 1.33, not long), width is the larger side, so the box becomes 480 by (int)(480
     * / 1.333) = 360.
     */
    private void resizeImage(ExtraInfo.ContentExt image) {
        float screenDensity = Resources.getSystem().getDisplayMetrics().density;
        int realWidth = (int) (image.getDisplayWidth() * screenDensity / 2f);
        int realHeight = (int) (image.getDisplayHeight() * screenDensity / 2f);
        int finalWidth;
        int finalHeight;
        if (realWidth > imageSize || realHeight > imageSize) {
            // 宽高比超过5倍的视为长图
            double ratio = (double)image.getWidth()/image.getHeight();
            // Very wide or very tall pictures, judged on the original width and height, get a
            // square box of imageSize plus the long-image label instead of a thin strip.
            if ((ratio > 5 || ratio < 0.2)) {
                finalWidth = finalHeight = imageSize;
                imageTypeView.setText(R.string.host_img_long);
                imageTypeView.setVisibility(View.VISIBLE);
            } else {
                // This aspect ratio comes from the display size, not from the original size used
                // for the long test.
                double imageRatio = ((double)realWidth)/realHeight;
                if (realWidth > realHeight) {
                    // 以宽为基准等比缩放
                    finalWidth = imageSize;
                    finalHeight = (int) (finalWidth/imageRatio);
                } else {
                    finalHeight = imageSize;
                    finalWidth = (int) (finalHeight * imageRatio);
                }
                imageTypeView.setVisibility(View.GONE);
            }
        } else {
            imageTypeView.setVisibility(View.GONE);
            finalWidth = realWidth;
            finalHeight = realHeight;
        }

        // New params on each call replace any size left over from an earlier bind.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(finalWidth, finalHeight);
        imageView.setLayoutParams(lp);
    }

    /**
     * Portrait adds a left padding and the larger image limit, with theme colors when an app theme
     * is set and fixed greys otherwise. Landscape ignores the theme, removes the padding, uses
     * translucent white text and the smaller limit. imageSize only takes effect at the next bind,
     * because resizeImage reads it there.
     */
    public void applyOrientationStyle() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int padding = (int) context.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
            imageSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_240);

            if (LiveRoomManager.getInstance().getAppTheme() != null) {
                ThemeUtils.setBgColor2Background(itemView, 0);
                ThemeUtils.setLineColorBackground(separatorLine);
                ThemeUtils.setTxtColor1(msgView);
                ThemeUtils.setTxtColor2(timeView);
                ThemeUtils.setTxtColor1(hostNameView);
                separatorLine.setVisibility(View.VISIBLE);
            } else {
                timeView.setTextColor(context.getResources().getColor(R.color.color_999999));
                hostNameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                msgView.setTextColor(context.getResources().getColor(R.color.color_333333));
                separatorLine.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
                separatorLine.setVisibility(View.VISIBLE);
            }
        } else {
            itemView.setPadding(0, 0, 0, 0);
            timeView.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            hostNameView.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            msgView.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            separatorLine.setVisibility(View.VISIBLE);
            separatorLine.setBackgroundColor(context.getResources().getColor(R.color.color_20ffffff));
            imageSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_224);
        }
    }

    /**
     * The listener is read on each row tap, so it can be set or replaced after construction.
     */
    public void setListener(ReplyListAdapter.OnReplyActionListener listener) {
        this.listener = listener;
    }
}
