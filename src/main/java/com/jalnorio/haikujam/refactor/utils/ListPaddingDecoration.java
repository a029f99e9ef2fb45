/*
 * Adds item offsets given in dp around the first, middle and last items of a RecyclerView. Each
 * array holds left, top, right and bottom in that order and is converted to pixels with the
 * display metrics taken at construction. A null array adds no offsets to its group.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ListPaddingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Arrays must have at least four entries, since indexes 0 to 3 are read.
     */
    private int[] lastPadding;
    private int[] firstPadding;
    private int[] middlePadding;

    private DisplayMetrics displayMetrics;


    /**
     * Leaves middlePadding null, so only the first and last items receive offsets.
     */
    public ListPaddingDecoration(Context context, int[] firstPadding, int[] lastPadding) {
        displayMetrics = context.getResources().getDisplayMetrics();
        this.firstPadding = firstPadding;
        this.lastPadding = lastPadding;
    }

    public ListPaddingDecoration(Context context, @Nullable int[] firstPadding, @Nullable int[] middlePadding, @Nullable int[] lastPadding) {
        displayMetrics = context.getResources().getDisplayMetrics();
        this.firstPadding = firstPadding;
        this.lastPadding = lastPadding;
        this.middlePadding = middlePadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps the offsets set by
        // super.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();

        // The first item returns early, so in a one-item list it gets firstPadding only. If
        // firstPadding is null, that item falls through and lastPadding applies to it.
        if (position == 0 && firstPadding != null) {
            // Converts dp to pixels and truncates, e.g. 8 dp at density 2.0 gives 16 px.
            outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, firstPadding[0], displayMetrics);
            outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, firstPadding[1], displayMetrics);
            outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, firstPadding[2], displayMetrics);
            outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, firstPadding[3], displayMetrics);
            return;
        }
        if (middlePadding != null) {
            // Middle means strictly between the first and last positions, so a list of two items
            // has no middle item.
            if (position > 0 && position < adapter.getItemCount() - 1) {
                outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middlePadding[0], displayMetrics);
                outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middlePadding[1], displayMetrics);
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middlePadding[2], displayMetrics);
                outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, middlePadding[3], displayMetrics);
            }
        }

        // Applied after the middle step; the middle range excludes the last position, so these
        // offsets never overwrite middle ones.
        if (position == adapter.getItemCount() - 1 && lastPadding != null) {
            outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastPadding[0], displayMetrics);
            outRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastPadding[1], displayMetrics);
            outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastPadding[2], displayMetrics);
            outRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lastPadding[3], displayMetrics);
        }
    }
}
