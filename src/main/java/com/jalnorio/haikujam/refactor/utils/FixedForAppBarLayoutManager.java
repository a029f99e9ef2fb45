/*
 * Replaces LinearLayoutManager's first and last visible position queries with checks made in
 * screen coordinates against the parent's visible rectangle. A child the parent's visible area
 * does not show then counts as hidden. Each query scans the attached children from one end through
 * findVisibleChild and returns the adapter position of the first match, or -1 if none matches.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class FixedForAppBarLayoutManager extends LinearLayoutManager {
    /**
     * Orientation 0 is horizontal, so x bounds are compared; otherwise y bounds are. Example:
     * parent visible rect top 200 and bottom 1000, child at y 150 with height 100, so bounds
     * 150..250: partly visible is true, completely visible is false.
     */
    private boolean isViewVisible(View view, boolean completely) {
        int[] childLocation = new int[2];
        view.getLocationOnScreen(childLocation);
        View parent = (View) view.getParent();
        Rect parentRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);
        if (this.getOrientation() == 0) {
            int leftBound = childLocation[0];
            int rightBound = childLocation[0] + view.getWidth();
            if (completely) {
                return leftBound >= parentRect.left && rightBound <= parentRect.right;
            } else {
                return leftBound <= parentRect.right && rightBound >= parentRect.left;
            }
        } else {
            int topBound = childLocation[1];
            int bottomBound = childLocation[1] + view.getHeight();
            if (completely) {
                return topBound >= parentRect.top && bottomBound <= parentRect.bottom;
            } else {
                return topBound <= parentRect.bottom && bottomBound >= parentRect.top;
            }
        }
    }

    /**
     * Walks from fromIndex toward toIndex, which is excluded, stepping +1 or -1, and stops at the
     * first matching child. When the two indexes are equal the loop never runs and null is
     * returned.
     */
    private View findVisibleChild(int fromIndex, int toIndex, boolean completely) {

        View visibleChild = null;
        int next = toIndex > fromIndex ? 1 : -1;

        for (int i = fromIndex; i != toIndex; i += next) {
            View child = this.getChildAt(i);
            if (this.isViewVisible(child, completely)) {
                visibleChild = child;
                break;
            }
        }

        return visibleChild;
    }

    @Override
    public int findFirstVisibleItemPosition() {
        // With no children the scan runs from 0 to 0, finds nothing and returns -1.
        View child = this.findVisibleChild(0, this.getChildCount(), false);
        return child == null ? -1 : this.getPosition(child);
    }

    @Override
    public int findFirstCompletelyVisibleItemPosition() {
        View child = this.findVisibleChild(0, this.getChildCount(), true);
        return child == null ? -1 : this.getPosition(child);
    }

    @Override
    public int findLastVisibleItemPosition() {
        // Scans from the last child down to index 0; toIndex -1 is excluded, so index 0 is still
        // checked.
        View child = this.findVisibleChild(this.getChildCount() - 1, -1, false);
        return child == null ? -1 : this.getPosition(child);
    }

    @Override
    public int findLastCompletelyVisibleItemPosition() {
        View child = this.findVisibleChild(this.getChildCount() - 1, -1, true);
        return child == null ? -1 : this.getPosition(child);
    }

    public FixedForAppBarLayoutManager(Context context) {
        super(context);
    }

    public FixedForAppBarLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
