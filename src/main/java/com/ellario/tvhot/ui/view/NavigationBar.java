/*
 * Shows a list of strings as a row of TextViews and moves a single highlighted item along it with
 * the D-pad. setData stores the list, replaces the inner horizontal row and fills it through
 * createItemView, whose look comes from the styled attributes read in the constructor. The
 * highlight lives in selectedIndex: selectItem and deselectItem set the selected state, which
 * switches the text colour, and swap the background drawable of the child at that index. onKeyDown
 * moves the index and reports old and new positions to the listener, so setData has to run before
 * any key reaches the bar.
 */
package com.ellario.tvhot.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellario.tvhot.R;

import java.util.List;

public class NavigationBar extends LinearLayout{

    private ItemSelectedListener listener;
    private List<String> items;
    private LinearLayout container;
    private int textSize;
    private int normalTextColor;
    private int selectedTextColor;
    private int layoutMode;
    private int itemWidth;
    private int paddingHorizontal;
    private int paddingVertical;
    private int itemMargin;
    private int initialIndex;
    private int selectedIndex;
    private Drawable indicatorDrawable;
    private SparseIntArray itemOffsets = new SparseIntArray();

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View createItemView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // The selected state is listed first because ColorStateList uses the first matching entry
        // and the empty state set matches every view; in the other order selected items would take
        // the normal colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                selectedTextColor,
                normalTextColor
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Mode 0 gives every item the fixed itemWidth; mode 1 wraps the text and pads it; any
        // other mode sets neither layout params nor padding.
        if (layoutMode == 0) {
            LayoutParams layoutParams = new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
            textView.setLayoutParams(layoutParams);
        } else if (layoutMode == 1) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        }
        return textView;
    }

    private void setupContainer() {
        setOrientation(LinearLayout.VERTICAL);
        // A second setData replaces the row built by the first.
        removeView(container);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View indicator = new View(getContext());
    }

    private void populateItems() {
        container.removeAllViews();
        itemOffsets.clear();

        for (int i = 0; i < items.size(); i++) {
            View itemView = createItemView(items.get(i));
            container.addView(itemView);
        }
        // The selection starts at initialIndex, but nothing is highlighted until the matching
        // child reports a layout pass.
        selectedIndex = initialIndex;
        for (int i = 0; i <= container.getChildCount() - 1; i++) {
            final int index = i;
            TextView tv = (TextView) container.getChildAt(i);
            // The listener is never removed, so each later global layout calls selectItem again,
            // which re-marks the child at the current selectedIndex rather than initialIndex.
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (initialIndex == index) {
                        selectItem();
                    }
                }
            });
        }

        addView(container);
    }

    /**
     * Needs selectedIndex to name an existing child; getChildAt returns null otherwise.
     */
    private void selectItem( ) {
        View itemView = container.getChildAt(selectedIndex);
        itemView.setSelected(true);
        itemView.setBackground(getResources().getDrawable(R.drawable.base_nav_item_selected));
    }

    private void deselectItem( ) {
        View itemView = container.getChildAt(selectedIndex);
        itemView.setSelected(false);
        itemView.setBackground(getResources().getDrawable(R.drawable.base_nav_item_normal));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Moves left only when selectedIndex is above 0; at the first item the key is
                    // still consumed, so focus does not leave the bar.
                    if (selectedIndex > 0 && selectedIndex <= items.size()) {
                        // deselectItem has to run before the index changes, because both helpers
                        // act on whatever selectedIndex holds.
                        deselectItem();
                        selectedIndex -= 1;
                        selectItem();

                        if (indicatorDrawable != null) {
                            scrollToOffset(itemOffsets.get(selectedIndex));
                        }
                        if (listener != null) {
                            // After the decrement, selectedIndex + 1 is the old position: leaving
                            // index 2 reports (2, 1).
                            listener.onSelectionChanged(selectedIndex + 1, selectedIndex );
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moves right only while a later item exists; on the last item nothing changes
                    // and the key is still consumed.
                    if (selectedIndex >= 0 && selectedIndex < items.size() - 1) {
                        deselectItem();
                        selectedIndex += 1;
                        selectItem();

                        if (indicatorDrawable != null) {
                            scrollToOffset(itemOffsets.get(selectedIndex));
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(selectedIndex - 1, selectedIndex );
                        }
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call rebuilds the row from scratch and resets the selection to initialIndex;
     * setupContainer has to run first because populateItems fills the container it creates.
     */
    public void setData(List<String> items) {
        this.items = items;
        setupContainer();
        populateItems();
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attrs every style field stays at its Java default, so text size, margins and
        // both colours are 0 and layoutMode is 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
            textSize = ta.getDimensionPixelSize(R.styleable.NavigationBar_nav_textSize, 20);
            normalTextColor = ta.getColor(R.styleable.NavigationBar_nav_normalTextColor, Color.WHITE);
            selectedTextColor = ta.getColor(R.styleable.NavigationBar_nav_selectedTextColor, Color.YELLOW);
            layoutMode = ta.getInt(R.styleable.NavigationBar_nav_layoutMode, 1);
            itemWidth = ta.getDimensionPixelOffset(R.styleable.NavigationBar_nav_itemWidth, 0);
            paddingHorizontal = ta.getDimensionPixelOffset(R.styleable.NavigationBar_nav_paddingHorizontal, 0);
            paddingVertical = ta.getDimensionPixelOffset(R.styleable.NavigationBar_nav_paddingVertical, 0);
            itemMargin = ta.getDimensionPixelSize(R.styleable.NavigationBar_nav_itemMargin, 20);
            initialIndex = ta.getInt(R.styleable.NavigationBar_nav_initialIndex, 0);
            indicatorDrawable = ta.getDrawable(R.styleable.NavigationBar_nav_indicator);
            ta.recycle();
        }

        // Focusable so the bar itself can hold focus and receive the D-pad keys handled in
        // onKeyDown.
        setFocusable(true);
    }

    private void scrollToOffset( int offset) {
    }

    /**
     * Both positions are zero-based indexes into the list passed to setData.
     */
    public interface ItemSelectedListener {
        void onSelectionChanged(int oldPosition, int newPosition);
    }

}
