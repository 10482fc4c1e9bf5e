/*
 * A tag placed on an image, whose id, x, y and right values are all strings set through the
 * constructor.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class PublishTagBean {

    public PublishTagBean(String pId, String pX, String pY, String pR) {
        id = pId;
        x = pX;
        y = pY;
        right = pR;
    }

    public String id;
    public String x;
    public String y;
    public String right;


}
