package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GIF library's view (see {@link GifDrawable}): shows its src, handed out as a
 * GifDrawable.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, wraps non-GIF images too.
        if (getDrawable() != null && !(getDrawable() instanceof GifDrawable)) {
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }
}
