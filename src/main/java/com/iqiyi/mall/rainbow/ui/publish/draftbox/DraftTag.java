/*
 * Pairs an integer type code with an untyped data payload.
 */
package com.iqiyi.mall.rainbow.ui.publish.draftbox;

public class DraftTag {

    public int type;

    public Object data;
}
