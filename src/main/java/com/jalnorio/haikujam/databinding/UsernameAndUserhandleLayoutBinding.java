/*
 * Serves as the base binding for a profile setup layout. The layout holds name and user handle
 * input fields, a handle availability status text and icon, a title, a label and a chip group for
 * suggested handles. The protected constructor receives all nine views and exposes the root
 * ConstraintLayout as a public final non-null field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.jalnorio.haikujam.customview.StickyEdittext;

public abstract class UsernameAndUserhandleLayoutBinding extends ViewDataBinding {
  /**
   * This is the binding's root view, slot 0 in the implementation's array. The implementation
   * clears the root's tag through this field.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  protected UsernameAndUserhandleLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout inputContainer, StickyEdittext nameEt,
      ConstraintLayout rootLayout, TextView settingUpProfileTitle, ChipGroup suggestedUserHandleContainer,
      TextView tellYourNameLabel, ImageView userHandleAvailabilityStatusIcon,
      TextView userHandleAvailabilityStatusText, StickyEdittext userHandleEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
