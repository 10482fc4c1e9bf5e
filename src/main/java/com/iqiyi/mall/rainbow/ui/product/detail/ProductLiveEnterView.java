/*
 * Shows a live-stream entry badge on the product page: a looping Lottie icon plus a header image
 * that cycles through the cover images of the live entries. setLiveData resets the cycle, and with
 * more than one entry it starts showHeaderAnimator. That fades the front image in while the back
 * image fades out, then waits 5 seconds and starts hideHeaderAnimator. hideHeaderAnimator loads
 * the next cover into the back image and fades the front image out. When it ends, it loads the
 * following cover into the front image and queues showHeaderAnimator again after 5 seconds. The
 * loop shares currentIndex and the handler, and goes on only while the fragment is valid and the
 * view is Shown or Showing. initView must run before setLiveData, since it builds both animators.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.base.UiBaseView;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.UiHandler;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.List;

public class ProductLiveEnterView extends UiBaseView {
    private RelativeLayout enterLayout;
    private LottieAnimationView liveAnimView;
    private UiImageView backHeaderImage;
    private UiImageView frontHeaderImage;

    private List<ProductLiveBean> liveList;
    /**
     * Holds the 5-second delayed animator starts that chain the cycle; setLiveData clears it so an
     * old list's pending steps never run against a new list.
     */
    private final UiHandler handler = new UiHandler();
    /**
     * Index in liveList of the cover loaded last. The hide animator advances it at both its start
     * and its end, wrapping to 0, so each half-step of the cycle reveals a new cover.
     */
    private int currentIndex;
    /**
     * Each listener of this pair starts the other after a delay, so the two animators form a loop;
     * both are rebuilt whenever the listeners must be reset.
     */
    private ObjectAnimator showHeaderAnimator;
    private ObjectAnimator hideHeaderAnimator;

    public ProductLiveEnterView(BaseUiFragment fragment, ViewGroup container) {
        super(fragment, container);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.view_product_detail_live_enter;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the looping Lottie animation that show() started, so it does not keep running
        // while hidden.
        liveAnimView.cancelAnimation();
    }

    @Override
    public void dismissAnimation() {
        // Slides the view along x from 0 to 1.0 (in AnimUtil's units) over 200 ms; the real
        // dismiss runs only when the slide ends.
        AnimUtil.showTranslateAnimation(getView(), 0.0F, 1.0F, 0.0F, 0.0F, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void initView(Context context, View view) {
        enterLayout = view.findViewById(R.id.rl_liveEnter);
        liveAnimView = view.findViewById(R.id.av_live);
        backHeaderImage = view.findViewById(R.id.iv_liveBackHeader);
        frontHeaderImage = view.findViewById(R.id.iv_liveFrontHeader);

        liveAnimView.setAnimation(R.raw.live_white);
        // Loops forever; only dismiss cancels it.
        liveAnimView.loop(true);

        enterLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                // Does nothing for a null or empty list. A single entry dispatches its target at
                // once, and several entries post message 1114 with true to the fragment instead.
                if (liveList != null && !liveList.isEmpty()) {
                    if (liveList.size() == 1) {
                        TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), liveList.get(0).target);
                    } else {
                        getFragment().obtainMessage(1114, true);
                    }
                }
            }
        });

        // Built here so that setLiveData can remove listeners from both animators and cancel them
        // on its first call.
        addShowHeaderAnimation();
        addHideHeaderAnimation();
    }

    @Override
    public void show() {
        super.show();
        // Restarts the Lottie loop each time the view is shown, pairing with the cancel in
        // dismiss.
        liveAnimView.playAnimation();
    }

    @Override
    public void showAnimation() {
        // Reverse of dismissAnimation: slides in along x from 1.0 to 0 over 200 ms, with no end
        // action.
        AnimUtil.showTranslateAnimation(getView(), 1.0F, 0.0F, 0.0F, 0.0F, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //
    // 直播推荐位动画
    //

    public void setLiveData(List<ProductLiveBean> liveList) {
        // Resets the cycle for a new list. A null or empty list leaves the front image loading "",
        // and the index always restarts at 0.
        this.liveList = liveList;
        String url = "";
        if (liveList != null && liveList.size() > 0) {
            url = liveList.get(0).coverImage;
        }
        currentIndex = 0;
        loadingImage(frontHeaderImage, url);
        // Clears the pending posts and listeners before cancelling, because
        // ObjectAnimator.cancel() fires onAnimationEnd, and that listener would otherwise queue
        // another step.
        handler.removeCallbacksAndMessages(null);
        showHeaderAnimator.removeAllListeners();
        hideHeaderAnimator.removeAllListeners();
        showHeaderAnimator.cancel();
        hideHeaderAnimator.cancel();
        // With one entry the first cover stays static. With two or more, fresh animators with new
        // listeners restart the loop from the fade-in.
        if (this.liveList != null && this.liveList.size() > 1) {
            addShowHeaderAnimation();
            addHideHeaderAnimation();
            showHeaderAnimator.start();
        }
    }

    private void addShowHeaderAnimation() {
        logDebug("addShowHeaderAnimation()");
        // Fades the front image in from 0 to 1 over 200 ms, while its start listener fades the
        // back image out over the same 200 ms, so the two cross-fade.
        showHeaderAnimator = ObjectAnimator.ofFloat(frontHeaderImage, "alpha", 0f, 1f);
        showHeaderAnimator.setDuration(200);
        showHeaderAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AnimUtil.showAlphaAnimation(backHeaderImage, 1.0f, 0.0f, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop stops here if the fragment is gone or the view is hidden or dismissing;
                // only setLiveData starts it again.
                if (getFragment().isFragmentValid() && (status == Status.Shown || status == Status.Showing)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideHeaderAnimator.start();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void addHideHeaderAnimation() {
        logDebug("addHideHeaderAnimation()");
        // Fades the front image out from 1 to 0, revealing the back image, which its start
        // listener loads and fades in.
        hideHeaderAnimator = ObjectAnimator.ofFloat(frontHeaderImage, "alpha", 1f, 0f);
        hideHeaderAnimator.removeAllListeners();
        hideHeaderAnimator.setDuration(200);
        hideHeaderAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Trace with 3 covers: starting at 0, the start step moves to 1 and loads cover 1
                // into the back image. The end step moves to 2 and loads cover 2 into the front
                // image. The next cycle wraps to 0 and then 1, giving 0,1,2,0,1,2 on screen.
                currentIndex++;
                if (liveList != null && currentIndex < liveList.size()) {
                    //do nothing
                } else {
                    currentIndex = 0;
                }
                loadingImage(backHeaderImage, liveList.get(currentIndex).coverImage);
                AnimUtil.showAlphaAnimation(backHeaderImage, 0.0f, 1.0f, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getFragment().isFragmentValid() && (status == Status.Shown || status == Status.Showing)) {
                    // Second advance of the cycle. With 2 covers, index 1 wraps back to 0 here, so
                    // the two covers alternate.
                    currentIndex++;
                    if (liveList == null || currentIndex >= liveList.size()) {
                        currentIndex = 0;
                    }
                    loadingImage(frontHeaderImage, liveList.get(currentIndex).coverImage);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHeaderAnimator.start();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
