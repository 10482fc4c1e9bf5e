/*
 * Drives the twist-phone guide of a shake ad with two Lottie views: a phone animation that loops,
 * and an arrow whose drawn progress follows the orientation degree. The constructor finds the
 * views, then bindAd configures them from the creative's direction and range. Each sample given to
 * onSensorUpdate first moves anchorValue, the shared state, to the extreme reached against the
 * guided direction. It then draws the arrow in proportion to the turn back from that anchor.
 * resetProgress and forceUpdateAnchor restart the anchor.
 */
package com.iqiyi.video.adview.commonverlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

// 用于管理摇一摇的混动箭头
public class ShakeArrowController {
    private final static String TAG = "ShakeArrowAnimation";
    private View rootView;
    private CupidAD<CupidCreative> adData;
    private float currentValue;
    private LottieAnimationView arrowView,phoneView;
    /**
     * Sentinel meaning there is no anchor yet; the next sample in onSensorChanged becomes the
     * anchor.
     */
    private float anchorValue = Integer.MAX_VALUE;
    private int range = 30; //默认值，转动该幅度时箭头描画完
    /**
     * Any other value draws the right-hand assets but never moves progress off 0.
     */
    private int direction;  //0 左向 1 右向
    private RelativeLayout shakeLayout;

    public ShakeArrowController(View rootView, CupidAD<CupidCreative> adData){
        this.rootView = rootView;
        this.adData = adData;
        bindViews(rootView);
        bindAd();
    }

    private boolean isShakeAd(){
        return adData !=null  && adData.getActionType() == 3;
    }

