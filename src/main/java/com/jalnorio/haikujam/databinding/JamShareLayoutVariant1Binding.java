/*
 * Exposes the share card's root ConstraintLayout as mainContainer, a final field the constructor
 * sets once.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the jam_share_layout_variant_1 share card; no code reads its views.
 */
public abstract class JamShareLayoutVariant1Binding extends ViewDataBinding {

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;

  /**
   * mainContainer receives slot 0 of the mapped array, which is the layout root itself.
   */
  protected JamShareLayoutVariant1Binding(Object _bindingComponent, View _root, int _localFieldCount
      , androidx.constraintlayout.widget.ConstraintLayout mainContainer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContainer = mainContainer;
  }
}
