/*
 * Searches topics by keyword through the presenter, one page at a time, and shows them with each
 * keyword match wrapped in a colored font tag. A keyword event resets to page 1 and calls
 * loadTopics. Its callback stores whether more pages exist and calls updateTopicList, which reads
 * the presenter's current topic list and rebuilds every row. A footer pull raises the page and
 * loads again. Choosing a topic saves it to the presenter and closes the activity, and event 1204
 * saves null before closing.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

import android.graphics.Color;
import android.view.View;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.rainbow.beans.publish.UiTopicInfo;
import com.iqiyi.mall.rainbow.presenter.PublishPresenter;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.publish.item.NoMoreTopicItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.TopicSearchItemView;
import com.iqiyi.mall.rainbow.ui.publish.item.TopicSearchTipsItemView;
import com.iqiyi.mall.rainbow.ui.publish.view.SearchTitleView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TopicFragment extends BaseRvFragment {

    /**
     * One-based page (the presenter starts a new list on page 1), reset to 1 whenever a new keyword arrives.
     */
    private int pageIndex = 1;
    /**
     * Starts empty, so the first load searches with an empty keyword and shows no tips row.
     */
    private String keyword = "";
    /**
     * Set only by the load callback; it turns pull-up on or off and decides whether the no-more
     * row is added.
     */
    private boolean hasMore;
    private int resultCount = 0;

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> list) {
        loadTopics();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        StatusBarUtil.setStatusBarIcon(getActivity(), true, true);
        setBackgroundColor(Color.WHITE);
        // Pull-up stays off until a load reports more pages.
        setCanPullDown(false);
        setCanPullUp(false);

        initTitleView();

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {

            }

            @Override
            public void onFooterRefresh() {
                // Requests the next page with the same keyword.
                pageIndex++;
                loadTopics();
            }
        });
    }

    private void loadTopics() {
        // On success the result is read as the more-pages flag; on failure the flag is false so
        // paging stops. Either way the list is rebuilt.
        PublishPresenter.getInstance().getTopicList(keyword, pageIndex, new PublishPresenter.Callback() {
            @Override
            public void onFinished(boolean success, Object result) {
                if (success) {
                    TopicFragment.this.hasMore = (boolean) result;
                } else {
                    TopicFragment.this.hasMore = false;
                }
                updateTopicList();
            }
        });
    }

    private void updateTopicList() {
        ArrayList<BaseRvItemInfo> items = new ArrayList<>();
        // The tips row comes first whenever the keyword is not blank, even when no topics are
        // found.
        if (WeightedStringUtils.isNotBlank(keyword)) {
            items.add(new BaseRvItemInfo(TopicSearchTipsItemView.class));
        }
        ArrayList<UiTopicInfo> topics = PublishPresenter.getInstance().getSearchTopicInfos();
        // In the empty case pull-up keeps its previous setting and no no-more row is added.
        if (topics == null || topics.size() == 0) {
            showEmptyUI("em…没有找到搜索的话题");
        } else {
            hideErrorUI();
            for (int j = 0; j < topics.size(); j++) {
                String topic = topics.get(j).title;
                topics.get(j).title = topic;
                // Only titles that contain the keyword get markup; other titles are shown as they
                // are.
                if (WeightedStringUtils.isNotBlank(keyword) && WeightedStringUtils.isNotBlank(topics.get(j).title) && topics.get(j).title.contains(keyword)) {
                    // highlight every occurrence of the keyword in the title
                    String[] splits = topic.split(Pattern.quote(keyword), -1);
                    StringBuffer buffer = new StringBuffer();
                    // If split ever returns an empty array, the keyword alone is written.
                    if (splits.length == 0) {
                        buffer.append("<font color='#36D4B5'>" + keyword + "</font>");
                    } else {
                        for (int i = 0; i < splits.length; i++) {
                            buffer.append(splits[i]);
                            // The negative limit keeps trailing empty strings, so the keyword goes
                            // between each pair of parts. For example,
                            // "abcab" with "ab" splits to ["", "c", ""] and renders as highlighted ab,
                            // c, highlighted ab.
                            if (i < splits.length - 1) {
                                buffer.append("<font color='#36D4B5'>" + keyword + "</font>");
                            }
                        }
                    }
                    // title keeps the plain text, and the row view gets the marked-up version
                    // through formatTitle.
                    topics.get(j).formatTitle = buffer.toString();
                } else {
                    topics.get(j).formatTitle = topic;
                }
                items.add(new BaseRvItemInfo(topics.get(j), TopicSearchItemView.class));
            }
            // With more pages, pull-up is on and the no-more row is left off; without them the
            // no-more row ends the list.
            setCanPullUp(hasMore);
            if (!hasMore) {
                items.add(new BaseRvItemInfo(NoMoreTopicItemView.class));
            }
        }
        updateData(items);
        // Runs after every rebuild, including the first load and failures, so a pending footer
        // pull always finishes.
        onFooterRefreshComplete();
    }

    private void initTitleView() {
        SearchTitleView titleView = new SearchTitleView(this, getTitleView());
        titleView.setType(SearchTitleView.Type.TOPIC);
        titleView.show();
        showTitleView();
    }

    @Override
    public void obtainMessage(int eventCode, Object object) {
        super.obtainMessage(eventCode, object);
        switch (eventCode) {
            case 1209:
                if (object != null) {
                    // A new keyword restarts at page 1 with paging off until the load reports more
                    // pages.
                    keyword = (String) object;
                    pageIndex = 1;
                    hasMore = false;
                    loadTopics();
                }
                break;
            case 1201:
                if (object != null) {
                    PublishPresenter.getInstance().saveSelectedTopicInfo((UiTopicInfo) object);
                    getActivity().finish();
                }
                break;
            case 1204:
                // Saving null clears any topic that was chosen before.
                PublishPresenter.getInstance().saveSelectedTopicInfo(null);
                getActivity().finish();
                break;
        }
    }
}
