/*
 * Describes one row of the introduce tab: an int view type plus optional title, subscribe item and
 * free-form data, built by chained setters. The type drives both the adapter's holder choice and
 * the grid's span size, so each value must stay distinct; the data object's class depends on the
 * type.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;

public class IntroduceItem {

    /**
     * 欢迎页(节目开始页)
     */
    public static final int TYPE_INTRODUCE = 1;

    /**
     * 主播详情
     */
    public static final int TYPE_ANCHOR_DETAIL = 2;

    /**
     * Values are not in numeric order; they serve as RecyclerView view types, so any new type
     * needs a value no other constant uses.
     */
    public static final int TYPE_TITLE = 10;
    public static final int TYPE_TITLE_NOTICE = 3;
    /**
     * 下期预告item
     */
    public static final int TYPE_ITEM_NOTICE = 4;
    /**
     * 更多节目预告
     */
    public static final int TYPE_MORE_ACTION_NOTICE = 5;
    public static final int TYPE_ITEM_RECOMMEND = 6;
    public static final int TYPE_STATUS = 7;
    public static final int TYPE_ITEM_SPACE = 8;
    public static final int TYPE_HORIZONTAL_LIST = 12;
    public static final int TYPE_VIEW_DETAIL = 13;
    public static final int TYPE_LOAD_STATUS = 9;
    public static final int TYPE_VIEW_MORE_BTN = 11;

    /**
     * Holds a ViewMoreGroup for horizontal-list and "more" rows and a ViewMoreGroup.VideoDetail
     * for recommend and detail rows; other rows leave it null.
     */
    private Object data;
    /**
     * Set only on upcoming-programme rows; the adapter's track-id lookup reads it.
     */
    private SubscribeList.SubscribeListItem subscribeItem;
    private String title;
    private int type;

    public IntroduceItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Setters return this so rows are built in one expression, as in new
     * IntroduceItem().setType(...).setTitle(...).
     */
    public IntroduceItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Uses typeName, so a row of a type it has no case for prints an empty type.
        return "IntroduceRlvItem{type=" + typeName(this.type) + ", title='" + this.title + "', subscribeItem=" + this.subscribeItem + ", data=" + this.data + '}';
    }

    public IntroduceItem setSubscribeItem(SubscribeList.SubscribeListItem subscribeItem) {
        this.subscribeItem = subscribeItem;
        return this;
    }

    public SubscribeList.SubscribeListItem getSubscribeItem() {
        return this.subscribeItem;
    }

    public Object getData() {
        return this.data;
    }

    public IntroduceItem setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * Only for toString; TYPE_TITLE (10), TYPE_HORIZONTAL_LIST (12) and TYPE_VIEW_DETAIL (13) have
     * no case and return "".
     */
    public String typeName(int type) {
        switch (type) {
            case TYPE_INTRODUCE:
                return "TYPE_INTRODUCE";
            case TYPE_ANCHOR_DETAIL:
                return "TYPE_ANCHOR_DETAIL";
            case TYPE_TITLE_NOTICE:
                return "TYPE_TITLE_NOTICE";
            case TYPE_ITEM_NOTICE:
                return "TYPE_ITEM_NOTICE";
            case TYPE_MORE_ACTION_NOTICE:
                return "TYPE_MORE_ACTION_NOTICE";
            case TYPE_ITEM_RECOMMEND:
                return "TYPE_ITEM_RECOMMEND";
            case TYPE_STATUS:
                return "TYPE_STATUS";
            case TYPE_ITEM_SPACE:
                return "TYPE_ITEM_SPACE";
            case TYPE_LOAD_STATUS:
                return "TYPE_LOAD_STATUS";
            case TYPE_VIEW_MORE_BTN:
                return "TYPE_VIEW_MORE_BTN";
            default:
                return "";
        }
    }
}
