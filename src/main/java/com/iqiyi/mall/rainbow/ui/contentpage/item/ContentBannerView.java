/*
 * Carousel row that pages through a list of UiBannerInfo. It uses a looping, auto-scrolling
 * UiBannerView with a row of indicator dots. setView passes the bound list to setData, which
 * builds one ContentBannerItemView per entry, starts scrolling and registers a page-change
 * listener. Each page change rebuilds the indicator list so that only the current dot is on.
 * Auto-scroll also starts on attach and stops on detach, which ties the scrolling to whether the
 * row is on screen.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.view.BaseRvView;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiBannerInfo;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.BannerView;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.UiBannerView;

import java.util.ArrayList;

@RvItem(id = 1004, spanCount = 1)
public class ContentBannerView extends BaseRvItemView {

    private RelativeLayout rl_view;
    private RelativeLayout rl_index;
    private BaseRvView indexView;
    private UiBannerView banner;

    /**
     * Holds the list from the latest setData. updateIndex reads its size to know how many dots to
     * build.
     */
    private ArrayList<UiBannerInfo> dataList;



    public ContentBannerView(BaseUiFragment baseUiFragment, ViewGroup parent) {
        super(baseUiFragment, parent);
    }


    /**
     * Rebuilds the whole dot list on every call, with true only at the given position. For
     * example, 3 banners and position 1 give false, true, false.
     */
    private void updateIndex(int position) {
        ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            itemInfos.add(new BaseRvItemInfo(i == position, BannerIndexItemView.class));
        }
        indexView.setData(itemInfos);
    }

    @Override
    public void initView(Context context, View view) {
        rl_view = view.findViewById(R.id.rl_view);
        rl_index = view.findViewById(R.id.rl_index);
        banner = view.findViewById(R.id.banner);
        banner.setLoop(true);
        rl_view.getLayoutParams().height = getUiPx(110);
        rl_view.setPadding(getUiPx(5), getUiPx(10), getUiPx(5), getUiPx(5));
        // The indicator list is a FlexRightRvView placed in rl_index and shown right away. It
        // stays empty until setData runs.
        indexView = new FlexRightRvView(getFragment(), rl_index);
        indexView.show();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (banner != null) {
            banner.startAutoScroll();
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (banner != null) {
            banner.stopAutoScroll();
        }
    }

    public void setData(ArrayList<UiBannerInfo> dataList) {
        this.dataList = dataList;
        // A null list still replaces dataList, but it leaves the carousel, listener and dots as
        // they were.
        if (this.dataList != null) {
            ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();
            for (int i = 0; i < this.dataList.size(); i++) {
                itemInfos.add(new BaseRvItemInfo(this.dataList.get(i), ContentBannerItemView.class));
            }
            banner.setData(getFragment(), itemInfos);
            // Scrolling is started here as well as in onAttached, so new data starts scrolling
            // even when the row is already attached.
            banner.startAutoScroll();
            banner.setOnChangedListener(new BannerView.OnChangedListener() {
                @Override
                public void onSelected(int position) {
                    logDebug("onChanged:position = " + position);
                    updateIndex(position);
                }
            });

            // Dots are drawn for page 0 immediately, before any page-change callback fires.
            updateIndex(0);
        }
    }

    @Override
    protected void setView() {
        logDebug("setView()");
        if (getData() != null) {
            // This unchecked cast requires the bound data to be an ArrayList of UiBannerInfo.
            setData((ArrayList<UiBannerInfo>) getData());
        }
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_content_banner;
    }
}
