// Stand-in for the messenger SDK's WXMusicObject (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

/**
 * Music shared by its page and data URLs.
 */
public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
