// Stand-in for the messenger SDK's WXImageObject (com.tencent.mm.sdk.openapi), written for this app's callers.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * An image shared by its pixels. The pixels are not kept: nothing here shows them.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public WXImageObject(Bitmap bitmap) {
    }
}
