/*
 * Holds one page of home content cards; the paging fields and hasMore stay raw strings.
 */
package com.iqiyi.mall.rainbow.beans.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeContentData implements Serializable {
    public ArrayList<HomeContentItem> cardList;
    public String pageNo;
    public String pageSize;
    public String hasMore;
}
