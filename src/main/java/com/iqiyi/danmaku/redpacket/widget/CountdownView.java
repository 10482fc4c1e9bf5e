/*
 * Draws a countdown badge: one white label in an asset font on a background drawable, plus a
 * separately owned close button that is hidden along with it. Ticks come from CountdownTimer, a
 * Handler that recomputes the time left from an elapsedRealtime end time on each message and
 * reschedules itself until it reaches zero. resume() does its work only while paused is false. It
 * then sets paused, cancels the pending tick and deducts the time since startTime from
 * remainingMillis.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.danmaku.R;

public class CountdownView extends FrameLayout
{
	private LinearLayout container;
	private TextView timeText;
	/**
	 * Supplied by the host through setCloseButton; hide() hides it too when it is set.
	 */
	private ImageView closeButton;

	private long remainingMillis;
	private boolean paused = true;
	private CountdownListener listener;
	private CountdownTimer timer;
	private long startTime;

	public CountdownView(Context context)
	{
		this(context, null);
	}

	public CountdownView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CountdownView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews();
	}

	public void setCloseButton(ImageView closeButton)
	{
		this.closeButton = closeButton;
	}

	private void initViews()
	{
		setBackgroundResource(R.drawable.bg_countdown);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(container, params);
		timeText = new TextView(getContext());
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		timeText.setTextColor(Color.WHITE);
		// The typeface is read from assets each time a view is constructed.
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/danmaku_top.ttf");
		timeText.setTypeface(typeface);
		container.addView(timeText);
	}

	public void setListener(CountdownListener listener)
	{
		this.listener = listener;
	}

	public void hide()
	{
		setVisibility(GONE);
		if (closeButton != null)
		{
			closeButton.setVisibility(GONE);
		}
	}

	public void resume()
	{
		if (paused)
		{
			return;
		}
		paused = true;
		if (timer != null)
		{
			timer.cancelTimer();
		}
		// For example, 10000 ms remaining with a start 3000 ms ago leaves 7000 ms.
		remainingMillis = remainingMillis - (SystemClock.elapsedRealtime() - startTime);
	}

	static abstract class CountdownTimer extends Handler
	{
		private long intervalMillis;
		private long endTime;

		public void cancelTimer()
		{
			// Message 0 is the only tick message, so removing it stops the countdown.
			removeMessages(0);
		}

		public abstract void onTick(long millisUntilFinished);

		public abstract void onFinish();

		@Override public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// Measuring against endTime on each tick keeps late deliveries from adding up.
				// With 2500 ms left and an interval of 1000, onTick(2500) runs and the next tick
				// comes in 1000 ms.
				final long millisLeft = endTime - SystemClock.elapsedRealtime();
				if (millisLeft <= 0)
				{
					// At or past the end, a final onTick(0) is followed by onFinish, and no
					// further message is queued.
					onTick(0);
					onFinish();
				}
				else
				{
					onTick(millisLeft);
					sendEmptyMessageDelayed(0, intervalMillis);
				}
			}
		}
	}

	public interface CountdownListener
	{

	}
}
