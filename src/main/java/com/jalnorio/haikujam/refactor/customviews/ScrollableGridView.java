package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/*
Scrollable grid view to show GridView within a scroll view
*/
public class ScrollableGridView  extends GridView {

    /**
     * Expanded by default, so the grid reports its full content height.
     */
    boolean expanded = true;
    /*
    Constructor
     */
    public ScrollableGridView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
    Is Expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /*
    On Measure
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the MeasureSpec mode.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST)+50;
            super.onMeasure(widthMeasureSpec, expandSpec );

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writes the full measured height into the layout params so an enclosing scroll view
            // sees every row. This needs layout params to be present when onMeasure runs.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*
    set expanded
     */
    public void setExpanded(boolean expanded) {
        // Does not request a layout; the new mode applies at the next measure pass.
        this.expanded = expanded;
    }
}
