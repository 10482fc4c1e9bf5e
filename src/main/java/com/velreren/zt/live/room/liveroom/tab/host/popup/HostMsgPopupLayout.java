/*
 * Builds the whole card in code in the constructor: a 32 dp avatar, a column holding a grey name
 * and a two-line white message, and a close mark, all on a translucent black background. setMsg
 * fills the three views from one message and can be called again to reuse the card. The close mark
 * calls hide(true) on the MessageQueueListener given through setParent. A tap anywhere else on the
 * card runs the optional pre-navigate callback, then broadcasts a select-tab notification with the
 * host-message tab key.
 */
package com.velreren.zt.live.room.liveroom.tab.host.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.message.MessageQueueListener;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.ImageLoader;

/**
 * One host message as a card: the host's avatar and name and the message text, with a close
 * mark. A tap opens the host-message tab; closing lets the card's queue show the next message.
 */
public class HostMsgPopupLayout extends LinearLayout {

    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView contentView;
    /**
     * Null until setParent is called; until then the close mark does nothing.
     */
    private MessageQueueListener parent;
    /**
     * Optional; runs just before the select-tab notification is sent.
     */
    private Runnable preNavigate;

    public HostMsgPopupLayout(Context context) {
        this(context, null);
    }

    public HostMsgPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = DensityUtils.dp2px(8f);
        setPadding(padding, padding, padding, padding);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(DensityUtils.dp2px(32f), DensityUtils.dp2px(32f)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#FFBBBBBB"));
        nameView.setTextSize(11);
        texts.addView(nameView);
        contentView = new TextView(context);
        // The id lets this view be looked up with findViewById.
        contentView.setId(R.id.tv_host_msg_content);
        contentView.setTextColor(Color.WHITE);
        // Shows at most two lines, so a longer message is cut off.
        contentView.setMaxLines(2);
        texts.addView(contentView);
        // Width 0 with weight 1 gives the text column all the width left after the avatar and
        // close mark, so a long message wraps instead of pushing the close mark out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent != null) {
                    // Hiding is left to the queue; the card does not remove itself.
                    parent.hide(true);
                }
            }
        });
        addView(close);
        // The listener is set on the whole card. The close mark's own listener takes its taps, so
        // closing does not also switch tabs.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preNavigate != null) {
                    preNavigate.run();
                }
                // Sends only the host-message tab's key; the card holds no reference to the tab or
                // to whoever switches it.
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_ACTION_SELECT_TAB,
                        TabControl.TabType.TYPE_HOST_MSG.getKey());
            }
        });
    }

    public void setParent(MessageQueueListener parent) {
        this.parent = parent;
    }

    public void setMsg(HostMsgData.HostMsg msg) {
        // msg must be non-null; each call overwrites all three views.
        ImageLoader.setImageUri(avatarView, msg.getIcon());
        nameView.setText(msg.getNickName());
        contentView.setText(msg.getData());
    }

    public void setPreNavigateToHostFragmentCallback(Runnable runnable) {
        preNavigate = runnable;
    }
}
