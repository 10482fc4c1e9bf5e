/*
 * One page of tab products; hasNextPage is true only when hasNext is exactly "1", so null means no
 * further page.
 */
package com.iqiyi.mall.rainbow.beans.mall;

import java.io.Serializable;
import java.util.List;

public class TabProductRsp implements Serializable {
    public List<Product> products;
    public String hasNext;

    public boolean hasNextPage(){
        return "1".equals(hasNext);
    }
}
