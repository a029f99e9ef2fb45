/*
 * Keeps only the root LinearLayout of this layout. The two divider views and the EmojiBar passed
 * to the constructor are not stored.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.EmojiBar;

public abstract class EmojiBarLayoutBinding extends ViewDataBinding {
  public final LinearLayout rootLayout;

  protected EmojiBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider1, View divider2, EmojiBar emojiBar, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