    /**
     * Direction and range are read for any ad with a creative, so updateProgress uses them even
     * when the ad is not a shake ad; only action type 3 shows the layout and starts the
     * animations.
     */
    public void bindAd(){
        if(adData == null || adData.getCreativeObject() == null){
            return;
        }
        direction = adData.getCreativeObject().getShakeDirection();
        range = adData.getCreativeObject().getShakeRange();
        if(!isShakeAd()){
            return;
        }
        if(shakeLayout != null){
            //init ui
            shakeLayout.setVisibility(View.VISIBLE);
        }
        if(arrowView != null){
            if(direction == 0){
                arrowView.setImageAssetsFolder("images");
                arrowView.setAnimation("lottie/guide_arrow_l.json");
            }else{
                arrowView.setImageAssetsFolder("images");
                arrowView.setAnimation("lottie/guide_arrow_r.json");
            }
            // On start the arrow is paused at 0 at once, so playAnimation only loads it and
            // updateProgress draws it through setProgress; cancel and end also return it to 0.
            arrowView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    arrowView.setProgress(0);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    arrowView.setProgress(0);
                }
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    arrowView.pauseAnimation();
                    arrowView.setProgress(0);
                }
            });
            arrowView.playAnimation();
            arrowView.setVisibility(View.VISIBLE);
        }
        if(phoneView != null){
            if(direction == 0){
                phoneView.setImageAssetsFolder("images");
                phoneView.setAnimation("lottie/guide_twist_phone_l.json");
            }else{
                phoneView.setImageAssetsFolder("images");
                phoneView.setAnimation("lottie/guide_twist_phone_r.json");
            }
            phoneView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            // The phone guide loops without end.
            phoneView.setRepeatCount(LottieDrawable.INFINITE);
            phoneView.playAnimation();
            phoneView.setVisibility(View.VISIBLE);
        }
    }

    public void resetProgress(){
        // The next sensor sample becomes the new anchor; currentValue keeps its old value until
        // the next updateProgress.
        anchorValue = Integer.MAX_VALUE;
        if(arrowView!=null){
            arrowView.setProgress(0);
        }
    }

    public void bindViews(View rootView){
        if(rootView == null){
            return;
        }
        shakeLayout = rootView.findViewById(R.id.ll_lottie_shake);
        arrowView = rootView.findViewById(R.id.ad_shake_arrow);
        phoneView = rootView.findViewById(R.id.ad_shake_phone);
    }

    /**
     * Moves only the anchor and draws nothing. With direction 0, samples 5, 12, 8 give anchors 5,
     * 12, 12, since a leftward turn keeps the largest degree seen; direction 1 keeps the smallest,
     * and other directions keep the first.
     */
    public void onSensorChanged(OrientationSample orientationSample){
        if(orientationSample == null) return;
        //描画初始值 取第一个传感值
        if(anchorValue == Integer.MAX_VALUE){
            anchorValue = orientationSample.degree;
            long timestamp = orientationSample.timestamp;
        }
        //锚点取反方向上的极值
        if(direction == 0){
            if(anchorValue < orientationSample.degree){
                anchorValue = orientationSample.degree;
                long timestamp = orientationSample.timestamp;
            }
        }else if(direction == 1){
            if(anchorValue > orientationSample.degree){
                anchorValue = orientationSample.degree;
                long timestamp = orientationSample.timestamp;
            }
        }
        PlayerLog.verbose(TAG,"onSensorChanged value anchor :" + anchorValue);
    }

    // 按视频区域的宽度缩放摇一摇引导的布局
    public void adjustLayout(View videoAreaView, double surfaceViewwidth , boolean isSurfaceView){
        if(!isShakeAd()){
            return;
        }
        if(videoAreaView == null) return;
        int width = videoAreaView.getLayoutParams().width;
        int height = videoAreaView.getLayoutParams().height;
        //缩放比例 以480为基准宽度
        float ratio = width/480.0f;
        //动态调整箭头的大小
        int arrowWidth = Math.round(86*ratio);
        float arrowHeight = 29*ratio;
        // All three views must have been found and must sit in RelativeLayouts, or these casts and
        // calls throw.
        RelativeLayout.LayoutParams arrowlp = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        arrowlp.width = arrowWidth;
        arrowlp.height = Math.round(arrowHeight);
        arrowView.setLayoutParams(arrowlp);
        //动态调整手机的大小
        int phoneWidth = Math.round(70*ratio);
        float phoneHeight = 72*ratio;
        //手机的顶部偏移
        float bottomRatio = 6*ratio;
        RelativeLayout.LayoutParams phonelp = (RelativeLayout.LayoutParams) phoneView.getLayoutParams();
        phonelp.width = phoneWidth;
        phonelp.height = Math.round(phoneHeight);
        phonelp.topMargin = Math.round(bottomRatio) * -1;
        phoneView.setLayoutParams(phonelp);
        //调整外层layout的底部和右侧边距
        RelativeLayout.LayoutParams shakelp = (RelativeLayout.LayoutParams) shakeLayout.getLayoutParams();
        // The (int) cast truncates, where the sizes above are rounded.
        int marginBottom = (int)((height - phoneHeight - arrowHeight + bottomRatio - ratio * 20.0f) / 2.0f);
        shakelp.bottomMargin = marginBottom;
        shakelp.rightMargin = Math.round(arrowHeight);
        shakeLayout.setLayoutParams(shakelp);
        shakeLayout.requestLayout();
    }

    /**
     * Takes this sample as the anchor even if it is no extreme, so updateProgress sees the value
     * equal to the anchor and draws 0.
     */
    public void forceUpdateAnchor(OrientationSample orientationSample){
        if(orientationSample == null) return;
        anchorValue = orientationSample.degree;
        long timestamp = orientationSample.timestamp;
        PlayerLog.verbose(TAG,"onSensorChanged value forceUpdateAnchor :" + anchorValue);
        updateProgress(orientationSample.degree);
    }

    /**
     * Progress is the turn past the anchor in the guided direction divided by range, capped at 1.
     * With direction 0, anchor 10 and range 30: value -5 gives 15/30 = 0.5, -40 gives 1, and 12
     * gives 0. A range of 0 makes any turn infinite, which is capped to 1. If this is called while
     * the anchor is still the sentinel, direction 0 draws 1.
     */
    public void updateProgress(float value){
        float progress = 0;
        if(direction == 0){
            if(value < anchorValue){
                progress = Math.min((anchorValue - value)/range,1f);
            }
        }else if(direction == 1){
            if(value > anchorValue){
                progress = Math.min((value - anchorValue)/range,1f);
            }
        }
        if(arrowView != null && progress >= 0){
            arrowView.setProgress(progress);
            currentValue = value;
        }

    }

    /**
     * The anchor is updated first, so the first sample anchors itself and draws 0 instead of being
     * measured against the sentinel.
     */
    public void onSensorUpdate( OrientationSample orientationSample){
        if(orientationSample == null) return ;
        onSensorChanged(orientationSample);
        updateProgress(orientationSample.degree);
    }

    //锚点与当前值之间的偏移量
    public float getRemainingDistance(){
        if(direction == 0){
            return Math.max(anchorValue - currentValue,0);
        }
        return Math.max(currentValue - anchorValue,0);
    }

}
