/*
 * Carries a type, a text and a title as plain string fields.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class PreAuditReq {
    public String type;
    public String text;
    public String title;
}
