package com.velreren.zt.live.widgets.ptr.internal;

/** How far the content is pulled, against the header's height. */
public class PtrIndicator {

    private int headerHeight;
    private int offset;

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }

    /** Pulled past the header's height: letting go refreshes. */
    boolean isOverHeader() {
        return headerHeight > 0 && offset >= headerHeight;
    }
}
