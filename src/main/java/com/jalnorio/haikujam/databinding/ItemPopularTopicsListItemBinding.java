/*
 * Exposes the background image and the two text views of a popular-topics list item as final
 * fields. The constructor maps its itembg and tagTitletv arguments onto the itemBg and tagTitleTv
 * fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemPopularTopicsListItemBinding extends ViewDataBinding {
  public final ImageView itemBg;

  public final AppCompatTextView tagTitleTv;

  public final AppCompatTextView timestampTv;

  protected ItemPopularTopicsListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView itembg, AppCompatTextView tagTitletv, AppCompatTextView timestampTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBg = itembg;
    this.tagTitleTv = tagTitletv;
    this.timestampTv = timestampTv;
  }

}
