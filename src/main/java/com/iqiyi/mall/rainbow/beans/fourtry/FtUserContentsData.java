/*
 * Holds one page of a user's content items; isEnd "1" marks the last page.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import java.util.ArrayList;

public class FtUserContentsData {

    public ArrayList<FeedItemData> contentList;
    public String isEnd;

    public boolean isLastPage() {
        return "1".equalsIgnoreCase(isEnd);
    }
}
