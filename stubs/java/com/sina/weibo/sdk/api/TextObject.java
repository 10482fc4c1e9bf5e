/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: the text part of a share. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String description;
    public String actionUrl;
}
