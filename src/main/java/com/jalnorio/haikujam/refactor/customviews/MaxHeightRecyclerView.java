package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.R;

/*
 * This class is a simple wrapper around class RecyclerView
 * created to support size restriction options
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * Stays 0 when the attribute is absent, and 0 means no limit.
     */
    private int maxHeight;

    /*
     * constructor
     */

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    /*
     * constructor
     */
    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    /*
     * load attributes into view for restriction on height
     */

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Index 0 is read as a layout dimension, so pixel sizes and the negative match_parent and
        // wrap_content constants are both accepted.
        maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        a.recycle();
    }

    /*
     * override on measure method to limit the height spec, so the view's
     * height is at most the maxHeight value
     */

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only a positive maxHeight replaces the parent's spec with AT_MOST maxHeight, letting the
        // list wrap its content up to that cap. A value of 0 or a negative layout constant leaves
        // the parent's spec as given.
        heightSpec = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) :
                heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
