/*
 * Shows the tag's hot content as a waterfall list backed by the model's hotList. It loads pages
 * through loadHot and rebuilds the whole item list after each successful response.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.e;

import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.tag.bean.TagDetailHotBean;
import com.iqiyi.mall.rainbow.ui.contentpage.item.BaseContentCardView;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;

import java.util.ArrayList;

public class TagHotFragment extends TagListBaseFragment {

    public TagHotFragment() {
    }

    public TagHotFragment(String cashId) {
        super(cashId);
    }

    public static TagHotFragment newInstance(String tagId) {
        return new TagHotFragment(tagId);
    }

    @Override
    protected void renderList() {
        // hasMore decides whether pull-up paging stays enabled and whether the end marker is
        // appended.
        boolean hasMore = model.hasMoreHot();
        ArrayList<BaseRvItemInfo> items = BaseContentCardView.createWaterfallCards(this, getContentList());
        if (items == null) {
            items = new ArrayList<>();
        }

        onFooterRefreshComplete();
        onHeaderRefreshComplete();
        setCanPullUp(hasMore);

        // The end marker is added only when there are items and no more pages. An empty result
        // shows the empty state instead.
        if (items.size() > 0) {
            hideErrorUI();
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
        } else {
            showEmptyUI("还没有任何内容哦...");
        }

        updateData(items);
    }

    @Override
    protected void requestData(boolean needClean) {

        // The spinner shows only when nothing is cached. On refresh the model clears its list
        // later, inside loadHot, so a refresh over existing content keeps the list visible.
        if (model.getHotList().isEmpty()) {
            showLoading();
        }
        model.loadHot(needClean, tagId, new BasePresenter.OnRequestDataListener<TagDetailHotBean>() {
            @Override
            public void returnDataSuccess(TagDetailHotBean data) {
                hideLoading();
                renderList();
            }

            @Override
            public void returnDataFailed(String code, String msg) {
                handleLoadFailure(code, msg);
            }
        });
    }

    @Override
    protected ArrayList<HomeContentItem> getContentList() {
        return model.getHotList();
    }
}
