package com.quaviro.fangarden.multimedia;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views one audio player draws into: the time text, the play button and the buffer bar.
 */
public class MediaControlHolder {
    public TextView mCurrentTime;
    public ImageView mStartBtn;
    public ProgressBar mLoadingBar;
}
