/*
 * Holds three non-null view references, a divider, a subtitle and a title. A concrete binding
 * resolves them from its layout and passes them once through the protected constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleViewBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  protected TitleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView subTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.subTitle = subTitle;
    this.title = title;
  }
}
