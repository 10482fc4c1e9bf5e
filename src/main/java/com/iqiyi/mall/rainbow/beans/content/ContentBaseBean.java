/*
 * Empty serializable base class with a public no-argument constructor, which the content beans
 * extend.
 */
package com.iqiyi.mall.rainbow.beans.content;

import java.io.Serializable;

public class ContentBaseBean   implements Serializable {
    public ContentBaseBean() {

    }
}
