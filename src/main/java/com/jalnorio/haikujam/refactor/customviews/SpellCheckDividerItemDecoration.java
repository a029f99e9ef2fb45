/*
 * Draws a divider drawable across the list's width, inside its left and right padding, under every
 * visible child except the last.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/*
Divider item decoration view class for spell check
*/
public class SpellCheckDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /*
    Constructor
     */
    public SpellCheckDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /*
    Draws the divider below every child except the last one
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // With zero or one child nothing is drawn; with three children, dividers go under indices
        // 0 and 1.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
