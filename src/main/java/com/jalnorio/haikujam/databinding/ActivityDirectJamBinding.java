/*
 * Declares the direct-jam binding base; its constructor takes 24 views positionally but stores
 * only drawerLayout and contentLayout. All the other views reach the constructor and are then
 * dropped.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

public abstract class ActivityDirectJamBinding extends ViewDataBinding {
  protected ActivityDirectJamBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView acceptTv, LinearLayout bottomRlForRequestButtons, RecyclerView campaignRv,
      RelativeLayout container, RecyclerView directJamsRv, DrawerLayout drawerLayout,
      TextView emptyText, FrameLayout firstJamCompletedBanner2, RecyclerView list,
      TextView memberCountTv, RelativeLayout navHeader, AppCompatImageView navHeaderImage,
      TextView oneToOneDmOnboardingMsg, ProgressBar progressBar, TextView rejectTv,
      RelativeLayout reportOverlay, RelativeLayout rightDrawer, ConstraintLayout contentLayout,
      FrameLayout suggestedJammersContainer, View toolbarParent, TextView tvAdd,
      TextView tvCircleNameMember, Chip unfinishedCountTv, TextView warningTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.contentLayout = contentLayout;
  }

  /**
   * Receives bindings[0], the root of the layout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Receives bindings[1]; slot 1 has no entry in the subclass's id table, unlike slots 2 to 23.
   */
  @NonNull
  public final ConstraintLayout contentLayout;
}
