/*
 * Declares the abstract binding for the app entry layout; its constructor takes two Lottie
 * animation views and an ImageView but keeps none of them, passing only the root details to
 * ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ActivityAppEntryMethodBinding extends ViewDataBinding {
  protected ActivityAppEntryMethodBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView backgroundAnimationLayer1, LottieAnimationView backgroundAnimationLayer2,
      ImageView forwardButton) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
