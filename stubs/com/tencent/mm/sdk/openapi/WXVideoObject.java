// Stand-in for the messenger SDK's WXVideoObject (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

/**
 * A video shared by its URL.
 */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
