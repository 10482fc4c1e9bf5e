/*
 * Request for recommended goods; it holds only the page number, as a string.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import java.io.Serializable;

public class RecommendGoodsReq implements Serializable {
    public String pageNo;
}
