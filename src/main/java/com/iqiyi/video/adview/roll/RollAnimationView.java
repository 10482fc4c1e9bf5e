/*
 * Shows an animated overlay image on a pre-roll ad and moves it in one of three ways, chosen by
 * the creative's action type. bindAd loads the image when the owning view reports an action ad.
 * updateLayoutSize then sizes and places the overlay from the surface size and the creative's
 * scale factors and stores that size in viewWidth/viewHeight. Last, showAnimation stops any
 * running motion and starts the new one. The scale and slide animators read viewWidth/viewHeight,
 * so the sizing pass must run before them, and onVideoSizeChanged repeats it.
 */
package com.iqiyi.video.adview.roll;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.AspectFitUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;

/**
 * 贴片广告上的动效浮层
 */
public class RollAnimationView {
	private View rootView;
	private AdDraweView animationView;
	private PhoneRollAdView listener;
	private ValueAnimator scaleAnimator;
	private ValueAnimator translateAnimator;
	private CupidAD<PreAD> ad;
	/**
	 * Base overlay size from the last sizing pass; the scale animation multiplies it, the slide
	 * starts one width off, and resetSize restores it.
	 */
	private int viewWidth, viewHeight;

	RollAnimationView(Context activity, View rootView, PhoneRollAdView listener, PlayerApi playerApi) {
		this.rootView = rootView;
		this.listener = listener;
		animationView = (AdDraweView) rootView.findViewById(R.id.animation_view);
		
		this.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RollAnimationView.this.listener != null) {
					// Every click on the overlay is forwarded with the fixed "play_overlay" and 12
					// arguments; nothing here filters repeated clicks.
					RollAnimationView.this.listener.handleClickDetails("play_overlay", 12);
				}
			}
		});
	}

	/**
	 * Swings the whole overlay between -10 and +10 degrees around its centre, reversing every 500
	 * ms until clearAnimation is called by showAnimation or stopAnimation.
	 */
	private void startRotateAnimation() {
		// rotate 动画
		Animation rotateAnimation = new RotateAnimation(- 10f, 10f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.REVERSE);
		rotateAnimation.setDuration(500);

		// showAnimation hid the root just before, so it has to be made visible again here.
		rootView.setVisibility(View.VISIBLE);
		rootView.startAnimation(rotateAnimation);
	}

	/**
	 * The animator is created once and reused across sizing passes; its range and timing are set
	 * again on each call.
	 */
	private void startScaleAnimation() {
		if (scaleAnimator == null) {
			scaleAnimator = new ValueAnimator();
		}
		scaleAnimator.setFloatValues(0.8f, 1f);
		scaleAnimator.setDuration(500);
		scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
		scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
		// Old listeners are dropped first; otherwise each sizing pass would add another copy and
		// resetSize would run several times per cancel.
		scaleAnimator.removeAllUpdateListeners();
		scaleAnimator.removeAllListeners();
		scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (animationView != null) {
					float ratio = (float) animation.getAnimatedValue();

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
					// Only the image is resized, not the root; with viewWidth 200 and ratio 0.8
					// the width is 160, pulsing back to 200 every 500 ms.
					params.width = (int) (viewWidth * ratio);
					params.height = (int) (viewHeight * ratio);

					animationView.setLayoutParams(params);
				}
			}
		});
		scaleAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (rootView != null) {
					rootView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Ending or cancelling restores the full size, so a pulse stopped midway does not
				// leave the image shrunken.
				resetSize();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				resetSize();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		scaleAnimator.start();
	}

	private void startSlideAnimation() {
		if (translateAnimator == null) {
			translateAnimator = new ValueAnimator();
		}
		// Slides the image in from one full width to the left, e.g. from -200 px to 0 for a 200 px
		// overlay, once over 1000 ms.
		translateAnimator.setFloatValues(-viewWidth, 0f);
		translateAnimator.setDuration(1000);
		translateAnimator.removeAllUpdateListeners();
		translateAnimator.removeAllListeners();
		translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = (float) animation.getAnimatedValue();
				if (animationView != null) {
					animationView.setTranslationX(ratio);
				}
			}
		});
		translateAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (rootView != null) {
					rootView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (animationView != null) {
					// Translation is cleared on end and on cancel so a cancelled slide does not
					// leave the image offset.
					animationView.setTranslationX(0f);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (animationView != null) {
					animationView.setTranslationX(0f);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		translateAnimator.start();
	}

	private void resetSize() {
		if (animationView != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
			layoutParams.width = viewWidth;
			layoutParams.height = viewHeight;

			animationView.setLayoutParams(layoutParams);
			PlayerLog.verbose(
					"PLAY_SDK_AD_ROLL",
					"{RollAnimationView}",
					" onScaleAnimationFinished set imageview width:", viewWidth, ", height:", viewHeight
			);
		}
	}

	/**
	 * Does nothing until an ad with a creative is bound and the surface reports a non-zero size.
	 */
	private void updateLayoutSize() {
		if (ad == null || ad.getCreativeObject() == null ||
				listener == null || rootView == null) {
			return;
		}

		int screenWidth = listener.getSurfaceWidth();
		int screenHeight = listener.getSurfaceHeight();

		// 宽高为 0 时跳过这次动效展示
		if (screenWidth == 0 || screenHeight == 0) {
			return;
		}

		// Caps the overlay to a share of the surface, e.g. 1920 × 0.2 gives maxWidth 384; the fit
		// scale is then applied to the creative's own width and height.
		int maxWidth = (int) (screenWidth * ad.getCreativeObject().getMaxWidthScale());
		int maxHeight = (int) (screenHeight * ad.getCreativeObject().getMaxHeightScale());
		int width = ad.getCreativeObject().getWidth();
		int height = ad.getCreativeObject().getHeight();

		double fitScale = AspectFitUtils.computeFitScale(width, height, maxWidth, maxHeight);

		PlayerLog.verbose(
				"PLAY_SDK_AD_ROLL",
				"{RollAnimationView}",
				" setLayoutSize. screenWidth:", screenWidth, ", screenHeight:", screenHeight,
				", maxWidth:", maxWidth, ", maxHeight:", maxHeight,
				", width:", width, ", height:", height, ", imageRatio:", fitScale);

		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) animationView.getLayoutParams();
		imageParams.width = (int) (width * fitScale);
		imageParams.height = (int) (height * fitScale);
		animationView.setLayoutParams(imageParams);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
		layoutParams.width = (int) (width * fitScale);
		layoutParams.height = (int) (height * fitScale);
		// Centres the overlay on the creative's anchor point: screenWidth 1000, xScale 0.5 and
		// width 200 give leftMargin 400.
		layoutParams.leftMargin = (int) (screenWidth * ad.getCreativeObject().getxScale() - layoutParams.width / 2D);
		layoutParams.topMargin = (int) (screenHeight * ad.getCreativeObject().getyScale() - layoutParams.height / 2D);

		rootView.setLayoutParams(layoutParams);

		// Stored only after layout so the animators started next use the new size.
		viewWidth = layoutParams.width;
		viewHeight = layoutParams.height;

		showAnimation();
	}

	/**
	 * Stops and hides any previous motion before picking the new one; an action type other than 1,
	 * 2 or 3 leaves the overlay hidden.
	 */
	private void showAnimation() {
		int actionType = ad.getCreativeObject().getActionType();

		if (scaleAnimator != null) {
			scaleAnimator.cancel();
		}
		if (translateAnimator != null) {
			translateAnimator.cancel();
		}
		rootView.clearAnimation();
		rootView.setVisibility(View.GONE);


		PlayerLog.verbose(
				"PLAY_SDK_AD_ROLL",
				"{RollAnimationView}",
				" showAnimation. actionType: ", actionType, ""
		);

		if (actionType == 1) { // rotate animation
			startRotateAnimation();
		} else if (actionType == 2) { // scale
			startScaleAnimation();
		} else if (actionType == 3) { // translate
			startSlideAnimation();
		}
	}

	/**
	 * listener is used without a null check, so it must have been passed to the constructor.
	 */
	void bindAd(CupidAD<PreAD> ad) {
		this.ad = ad;

		if (listener.isActionAd()) {
			this.animationView.setImageURI(ad.getCreativeObject().getActionImageUrl());
			updateLayoutSize();
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops motion but leaves the overlay's visibility as it is.
	 */
	void stopAnimation() {
		if (scaleAnimator != null) {
			scaleAnimator.cancel();
		}
		if (translateAnimator != null) {
			translateAnimator.cancel();
		}
		if (rootView != null) {
			rootView.clearAnimation();
		}
	}

	/**
	 * Reruns the sizing pass with the surface's new size, which also restarts the animation.
	 */
	void onVideoSizeChanged(boolean isFullscreen) {
		updateLayoutSize();
	}

	void onStart() {
	}

	void onStop() {
	}
}
