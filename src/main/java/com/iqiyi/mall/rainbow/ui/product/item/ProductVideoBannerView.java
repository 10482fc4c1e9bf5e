/*
 * Shows a non-looping horizontal banner of entries with a current/total counter beneath it.
 * initView configures the banner once, with no looping, a VideoPageTransformer, touches outside
 * allowed, post-order drawing and a fixed 145 by 193 size through the base helpers. setView hands
 * the bound list to the banner and keeps tv_index in step, resetting it to 1 and then updating it
 * from the banner's onSelected callback.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.UiBannerView;
import com.iqiyi.mall.rainbow.ui.product.VideoPageTransformer;

import java.util.ArrayList;

@RvItem(id = 1117, spanCount = 1)
public class ProductVideoBannerView extends BaseRvItemView {

    public ProductVideoBannerView(BaseUiFragment fragment, ViewGroup group) {
        super(fragment, group);
    }

    private UiBannerView bannerView;
    private RelativeLayout rl_banner;
    private TextView tv_index;

    @Override
    protected void initView(Context mContext, View view) {
        bannerView = findViewById(R.id.bannerView);
        rl_banner = findViewById(R.id.rl_banner);
        tv_index = findViewById(R.id.tv_index);

        bannerView.setLoop(false);
        bannerView.setTransformer(new VideoPageTransformer());
        bannerView.setCanTouchOutside(true);
        bannerView.setDrawingPostOrder(true);

        setWidth(bannerView, 145F, 2);
        setHeight(bannerView, 193F, 2);
    }

    private void setIndex(int n, int total) {
        // The index and the "/total" part get separate font colors, the index darker; for n 3 and
        // total 5 the text reads 3 followed by /5.
        String index = "<font color=\'#666666\'>" + n + "</font>";
        index += "<font color=\'#999999\'>" + "/" + total + "</font>";
        tv_index.setText(Html.fromHtml(index));
    }

    @Override
    public void onAttached() {
        super.onAttached();

    }

    @Override
    public void onDetached() {
        super.onDetached();

    }

    @Override
    protected void setView() {
        // With null data nothing is updated, so the banner and counter keep what they showed
        // before.
        if (getData() != null) {
            ArrayList list = (ArrayList) getData();

            // The counter restarts at 1 on each bind, matching the banner's first page.
            setIndex(1, list.size());

            bannerView.setData(getFragment(), list);
            bannerView.setOnChangedListener(new BannerView.OnChangedListener() {
                @Override
                public void onSelected(int position) {
                    // onSelected gives a zero-based position, so position 2 shows as 3; the total
                    // comes from the list captured at this bind.
                    setIndex(position + 1, list.size());
                }
            });
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_product_detail_video_banner;
    }
}
