/*
 * Keeps D-pad focus from leaving the list downward: on a DPAD_DOWN key-down it asks FocusFinder
 * for the nearest focusable view below the focused child, and when none exists it keeps focus
 * where it is and consumes the key; every other key, and every key-up, goes through RecyclerView's
 * normal dispatch.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class ExtendRecyclerView extends RecyclerView{


    public ExtendRecyclerView(Context context) {
        super(context);
    }

    public ExtendRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }




    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            View currentFocusView = getFocusedChild();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ) {

                View nextFocusView = null;
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Any exception from the search is swallowed below and leaves
                        // nextFocusView null, so it is handled the same as having nothing below.
                        nextFocusView = FocusFinder.getInstance().findNextFocus(this, currentFocusView, View.FOCUS_DOWN);
                    }

                } catch (Exception e) {
                }

                //下方没有可获得焦点的 view 时，焦点留在当前 view 并消费该事件
                if (nextFocusView == null) {
                    View view = currentFocusView;
                    if (view != null)//列表自身持有焦点时没有焦点子 view
                        view.requestFocus();//view是当前焦点view，此处请求该view的焦点
                    return true;
                }

            }

        }
        return super.dispatchKeyEvent(event);
    }
}
