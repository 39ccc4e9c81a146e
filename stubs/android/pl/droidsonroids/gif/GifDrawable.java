package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for the GIF library, whose native decoder is built for Android devices and cannot
 * load under Robolectric: shows the still image it wraps, one frame, and keeps the running
 * state that start and stop set.
 */
public class GifDrawable extends DrawableWrapper implements Animatable {

    private boolean running;

    public GifDrawable(Drawable frame) {
        super(frame);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * The length of one loop in milliseconds: 0 for the single still frame.
     */
    public int getDuration() {
        // Fixed here; the library reports the decoded GIF's loop length.
        return 0;
    }
}
