/*
 * Describes one image by its file id and URL, with dimensions and size as strings, plus its
 * positioned tags.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import java.util.ArrayList;

public class PublishImageBean {
    public String fileId;
    public String height;
    public String width;
    public String url;
    public String size;
    public ArrayList<PublishTagBean> tags;
}
