/*
 * Gives the haiku list screen's binding typed access to its views: a subclass passes every view it
 * found to the protected constructor, which stores backSearchIv and rootLayout as public final
 * fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ActivityNewHaikulistBinding extends ViewDataBinding {

    /**
     * Public and final, so callers read it directly and it never changes after construction.
     */
    public final ImageView backSearchIv;
    public final ConstraintLayout rootLayout;

    /**
     * Argument order must match the implementation's cast list. Several arguments share a type,
     * such as the TextViews, so a mismatch compiles but binds the wrong view.
     */
    protected ActivityNewHaikulistBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        ImageView backSearchIv,
        TextView bookmarkFilter,
        ImageView clearSearchIv,
        FrameLayout container,
        CircularImageView dpIvToolbar,
        CardView filterBottomCv,
        TextView filterBottomTv,
        ConstraintLayout filterCl,
        HorizontalScrollView filterHSV,
        FrameLayout haikuFilterBottomComponentFl,
        TextView inProgressTv,
        EditText jamSearchEt,
        TextView lovedJams,
        ConstraintLayout rootLayout,
        TextView mutualJams,
        TextView myHaikuTv,
        ConstraintLayout searchCl,
        ImageView searchIv,
        TextView soloFilterTv,
        Toolbar toolbar,
        TextView totalJamsToolbarTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backSearchIv = backSearchIv;
        this.rootLayout = rootLayout;
    }
}
