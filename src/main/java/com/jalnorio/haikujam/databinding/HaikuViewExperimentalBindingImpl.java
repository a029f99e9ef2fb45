/*
 * Concrete binding for the haiku card layout. A static table assigns fifty-two view ids to slots 1
 * to 52, the public constructor has mapBindings walk the root's tree into a 53-slot array with the
 * root at slot 0, and the private constructor casts every slot into the parent's parameter list.
 * No expressions or variables are bound; one dirty flag, guarded by the instance lock, records
 * whether a binding pass is still owed.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class HaikuViewExperimentalBindingImpl extends HaikuViewExperimentalBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * View id to slot number; an id absent here gets no slot, so a view added to the layout must be
   * entered both here and in the constructor's cast list.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts, so mapBindings has no nested bindings to build.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tag_des_tv, 1);
    sViewsWithIds.put(R.id.tag_des_hyperlink, 2);
    sViewsWithIds.put(R.id.suggested_info_ll, 3);
    sViewsWithIds.put(R.id.suggested_user_tv, 4);
    sViewsWithIds.put(R.id.suggested_brand_iv, 5);
    sViewsWithIds.put(R.id.tag_des_stats, 6);
    sViewsWithIds.put(R.id.haiku_visibility_reason_parent, 7);
    sViewsWithIds.put(R.id.haiku_visibility_reason_star, 8);
    sViewsWithIds.put(R.id.haiku_visibility_reason, 9);
    sViewsWithIds.put(R.id.haiku_card, 10);
    sViewsWithIds.put(R.id.top_section, 11);
    sViewsWithIds.put(R.id.haiku_background, 12);
    sViewsWithIds.put(R.id.featured_iv, 13);
    sViewsWithIds.put(R.id.trending_iv, 14);
    sViewsWithIds.put(R.id.brand_log_iv, 15);
    sViewsWithIds.put(R.id.challenge_iv, 16);
    sViewsWithIds.put(R.id.haiku_title, 17);
    sViewsWithIds.put(R.id.more_iv, 18);
    sViewsWithIds.put(R.id.timestampTv, 19);
    sViewsWithIds.put(R.id.haiku_lines, 20);
    sViewsWithIds.put(R.id.solo_bg, 21);
    sViewsWithIds.put(R.id.diamond_icon, 22);
    sViewsWithIds.put(R.id.soloTv, 23);
    sViewsWithIds.put(R.id.line1_author, 24);
    sViewsWithIds.put(R.id.friendsNameTv, 25);
    sViewsWithIds.put(R.id.line2_author, 26);
    sViewsWithIds.put(R.id.line3_author, 27);
    // A Guideline is a view too, so it takes its own slot like any other id.
    sViewsWithIds.put(R.id.line_authors_guideline, 28);
    sViewsWithIds.put(R.id.double_tap_love_icon, 29);
    sViewsWithIds.put(R.id.separator, 30);
    sViewsWithIds.put(R.id.bottom_container, 31);
    sViewsWithIds.put(R.id.comment_iv, 32);
    sViewsWithIds.put(R.id.share_iv, 33);
    sViewsWithIds.put(R.id.love_iv, 34);
    sViewsWithIds.put(R.id.readingExperimentViewsContainer, 35);
    sViewsWithIds.put(R.id.jamLovesIv, 36);
    sViewsWithIds.put(R.id.love_count_tv, 37);
    sViewsWithIds.put(R.id.jamViewsCountIv, 38);
    sViewsWithIds.put(R.id.jamViewsCountTv, 39);
    sViewsWithIds.put(R.id.commentItem1, 40);
    sViewsWithIds.put(R.id.comment_author_image1, 41);
    sViewsWithIds.put(R.id.comment_text1, 42);
    sViewsWithIds.put(R.id.commentItem2, 43);
    sViewsWithIds.put(R.id.nested_comment_offset, 44);
    sViewsWithIds.put(R.id.comment_author_image2, 45);
    sViewsWithIds.put(R.id.comment_text2, 46);
    sViewsWithIds.put(R.id.extra_comment_tv, 47);
    sViewsWithIds.put(R.id.image_arrow, 48);
    sViewsWithIds.put(R.id.comments_hint_container_hsv, 49);
    // The id comments_container_ll fills slot 50, which reaches the commentsContainer field.
    sViewsWithIds.put(R.id.comments_container_ll, 50);
    sViewsWithIds.put(R.id.like_animation, 51);
    sViewsWithIds.put(R.id.load_more_progressbar, 52);
  }

  /**
   * -1 sets every bit before the constructor runs; invalidateAll then narrows it to 1, and
   * executeBindings brings it to 0.
   */
  private long mDirtyFlags = -1L;

  public HaikuViewExperimentalBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 53 slots: the 52 mapped ids take slots 1 to 52 and the root takes slot 0; a new id needs
    // both a table entry and a larger count here.
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 53, sIncludes, sViewsWithIds));
  }

  private HaikuViewExperimentalBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each slot is cast in the parent's name-sorted parameter order, so slot numbers jump about:
    // bottom_container at slot 31 comes first, and the root at slot 0 arrives as the rootLayout
    // argument. A cast to the wrong type throws ClassCastException when the binding is built.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[31],
        (androidx.appcompat.widget.AppCompatImageView) bindings[15],
        (androidx.appcompat.widget.AppCompatImageView) bindings[16],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[41],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[45],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[40],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[43],
        (android.widget.ImageView) bindings[32],
        (android.widget.TextView) bindings[42],
        (android.widget.TextView) bindings[46],
        (android.widget.LinearLayout) bindings[50],
        (android.widget.HorizontalScrollView) bindings[49],
        (android.widget.ImageView) bindings[22],
        (android.widget.ImageView) bindings[29],
        (android.widget.TextView) bindings[47],
        (android.widget.ImageView) bindings[13],
        (androidx.appcompat.widget.AppCompatTextView) bindings[25],
        (android.widget.ImageView) bindings[12],
        (com.jalnorio.haikujam.refactor.customviews.haikuview.RoundedRelativeLayout) bindings[10],
        (com.jalnorio.haikujam.refactor.dictionary.ClickableTextView) bindings[20],
        (android.widget.TextView) bindings[17],
        (android.widget.TextView) bindings[9],
        (android.widget.LinearLayout) bindings[7],
        (android.widget.ImageView) bindings[8],
        (android.widget.ImageView) bindings[48],
        (androidx.appcompat.widget.AppCompatImageView) bindings[36],
        (androidx.appcompat.widget.AppCompatImageView) bindings[38],
        (androidx.appcompat.widget.AppCompatTextView) bindings[39],
        (com.airbnb.lottie.LottieAnimationView) bindings[51],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[24],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[26],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[27],
        (androidx.constraintlayout.widget.Guideline) bindings[28],
        (android.widget.ProgressBar) bindings[52],
        (android.widget.TextSwitcher) bindings[37],
        (android.widget.ImageView) bindings[34],
        (android.widget.ImageView) bindings[18],
        (android.widget.Space) bindings[44],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[35],
        (android.widget.LinearLayout) bindings[0],
        (android.widget.ImageView) bindings[30],
        (android.widget.ImageView) bindings[33],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[21],
        (android.widget.TextView) bindings[23],
        (android.widget.ImageView) bindings[5],
        (android.widget.LinearLayout) bindings[3],
        (android.widget.TextView) bindings[4],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[1],
        (android.widget.TextView) bindings[19],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
        (android.widget.ImageView) bindings[14]
    );
    // Clears the layout tag the root was inflated with, then setRootTag stores this binding on the
    // root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * With nothing to bind, a pass only marks the flag clean under the lock.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Reads the flag under the same lock as the writers; it answers true from construction until the
   * first executeBindings.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the flag before requestRebind, so the scheduled pass and hasPendingBindings both see the
   * binding as dirty.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * No variables exist to set: the argument is dropped and true is returned for any id.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * No observable fields are tracked, and returning false means a change report never triggers a
   * rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
