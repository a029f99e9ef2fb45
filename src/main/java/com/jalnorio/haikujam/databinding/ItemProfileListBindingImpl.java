/*
 * Builds the profile-list item binding from an inflated root. mapBindings walks the tree and fills
 * 36 slots: the root in slot 0 and 35 ID-mapped views in slots 1 to 35. The private constructor
 * casts each slot into the parent's parameter list. The root field lives in the parent here, so
 * the constructor clears its tag through that inherited field before setRootTag. Pending state is
 * the dirtyFlags word alone: invalidateAll sets it to 1 during construction and executeBindings
 * clears it. No variables or observable fields are bound.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

public class ItemProfileListBindingImpl extends ItemProfileListBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * The slot count of 36 passed to mapBindings is the 35 IDs here plus slot 0 for the root.
     * Adding an ID means raising that count and adding a matching cast in the private constructor.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.item_ll, 1);
        viewIds.put(R.id.profile_placeholder_shimmer, 2);
        viewIds.put(R.id.profile_placeholder, 3);
        viewIds.put(R.id.profile_image, 4);
        viewIds.put(R.id.online_dot, 5);
        viewIds.put(R.id.fav_iv, 6);
        viewIds.put(R.id.profile_handle, 7);
        viewIds.put(R.id.profile_name, 8);
        viewIds.put(R.id.sub_text, 9);
        viewIds.put(R.id.block_tv, 10);
        viewIds.put(R.id.favourite_tv1, 11);
        viewIds.put(R.id.msg_tv1, 12);
        viewIds.put(R.id.lock_msg_iv1, 13);
        viewIds.put(R.id.search_rb, 14);
        viewIds.put(R.id.fake_height_bottom, 15);
        viewIds.put(R.id.suggested_cl, 16);
        viewIds.put(R.id.profile_image2, 17);
        viewIds.put(R.id.online_dot_2, 18);
        viewIds.put(R.id.profile_handle_2, 19);
        viewIds.put(R.id.profile_name_2, 20);
        viewIds.put(R.id.btn_fav2, 21);
        viewIds.put(R.id.fav_iv_2, 22);
        viewIds.put(R.id.favourite_tv_2, 23);
        viewIds.put(R.id.suggested_cl_2, 24);
        viewIds.put(R.id.box, 25);
        viewIds.put(R.id.profile_handle_3, 26);
        viewIds.put(R.id.profile_name_3, 27);
        viewIds.put(R.id.sub_info, 28);
        viewIds.put(R.id.actionLl, 29);
        viewIds.put(R.id.messageProfileTv, 30);
        viewIds.put(R.id.favoriteProfileTv, 31);
        viewIds.put(R.id.openProfileTv, 32);
        viewIds.put(R.id.profile_image3, 33);
        viewIds.put(R.id.online_dot_3, 34);
        viewIds.put(R.id.sub_text2, 35);
    }
    /**
     * With every bit set, hasPendingBindings() reports pending work from construction until invalidateAll() sets the value to
     * 1.
     */
    private long dirtyFlags = -1L;

    public ItemProfileListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, includedLayouts, viewIds));
    }
    private ItemProfileListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run in parameter order, so the slot numbers jump around: actionLl is slot 29,
        // blockTv slot 10 and box slot 25. A slot cast to the wrong type fails with
        // ClassCastException at construction rather than later.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[29]
            , (TextView) bindings[10]
            , (ConstraintLayout) bindings[25]
            , (LinearLayout) bindings[21]
            , (View) bindings[15]
            , (ImageView) bindings[6]
            , (ImageView) bindings[22]
            , (TextView) bindings[31]
            , (TextView) bindings[11]
            , (TextView) bindings[23]
            , (ConstraintLayout) bindings[1]
            , (ImageView) bindings[13]
            , (TextView) bindings[30]
            , (TextView) bindings[12]
            , (View) bindings[5]
            , (View) bindings[18]
            , (View) bindings[34]
            , (TextView) bindings[32]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[7]
            , (TextView) bindings[19]
            , (TextView) bindings[26]
            , (UserProfileView) bindings[4]
            , (CircularImageView) bindings[17]
            , (CircularImageView) bindings[33]
            , (TextView) bindings[8]
            , (TextView) bindings[20]
            , (TextView) bindings[27]
            , (CircularImageView) bindings[3]
            , (ShimmerFrameLayout) bindings[2]
            , (AppCompatRadioButton) bindings[14]
            , (TextView) bindings[28]
            , (TextView) bindings[9]
            , (TextView) bindings[35]
            , (ConstraintLayout) bindings[16]
            , (ConstraintLayout) bindings[24]
            );
        // The parent constructor assigned rootLayout from slot 0. Clearing its tag first lets
        // setRootTag store this binding on the root.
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
        // The lock keeps this write whole and ordered with executeBindings, which clears the flag
        // on the rebind pass that requestRebind schedules.
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id and keeps nothing, since no field here receives a variable.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
