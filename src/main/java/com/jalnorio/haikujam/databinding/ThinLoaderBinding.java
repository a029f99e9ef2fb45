/*
 * Exposes the ProgressBar of a loader layout as a final non-null field, set once by the protected
 * constructor from the view that a concrete binding resolves.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ThinLoaderBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  protected ThinLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }
}
