/*
 * Builds the item_group binding from a root view that is already inflated. mapBindings walks the
 * tree once and fills a slot for each view whose ID appears in viewIds, with the root in slot 0.
 * The private constructor then casts each slot to the type the abstract parent expects. The only
 * binding state is the dirtyFlags word: construction calls invalidateAll, which sets it and
 * schedules a rebind, and executeBindings later clears it. So hasPendingBindings turns false only
 * after that pass. No variables or observable fields are bound.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

public class ItemGroupBindingImpl extends ItemGroupBinding {

    /**
     * Passed to mapBindings as null, so no included-layout slots are resolved.
     */
    private static final IncludedLayouts includedLayouts = null;

    /**
     * Maps each view ID to its slot in the bindings array. The slots run from 1 to 17, with slot 0
     * kept for the root, which is why mapBindings is asked for 18 slots. A slot changed here must
     * also change in the cast list of the private constructor.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.fake_height, 1);
        viewIds.put(R.id.ll_profile, 2);
        viewIds.put(R.id.profileRl, 3);
        viewIds.put(R.id.guideline1, 4);
        viewIds.put(R.id.guideline2, 5);
        viewIds.put(R.id.guideline5, 6);
        viewIds.put(R.id.guideline3, 7);
        viewIds.put(R.id.guideline4, 8);
        viewIds.put(R.id.profileImage2, 9);
        viewIds.put(R.id.profileImage1, 10);
        viewIds.put(R.id.profileImage3, 11);
        viewIds.put(R.id.profileImage4, 12);
        viewIds.put(R.id.profile_image, 13);
        viewIds.put(R.id.online_indicator_iv, 14);
        viewIds.put(R.id.fav_star_iv, 15);
        viewIds.put(R.id.profile_handle, 16);
        viewIds.put(R.id.profile_name, 17);
    }
    /**
     * With every bit set, hasPendingBindings() reports pending bindings from field initialisation until invalidateAll() narrows
     * the value to 1.
     */
    private long dirtyFlags = -1L;
    /**
     * Holds slot 0 of the bindings array, the inflated root itself, which the abstract parent does
     * not expose.
     */
    private final RelativeLayout rootLayout;

    public ItemGroupBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewIds));
    }
    private ItemGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order. For example, guideline3
        // comes from slot 7 and guideline5 from slot 6, matching viewIds. Passing 0 local fields
        // means the base class tracks no observables.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (ImageView) bindings[15]
            , (Guideline) bindings[4]
            , (Guideline) bindings[5]
            , (Guideline) bindings[7]
            , (Guideline) bindings[8]
            , (Guideline) bindings[6]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[14]
            , (AppCompatTextView) bindings[16]
            , (UserProfileView) bindings[13]
            , (CircularImageView) bindings[10]
            , (CircularImageView) bindings[9]
            , (CircularImageView) bindings[11]
            , (AppCompatTextView) bindings[12]
            , (TextView) bindings[17]
            , (ConstraintLayout) bindings[3]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root view, so the
        // view can later be mapped back to its binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Clears the pending binding flags.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // Reports whether any bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
