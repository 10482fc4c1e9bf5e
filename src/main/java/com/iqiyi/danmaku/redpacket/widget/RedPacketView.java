/*
 * Shows one falling red packet, made of an image and a Lottie view. startFall resets the view's
 * appearance and builds an S-shaped cubic path from its current position to the bottom of the
 * screen. A 0..1 animator then moves the view along that path over durationMs. When the fall ends
 * uncancelled, the callback lets the container pool the view again. onClick cancels the fall,
 * which suppresses that callback, and starts an endless wobble of the image.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.danmaku.R;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

public class RedPacketView extends FrameLayout implements View.OnClickListener
{
	private QiyiDraweeView image;
	private LottieAnimationView dismissAnimation;
	private ValueAnimator fallAnimator;
	private ObjectAnimator rotateAnimator;
	/**
	 * Read by startFall, so setDuration has to be called first; it is 0 until set.
	 */
	private int durationMs;
	RedPacketContainer.RecycleCallback recycleCallback;

	public RedPacketView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RedPacketView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public void setImageUrl(String imgUrl)
	{
		image.setImageURI(imgUrl);
	}

	private void init()
	{
		inflate(getContext(), R.layout.layout_red_packet, this);
		bindViews();
	}

	private void bindViews()
	{
		image = (QiyiDraweeView) findViewById(R.id.iv_red_envelop);
		dismissAnimation = (LottieAnimationView) findViewById(R.id.iv_red_dismiss_animation);
	}

	public void startFall(final RedPacketContainer.RecycleCallback callback)
	{
		// Renders into a hardware layer while it moves, so each frame only repositions the layer.
		setLayerType(LAYER_TYPE_HARDWARE, null);
		resetState();
		this.recycleCallback = callback;
		// S-shaped fall path from the current position down to the bottom of the screen
		Path path = new Path();
		path.moveTo(getX(), getY());
		// The control points sit 180dp left at 35% of screen height and 180dp right at 55%. The
		// path ends at the starting x on the bottom edge.
		path.cubicTo(getX() - ScreenUtils.dipToPx(180), ScreenUtils.getScreenHeight() * (0.35f),
				getX() + ScreenUtils.dipToPx(180), ScreenUtils.getScreenHeight() * (0.55f), getX(),
				ScreenUtils.getScreenHeight());
		fallAnimator = ValueAnimator.ofFloat(0, 1);
		fallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				float floatValue = (float) valueAnimator.getAnimatedValue();
				PathMeasure measure = new PathMeasure(path, false);
				float[] values = new float[2];
				// The animated fraction maps to arc length, so 0.5 places the view halfway along
				// the curve.
				measure.getPosTan(measure.getLength() * floatValue, values, null);
				setX(values[0]);
				setY(values[1]);
			}
		});
		fallAnimator.setDuration(durationMs);
		fallAnimator.addListener(new RedPacketAnimatorListener()
		{
			// Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a clicked
			// packet from being recycled.
			private boolean cancelled = false;

			public void onAnimationEnd(Animator animation)
			{
				if (RedPacketView.this.recycleCallback != null && !cancelled)
				{
					RedPacketView.this.recycleCallback.onRecycled();
				}
			}

			public void onAnimationCancel(Animator animation)
			{
				cancelled = true;
			}
		});
		fallAnimator.start();
	}

	@Override
	public void onClick(View view)
	{
		if (fallAnimator != null)
		{
			fallAnimator.cancel();
		}
		startRotate();
	}

	private void startRotate()
	{
		PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("rotation", 0,
				-70f, 10f);
		rotateAnimator = ObjectAnimator.ofPropertyValuesHolder(image, p1);
		rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.setDuration(100);
		rotateAnimator.start();
	}

	private void resetState()
	{
		setScaleX(1f);
		setScaleY(1f);
		setRotation(0f);
		image.setVisibility(View.VISIBLE);
		image.setAlpha(1f);
		dismissAnimation.d();
		clearAnimation();
		// Each new fall makes the packet tappable again.
		setClickable(true);
	}

	public void setDuration(int duration)
	{
		this.durationMs = duration;
	}

	/**
	 * Empty implementation of every callback, so the fall listener overrides only end and cancel.
	 */
	class RedPacketAnimatorListener implements Animator.AnimatorListener
	{

		@Override public void onAnimationStart(Animator animator)
		{

		}

		@Override public void onAnimationEnd(Animator animator)
		{

		}

		@Override public void onAnimationCancel(Animator animator)
		{

		}

		@Override public void onAnimationRepeat(Animator animator)
		{

		}
	}
}
