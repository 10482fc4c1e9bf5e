/*
 * Holds the display data for one gift entry: text fields, a cover, a level, a count and a list of
 * GiftTag entries. Most setters return the same instance, so values can be set in one chained
 * expression, for example new GiftDisplayInfo().setTitle(t).setCount(3). RecentGiftCache keeps one
 * instance of it in a static slot.
 */
package com.velreren.zt.live.giftpanel.f;

import java.util.ArrayList;

public class GiftDisplayInfo {


    private String title;
    private String cover;
    private String unit;
    private String description;
    private String subtitle;
    private int level;
    private String tag;
    private int count;
    /**
     * setItems stores the list reference it is given, and getItems returns that same list, so
     * changes made through either side are seen by both.
     */
    private ArrayList<GiftTag> items;

    /**
     * Because it is transient, Java serialization leaves it out. Unlike the other fields, it is
     * public and has no accessor.
     */
    public transient int rank;

    public String getTitle() {
        return title;
    }

    public GiftDisplayInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public GiftDisplayInfo setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public GiftDisplayInfo setCount(int count) {
        this.count = count;
        return this;
    }

    public GiftDisplayInfo setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }

    public GiftDisplayInfo setDescription(String description) {
        this.description = description;
        return this;
    }
    public String getTag() {
        return tag;
    }

    public GiftDisplayInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<GiftTag> getItems() {
        return items;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public GiftDisplayInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public GiftDisplayInfo setLevel(int level) {
        this.level = level;
        return this;
    }

    public GiftDisplayInfo setItems(ArrayList<GiftTag> items) {
        this.items = items;
        return this;
    }

    public GiftDisplayInfo touch(long l) {
        return this;
    }
    /**
     * Pairs a label with an integer sortOrder. Both are set through chained setters.
     */
    public static class GiftTag{
        private String label;
        private int sortOrder;

        public GiftTag setLabel(String label) {
            this.label = label;
            return this;
        }

        public GiftTag setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public int getSortOrder() {
            return sortOrder;
        }

        public String getLabel() {
            return label;
        }
    }
}
