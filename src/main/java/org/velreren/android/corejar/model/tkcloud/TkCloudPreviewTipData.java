package org.velreren.android.corejar.model.tkcloud;

import java.util.List;

/**
 * One ticket-cloud preview tip: its text, which pass shows it ("1" first, "2" later) and the parts
 * of the text that are styled or clickable.
 */
public class TkCloudPreviewTipData {
    public String contentMark;
    public String tipsContent;
    public List<TkCloudExpandData> expandDataList;

    public String getTipsContent() {
        return tipsContent;
    }

    /**
     * A part of the tip text: clickable when isClick is "0"; urlType says what a click opens
     * ("1" web cashier, "2" registration page, "3" login, "5" ticket check).
     */
    public static class TkCloudExpandData {
        public String clickText;
        public String isClick;
        public String urlType;
        public String url;
        public String styleColor;
    }
}
