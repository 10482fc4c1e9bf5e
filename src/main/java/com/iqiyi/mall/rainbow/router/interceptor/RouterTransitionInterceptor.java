/*
 * ARouter interceptor at priority 7 that sets enter and exit animations on each route, then always
 * continues navigation with the postcard and never interrupts it. Routes that already carry both
 * animations pass through untouched. Otherwise the image browse page gets no animation, every
 * other route gets the global slide pair, and three specific paths then override that default.
 */
package com.iqiyi.mall.rainbow.router.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.iqiyi.mall.rainbow.R;

@Interceptor(priority = 7)
public class RouterTransitionInterceptor implements IInterceptor {
    private static final String TAG = "a";
    private int enterAnimRes = R.anim.slide_in_right_global;
    private int exitAnimRes = R.anim.slide_out_back_global;

    @Override
    public void init(Context context) {
        Log.i(TAG, "RouterInterceptor has init.");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // 为当前路由应用动画效果

        postcard = applyTransition(postcard);
        // 继续导航
        callback.onContinue(postcard);
    }

    /**
     * 设置跳转动画
     */
    private Postcard applyTransition(Postcard postcard) {
        // 为不同页面设置不同的动画效果
        if (-1 != postcard.getEnterAnim() && -1 != postcard.getExitAnim()) {
            // 如果已经设置了动画效果就不再设置
            return postcard;
        }

        // A route that set only one of its two animations still ends up here, and both of its
        // animations are replaced.
        if (isImageBrowsePath(postcard)) {
            // 图片查看页不使用转场动画
            postcard.withTransition(0, 0);
        } else {
            // 使用全局动画
            postcard.withTransition(enterAnimRes, exitAnimRes);
        }

        // Read after the default is applied, so a route with an empty path keeps that default.
        String path = postcard.getPath();
        if (TextUtils.isEmpty(path)) {
            return postcard;
        }

        // 针对特定的页面指定各自的动画
        switch (path) {
            // 半屏Flutter
            case "/app/ACTIVITY_HALF_SCREEN_FLUTTER":
                // A 0 resource id leaves that side of the transition without an animation
                // resource.
                postcard.withTransition(R.anim.slide_down_global, 0);
                break;
            case "/app/ACTIVITY_SEARCH":
                postcard.withTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                break;
            // 开屏广告
            case "/app/ACTIVITY_AD":
                postcard.withTransition(0, R.anim.ad_enter_anim);
                break;
        }

        return postcard;
    }

    /**
     * 是否是图片查看页
     */
    protected boolean isImageBrowsePath(Postcard postcard) {
        String path = postcard.getPath();
        // Matches only the exact path string; a null or empty path is never treated as the image
        // browse page.
        if (TextUtils.isEmpty(path)) return false;

        switch (path) {
            case "/app/ACTIVITY_IMAGE_BROWSE":
                return true;
            default:
                return false;
        }
    }
}
