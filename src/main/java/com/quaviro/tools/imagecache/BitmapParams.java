package com.quaviro.tools.imagecache;

import com.quaviro.fangarden.exo.R;

/**
 * How ImageFetcher shows one picture: the kind of image the caller asks for (2 for avatars,
 * which show the default head until the picture arrives), and whether the picture is decoded
 * at the screen's size (resize, the default) or at its full size.
 */
public class BitmapParams {

    /** Avatars. */
    public static final int TYPE_AVATAR = 2;

    /** The kind passed for the candy game's showcase pictures; that screen may change it. */
    public static int LOAD_COLLECTION_MSG = 10;

    public final int imgType;
    public final boolean resize;

    public BitmapParams(int imgType) {
        this(imgType, true);
    }

    public BitmapParams(int imgType, boolean resize) {
        this.imgType = imgType;
        this.resize = resize;
    }

    /** The drawable shown while the picture loads, or 0 for none. */
    public int getDefaultRes() {
        return imgType == TYPE_AVATAR ? R.drawable.default_head : 0;
    }
}
