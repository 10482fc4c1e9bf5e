package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.graphics.drawable.AnimationDrawable;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.publish.UiPublishTask;
import com.iqiyi.mall.rainbow.presenter.HomeContentPresenter;

/**
 * 点赞区域点击
 */
class LikeClickListener extends OnViewClickListener{
    final PublishItemView itemView;
    final UiPublishTask task;

    LikeClickListener(PublishItemView publishItemView, UiPublishTask task){
        this.itemView = publishItemView;
        this.task = task;
    }

    @Override
    public void onClick(){
        // Likes are only accepted for content whose publish has succeeded.
        if(task.getStatus() != UiPublishTask.Status.SUCCESS){
            return;
        }

        // A user who is not logged in is sent to SMS login, and no request is made.
        if(!UserInfoGetter.getInstance().hasLogin()){
            ActivityRouter.launchSmsLoginActivity(itemView.getActivity());
        } else{
            // The flag is set before the request, so setLikeStatusView keeps the spinner and the
            // disabled state if the view is rebound while waiting.
            itemView.rl_like.setEnabled(false);// 点击发出请求后不允许继续点击
            task.isSetLiking = true;// 标记设置中
            itemView.iv_liked.setImageResource(R.drawable.ani_loading_dark);
            // 开始加载动画
            itemView.animationDrawable = (AnimationDrawable) itemView.iv_liked.getDrawable();
            itemView.animationDrawable.start();

            // The request asks for the opposite of the current state. liked and likedCount change
            // only in the callback, on success.
            LikeResultCallback likeResultCallback = new LikeResultCallback(this);
            // 点赞/取消
            new HomeContentPresenter().setLike(
                    task.contentId,
                    !task.liked,
                    likeResultCallback
            );
        }
    }

}
