/*
 * Full-screen overlay in which red packets fall. While state is 2, refreshTask repeatedly sends
 * one exposure ping per showing, takes a pooled RedPacketView and places it one packet-height
 * above the top in an alternating column. It then starts the view's fall and reposts itself after
 * a random interval. When a fall ends uncancelled, the callback returns the view to the pool.
 * dispatchDraw masks every child with a vertical alpha gradient. The overlay also hosts a
 * bottom-left notification, a countdown badge and a close icon; the icon calls dismiss and sends a
 * click ping.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.redpacket.model.RedPacketInfo;
import com.iqiyi.danmaku.redpacket.model.config.RedPacketConfig;
import com.iqiyi.danmaku.statistics.StatisticsReporter;
import com.velreren.baselib.utils.ui.DimenUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import org.teldetix.video.utils.DisplayUtils;
import org.velreren.video.module.danmaku.model.DanmakuSimpleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RedPacketContainer extends RelativeLayout
{
	/**
	 * Source of packet views; spawnPacket skips a round when acquire returns null.
	 */
	private Pools.SynchronizedPool<RedPacketView> packetPool;
	private List<RedPacketView> activePackets = new ArrayList<>();
	private Map<String, RedPacketView> packetsById = new HashMap<>();
	private LinearGradient fadeGradient;
	private Paint paint;
	private RedPacketConfig config;

	/**
	 * Set to 1 at the end of init and to 4 by dismiss; refreshTask spawns only while it is 2.
	 */
	private int state = 0;
	private int height;
	private int width;

	private RedPacketInfo currentPacket; //在飞的红包
	private DanmakuSimpleConfig packetInfo;
	private FrameLayout notificationContainer;
	private TextView notificationContent;
	private TextView notificationClose;
	private CountdownView countdownView;
	/**
	 * Limits the exposure ping to once per showing; dismiss resets it.
	 */
	private boolean reported;


	private CloseListener closeListener;
	/**
	 * Flips on every randomX call, so consecutive packets land in opposite halves.
	 */
	boolean alternate = false;

	public RedPacketContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RedPacketContainer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public long getRefreshInterval()
	{
		int min = config.getMinInterval();
		int max = config.getMaxInterval();
		// The range is taken before min is clamped. With min 500 and max 1500 the result is 500
		// plus 0..999. With min -1 and max 400, the range is 401 and the result is 100 plus
		// 0..400. With min equal to max, min is returned.
		int interval = max - min;
		if (min < 0)
		{
			min = 100;
		}
		if (interval <= 0)
		{
			return min;
		}
		Random r = new Random();
		return min + r.nextInt(interval);
	}

	private void init()
	{
		setDrawingCacheEnabled(false);
		setBackgroundResource(android.R.color.transparent);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Screen size is captured once; the gradient and the mask rectangle use it instead of the
		// view's own size.
		height = ScreenUtils.getScreenHeight(getContext());
		width = ScreenUtils.getScreenWidth(getContext());
		// Vertical alpha mask that fades the falling packets in at the top and out at the bottom
		fadeGradient = new LinearGradient(0, 0, 0, height, new int[]{
				Color.TRANSPARENT, 0x33000000, Color.BLACK, 0xCC000000, 0x7E000000, Color.TRANSPARENT
		}, new float[]{0.0f, 0.05f, 0.1f, 0.7f, 0.9f, 1f}, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setShader(fadeGradient);
		// DST_IN keeps the already-drawn children only as far as the gradient's alpha allows,
		// fading them to nothing at the top and bottom edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		initNotification();
		ImageView closeIcon = addCloseButton();
		initCountdown();
		// Hiding the countdown hides this close icon with it.
		countdownView.setCloseButton(closeIcon);
		state = 1;
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			}
		});
		// Must follow setOnClickListener, because setting a listener makes the view clickable;
		// this way touches pass through the overlay.
		setClickable(false);
	}

	private void initCountdown()
	{
		countdownView = new CountdownView(getContext());
		countdownView.hide();
		LayoutParams lp = new LayoutParams(DimenUtils.dpToPx(170f), DimenUtils.dpToPx(30f));
		lp.addRule(CENTER_HORIZONTAL, TRUE);
		lp.topMargin = DimenUtils.dpToPx(25f);
		addView(countdownView, lp);
		countdownView.setListener(new CountdownView.CountdownListener()
		{

		});
	}

	private void initNotification()
	{
		// Inflating with this as the root attaches the notification layout, so findViewById finds
		// its views.
		inflate(getContext(), R.layout.layout_red_packet_notification, this);
		notificationContainer = (FrameLayout) findViewById(R.id.ll_notification_container);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		layoutParams.setMargins(DisplayUtils.dipToPx(20), 0, 0, DisplayUtils.dipToPx(60));
		notificationContainer.setLayoutParams(layoutParams);
		notificationContainer.setVisibility(GONE);
		notificationContent = (TextView) findViewById(R.id.txt_notification_content);
		notificationClose = (TextView) findViewById(R.id.txt_notification_close);
		notificationClose.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				notificationContainer.setVisibility(GONE);
			}
		});
	}

	private ImageView addCloseButton()
	{
		ImageView closeIcon = new ImageView(getContext());
		closeIcon.setImageResource(R.drawable.redpacket_close_btn_bg);
		LayoutParams lp = new LayoutParams(DisplayUtils.dipToPx(30), DisplayUtils.dipToPx(30));
		lp.addRule(ALIGN_PARENT_TOP, TRUE);
		lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
		lp.setMargins(0, DisplayUtils.dipToPx(25), DisplayUtils.dipToPx(25), 0);
		addView(closeIcon, lp);
		closeIcon.setVisibility(View.GONE);
		closeIcon.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				dismiss(true);
				// With no packetInfo, the ping falls back to cid 0 and empty ids.
				int cid = packetInfo == null? 0 : packetInfo.getCid();
				String albumId = packetInfo == null? "" : packetInfo.getAlbumId();
				String tvId = packetInfo == null? "" : packetInfo.getTvId();
				StatisticsReporter.sendClickPingback("dmredenve", "608241_redenvelop_cls", String.valueOf(cid), albumId, tvId, null);
			}
		});
		return closeIcon;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The offscreen layer confines the DST_IN mask to the children's pixels, so content behind
		// the overlay is not erased.
		int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		canvas.drawRect(0, 0, width, height, paint);
		canvas.restoreToCount(saveCount);
	}

	public void dismiss(boolean isUserClose)
	{
		state = 4;
		reported = false;
		setVisibility(GONE);
		// Removing the posted task stops the spawn loop, because the task reposts only from inside
		// its own run.
		removeCallbacks(refreshTask);
		countdownView.resume();
		countdownView.hide();
		if (closeListener != null)
		{
			closeListener.onDismiss(isUserClose);
		}
		// Later spawns without a current packet keep whatever image the pooled view last had.
		currentPacket = null;
		setClickable(false);
	}

	public void spawnPacket()
	{
		RedPacketView packet;
		packet = packetPool.acquire();
		if (packet == null)
		{
			return;
		}
		packet.setVisibility(VISIBLE);
		activePackets.add(packet);
		if (null != currentPacket && currentPacket.getImageUrl() != null)
		{
			packet.setImageUrl(currentPacket.getImageUrl());
		}
		bringChildToFront(packet);
		packet.setX(randomX());
		packet.setY(getContext().getResources().getDimension(R.dimen.redpacket_height) * (-1));
		packet.setDuration(config.getFallDuration());
		packet.startFall(new RecycleCallback()
		{
			@Override public void onRecycled()
			{
				try
				{
					// Pools.release throws if the view is already in the pool; the catch keeps
					// that from reaching the animation callback.
					packetPool.release(packet);
					activePackets.remove(packet);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	// Alternates between the left and right half of the screen, picking one of three columns in each
	private int randomX()
	{
		// Integer division comes first. With width 1080, w is 180, so one call picks columns 0–2
		// (x 90, 270, 450) and the next picks columns 3–5 (x 630, 810, 990).
		float w = width / (3 * 2);
		int l = (int) Math.ceil(3);
		int r = (int) Math.floor(3);
		int l1 = 0;
		if (!alternate)
		{
			l1 = new Random().nextInt(l);
		}
		else
		{
			l1 = new Random().nextInt(r) + l;
		}
		alternate = !alternate;
		return (int) (w / 2 + w * l1);

	}

	private Runnable refreshTask = new Runnable()
	{
		@Override
		public void run()
		{

			// In any other state the task neither spawns nor reposts, which ends the loop.
			if (state == 2)
			{
				reportExposure();
				spawnPacket();
				postDelayed(refreshTask, getRefreshInterval());
			}
		}
	};

	private void reportExposure()
	{
		if (reported)
		{
			return;
		}
		reported = true;
		int cid = packetInfo == null? 0 : packetInfo.getCid();
		// The key is eventId_packetId, or empty when no packet is flying.
		String pkey = currentPacket != null? currentPacket.getEventId() + "_" + currentPacket.getPacketId() : "";
		String albumId = packetInfo == null? "" : packetInfo.getAlbumId();
		String tvId = packetInfo == null? "" : packetInfo.getTvId();
		StatisticsReporter.sendShowPingback("dmredenve", String.valueOf(cid), albumId, tvId, pkey);
	}

	/**
	 * Called by RedPacketView when a fall finishes without being cancelled.
	 */
	interface RecycleCallback
	{
		void onRecycled();
	}

	public interface CloseListener
	{
		void onDismiss(boolean isUserClose);
	}
}
