/*
 * Runs short scale animations on views through ViewCompat, always scaling X and Y together from
 * the current scale to a target.
 */
package com.ellario.tvhot.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class AnimationUtil {

    /**
     * Returns to normal size in 100 ms.
     */
    public static void resetScale(View view) {
        ViewCompat.animate(view)
                .setDuration(100)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .start();
    }

    public static void scaleTo(View view, float scale, long duration) {
        ViewCompat.animate(view)
                .setDuration(duration)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }

    /**
     * Grows to 120% in 100 ms.
     */
    public static void enlarge(View view) {
        float scale = 1.2f;
        ViewCompat.animate(view)
                .setDuration(100)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }

    /**
     * Behaves the same as scaleTo: one animation to the target, with no repeat.
     */
    public static void pulseScaleTo(View view, float scale, long duration) {
        ViewCompat.animate(view)
                .setDuration(duration)
                .scaleX(scale)
                .scaleY(scale)
                .start();
    }
}
