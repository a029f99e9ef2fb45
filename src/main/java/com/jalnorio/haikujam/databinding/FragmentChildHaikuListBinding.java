/*
 * Base binding exposing the layout's root FrameLayout as container; the Impl subclass locates that
 * view and hands it to this constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentChildHaikuListBinding extends ViewDataBinding {
  public final FrameLayout container;

  protected FragmentChildHaikuListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
