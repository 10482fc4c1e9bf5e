/*
 * Keeps recent search keywords in memory, newest first and without repeats, saves them under
 * "key_history" through LocalHistory, and fetches the default and hot keywords from the server for
 * a SearchDisplay. The in-memory list is filled from storage only while it is empty, so the first
 * loadHistory reads storage and later calls reuse the list.
 */
package com.iqiyi.mall.rainbow.ui.search;

import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.util.local.LocalHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

public class SearchHistoryPresenter extends BasePresenter {
    /**
     * Copy-on-write, so the display can iterate the list while it changes without a concurrent
     * modification error.
     */
    private final List<String> historyList = new CopyOnWriteArrayList<>();

    private final SearchDisplay view;

    SearchHistoryPresenter(SearchDisplay view) {
        this.view = view;
    }

    private void saveHistory() {
        LocalHistory.saveHistory("key_history", 10, historyList);
    }


    void fetchHotKeywords() {
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class)
                .fetchSearchKeys()
                .enqueue(new RetrofitCallback<BaseResponse<SearchKeywords>>(mParam) {
                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request passes an empty list, which hides the hot section.
                        view.showHotKeywords(new ArrayList<>());
                    }

                    @Override
                    public void onResponse(Response<BaseResponse<SearchKeywords>> response) {
                        // A missing body leaves the hint and the hot section untouched.
                        if (response.body() == null) return;
                        SearchKeywords keywords = response.body().getData();
                        if (keywords != null && keywords.defaultKeyword != null) {
                            view.setHint(keywords.defaultKeyword.word);
                        }

                        if (keywords != null && keywords.hotKeywords != null) {
                            // Shows at most the first ten keywords: 15 keywords give items 0 to 9,
                            // and 4 give all 4.
                            view.showHotKeywords(keywords.hotKeywords.subList(0, Math.min(10, keywords.hotKeywords.size())));
                        }
                    }
                });
    }

    void loadHistory() {
        if (historyList.isEmpty()) {
            List<String> temp = LocalHistory.loadHistory("key_history");
            if (temp != null) {
                historyList.addAll(temp);
            }
        }
        // Passes the live list to the view, not a copy.
        view.showHistory(historyList);
    }

    void addHistory(String keywords) {
        // Example: [a, b, c] plus b becomes [a, c] and then [b, a, c].
        if (historyList.contains(keywords)) {
            historyList.remove(keywords);
        }
        historyList.add(0, keywords);
        saveHistory();
    }

    void clearHistory() {
        historyList.clear();
        LocalHistory.clearHistory("key_history");
    }
}
