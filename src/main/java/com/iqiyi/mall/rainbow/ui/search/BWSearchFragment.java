/*
 * The suggestion panel of the search screen: it shows recent searches and server hot keywords as
 * rows of tags and turns tag taps into searches. A SearchHistoryPresenter created in onViewCreated
 * holds the history and fetches hot keywords, calling back through the SearchDisplay methods,
 * which post their view updates to the UI thread. Every search, whether from a tag or from the
 * activity's input box, goes through performSearch, which records the keyword before handing it to
 * the SearchListener set by the activity.
 */
package com.iqiyi.mall.rainbow.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.custumview.FlowLayout;

import java.util.List;

public class BWSearchFragment extends Fragment implements SearchDisplay, TagViewFactory.OnTagClickListener {

    private View rootView;

    private FlowLayout historyLayout;
    private FlowLayout hotLayout;

    private View hotTitle;
    private View historyTitle;

    private SearchHistoryPresenter presenter;
    private TagViewFactory tagFactory;

    /**
     * Where a searched keyword came from; passed on to the listener with each search.
     */
    enum SearchType {
        INPUT, HISTORY, HOT
    }

    @Override
    public void showHotKeywords(List<SearchKeywords.Keyword> hotKeywords) {
        // These calls can come from the network callback, so the updates are posted to the UI
        // thread; when no activity is attached, the result is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Null or empty hides both the hot title and its row, which is also what the
                // presenter's empty list on failure leads to.
                if (hotKeywords == null || hotKeywords.isEmpty()) {
                    hotLayout.setVisibility(View.GONE);
                    hotTitle.setVisibility(View.GONE);
                } else {
                    hotLayout.setVisibility(View.VISIBLE);
                    hotTitle.setVisibility(View.VISIBLE);
                    tagFactory.addHotTags(hotLayout, hotKeywords, this);
                }
            });
        }
    }


    @Override
    public void setHint(String hint) {
        if (getActivity() != null) {
            // Forwards the default keyword to the activity's input hint; the listener must already
            // be set by then.
            getActivity().runOnUiThread(() -> searchListener.setSearchHint(hint));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.search_suggest_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // presenter is null if the view was never created.
        if (presenter != null) {
            presenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads history whenever the panel is shown again, for example after returning from
        // results, so a keyword searched in the meantime appears.
        if (!hidden) {
            presenter.loadHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so presenter already exists here.
        presenter.loadHistory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        tagFactory = new TagViewFactory(getContext());
        presenter = new SearchHistoryPresenter(this);

        historyTitle = rootView.findViewById(R.id.ll_history_title);
        historyLayout = rootView.findViewById(R.id.fl_search_history);
        hotTitle = rootView.findViewById(R.id.tv_hot_title);
        hotLayout = rootView.findViewById(R.id.fl_search_hot);

        // Sets a 15dp gap between tags, both within a row and between rows.
        final int horizontalGap = DeviceUtil.dip2px(15f);
        final int verticalGap = DeviceUtil.dip2px(15f);
        historyLayout.setHorizontalSpacing(horizontalGap);
        historyLayout.setVerticalSpacing(verticalGap);
        hotLayout.setHorizontalSpacing(horizontalGap);
        hotLayout.setVerticalSpacing(verticalGap);
        rootView.findViewById(R.id.iv_history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears memory and storage, then passes null so the history section hides at once
                // without a reload.
                presenter.clearHistory();
                showHistory(null);
            }
        });
        // Hot keywords are requested once each time the view is created.
        presenter.fetchHotKeywords();
    }

    interface SearchListener {
        void onSearch(String keywords, SearchType type, long categoryId);

        void setSearchHint(String hint);
    }

    private SearchListener searchListener;

    void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    @Override
    public void showHistory(List<String> history) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Null or empty hides the history title and row.
            if (history == null || history.isEmpty()) {
                historyLayout.setVisibility(View.GONE);
                historyTitle.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                historyTitle.setVisibility(View.VISIBLE);
                tagFactory.addHistoryTags(historyLayout, history, this);
            }
        });
    }

    void performSearch(String keywords, SearchType type, long categoryId) {
        // History is updated before the listener runs, so the keyword is first in the list when
        // the panel is next shown.
        presenter.addHistory(keywords);
        searchListener.onSearch(keywords, type, categoryId);
    }

    @Override
    public void onTagClick(View view, int position, String word, long categoryId, SearchType type) {
        performSearch(word, type, categoryId);
    }
}
