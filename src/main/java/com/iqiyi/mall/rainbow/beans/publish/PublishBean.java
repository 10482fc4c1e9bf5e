/*
 * Pairs a content identifier with the Target it is linked to.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import com.iqiyi.mall.rainbow.beans.Target;

public class PublishBean {
    public String contentId;
    public Target target;
}
