// Stand-in for the messenger SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A shared message: a title, a description, a thumbnail and one media object.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** What a message carries: a web page, an image, music or a video. */
    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** Keeps the thumbnail as JPEG bytes; null clears it. */
    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
