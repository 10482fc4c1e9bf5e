/*
 * A slide-in card that shows host messages beside the host avatar in full screen. A message queue
 * (HostMsgCardHandler) asks canDisplay and then calls showMessage. The card is placed against the
 * avatar cell found in the container and slides in. A main-looper Handler later runs hide(true),
 * which slides the card out and calls showNext on the queue. The host-message block notification
 * and screen-mode changes switch the whole layer between visible and invisible, and
 * updateVisibility keeps the avatar cell's visibility and tag in step with the card.
 */
package com.velreren.zt.live.room.liveroom.tab.host.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.liveshow.webplugin.R;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager;
import com.velreren.zt.live.room.liveroom.message.HostMsgCardHandler;
import com.velreren.zt.live.room.liveroom.message.MessageFactory;
import com.velreren.zt.live.room.liveroom.message.MessageItem;
import com.velreren.zt.live.room.liveroom.message.MessageQueueListener;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * 主播消息弹出窗
 */
public class HostMsgPopup extends BaseExtLayer implements
		MessageQueueListener, NotificationCenter.NotificationObserver {

	/** 消息队列 */
	private HostMsgCardHandler messageQueue;
	/** 正显示的消息 */
	private MessageItem<HostMsgData.HostMsg> currentMessage;
	/** 是否正显示弹窗 */
	private boolean showing;
	/** 弹窗的显示时间 */
	private long delayMillis = 5 * 1000;
	/** 用于弹窗的延时隐藏 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** 隐藏Runnable */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Passes true, so a timed hide also pulls the next queued message once the exit
			// animation ends.
			hide(true);
		}
	};

	/** 弹窗布局部分 */
	private HostMsgPopupLayout popupLayout;
	/** 主播头像View */
	private HostAvatar avatar;
	/** Avatar的容器 */
	private LinearLayout container;
	/** 容器中包含头像的子View，弹窗据此定位 */
	private View targetView;
	/** 控制层是否可见 */
	private boolean controlsVisible = false;

	@Override
	public int getOrder() {
		return 10;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean canDisplay(MessageItem item) {
		// The card is offered a message only in a full-screen mode, only while a
		// SimpleLiveRoomActivity has no interaction active, and only for HostMsg data.
		if (!LiveRoomManager.getInstance().getScreenMode().isFullScreen()) {
			return false;
		}
		if (mActivity instanceof SimpleLiveRoomActivity) {
			SimpleLiveRoomActivity simpleLiveRoomActivity = ((SimpleLiveRoomActivity) mActivity);
			if (simpleLiveRoomActivity.isInteractionActive()) {
				return false;
			}
		}
		return item.getData() instanceof HostMsgData.HostMsg;
	}

	@Override
	public boolean isSpecialMessage(MessageItem item) {
		if (item.getData() instanceof HostMsgData.HostMsg) {
			HostMsgData.HostMsg msg = (HostMsgData.HostMsg) item.getData();
			if (avatar != null) {
				// Side effect: merely checking a message already swaps the avatar to that
				// message's icon.
				avatar.setAvatarImage(msg.getIcon());
			}
			// A message counts as special only when its content type is 6 and the first content
			// extension is marked special. An empty or null extension list gives false.
			return msg.getContentType() == 6
					&& msg.getContentExt() != null
					&& msg.getContentExt().size() > 0
					&& msg.getContentExt().get(0).isSpecial();
		}
		return false;
	}

	@Override
	public boolean layAbovePlayerBtnsLayer() {
		return true;
	}

	@Override
	protected View createView(Activity activity) {
		FrameLayout layout = (FrameLayout) super.createView(activity);
		View.inflate(activity, com.velreren.zt.live.room.R.layout.zt_layout_host_msg_pop_land, layout);
		popupLayout = (HostMsgPopupLayout) layout
				.findViewById(com.velreren.zt.live.room.R.id.hostMsgPopup);
		popupLayout.setParent(this);
		popupLayout.setVisibility(View.GONE);

		// Registered here and removed in release(), so each created view is paired with exactly
		// one unregister.
		NotificationCenter.getInstance().addObserver(this,
				com.velreren.zt.live.room.R.id.NID_ON_HOST_MSG_BLOCK);

		return layout;
	}

	@Override
	public void didReceivedNotification(int i, Map<String, Object> map) {
		if (i == com.velreren.zt.live.room.R.id.NID_ON_HOST_MSG_BLOCK) {
			if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
				// A true argument hides the layer. A false one repositions and replays the card
				// before making the layer visible again. Both apply only in landscape.
				if ((Boolean) map.get("notification_center_args_single_parameter")) {
					mView.setVisibility(View.INVISIBLE);
					updateVisibility();
				} else {
					show();
					mView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 更新显隐状态 */
	private void updateVisibility() {
		if (targetView != null && mView != null) {
			// The avatar cell is forced visible and tagged only while both the layer and the card
			// are showing. Otherwise the tag is cleared, and the cell is hidden unless the player
			// controls are on screen.
			if (mView.getVisibility() == View.VISIBLE && isShowing()) {
				targetView.setVisibility(View.VISIBLE);
				targetView.setTag(R.id.tag_show_util_host_msg_dissmiss, 1);
			} else {
				if (!controlsVisible) {
					targetView.setVisibility(View.INVISIBLE);
				}
				targetView.setTag(R.id.tag_show_util_host_msg_dissmiss, null);
			}
		}
	}

	/** 定位弹窗位置，并返回弹窗宽度 */
	private int positionPopup() {
		int width = popupLayout.getWidth();
		if (width == 0) {
			// Before the first layout the width is 0, so the card is measured at exactly 204dp to
			// get a usable width and height.
			popupLayout.measure(
					View.MeasureSpec.makeMeasureSpec(
							DensityUtils.dp2px(204), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			width = popupLayout.getMeasuredWidth();
		}
		int height = popupLayout.getHeight();
		if (height == 0) {
			height = popupLayout.getMeasuredHeight();
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupLayout
				.getLayoutParams();
		// 寻找Avatar的View
		targetView = null;
		int index = 0;
		if (container != null) {
			int childCount = container.getChildCount();
			// Takes the first FrameLayout child whose first child is a HostAvatar or ImageView.
			// index keeps that position for the vertical rule below.
			for (index = 0; index < childCount; index++) {
				View vv = container.getChildAt(index);
				if (vv instanceof FrameLayout
						&& ((FrameLayout) vv).getChildCount() > 0
						&& (((FrameLayout) vv).getChildAt(0) instanceof HostAvatar || ((FrameLayout) vv).getChildAt(0) instanceof ImageView)) {
					targetView = vv;
					break;
				}
			}
		}
		// 定位弹窗位置
		if (targetView != null) {
			final int[] xy = new int[2];
			targetView.getLocationOnScreen(xy);
			ViewGroup parent = (ViewGroup) popupLayout.getParent();
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			// The card's right edge sits 6dp left of the avatar cell. For example, at 3x density
			// with the cell at x=900 and no parent padding: 900 − 612 − 18 = 270.
			lp.leftMargin = xy[0] - width
					- DensityUtils.dp2px(6.0f) - parent.getPaddingLeft();
			// In the fourth cell the card's bottom is aligned 49dp below the cell top. For
			// example, at 3x density with a height of 300 the top margin becomes y − (300 − 147) =
			// y − 153.
			if (index == 3) {
				lp.topMargin = xy[1]
						- (height - DensityUtils.dp2px(49.0f));
			} else {
				lp.topMargin = xy[1];
			}
			popupLayout.setLayoutParams(lp);
		}
		return width;
	}

	@Override
	public void setMessageQueue(HostMsgCardHandler messageQueue) {
		this.messageQueue = messageQueue;
	}

	@NonNull
	@Override
	public MessageItem getMessage() {
		// When nothing has been shown, a new placeholder item is built on each call so callers
		// never receive null.
		return currentMessage != null ? currentMessage : new MessageFactory<HostMsgData.HostMsg>().build(1);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	public void show() {
		// 显示弹窗
		int width = positionPopup();
		// The card slides in only if an avatar cell was found and a message is active. It starts
		// shifted right by its full width and moves to 0 over 200ms. Otherwise it stays gone.
		if (targetView != null && isShowing()) {
			popupLayout.setTranslationX(width);
			popupLayout.setVisibility(View.VISIBLE);
			popupLayout.animate().translationX(0).setDuration(200).start();
		} else {
			popupLayout.setVisibility(View.GONE);
		}
		updateVisibility();
	}

	@Override
	public void hide(final boolean notifyQueue) {
		showing = false;
		// Drops any pending timed hide, so a manual hide cannot be followed by a second hide and a
		// second showNext.
		handler.removeCallbacksAndMessages(null);
		// 执行出场动画
		popupLayout.animate().translationX(popupLayout.getWidth())
				.setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						popupLayout.setVisibility(View.GONE);
						// The queue advances only after the card is gone, so the next message's
						// entry animation does not overlap this exit.
						if (notifyQueue) {
							messageQueue.showNext();
						}
					}
				}).start();
		updateVisibility();
	}

	@Override
	public void showMessage(MessageItem item) {
		// Messages arrive only when isPresenter() is true. Otherwise the call does nothing and
		// showing stays unchanged.
		if (LiveRoomManager.getInstance().isPresenter() && item.getData() instanceof HostMsgData.HostMsg) {
			currentMessage = item;
			showing = true;
			HostMsgData.HostMsg msg = (HostMsgData.HostMsg) item.getData();
			popupLayout.setMsg(msg);
			if (avatar != null) {
				avatar.setAvatarImage(msg.getIcon());
			}
			// 显示弹窗，触发入场动画，并延时收起
			show();
			// 求显示时间
			long delay = 0L;
			if (msg.getContentExt() != null && msg.getContentExt().size() > 0) {
				// The duration is in seconds. For example, 8 becomes 8000ms.
				delay = msg.getContentExt().get(0).getDuration() * 1000L;
			}
			if (delay > 0L) {
				// A positive duration is stored in the field, so later messages without one reuse
				// the last stored value rather than 5000.
				delayMillis = delay;
			}
			handler.postDelayed(hideRunnable, delayMillis);
			// A display is reported only in landscape, under the full_screen page.
			if (LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
				StatsReporter.BlockClickBuilder blockClickBuilder = new StatsReporter.BlockClickBuilder();
				blockClickBuilder.setBlock("host_popup");
				blockClickBuilder.setRpage("full_screen");
				StatsReporter.reportAction(blockClickBuilder.build());
			}
		}
	}

	@Override
	public void release() {
		super.release();
		// Stops any pending hide so hideRunnable cannot run against a released layer.
		handler.removeCallbacksAndMessages(null);
		NotificationCenter.getInstance().removeObserver(this,
				com.velreren.zt.live.room.R.id.NID_ON_HOST_MSG_BLOCK);
	}

	@Override
	public void onScreenChanged(ScreenMode newMode, int screenWidth,
			int screenHeight) {
		// The layer is visible only in landscape and while HostMsgManager reports no block. Every
		// other mode hides it without touching the queue.
		if (newMode == ScreenMode.LANDSCAPE
				&& !HostMsgManager.getInstance().isBlocked()) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.INVISIBLE);
		}
	}

	/** 取消隐藏弹窗的定时操作 */
	public void cancelHide() {
		// Clears every pending callback on this handler, which in this class is only hideRunnable.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onControlVisibilityChanged(boolean visible) {
		controlsVisible = visible;
	}

	/** 延时隐藏弹窗 */
	public void scheduleHide(long delayMillis) {
		// Replaces any earlier countdown instead of adding a second one, so only the newest delay
		// applies.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(hideRunnable, delayMillis);
	}

	/**
	 * 设置主播头像View
	 * 
	 * @param avatar
	 *            主播头像View
	 */
	public void setAvatar(HostAvatar avatar) {
		this.avatar = avatar;
	}

	/** 设置Avatar的容器 */
	public void setContainer(LinearLayout container) {
		this.container = container;
	}
}
