/*
 * Handles taps on a card's like area in one of two variants, chosen by constructor: a playback
 * card with its content info, or a publish card with its publish task. Either variant sends a
 * logged-out user to SMS login. Otherwise the playback variant disables the like area, marks the
 * info as setting and posts message 1002 to the fragment with a LikeResultCallback. The publish
 * variant acts only on a successful task: it shows a loading animation and asks
 * HomeContentPresenter to set the opposite like state.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.graphics.drawable.AnimationDrawable;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.presenter.HomeContentPresenter;

class LikeClickListener extends OnViewClickListener {
    final PlaybackItemView view;
    final UiContentInfo info;
    // The publish card's variant: set for a PublishItemView, whose like goes straight to the server.
    final PublishItemView itemView;
    final UiPublishTask task;

    LikeClickListener(PlaybackItemView playbackitemview, UiContentInfo uicontentinfo) {
        this.view = playbackitemview;
        this.info = uicontentinfo;
        this.itemView = null;
        this.task = null;
    }

    LikeClickListener(PublishItemView publishItemView, UiPublishTask task){
        this.itemView = publishItemView;
        this.task = task;
        this.view = null;
        this.info = null;
    }

    @Override
    public void onClick() {
        // Only the publish constructor sets task, so a non-null task selects the publish path and
        // the playback fields are never read there.
        if (task != null) {
            onPublishClick();
            return;
        }
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(view.getActivity());
            return;
        } else {
            // The disabled area blocks repeat taps until LikeResultCallback.OnFinished re-enables
            // it; isSetLiking makes setView keep it disabled if the card is rebound meanwhile.
            view.rl_like.setEnabled(false);
            info.isSetLiking = true;
            // Passes the item's position and a callback holding this listener, so the result can
            // be matched against the same info object.
            view.getFragment().obtainMessage(1002, view.getLocalPosition(), new LikeResultCallback(this));
            return;
        }
    }

    /**
     * 点赞区域点击
     */
    private void onPublishClick(){
        // Tasks whose status is anything but SUCCESS ignore the tap entirely, without even a login
        // prompt.
        if(task.getStatus() != UiPublishTask.Status.SUCCESS){
            return;
        }

        if(!UserInfoGetter.getInstance().hasLogin()){
            ActivityRouter.launchSmsLoginActivity(itemView.getActivity());
        } else{
            itemView.rl_like.setEnabled(false);// 点击发出请求后不允许继续点击
            task.isSetLiking = true;// 标记设置中
            // The loading animation replaces the heart until setLikeStatusView redraws it on
            // either success or failure.
            itemView.iv_liked.setImageResource(R.drawable.ani_loading_dark);
            itemView.animationDrawable = (AnimationDrawable) itemView.iv_liked.getDrawable();
            itemView.animationDrawable.start();

            LikeResultCallback likeResultCallback = new LikeResultCallback(this);
            // Sends the inverted flag, but task.liked and the count change only in
            // returnDataSuccess, so a failed request leaves them untouched.
            new HomeContentPresenter().setLike(
                    task.contentId,
                    !task.liked,
                    likeResultCallback
            );
        }
    }

}
