/*
 * Declares the abstract binding type for a shareable challenge card layout and keeps typed
 * references to its views as public fields. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding. It then stores eight of its twelve view arguments, in
 * parameter-list order.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentShareChallengeDialogBinding extends ViewDataBinding {
  public final android.widget.TextView challengeTitle;
  public final android.widget.ImageView challengeTrophyIv;
  public final android.widget.TextView descriptionTv;
  /**
   * FragmentShareChallengeDialogBindingImpl fills this from slot 1.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer;
  public final android.widget.ImageView imageHaikuBg;
  public final android.widget.TextView logoTv;
  public final android.widget.TextView timerTv;
  /**
   * FragmentShareChallengeDialogBindingImpl fills this from slot 0, the root of the layout.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  protected FragmentShareChallengeDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout challengeContent,
      android.widget.TextView challengeTitle, android.widget.ImageView challengeTrophyIv,
      android.widget.TextView descriptionTv,
      androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer,
      android.widget.ImageView imageHaikuBg, android.widget.ImageView logoIv,
      android.widget.TextView logoTv, android.widget.TextView timerTv,
      androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.view.View viewDash,
      android.widget.ImageView viewWhite) {
    super(_bindingComponent, _root, _localFieldCount);
    this.challengeTitle = challengeTitle;
    this.challengeTrophyIv = challengeTrophyIv;
    this.descriptionTv = descriptionTv;
    this.haikuLinesContainer = haikuLinesContainer;
    this.imageHaikuBg = imageHaikuBg;
    this.logoTv = logoTv;
    this.timerTv = timerTv;
    this.rootLayout = rootLayout;
  }
}
