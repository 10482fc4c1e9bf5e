/*
 * Renders one comment row under a host message, with time, author, text and a like count, and lets
 * the viewer like or unlike it. bind stores the comment, fills the views, attaches this holder as
 * the click handler and reapplies the orientation colors each time. A tap on the like view goes
 * through a debounced listener to onClick, which calls toggleAgree. The like or unlike request
 * changes the stored comment only after the server accepts it, then rebinds if the row still shows
 * that comment. A tap on the row passes the comment to the listener.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ImageLoader;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.DebouncedClickListener;

import okhttp3.ResponseBody;

public class HostReplyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView              hostNameView;
    private TextView              timeView;
    private SimpleDraweeView      avatarView;
    private TextView              msgView;
    private ReplyLikeView          likeView;
    private Context                     context;
    /**
     * Comment currently bound; it is replaced on each bind and compared by identity when a like
     * request finishes.
     */
    private ReplyCommentInfo comment;
    private ReplyListAdapter.OnReplyActionListener listener;

    public HostReplyViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        itemView.findViewById(R.id.ihr_title).setOnClickListener(this);
        timeView = itemView.findViewById(R.id.ihr_time_txt);
        hostNameView = itemView.findViewById(R.id.ihr_host_name);
        avatarView = itemView.findViewById(R.id.ihr_host_avatar);
        avatarView.setOnClickListener(this);
        msgView = itemView.findViewById(R.id.ihr_msg);
        likeView = itemView.findViewById(R.id.rlv);
    }

    public void bind(ReplyCommentInfo comment) {
        this.comment = comment;
        // addTime is in seconds, and the 1000L factor turns it into milliseconds as a long.
        timeView.setText(TimeFormatUtils.formatDateTime(timeView.getContext(), comment.addTime * 1000L));
        msgView.setVisibility(View.VISIBLE);
        // The secondary theme text color is passed to getDisplayContent, which builds the text
        // shown.
        msgView.setText(comment.getDisplayContent(ThemeUtils.getAppTheme().getTxtColor2()));
        likeView.updateLikeState(comment.likes, comment.agree);

        // Name and avatar are only updated when userInfo exists; without it the row keeps whatever
        // an earlier bind set.
        if (comment.userInfo != null) {
            hostNameView.setText(comment.userInfo.uname);
            ImageLoader.loadImageWithPlaceholder(avatarView,
                    comment.userInfo.icon, R.drawable.zt_chat_default_user_img);
        }
        itemView.setOnClickListener(this);
        // Likes go through a DebouncedClickListener whose delegate is this holder, so they end up
        // in onClick like a row tap. A new wrapper is made on every bind.
        DebouncedClickListener clickListener = new DebouncedClickListener();
        clickListener.setDelegate(this);
        likeView.setOnClickListener(clickListener);

        // Runs on every bind, so the colors follow the orientation in effect at bind time.
        applyOrientationStyle();
    }

    public void applyOrientationStyle() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int padding = (int) context.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);

            if (LiveRoomManager.getInstance().getAppTheme() != null) {
                ThemeUtils.setBgColor2Background(itemView, 0);
                ThemeUtils.setTxtColor1(msgView);
                ThemeUtils.setTxtColor2(timeView);
                ThemeUtils.setTxtColor1(hostNameView);
            } else {
                timeView.setTextColor(context.getResources().getColor(R.color.color_999999));
                hostNameView.setTextColor(context.getResources().getColor(R.color.color_666666));
                msgView.setTextColor(context.getResources().getColor(R.color.color_333333));
            }

        } else {
            itemView.setPadding(0, 0, 0, 0);
            timeView.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            hostNameView.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            msgView.setTextColor(context.getResources().getColor(R.color.color_86ffffff));

        }
    }

    @Override
    public void onClick(View v) {
        // A row tap goes to the listener; a like tap asks for the opposite of the current agree
        // state.
        if (v == itemView) {
            if (null != listener)
                listener.onReplyClick(comment);
        } else if (v == likeView)
            toggleAgree(!comment.agree);
    }

    private void toggleAgree(final boolean agree) {
        // The comment is captured before the request because the holder may be rebound to another
        // comment before the response arrives.
        final ReplyCommentInfo target = comment;
        (agree ? ApiServiceFactory.getService(ReplyApi.class).likeContent(target.id)
                : ApiServiceFactory.getService(ReplyApi.class).removeLike(target.id))
                .compose(new ApiServiceFactory.ResponseTransformer<ResponseBody>())
                .subscribe(new ApiObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // State changes only on success. With likes 10 and agree false, a like
                        // sets agree to true and likes to 11. On error the comment stays as it was
                        // and the message is shown as a toast.
                        target.agree = agree;
                        target.likes = target.likes + (agree ? 1 : -1);
                        // Rebinds only if this holder still shows the liked comment; otherwise the
                        // new count appears when that comment is bound again.
                        if (comment == target) {
                            bind(target);
                        }
                    }

                    @Override
                    public void onError(APIException e) {
                        ToastUtils.show(context, e.getMessage());
                    }
                });
    }

    /**
     * Each animator has a single value, so it starts from the current alpha. The four 250 ms steps
     * play in sequence: dim to half, restore, dim, restore. The whole blink lasts one second and
     * ends fully opaque.
     */
    public void playBlinkAnimation() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(itemView, "alpha", 0.5f);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(250L);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(itemView, "alpha", 1f);
        anim2.setDuration(250L);
        anim2.setInterpolator(new LinearInterpolator());
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(itemView, "alpha", 0.5f);
        anim3.setDuration(250L);
        anim3.setInterpolator(new LinearInterpolator());
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(itemView, "alpha", 1f);
        anim4.setDuration(250L);
        anim4.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(anim1, anim2, anim3, anim4);
        set.start();
    }

    public void setListener(ReplyListAdapter.OnReplyActionListener listener) {
        this.listener = listener;
    }
}
