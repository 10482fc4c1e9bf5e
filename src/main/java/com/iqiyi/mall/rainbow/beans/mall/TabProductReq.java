/*
 * Requests one page of one tab's products, by tabId and a string page number.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import java.io.Serializable;

public class TabProductReq implements Serializable {
    public String tabId;
    public String pageNo;
}
