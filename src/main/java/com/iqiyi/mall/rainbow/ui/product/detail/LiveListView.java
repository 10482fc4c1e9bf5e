/*
 * Shows a pop-up list over a dark translucent backdrop, with a title inflated into the header area
 * and the list centered horizontally at its content width. It fades in on show and fades out on
 * animated dismissal, calling dismiss only when the fade-out ends. Tapping the backdrop starts
 * that animated dismissal.
 */
package com.iqiyi.mall.rainbow.ui.product.detail;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.AnimUtil;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.BaseRvView;
import com.iqiyi.mall.rainbow.R;

public class LiveListView extends BaseRvView {

    public LiveListView(BaseUiFragment fragment, ViewGroup rootView) {
        super(fragment, rootView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void dismissAnimation() {
        // Fades the whole view from fully opaque to transparent over 200 ms.
        AnimUtil.showAlphaAnimation(getView(), 1f, 0f, 200, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Dismissal waits for the fade to finish so the view stays on screen while it
                // fades.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void initView(Context context, View view) {
        super.initView(context, view);
        setBackgroundColor(0xcc000000);// 80%黑色
        // attachToRoot true adds the title layout directly into the header view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_detail_live_list_title, getHeaderView(), true);
        // The header and list get matching 128f margins, top and bottom.
        setTopMargin(getHeaderView(), 128f, 2);
        setBottomMargin(getRecyclerView(), 128f, 2);
        view.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                dismissWithAnimation();
            }
        });
        ((RelativeLayout.LayoutParams) getRecyclerView().getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        getRecyclerView().getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void showAnimation() {
        // Fades the view in from transparent to opaque.
        AnimUtil.showAlphaAnimation(getView(), 0f, 1f);
    }

}
