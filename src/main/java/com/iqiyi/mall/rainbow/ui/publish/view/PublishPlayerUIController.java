/*
 * Player controller whose seek-bar play button pauses, resumes or starts playback according to the
 * player's state type, first resetting the seek bar's auto-hide timer. It casts the bound player
 * to PublishPlayerView, so it must only be bound to that type.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.view.View;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.DefaultPlayerUIController;

public class PublishPlayerUIController extends DefaultPlayerUIController {
	public PublishPlayerUIController(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		resetHideSeekbarMessage();
		if (v.getId() == R.id.btn_seekbar_play) {
			// 6: 播放中, 7: 已暂停
			if (mPlayerView.getQYVideoView().getCurrentState().getStateType() == 6) {
				((PublishPlayerView) mPlayerView).pause();
			} else if (mPlayerView.getQYVideoView().getCurrentState().getStateType() == 7) {
				((PublishPlayerView) mPlayerView).resume();
			} else {
				((PublishPlayerView) mPlayerView).start();
			}
		}
	}
}
