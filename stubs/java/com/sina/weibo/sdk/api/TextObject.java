// Stand-in for the Sina Weibo SDK 4.x (com.sina.weibo.sdk), which no registry serves in this API (the served
// 11.x is the new IWBAPI one). The Weibo app that would take the share is not on this machine: the text part of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
