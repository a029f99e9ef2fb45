/*
 * Exposes the tick image and the language text view of a language row as final fields, set once by
 * a subclass through the protected constructor from views already found in the inflated layout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemLanguageRowBinding extends ViewDataBinding {
  public final AppCompatImageView tickIv;

  public final TextView languageTv;

  protected ItemLanguageRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView tickIv, TextView languageTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tickIv = tickIv;
    this.languageTv = languageTv;
  }

}
