/*
 * Receives the result of a like request for both variants of LikeClickListener: OnFinished serves
 * the playback card, while returnDataSuccess and returnDataFailed serve the publish card's
 * presenter request. Both fields hold the same listener.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;

class LikeResultCallback implements BaseUiFragment.RvCallBack, BasePresenter.OnRequestDataListener<String> {
    final LikeClickListener listener;
    final LikeClickListener clickListener;// 保存了itemView，task

    LikeResultCallback(LikeClickListener likeClickListener) {
        listener = likeClickListener;
        clickListener = likeClickListener;
    }

    /**
     * The icon is redrawn from info.liked as it stands when the request finishes, not from resp,
     * and only while the view still shows that info.
     */
    @Override
    public void OnFinished(int position, Object resp) {
        // The check is by reference, so the view must still be bound to the exact info object
        // captured when the like was tapped.
        if (listener.view.rl_like != null && listener.view.getInfo() != null && listener.view.getInfo().getData() == listener.info) {
            listener.view.rl_like.setEnabled(true);
            listener.view.iv_liked.setImageResource(listener.info.liked ? R.mipmap.ic_liked : R.mipmap.ic_like);
        }
    }

    @Override
    public void returnDataSuccess(String data){
        // XOR with true flips the flag, and the count follows it: liked false with count 10
        // becomes liked true with count 11.
        clickListener.task.liked ^= true;// 点赞取反
        clickListener.task.isSetLiking = false;// 清除设置点赞标识
        if(clickListener.task.liked){
            clickListener.task.likedCount ++;
        } else{
            clickListener.task.likedCount --;
        }

        clickListener.itemView.setLikeStatusView(clickListener.task);// 加载界面
    }

    @Override
    public void returnDataFailed(String errorCode, String errorMsg){
        // Only the setting flag is cleared, so the redraw shows the unchanged liked state and
        // count in place of the loading animation.
        clickListener.task.isSetLiking = false;
        clickListener.itemView.setLikeStatusView(clickListener.task);
    }
}
