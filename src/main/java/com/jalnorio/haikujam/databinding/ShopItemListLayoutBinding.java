/*
 * Abstract binding type for a layout. Its protected constructor takes the layout's views in a
 * fixed order and passes only the binding component, root and local field count on to
 * ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public abstract class ShopItemListLayoutBinding extends androidx.databinding.ViewDataBinding {
    protected ShopItemListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView allUsersListRv
        , android.widget.TextView allUsersTv
        , android.view.View bg
        , android.widget.ImageView crossIv
        , androidx.recyclerview.widget.RecyclerView friendsListRv
        , android.widget.TextView friendsTv
        , android.widget.ProgressBar progressBar1
        , android.widget.ProgressBar progressBar2
        , android.widget.TextView sheetTitle
        , android.view.View shopDivider
        , android.widget.FrameLayout topSheet
    ) {
        // The subclass passes 0 as the local field count, so no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
    }
}
