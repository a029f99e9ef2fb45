/*
 * Serves as the base type for a profile page binding. Its constructor takes ten views, among them
 * a date picker container, three identity buttons, a scroll view and a title, and hands the
 * component, the root and the field count to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class UserProfileInfoBinding extends ViewDataBinding {
  protected UserProfileInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout datePickerContainer, TextView dobLabel, TextView howDoYouIdentifyLabel,
      TextView manButton, TextView nonBinaryButton, ScrollView scrollView, LinearLayout sexSelection,
      ConstraintLayout userProfileInfoPageCl, TextView womenButton, TextView youAreAlmostDoneTitle) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
