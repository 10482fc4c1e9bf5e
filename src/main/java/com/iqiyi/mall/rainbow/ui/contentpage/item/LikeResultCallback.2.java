package com.iqiyi.mall.rainbow.ui.contentpage.item;

import com.iqiyi.mall.net.BasePresenter;

class LikeResultCallback implements BasePresenter.OnRequestDataListener<String>{
    final LikeClickListener clickListener;// 保存了itemView，task

    // 构造器
    LikeResultCallback(LikeClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void returnDataSuccess(String data){
        // XOR with true flips the flag. The count moves by one in step with it, and only when the
        // server accepted the change.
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
        // On failure, liked and likedCount stay as they were; only the pending flag is cleared and
        // the icon restored.
        clickListener.task.isSetLiking = false;
        clickListener.itemView.setLikeStatusView(clickListener.task);
    }
}
