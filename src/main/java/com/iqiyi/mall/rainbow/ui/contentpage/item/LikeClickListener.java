package com.iqiyi.mall.rainbow.ui.contentpage.item;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;

class LikeClickListener extends OnViewClickListener {
    final PlaybackItemView view;
    final UiContentInfo info;

    LikeClickListener(PlaybackItemView playbackitemview, UiContentInfo uicontentinfo) {
        this.view = playbackitemview;
        this.info = uicontentinfo;
    }

    @Override
    public void onClick() {
        // If the user isn't logged in, only the SMS login screen opens and no like request is
        // sent.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(view.getActivity());
            return;
        } else {
            // The button is disabled and isSetLiking set before message 1002 is posted. A rebind
            // during the request then keeps the button disabled, and repeat taps can't post a
            // second request.
            view.rl_like.setEnabled(false);
            info.isSetLiking = true;
            view.getFragment().obtainMessage(1002, view.getLocalPosition(), new LikeResultCallback(this));
            return;
        }
    }

}
