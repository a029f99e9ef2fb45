/*
 * Base binding for the country selection screen that exposes no view fields to callers.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CountrySelectionFragmentBinding extends ViewDataBinding {

    /**
     * Only the component, root and field count reach ViewDataBinding; the four views are not
     * stored.
     */
    protected CountrySelectionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView countryRv, RelativeLayout searchBar, EditText searchEt, ImageView searchIv) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
