/*
 * Builds one host-message row in code and routes taps on it by view id. The constructor nests the
 * avatar, name, content and reply link inside the FrameLayout item view. bind stores the message
 * and fills the views. The setters supply the popup callback and the input window used later by
 * onClick. Until bind has run, onClick does nothing. A tap on the reply link leads to login or to
 * the input window. A tap anywhere else on the row may open the reply detail dialog.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostPopupCallback;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplySender;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyDetailDialogFragment;
import com.velreren.zt.live.room.util.ImageLoader;

/**
 * One host message in the host-message list: the host's avatar and name, the text, and a reply
 * link. A tap opens the message's replies; the reply link opens the input window to answer it.
 */
public class HostMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView contentView;
    private final TextView replyView;
    /**
     * Null until bind runs, and onClick returns early while it is null.
     */
    private HostMsgData.HostMsg msg;
    private int mode;
    private HostPopupCallback popupCallback;
    private InputWindowController busView;

    public HostMsgViewHolder(View itemView) {
        super(itemView);
        // The item view must be a FrameLayout, because the built row is added to it through a cast
        // and any other view type makes the constructor throw.
        LinearLayout row = new LinearLayout(itemView.getContext());
        int padding = DensityUtils.dp2px(10f);
        row.setPadding(padding, padding, padding, padding);
        avatarView = new SimpleDraweeView(itemView.getContext());
        row.addView(avatarView, new LinearLayout.LayoutParams(DensityUtils.dp2px(32f), DensityUtils.dp2px(32f)));
        LinearLayout texts = new LinearLayout(itemView.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        nameView = new TextView(itemView.getContext());
        nameView.setTextColor(Color.parseColor("#FF888888"));
        texts.addView(nameView);
        contentView = new TextView(itemView.getContext());
        contentView.setId(R.id.tv_host_msg_content);
        contentView.setTextColor(Color.parseColor("#FFEEEEEE"));
        texts.addView(contentView);
        replyView = new TextView(itemView.getContext());
        // This id is what onClick checks to tell the reply link apart from the rest of the row,
        // which shares the same listener.
        replyView.setId(R.id.tv_host_msg_reply);
        replyView.setText(R.string.zt_host_msg_reply);
        replyView.setTextColor(Color.parseColor("#FFFF3366"));
        replyView.setOnClickListener(this);
        texts.addView(replyView);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ((FrameLayout) itemView).addView(row);
        // Taps on the row itself reach the same onClick, which sends them to the reply-detail
        // branch because their id differs from the reply link's.
        itemView.setOnClickListener(this);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPopupCallback(HostPopupCallback popupCallback) {
        this.popupCallback = popupCallback;
    }

    public void setBusView(InputWindowController busView) {
        this.busView = busView;
    }

    public void bind(HostMsgData.HostMsg msg) {
        this.msg = msg;
        ImageLoader.setImageUri(avatarView, msg.getIcon());
        nameView.setText(msg.getNickName());
        contentView.setText(msg.getData());
        // The reply link appears only for a positive comment id, so a comment id of 0 hides it and
        // also disables the row's detail dialog in onClick.
        replyView.setVisibility(msg.getCommentId() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (msg == null) {
            return;
        }
        if (v.getId() == R.id.tv_host_msg_reply) {
            // A viewer who is not logged in is sent to login and no input window opens. The reply
            // link must be tapped again after login.
            if (!LoginHelper.isLogin()) {
                LoginHelper.login(v.getContext());
            } else if (busView != null) {
                // The sender is replaced on every tap, so the input window's next send goes to the
                // message bound to this holder at tap time.
                busView.setMessageSender(new HostReplySender(busView, msg));
                busView.showWithHint(v.getContext().getString(R.string.zt_host_msg_reply_hint, msg.getNickName()));
            }
        } else if (msg.getCommentId() > 0 && v.getContext() instanceof FragmentActivity) {
            // This is reached only for taps off the reply link, when the comment id is positive
            // and the context is a FragmentActivity; otherwise the tap is ignored.
            ReplyDetailDialogFragment fragment = ReplyDetailDialogFragment.newInstance(msg.getCommentId());
            // The callback receives the dismiss even when it is null. onShow is called before
            // show, so the listener learns of the popup before it appears.
            fragment.setDismissListener(popupCallback);
            if (popupCallback != null) {
                popupCallback.onShow();
            }
            fragment.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(), "ReplyDetailFragment");
        }
    }
}
