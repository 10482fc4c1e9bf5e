/*
 * Binds a live-stream entry on the product detail list: a cover image, a title and a looping
 * Lottie badge. initView wires the views, loads the animation and sets a whole-item click that
 * posts message 1114 with false to the owning fragment. setView then fills the views from a
 * ProductLiveBean and routes clicks on rl_liver to the bean's target through TargetRouter. The
 * animation runs only between onAttached and onDetached, so it plays just while the base class
 * reports the item attached.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.OnViewClickListener;
import com.iqiyi.mall.common.view.UiImageView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.product.ProductLiveBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

@RvItem(id = 1120)
public class ProductLiveItemView extends BaseRvItemView {

    public ProductLiveItemView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private UiImageView iv_header;
    private TextView tv_nickname;
    private RelativeLayout rl_liver;
    private LottieAnimationView av_live;

    @Override
    protected void initView(Context mContext, View view) {
        iv_header = findViewById(R.id.iv_header);
        tv_nickname = findViewById(R.id.tv_nickname);
        rl_liver = findViewById(R.id.rl_liver);

        av_live = findViewById(R.id.av_live);
        // The clip is loaded and set to loop once per view here, so onAttached only has to start
        // it and every later attach restarts the same looping clip.
        av_live.setAnimation(R.raw.live_green);
        av_live.loop(true);

        getView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClick() {
                getFragment().obtainMessage(1114, false);
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();

        av_live.playAnimation();
    }

    @Override
    public void onDetached() {
        super.onDetached();

        // Cancelling on detach stops the looping animation while the item is off the list; the
        // next onAttached plays it again.
        av_live.cancelAnimation();
    }

    @Override
    protected void setView() {
        Object data = getData();
        if (data != null) {
            ProductLiveBean bean = (ProductLiveBean) data;
            loadingImage(iv_header, bean.coverImage);
            setText(tv_nickname, bean.title);

            rl_liver.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onClick() {
                    TargetRouter.getInstance().dispatchTargetWithoutCallback(getActivity(), bean.target);
                }
            });
        } else {
            // With no data the image and title are blanked and the rl_liver listener is removed,
            // so a recycled view cannot route to an earlier bean's target; the whole-item click
            // set in initView stays in place.
            loadingImage(iv_header, "");
            setText(tv_nickname, "");

            rl_liver.setOnClickListener(null);
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_detail_live;
    }
}
