/*
 * Base binding for the prompt layout, exposing its done button, title and message texts, image
 * views, containers, scroll view and win-type texts as public final fields. A concrete subclass
 * resolves each view from a mapped array and passes them positionally into the constructor, which
 * copies a subset into fields and leaves the rest of setup to ViewDataBinding. The fields are
 * final and set once, so they always refer to the views of the single inflated layout this binding
 * wraps.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class FragmentCommonPromptBinding extends ViewDataBinding {
  /**
   * Each field is set from the constructor parameter of the same name, so renaming a field also
   * means renaming its parameter and the matching assignment.
   */
  public final Button btnDone;

  public final ConstraintLayout challengeContent;

  public final AppCompatImageView closeJambassadorPromptIv;

  public final ImageView crossIv;

  public final ImageView crossIv2;

  public final View dashedLine;

  public final RelativeLayout inviteMsg;

  public final ImageView ivPrompt;

  /**
   * The jambassador fields cover one section of the prompt: a scroll view, its info container, a
   * close image, a badge image and text, an event count, three info points and an apply text.
   */
  public final TextView jambassadorApplyTv;

  public final ImageView jambassadorBadgeIv;

  public final TextView jambassadorBadgeTv;

  public final TextView jambassadorEventCountTv;

  public final ConstraintLayout jambassadorInfoCl;

  public final TextView jambassadorInfoPoint1Tv;

  public final TextView jambassadorInfoPoint3Tv;

  public final TextView jambassadorInfoPoint4Tv;

  public final ScrollView jambassadorScrollView;

  public final AppCompatTextView prizeDialogTitle;

  public final ConstraintLayout prizesContent;

  public final RelativeLayout promptRl;

  public final RelativeLayout rootLayout;

  public final AppCompatTextView tvCommonMessage;

  public final AppCompatTextView tvCommonTitle;

  /**
   * Win types 1 to 3 each expose a title and a description TextView; prizesContent and
   * prizeDialogTitle are the other fields kept from that section.
   */
  public final TextView wintype1Description;

  public final TextView wintype1Title;

  public final TextView wintype2Description;

  public final TextView wintype2Title;

  public final TextView wintype3Description;

  public final TextView wintype3Title;

  /**
   * Parameters are matched by position, because the subclass casts bindings[] slots in exactly
   * this order. Swapping two parameters of different types fails to compile, but swapping two of
   * the same type, such as step1Title and step1Description, compiles and binds the wrong views.
   */
  protected FragmentCommonPromptBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDone, AppCompatTextView challangeDialogTitle,
      ConstraintLayout challengeContent, AppCompatImageView closeJambassadorPromptIv,
      ImageView crossIv, ImageView crossIv2, View dashedLine, RelativeLayout flPrompt,
      RelativeLayout inviteMsg, TextView inviteText, CircularImageView inviterImage,
      ImageView ivPrompt, TextView jambassadorApplyTv, ImageView jambassadorBadgeIv,
      TextView jambassadorBadgeTv, TextView jambassadorEventCountTv,
      ConstraintLayout jambassadorInfoCl, TextView jambassadorInfoPoint1Tv,
      TextView jambassadorInfoPoint3Tv, TextView jambassadorInfoPoint4Tv,
      ScrollView jambassadorScrollView, Guideline leftGuidance,
      AppCompatTextView prizeDialogTitle, ConstraintLayout prizesContent,
      RelativeLayout promptRl, Guideline rightGuidance, RelativeLayout rootLayout,
      TextView step1Description, TextView step1Title, TextView step2Description,
      TextView step2Title, TextView step3Description, TextView step3Title,
      TextView step4Description, TextView step4Title, ImageView step1Image, ImageView step2Image,
      ImageView step3Image, ImageView step4Image, AppCompatTextView tvCommonMessage,
      AppCompatTextView tvCommonTitle, View viewDash, View viewDash2,
      TextView wintype1Description, TextView wintype1Title, TextView wintype2Description,
      TextView wintype2Title, TextView wintype3Description, TextView wintype3Title,
      ImageView wintype1Image, ImageView wintype2Image, ImageView wintype3Image) {
    // ViewDataBinding keeps the component and root and sizes its observable-field slots from
    // _localFieldCount, which the subclass passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.challengeContent = challengeContent;
    this.closeJambassadorPromptIv = closeJambassadorPromptIv;
    this.crossIv = crossIv;
    this.crossIv2 = crossIv2;
    this.dashedLine = dashedLine;
    this.inviteMsg = inviteMsg;
    this.ivPrompt = ivPrompt;
    this.jambassadorApplyTv = jambassadorApplyTv;
    this.jambassadorBadgeIv = jambassadorBadgeIv;
    this.jambassadorBadgeTv = jambassadorBadgeTv;
    this.jambassadorEventCountTv = jambassadorEventCountTv;
    this.jambassadorInfoCl = jambassadorInfoCl;
    this.jambassadorInfoPoint1Tv = jambassadorInfoPoint1Tv;
    this.jambassadorInfoPoint3Tv = jambassadorInfoPoint3Tv;
    this.jambassadorInfoPoint4Tv = jambassadorInfoPoint4Tv;
    this.jambassadorScrollView = jambassadorScrollView;
    this.prizeDialogTitle = prizeDialogTitle;
    this.prizesContent = prizesContent;
    this.promptRl = promptRl;
    this.rootLayout = rootLayout;
    this.tvCommonMessage = tvCommonMessage;
    this.tvCommonTitle = tvCommonTitle;
    this.wintype1Description = wintype1Description;
    this.wintype1Title = wintype1Title;
    this.wintype2Description = wintype2Description;
    this.wintype2Title = wintype2Title;
    this.wintype3Description = wintype3Description;
    this.wintype3Title = wintype3Title;
  }
}
