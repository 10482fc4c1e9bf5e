/*
 * The view side of the search panel, which the presenter drives with history, the hint and hot
 * keywords.
 */
package com.iqiyi.mall.rainbow.ui.search;

import java.util.List;

public interface SearchDisplay {

    /**
     * 显示历史
     */

    void showHistory(List<String> history);

    /**
     * 搜索提示
     */
    void setHint(String hint);

    /**
     * 显示热门关键词
     */
    void showHotKeywords(List<SearchKeywords.Keyword> hotKeywords);
}
