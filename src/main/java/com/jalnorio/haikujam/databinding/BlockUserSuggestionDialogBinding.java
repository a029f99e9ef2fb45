/*
 * Holds the block-suggestion dialog's root, its title and the two text views used as its Block and
 * Not now buttons. Dialog code can set text and click handlers on them directly.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of block_user_suggestion_dialog.xml, taken by the constructor in name order.
 */
public abstract class BlockUserSuggestionDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btnBlock;

  @NonNull
  public final AppCompatTextView btnNotNow;

  /**
   * The Impl passes slot 0 here, so this is the same view as getRoot().
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final AppCompatTextView titleTv;

  /**
   * Positional: a subclass must pass the root third, not first.
   */
  protected BlockUserSuggestionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btnBlock,
      AppCompatTextView btnNotNow,
      LinearLayout llRoot,
      AppCompatTextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBlock = btnBlock;
    this.btnNotNow = btnNotNow;
    this.llRoot = llRoot;
    this.titleTv = titleTv;
  }
}
