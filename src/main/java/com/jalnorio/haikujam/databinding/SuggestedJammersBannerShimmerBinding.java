/*
 * Keeps the banner's image and text placeholders as final View fields filled by the constructor;
 * the shimmer effect comes from the ShimmerFrameLayout root, which the implementation holds.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Placeholder for the suggestions banner while the suggested jammers load.
 */
public abstract class SuggestedJammersBannerShimmerBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View shimmerImage;

  @NonNull
  public final android.view.View shimmerText;

  protected SuggestedJammersBannerShimmerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View shimmerImage,
      android.view.View shimmerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shimmerImage = shimmerImage;
    this.shimmerText = shimmerText;
  }
}
