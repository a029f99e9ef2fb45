/*
 * Declares the abstract binding type for a layout with an app bar, search icon, tab strip and view
 * pager; its constructor forwards the binding component, root view and local field count to
 * ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentExperimentalReadingBinding extends ViewDataBinding {


    protected FragmentExperimentalReadingBinding(Object bindingComponent, View root, int localFieldCount, com.google.android.material.appbar.AppBarLayout appBarLayout, androidx.appcompat.widget.AppCompatImageView searchIv, com.google.android.material.tabs.TabLayout slidingTabs, RelativeLayout topbar, androidx.viewpager.widget.ViewPager viewpager) {
        super(bindingComponent, root, localFieldCount);
    }
}
