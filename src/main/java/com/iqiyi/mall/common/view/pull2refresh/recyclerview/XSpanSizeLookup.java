/*
 * Makes header and footer rows of a grid list take mSpanSize columns, while every other item takes
 * one column.
 */
package com.iqiyi.mall.common.view.pull2refresh.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 用于GirdLayout的 头布局和尾布局独占一行设置
 */
public class XSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private XRecyclerBaseAdapter adapter;
    private int mSpanSize = 1;

    public XSpanSizeLookup(XRecyclerBaseAdapter adapter, int mSpanSize) {
        this.adapter = adapter;
        this.mSpanSize = mSpanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // For example, with mSpanSize 3, a header position returns 3 and fills the row, while an
        // item position returns 1.
        int type = adapter.isFooter(position) || adapter.isHeader(position) ? 1 : 0;
        return type != 0 ? mSpanSize : 1;
    }
}
