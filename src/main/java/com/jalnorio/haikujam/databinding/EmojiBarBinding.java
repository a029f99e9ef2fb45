/*
 * Exposes the emoji bar's horizontal scroll view and the LinearLayout inside it, and offers
 * methods to attach to an already-inflated view. bind passes DataBindingUtil's default component
 * to bindWithComponent, which binds against R.layout.emoji_bar and casts the result.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public abstract class EmojiBarBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final HorizontalScrollView emojiScrollView;

  protected EmojiBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, HorizontalScrollView emojiScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.emojiScrollView = emojiScrollView;
  }

  public static EmojiBarBinding bind(View view) {
    return EmojiBarBinding.bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmojiBarBinding bindWithComponent(View view,
      Object bindingComponent) {
    // The cast assumes view was inflated from emoji_bar.
    return (EmojiBarBinding)bind(bindingComponent, view, R.layout.emoji_bar);
  }
}
