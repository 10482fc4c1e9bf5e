/*
 * Searches topics page by page and highlights the keyword inside each title. loadTopics asks the
 * presenter for the current keyword and page and records whether more pages exist.
 * showTopicResults then rebuilds the whole list from the presenter's stored results, with a tips
 * row first when a keyword is set and an end row when paging is over. Message 1209 starts a new
 * search at page 1 and pulling up loads the next page. 1201 saves the chosen topic and closes, and
 * 1204 clears the choice and closes.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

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

/**
 * 搜索话题界面
 */

public class TopicSearchFragment extends BaseRvFragment {

    /**
     * Page requested next: it rises on each pull-up and goes back to 1 for a new keyword.
     */
    private int pageIndex = 1;
    private String keyword = "";
    /**
     * Controls both pull-up loading and whether the end-of-list row is added.
     */
    private boolean hasMore;

    public TopicSearchFragment() {
    }

    private void setupTitleView() {
        SearchTitleView titleView = new SearchTitleView(this, getTitleView());
        titleView.setType(SearchTitleView.Type.TOPIC);
        titleView.show();
        showTitleView();
    }

    private void showTopicResults() {
        ArrayList<BaseRvItemInfo> topicItems = new ArrayList<>();
        if (WeightedStringUtils.isNotBlank(keyword)) {
            topicItems.add(new BaseRvItemInfo(TopicSearchTipsItemView.class));
        }

        ArrayList<UiTopicInfo> topics = PublishPresenter.getInstance().getSearchTopicInfos();
        // With no topics the empty UI shows, yet updateData still runs, so a tips row alone can
        // remain.
        if (topics == null || topics.size() == 0) {
            showEmptyUI("");
        } else {
            hideErrorUI();
            for (int i = 0; i < topics.size(); i++) {
                String str = topics.get(i).title;
                topics.get(i).title = str;
                if (WeightedStringUtils.isNotBlank(keyword) && WeightedStringUtils.isNotBlank(topics.get(i).title)
                        && topics.get(i).title.contains(keyword)) {
                    // Pattern.quote makes regex characters in the keyword match literally, and
                    // limit -1 keeps trailing empty parts. For example, "abcab" split on "ab"
                    // gives "", "c", "", which joins back as highlighted ab, c, highlighted ab.
                    String[] strArray = str.split(Pattern.quote(keyword), -1);
                    StringBuffer sb = new StringBuffer();
                    if (strArray.length == 0) {
                        sb.append("<font color='#BD9B6A'>" + keyword + "</font>");
                    } else {
                        for (int l = 0; l < strArray.length; l++) {
                            sb.append(strArray[l]);
                            if (l < strArray.length - 1) {
                                // The highlight is font markup in #BD9B6A placed between parts, so
                                // formatTitle holds markup while title stays plain.
                                sb.append("<font color='#BD9B6A'>" + keyword + "</font>");
                            }
                        }
                    }
                    topics.get(i).formatTitle = sb.toString();
                } else {
                    topics.get(i).formatTitle = str;
                }
                topicItems.add(new BaseRvItemInfo(topics.get(i), TopicSearchItemView.class));
            }
            // Pull-up is enabled only while the last load reported more pages.
            setCanPullUp(hasMore);
            if (!hasMore) {
                topicItems.add(new BaseRvItemInfo(NoMoreTopicItemView.class));
            }
        }
        updateData(topicItems);
        // Ends the footer loading state after both successful and failed loads.
        onFooterRefreshComplete();
    }

    private void loadTopics() {
        PublishPresenter presenter = PublishPresenter.getInstance();
        presenter.getTopicList(keyword, pageIndex, new PublishPresenter.Callback() {
            @Override
            public void onFinished(boolean success, Object result) {
                if (success) {
                    // On success the result is expected to be a Boolean saying whether more pages
                    // exist.
                    hasMore = (boolean) result;
                } else {
                    // A failed load stops further paging.
                    hasMore = false;
                }
                showTopicResults();
            }
        });
    }


    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> baseRvItemInfos) {
        loadTopics();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        StatusBarUtil.setStatusBarIcon(getActivity(),true,false);
        setBackgroundColor(0xffffffff);
        setCanPullDown(false);
        setCanPullUp(false);
        setupTitleView();
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                //不加载下来刷新
            }

            @Override
            public void onFooterRefresh() {
                // The page advances before the request and is not rolled back if the load fails.
                pageIndex++;
                loadTopics();//上拉加载
            }
        });
    }

    @Override
    public void obtainMessage(int what, Object obj) {
        super.obtainMessage(what, obj);
        switch (what) {
            case 1204:
                // Null clears any previously saved topic before closing.
                PublishPresenter.getInstance().saveSelectedTopicInfo(null);
                getActivity().finish();
                break;
            case 1201:
                if(obj != null){
                    PublishPresenter.getInstance().saveSelectedTopicInfo((UiTopicInfo) obj);
                    getActivity().finish();
                }
                break;
            case 1209:
                if(obj != null){
                    keyword = (String) obj;
                    // A new keyword restarts from the first page with paging off until the
                    // response arrives.
                    pageIndex = 1;
                    hasMore = false;
                    loadTopics();
                }
                break;
        }
    }
}
