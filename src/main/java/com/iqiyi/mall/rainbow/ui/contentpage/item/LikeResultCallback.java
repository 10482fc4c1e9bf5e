package com.iqiyi.mall.rainbow.ui.contentpage.item;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.rainbow.R;

class LikeResultCallback implements BaseUiFragment.RvCallBack {
    final LikeClickListener listener;

    LikeResultCallback(LikeClickListener likeClickListener) {
        listener = likeClickListener;
    }

    /**
     * The icon is redrawn from info.liked as it stands when the request finishes, not from resp.
     */
    @Override
    public void OnFinished(int position, Object resp) {
        if (listener.view.rl_like != null) {
            listener.view.rl_like.setEnabled(true);
            listener.view.iv_liked.setImageResource(listener.info.liked ? R.mipmap.ic_liked : R.mipmap.ic_like);
        }
    }
}
