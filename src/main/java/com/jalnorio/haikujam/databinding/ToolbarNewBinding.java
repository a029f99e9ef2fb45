/*
 * Exposes a toolbar layout's left navigation image, title text and Toolbar as final non-null
 * fields. Each is assigned once by the protected constructor from the views that a concrete
 * binding resolves.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView leftNavButton;

  @NonNull
  public final TextView titleText;

  /**
   * The implementation passes its root view, slot 0, as this field.
   */
  @NonNull
  public final Toolbar toolbar;

  protected ToolbarNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout background, AppCompatImageView leftNavButton, TextView titleText,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftNavButton = leftNavButton;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }
}
