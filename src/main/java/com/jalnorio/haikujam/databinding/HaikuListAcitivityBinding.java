/*
 * Abstract view holder for a layout with a toolbar, a back image and a title text. A subclass
 * hands in the views it found in the inflated tree, and this class keeps the root, toolbar, back
 * image and toolbar text as public final fields for direct access.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class HaikuListAcitivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView typeTextToolbarTv;

  /**
   * Parameters are ordered by view name, not by slot; the binding component, root and local field
   * count go to ViewDataBinding unchanged.
   */
  protected HaikuListAcitivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, FrameLayout container, ConstraintLayout rootLayout, Toolbar toolbar,
      TextView typeTextToolbarTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.typeTextToolbarTv = typeTextToolbarTv;
  }
}
