/*
 * Scrolls its content vertically with animation: scrollByAnimated starts a Scroller from the
 * current scrollY and invalidates, and computeScroll, called during drawing, copies the Scroller's
 * current position into the view each frame.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLinearLayout extends LinearLayout {

    private Scroller scroller ;

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public ScrollLinearLayout(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void scrollByAnimated(int dy) {
        // Positive dy raises scrollY and moves the content up; the Scroller's default duration
        // applies.
        scroller.startScroll(0, getScrollY(), 0, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation has ended, which stops the redraw loop.
        if (scroller.computeScrollOffset()) {
            // scrollTo invalidates only when the position changes, so the next frame is asked for
            // here, which keeps computeScroll running until the Scroller finishes.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

        }


    }
}
