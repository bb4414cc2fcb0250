/* Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): what a Weibo share holds. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
