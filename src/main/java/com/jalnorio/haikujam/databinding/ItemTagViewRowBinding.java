/*
 * Exposes a tag row's icon and label views as final fields, set once by a subclass through the
 * protected constructor from views found in the inflated layout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemTagViewRowBinding extends ViewDataBinding {
  public final AppCompatImageView tagIcon;

  public final TextView tagLabel;

  protected ItemTagViewRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView tagIcon, TextView tagLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagIcon = tagIcon;
    this.tagLabel = tagLabel;
  }

}
