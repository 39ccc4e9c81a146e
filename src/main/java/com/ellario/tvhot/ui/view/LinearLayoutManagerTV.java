/*
 * Measures a linear list item by item when auto-measure is switched on, and otherwise defers to
 * LinearLayoutManager. onMeasure calls measureItem for every adapter position, which fills the
 * shared two-slot measureItem array with that item's margin-inclusive width and height; onMeasure
 * then sums sizes along the orientation and takes the cross size from position 0. It also stops a
 * failed focus search from handing back a new view.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManagerTV extends LinearLayoutManager {


    /**
     * Scratch output of measureItem, reused for every position; slot 0 is width and slot 1 is
     * height, both including margins.
     */
    private int[] measureItem = new int[2];

    /**
     * 查询item的尺寸数据
     * 记录view 宽高 和 上下左右 margin 数据
     * @param recycler
     * @param position
     * @param widthSpec
     * @param heightSpec
     * @param result    result[0] 宽, result[1] 高
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] result) {
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child's height spec comes from the incoming heightSpec, minus vertical padding,
            // combined with lp.height, while the width spec is passed through unchanged.
            final int childWidthSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), lp.height);
            view.measure(widthSpec, childWidthSpec);
            //margin
            final int w = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int h = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            result[0] = w;
            result[1] = h;
            recycler.recycleView(view);  //只是做尺寸测量，需要把view回收

        }


    }

    public LinearLayoutManagerTV(Context context) {
        super(context);
    }

    public LinearLayoutManagerTV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerTV(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Still runs the superclass search but discards its result, so running off the end of the list
     * hands no view back to RecyclerView.
     */
    @Override
    public View onFocusSearchFailed(View v, int focusDirection, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        // 不返回新的焦点 view
      super.onFocusSearchFailed(v, focusDirection, recycler, state);
        return null;
    }


    /**
     * Initialised after the superclass constructor has run, so it starts false whatever that
     * constructor does; only setAutoMeasureEnabled(true) turns on the per-item pass.
     */
    private boolean autoMeasureEnabled = false;

    /**
     *
     * @param autoMeasureEnabled true 表示自动计算recycler view 宽高  ; false 表示调用系统super.onmeasure()方法
     */
    @Override
    public void setAutoMeasureEnabled (boolean autoMeasureEnabled) {
        this.autoMeasureEnabled = autoMeasureEnabled;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                          int widthSpec, int heightSpec) {

        if (!autoMeasureEnabled) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            //得到宽高不同的模式
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);

            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;

            for (int i = 0; i < getItemCount(); i++) {

                // An IndexOutOfBoundsException skips the position without adding to the totals; if
                // that is position 0, the cross size is never set and stays 0.
                try {
                    measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measureItem);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    continue;
                }

                if (getOrientation() == HORIZONTAL) {   //水平：宽度累加，高度取第一个 item
                    width += measureItem[0];
                    if (i == 0) {
                        height = measureItem[1];
                    }
                } else {
                    height += measureItem[1];   //LinearLayoutManager=VERTICAL
                    if (i == 0) {
                        width = measureItem[0];
                    }
                }
            }

            //set preferred width
            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                case View.MeasureSpec.AT_MOST:
                    width = widthSize;
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }

            //设置高度的尺寸
            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                case View.MeasureSpec.AT_MOST:
                    height = heightSize;
                    break;
                case View.MeasureSpec.UNSPECIFIED:
                    break;
            }


            setMeasuredDimension(width, height);
        }
    }
}
