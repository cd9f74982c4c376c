// Stand-in for the messenger SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * A shared message: a title, a description and one media object.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    /** What a message carries: a web page, an image, music or a video. */
    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The thumbnail is not kept: nothing here shows it. */
    public void setThumbImage(Bitmap bitmap) {
    }
}
