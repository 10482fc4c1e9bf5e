/*
 * Holds one report reason: the description, type and fill flag can only be read, while selected
 * has a setter so the choice can change.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class ReportItem {
    private String desc;
    private boolean selected;
    private boolean fill;
    private String type;

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFill() {
        return fill;
    }

    public String getType() {
        return type;
    }

}
