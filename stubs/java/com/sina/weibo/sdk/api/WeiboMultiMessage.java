/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: one share of text, image and page. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
