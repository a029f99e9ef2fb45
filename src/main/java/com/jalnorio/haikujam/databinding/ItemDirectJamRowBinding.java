/*
 * Declares the base binding for a direct jam row. Of the views the constructor receives, it keeps
 * only the one passed as clushareLayout, exposed under the name rootLayout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemDirectJamRowBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    protected ItemDirectJamRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View dateLayout
        , android.widget.ImageView featuredIv
        , androidx.constraintlayout.widget.ConstraintLayout clushareLayout
        , android.widget.ImageView moreIv
        , androidx.constraintlayout.widget.ConstraintLayout parentCl
        , android.view.View shareMessageLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // rootLayout holds clushareLayout, which the implementation fills from slot 1, not from
        // the root slot 0.
        this.rootLayout = clushareLayout;
    }

}
