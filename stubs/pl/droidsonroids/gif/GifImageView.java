// Stand-in for the GIF library's GifImageView (pl.droidsonroids.gif), written for this app's callers.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView meant to show a GifDrawable, as its image or as its background.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
