/*
 * Player view that layers a cover image and a tap-to-toggle overlay over the base player, and
 * binds a controller whose own control bar is visible only in full screen. start, pause and resume
 * drive the video view and also update the overlay play icon, the cover and the controller's pause
 * icon. Overlay touch can be switched off, which also hides the play icon.
 */
package com.iqiyi.mall.rainbow.ui.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

/**
 * 播放器
 */
public class PublishPlayerView extends RBWPlayerView {
	private View playerCtrlView;
	private ImageView iv_play, iv_cover;
	private PublishPlayerUIController controller;
	/**
	 * Starts true and changes only through setMute.
	 */
	private boolean isMute = true;

	public PublishPlayerView(Context context) {
		super(context);
		init();
	}

	public PublishPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	private boolean enableTouch = true;

	private void init() {
		iv_cover = new ImageView(getContext());
		iv_cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Added before the overlay, so the overlay inflated later draws on top of the cover.
		addView(iv_cover);

		//初始化默认控制器
		controller = new PublishPlayerUIController(getContext());
		// The controller's container starts invisible; setFullScreen(true) shows it and hides the
		// overlay.
		getPlayerUIControlContainer().setVisibility(View.INVISIBLE);

		bindPlayerUiController(controller);

		//隐藏静音和全屏按钮
		controller.getMuteView().setVisibility(GONE);
		controller.getFullScreenView().setVisibility(GONE);

		// Inflated against this parent without attaching, so the XML layout params are kept, then
		// added explicitly.
		playerCtrlView = LayoutInflater.from(getContext()).inflate(R.layout.view_publish_player_ctrl, this, false);
		addView(playerCtrlView);
		iv_play = playerCtrlView.findViewById(R.id.iv_play);

		playerCtrlView.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onClick() {
				if (!enableTouch) return;
				// 6: 播放中, 7: 已暂停
				if (getQYVideoView().getCurrentState().getStateType() == 6) {
					pause();
				} else if (getQYVideoView().getCurrentState().getStateType() == 7) {
					resume();
				} else {
					start();
				}
			}
		});
	}

	public View getPlayerView() {
		return rootView;
	}

	public boolean isMute() {
		return isMute;
	}

	@Override
	public void onResume() {
		// Returns early if the video view has not been created yet.
		if (getQYVideoView() == null) return;
		getQYVideoView().onActivityResumed(false);
	}

	public void pause() {
		getQYVideoView().pause();
		// The play icon appears on pause only while touch is enabled, matching setEnableTouch,
		// which hides it otherwise.
		if (enableTouch) {
			iv_play.setVisibility(VISIBLE);
		}
		((ImageView) controller.getPauseView()).setImageResource(R.mipmap.play_portrait_btn_player_normal);
	}

	public void resume() {
		getQYVideoView().start();
		iv_play.setVisibility(GONE);
		iv_cover.setVisibility(GONE);
		((ImageView) controller.getPauseView()).setImageResource(R.mipmap.play_portrait_btn_pause_normal);
	}

	public void setEnableTouch(boolean enableTouch) {
		this.enableTouch = enableTouch;
		iv_play.setVisibility(enableTouch ? VISIBLE : GONE);
	}

	public void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			getPlayerUIControlContainer().setVisibility(VISIBLE);
			playerCtrlView.setVisibility(GONE);
		} else {
			getPlayerUIControlContainer().setVisibility(INVISIBLE);
			playerCtrlView.setVisibility(VISIBLE);
		}
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
		getQYVideoView().setMute(isMute);
	}

	public void showCover(Bitmap bitmap) {
		iv_cover.setVisibility(VISIBLE);
		iv_cover.setImageBitmap(bitmap);
	}

	@Override
	public void start() {
		// The icon and cover are hidden after starting, so a bitmap from showCover stays only
		// until playback begins.
		start(false);
		iv_play.setVisibility(GONE);
		iv_cover.setVisibility(GONE);
		((ImageView) controller.getPauseView()).setImageResource(R.mipmap.play_portrait_btn_pause_normal);
	}

	@Override
	protected boolean isWifi() {
		// Returns true regardless of the actual network connection.
		return true;
	}
}
