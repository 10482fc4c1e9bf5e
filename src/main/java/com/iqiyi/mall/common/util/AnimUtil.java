package com.iqiyi.mall.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimUtil {
	
	/**
	 * In milliseconds, used by every overload that takes no duration.
	 */
	private static int DEFAULT_DURATION = 200;
	
    /**
     * 透明度渐变动画
     * @param view
     * @param start
     * @param end
     * @return
     */
    public static ObjectAnimator showAlphaAnimation(View view, float start, float end) {
        return showAlphaAnimation(view, start, end, DEFAULT_DURATION);
    }

    /**
     * 显示旋转动画
     * @param view
     */
    public static void showRotateAnimation(View view) {
        showRotateAnimation(view, DEFAULT_DURATION);
    }
    public static void showRotateAnimation(View view, int duration) {
    	Animation rotateanim = null;
    	if (view == null ) {
    		return;
    	}
		// Pivots at the view's center, 0.5 of its own width and height.
		rotateanim = new RotateAnimation(0f,360f,TranslateAnimation.RELATIVE_TO_SELF,0.5f
			      ,TranslateAnimation.RELATIVE_TO_SELF, 0.5f);//创建一个RotateAnimation对象对图片进行旋转
		// Linear keeps the speed constant across repeats, with no easing at each turn.
		rotateanim.setInterpolator(new LinearInterpolator());
		rotateanim.setDuration(duration);
		// Effectively endless: at the default 200 ms per turn, 99999 turns last about 5.5 hours.
		rotateanim.setRepeatCount(99999);
		rotateanim.setFillAfter(true);//维持动画结束后的状态
		view.setAnimation(rotateanim);
    }
    
    /**
     * 平移渐变动画
     * @param view
     * @param fromXType
     * @param toXType
     * @param fromYType
     * @param toYType
     */
    public static void showTranslateAnimation(View view, float fromXType, float toXType
    		,float fromYType, float toYType ) {
    	showTranslateAnimation(view, fromXType, toXType, fromYType, toYType, DEFAULT_DURATION);
    }

    /**
     * 透明度渐变动画
     * @param view
     * @param start
     * @param end
     * @param duration
     * @return
     */
    public static ObjectAnimator showAlphaAnimation(View view, float start, float end, int duration) {
        return showAlphaAnimation(view, start, end, duration, null);
    }
    
    /**
     * 平移渐变动画，默认 Animation.RELATIVE_TO_SELF
     * @param view
     * @param fromXType
     * @param toXType
     * @param fromYType
     * @param toYType
     * @param duration
     */
    public static void showTranslateAnimation(View view, float fromXType,  float toXType
    		, float fromYType, float toYType, int duration ) {
    	showTranslateAnimation(view, fromXType, toXType, fromYType, toYType, duration, null); 
    }

    /**
     * 透明度渐变动画
     * @param view
     * @param start
     * @param end
     * @param duration
     * @param listener
     * @return
     */
    public static ObjectAnimator showAlphaAnimation(View view, float start, float end, int duration, Animator.AnimatorListener listener) {
        // start and end become the values array, so the animator runs from start to end.
        return showAlphaAnimation(view, duration, listener, start, end);
    }
    
    /**
     * 透明度渐变动画
     * @param view
     * @param duration
     * @param listener
     * @param values
     * @return
     */
    public static ObjectAnimator showAlphaAnimation(View view, int duration, Animator.AnimatorListener listener, float... values) {
        // Callers must handle null when view is null. Otherwise the animator is returned already
        // started.
        if (view == null) {
        	return null;
        }
        // Animates through the View's setAlpha. With more than two values it passes through each
        // one in order.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", values);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
        
    }
    
    /**
     * 平移渐变动画
     * @param view
     * @param fromXType
     * @param toXType
     * @param fromYType
     * @param toYType
     * @param duration
     * @param listener
     */
    public static void showTranslateAnimation(View view, float fromXType,  float toXType
    		, float fromYType, float toYType, int duration, Animation.AnimationListener listener) {
    	if (view == null) {
    		return;
    	}
    	// All four values are fractions of the view's own size. For example, fromX 0 to toX 1
    	// moves it right by one full width.
    	Animation animation = null;
    	
    	/**
    	 * 相对移动目标type
    	 */
    	animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXType,Animation.RELATIVE_TO_SELF, toXType
    			, Animation.RELATIVE_TO_SELF, fromYType, Animation.RELATIVE_TO_SELF, toYType);
    	animation.setDuration(duration);//设置动画持续时间  
      	// Only the drawing stays at the end position; layout and touch area remain where the view
      	// was.
      	animation.setFillAfter(true);//维持动画结束后的状态
      	if(listener != null) {
      		animation.setAnimationListener(listener);
      	}
      	view.startAnimation(animation);
    } 
}
