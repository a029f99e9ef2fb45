/*
 * Exposes the rating prompt's views to fragment code: the card, the rating bar, the title and
 * message, the Play Store and feedback sections with their buttons, and the feedback input. A
 * subclass resolves each view from the inflated layout and passes them to the protected
 * constructor. That constructor forwards the root and listener count to ViewDataBinding and stores
 * the exposed views in final fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentRatingPromptBinding extends ViewDataBinding {
  @NonNull
  public final CardView ratingCard;

  @NonNull
  public final AppCompatEditText feedbackEt;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final LinearLayout playStoreLayout;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final AppCompatTextView commonMessageTv;

  @NonNull
  public final AppCompatTextView commonTitleTv;

  @NonNull
  public final AppCompatTextView noThanksTv;

  @NonNull
  public final AppCompatTextView rateTv;

  @NonNull
  public final AppCompatTextView skipTv;

  @NonNull
  public final AppCompatTextView submitTv;

  /**
   * The parameters are positional: the subclass casts each bindings slot to the type at the same
   * place in this list. Reordering one side without the other would put views into the wrong
   * fields.
   */
  protected FragmentRatingPromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView ratingCard, AppCompatEditText feedbackEt, LinearLayout feedbackLayout,
      LinearLayout headerLayout, LinearLayout playStoreLayout, RatingBar ratingBar,
      AppCompatTextView commonMessageTv, AppCompatTextView commonTitleTv,
      AppCompatTextView noThanksTv, AppCompatTextView rateTv, AppCompatTextView skipTv,
      AppCompatTextView submitTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ratingCard = ratingCard;
    this.feedbackEt = feedbackEt;
    this.feedbackLayout = feedbackLayout;
    this.playStoreLayout = playStoreLayout;
    this.ratingBar = ratingBar;
    this.commonMessageTv = commonMessageTv;
    this.commonTitleTv = commonTitleTv;
    this.noThanksTv = noThanksTv;
    this.rateTv = rateTv;
    this.skipTv = skipTv;
    this.submitTv = submitTv;
  }
}
