/*
 * Exposes the contacts screen's included empty-state binding and its content LinearLayout as final
 * fields for fragment code. A subclass finds the views in the inflated layout and passes them to
 * the protected constructor. That constructor forwards the root and listener count to
 * ViewDataBinding and then keeps these two references.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentMyContactsBinding extends ViewDataBinding {
  @NonNull
  public final DmEmptyStateBinding emptyState;

  @NonNull
  public final LinearLayout contentLayout;

  protected FragmentMyContactsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView facebookRv, DmEmptyStateBinding emptyState, LinearLayout contentLayout,
      LinearLayout llFacebook, LinearLayout llOtherContacts, LinearLayout llWhatsapp,
      RecyclerView otherContactsRv, ProgressBar progressBar, TextView tvFbText,
      TextView tvOtherContactsText, TextView tvStaticText, RecyclerView whatsappRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.contentLayout = contentLayout;
  }
}
