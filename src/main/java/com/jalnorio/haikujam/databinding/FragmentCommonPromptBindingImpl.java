/*
 * Concrete binding for the prompt layout. A static table maps 51 view ids to slots 1 to 51, and
 * mapBindings fills a 52-slot array in which slot 0 is the root. The private constructor casts
 * each slot into the base constructor's positional parameters. The layout declares no variables,
 * so binding work reduces to a dirty flag that invalidateAll sets, executeBindings clears and
 * hasPendingBindings reads, each under the object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentCommonPromptBindingImpl extends FragmentCommonPromptBinding {

  private static final IncludedLayouts includedLayouts = null;

  /**
   * Maps each view id to its slot in the bindings array, so views found this way need no binding
   * tag. Slot numbers must be unique, below 52, and agree with the indexes cast in the private
   * constructor; for example, btn_done is put at 5, and bindings[5] is the Button passed as
   * btnDone.
   */
  private static final SparseIntArray viewsWithIds;

  static {
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.invite_msg, 1);
    viewsWithIds.put(R.id.inviter_image, 2);
    viewsWithIds.put(R.id.invite_text, 3);
    viewsWithIds.put(R.id.prompt_rl, 4);
    viewsWithIds.put(R.id.btn_done, 5);
    viewsWithIds.put(R.id.fl_prompt, 6);
    viewsWithIds.put(R.id.iv_prompt, 7);
    viewsWithIds.put(R.id.tv_common_title, 8);
    viewsWithIds.put(R.id.tv_common_message, 9);
    viewsWithIds.put(R.id.jambassador_scroll_view, 10);
    viewsWithIds.put(R.id.jambassador_info_cl, 11);
    viewsWithIds.put(R.id.close_jambassador_prompt_iv, 12);
    viewsWithIds.put(R.id.jambassador_badge_iv, 13);
    viewsWithIds.put(R.id.jambassador_badge_tv, 14);
    viewsWithIds.put(R.id.jambassador_info_point_1_tv, 15);
    viewsWithIds.put(R.id.jambassador_event_count_tv, 16);
    viewsWithIds.put(R.id.jambassador_info_point_3_tv, 17);
    viewsWithIds.put(R.id.jambassador_info_point_4_tv, 18);
    viewsWithIds.put(R.id.jambassador_apply_tv, 19);
    viewsWithIds.put(R.id.left_guidance, 20);
    viewsWithIds.put(R.id.right_guidance, 21);
    viewsWithIds.put(R.id.challenge_content, 22);
    viewsWithIds.put(R.id.challange_dialog_title, 23);
    viewsWithIds.put(R.id.dashed_line, 24);
    viewsWithIds.put(R.id.view_dash, 25);
    viewsWithIds.put(R.id.crossIv, 26);
    viewsWithIds.put(R.id.step_image_1, 27);
    viewsWithIds.put(R.id.step_1_title, 28);
    viewsWithIds.put(R.id.step_1_description, 29);
    viewsWithIds.put(R.id.step_image_2, 30);
    viewsWithIds.put(R.id.step_2_title, 31);
    viewsWithIds.put(R.id.step_2_description, 32);
    viewsWithIds.put(R.id.step_image_3, 33);
    viewsWithIds.put(R.id.step_3_title, 34);
    viewsWithIds.put(R.id.step_3_description, 35);
    viewsWithIds.put(R.id.step_image_4, 36);
    viewsWithIds.put(R.id.step_4_title, 37);
    viewsWithIds.put(R.id.step_4_description, 38);
    viewsWithIds.put(R.id.prizes_content, 39);
    viewsWithIds.put(R.id.prize_dialog_title, 40);
    viewsWithIds.put(R.id.view_dash_2, 41);
    viewsWithIds.put(R.id.crossIv2, 42);
    viewsWithIds.put(R.id.wintype_image_1, 43);
    viewsWithIds.put(R.id.wintype_1_title, 44);
    viewsWithIds.put(R.id.wintype_1_description, 45);
    viewsWithIds.put(R.id.wintype_image_2, 46);
    viewsWithIds.put(R.id.wintype_2_title, 47);
    viewsWithIds.put(R.id.wintype_2_description, 48);
    viewsWithIds.put(R.id.wintype_image_3, 49);
    viewsWithIds.put(R.id.wintype_3_title, 50);
    viewsWithIds.put(R.id.wintype_3_description, 51);
  }

  public FragmentCommonPromptBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // The binding count of 52 is the 51 id slots plus the root slot. Adding an id to the table
    // without raising this count would index past the end of the array.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 52,
        includedLayouts, viewsWithIds));
  }

  private FragmentCommonPromptBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The third argument, 0, means no observable fields are tracked. Each later argument is cast
    // from its slot, so a slot holding a different view type throws ClassCastException here.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
        , (android.widget.ImageView) bindings[26]
        , (android.widget.ImageView) bindings[42]
        , (android.view.View) bindings[24]
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[2]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[19]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[18]
        , (android.widget.ScrollView) bindings[10]
        , (androidx.constraintlayout.widget.Guideline) bindings[20]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
        , (android.widget.RelativeLayout) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[21]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[28]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[31]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[38]
        , (android.widget.TextView) bindings[37]
        , (android.widget.ImageView) bindings[27]
        , (android.widget.ImageView) bindings[30]
        , (android.widget.ImageView) bindings[33]
        , (android.widget.ImageView) bindings[36]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (android.view.View) bindings[25]
        , (android.view.View) bindings[41]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[44]
        , (android.widget.TextView) bindings[48]
        , (android.widget.TextView) bindings[47]
        , (android.widget.TextView) bindings[51]
        , (android.widget.TextView) bindings[50]
        , (android.widget.ImageView) bindings[43]
        , (android.widget.ImageView) bindings[46]
        , (android.widget.ImageView) bindings[49]
    );
    // Slot 0 is the root RelativeLayout; clearing its tag removes the marker used for mapping, and
    // setRootTag then lets the binding be found from the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and requests a rebind, so a first pass is scheduled even though nothing
    // is bound.
    invalidateAll();
  }

  /**
   * Clears the flag under the lock; with no expressions to evaluate, a pass only marks the binding
   * clean.
   */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  /**
   * Reports pending work whenever any dirty bit is set: 0x1 after invalidateAll, and zero after a
   * pass.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0) return true;
      return false;
    }
  }

  /**
   * The dirty field starts as all ones, but the constructor's call here replaces that with 0x1
   * before any pass runs.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  // dirty flag
  private long dirtyFlags = 0xffffffffffffffffL;

  /**
   * Accepts any variable id and returns true without storing anything.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * No observable fields are registered, so a change callback never asks for a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
