/*
 * Holds an item view class with its column count (4 unless set) and an optional fraction of the
 * total width; RvViewManager uses spanPercent when it is non-zero and otherwise divides the total
 * span by spanCount.
 */
package com.iqiyi.mall.common.view.recyclerview;

/**
 * @Description: viewType对应的class、spanCount、spanPercent
 */
public class ViewInfo {
    private Class viewClass;
    private int spanCount = 4;
    /**
     * 0 means no fraction is set, so spanCount applies.
     */
    private float spanPercent = 0;

    public ViewInfo(Class viewClass) {
        setViewClass(viewClass);
    }

    public ViewInfo(Class viewClass, int spanCount) {
        setViewClass(viewClass);
        setSpanCount(spanCount);
    }

    public ViewInfo(Class viewClass, float spanPercent) {
        setViewClass(viewClass);
        setSpanPercent(spanPercent);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public float getSpanPercent() {
        return spanPercent;
    }

    public Class getViewClass() {
        return viewClass;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpanPercent(float spanPercent) {
        this.spanPercent = spanPercent;
    }

    public void setViewClass(Class viewClass) {
        this.viewClass = viewClass;
    }

}
