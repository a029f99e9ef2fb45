/*
 * Fills the abstract parent's view fields from an inflated layout and tracks pending rebinds. A
 * static id-to-slot table guides mapBindings in filling a 20-slot array from the view tree. The
 * private constructor casts each slot in the parent's parameter order. A single dirty flag, read
 * and written under this object's lock, is set by invalidateAll, cleared by executeBindings and
 * reported by hasPendingBindings. Rebinding changes no view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ShareJamVariant5BindingImpl extends ShareJamVariant5Binding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to create.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns view ids to slots 1 through 19. Slot 0 is reserved for the root layout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.haiku_lines_container, 1);
        sViewsWithIds.put(R.id.image_haiku_bg, 2);
        // Slot 3 is cast to WaveClippedView and passed as the parent's final argument.
        sViewsWithIds.put(R.id.wave_clipped_view, 3);
        sViewsWithIds.put(R.id.challenge_iv, 4);
        sViewsWithIds.put(R.id.brand_logo_iv, 5);
        sViewsWithIds.put(R.id.challenge_winner_count_tv, 6);
        sViewsWithIds.put(R.id.fake_haiku_title, 7);
        sViewsWithIds.put(R.id.haiku_title, 8);
        sViewsWithIds.put(R.id.fake_tv1, 9);
        sViewsWithIds.put(R.id.fake_tv2, 10);
        sViewsWithIds.put(R.id.fake_tv3, 11);
        sViewsWithIds.put(R.id.haiku_line_1, 12);
        sViewsWithIds.put(R.id.haiku_line_2, 13);
        sViewsWithIds.put(R.id.haiku_line_3, 14);
        sViewsWithIds.put(R.id.hj_logo_tv, 15);
        sViewsWithIds.put(R.id.guideline1, 16);
        sViewsWithIds.put(R.id.line1_author, 17);
        sViewsWithIds.put(R.id.line2_author, 18);
        sViewsWithIds.put(R.id.line3_author, 19);
    }

    public ShareJamVariant5BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 20 is the highest mapped slot (19) plus one, so every mapped view fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ShareJamVariant5BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order. bindings[5] from R.id.brand_logo_iv comes
        // first, and bindings[16], the Guideline, is the eighth view argument. Swapping two
        // same-typed slots such as bindings[12] and bindings[13] would compile but put haiku lines
        // in the wrong fields. The 0 means no observable fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[17]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[18]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[19]
            , (com.jalnorio.haikujam.customview.WaveClippedView) bindings[3]
            );
        // Drops the tag that mapBindings read from the root view.
        this.mainContainer.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Marks a rebind pending and schedules it. It comes last, after every view field is
        // assigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The same lock guards every read and write of the flag.
        synchronized(this) {
                mDirtyFlags = 0;
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Example: true right after construction (flag 1), false after executeBindings (flag
            // 0).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means pending. 1 replaces the initial all-bits-set value with the
            // same meaning.
            mDirtyFlags = 1;
        }
        // Defers the rebind rather than running it, and is called after the lock is released.
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Reports success for any id while keeping no value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never causes a rebind.
    return false;
  }
}
