/*
 * Abstract holder for a share preview layout with a back button and three share targets, each in
 * its own RelativeLayout. A subclass supplies the inflated views, and this class exposes the back
 * image, the root and the three containers as public final fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class HaikuSharePreviewLayout2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final RelativeLayout instaContainer;

  @NonNull
  public final RelativeLayout othersContainer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RelativeLayout whatsappContainer;

  /**
   * Parameters run in alphabetical order of view name, not in slot order, so the subclass must
   * cast each slot into the matching position; several neighbours share a type, so a swap would
   * still compile.
   */
  protected HaikuSharePreviewLayout2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView backIv, RelativeLayout instaContainer,
      ImageView instaImage, AppCompatTextView instaTv, AppCompatTextView otherTv,
      RelativeLayout othersContainer, ConstraintLayout rootLayout, ImageView shareMoreImage,
      RelativeLayout whatsappContainer, ImageView whatsappImage, AppCompatTextView whatsappTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.instaContainer = instaContainer;
    this.othersContainer = othersContainer;
    this.rootLayout = rootLayout;
    this.whatsappContainer = whatsappContainer;
  }
}
