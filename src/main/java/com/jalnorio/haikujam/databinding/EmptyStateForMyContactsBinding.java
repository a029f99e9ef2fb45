/*
 * Accepts the info text, button text, icon and message views of the my-contacts empty state but
 * stores none of them. This binding therefore exposes no views beyond what ViewDataBinding itself
 * provides.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyStateForMyContactsBinding extends ViewDataBinding {
  protected EmptyStateForMyContactsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView emptyInfoText, TextView emptyStateButtonTv,
      ImageView emptyStateIconIv, TextView emptyStateMsgTv) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
