/*
 * Concrete profile edit binding. It maps 34 view ids to slots 1 to 34, and mapBindings fills a
 * 35-slot array from the inflated root. The private constructor passes 34 slots to the parent in
 * its alphabetical parameter order and keeps slot 0, the ScrollView root, for itself. It then
 * links the binding to the root and sets one dirty bit. Nothing is bound to data, so
 * executeBindings only clears that bit, and hasPendingBindings reports whether it is still set.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class EditProfileSettingLayoutBindingImpl extends EditProfileSettingLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of this list, with slot 0 left for the root. For example, name_tv
        // takes slot 7, genderPicker slot 32 and datePickerContainer slot 34.
        sViewsWithIds.put(R.id.profile_settings_cl, 1);
        sViewsWithIds.put(R.id.dp_rl, 2);
        sViewsWithIds.put(R.id.dp_iv, 3);
        sViewsWithIds.put(R.id.change_dp_tv, 4);
        sViewsWithIds.put(R.id.name_cantainer, 5);
        sViewsWithIds.put(R.id.name_title, 6);
        sViewsWithIds.put(R.id.name_tv, 7);
        sViewsWithIds.put(R.id.nameAvailableIv, 8);
        sViewsWithIds.put(R.id.nameAvailableTv, 9);
        sViewsWithIds.put(R.id.handle_cantainer, 10);
        sViewsWithIds.put(R.id.handle_title, 11);
        sViewsWithIds.put(R.id.handle_tv, 12);
        sViewsWithIds.put(R.id.handleAvailableIv, 13);
        sViewsWithIds.put(R.id.handleAvailableTv, 14);
        sViewsWithIds.put(R.id.about_cantainer, 15);
        sViewsWithIds.put(R.id.about_title, 16);
        sViewsWithIds.put(R.id.about_tv, 17);
        sViewsWithIds.put(R.id.aboutAvailableIv, 18);
        sViewsWithIds.put(R.id.aboutAvailableTv, 19);
        sViewsWithIds.put(R.id.location_cantainer, 20);
        sViewsWithIds.put(R.id.location_title, 21);
        sViewsWithIds.put(R.id.share_location_tv, 22);
        sViewsWithIds.put(R.id.location_switch, 23);
        sViewsWithIds.put(R.id.locate_me, 24);
        sViewsWithIds.put(R.id.location_icon, 25);
        sViewsWithIds.put(R.id.location_tv, 26);
        sViewsWithIds.put(R.id.insta_handle_cantainer, 27);
        sViewsWithIds.put(R.id.insta_handle_title, 28);
        sViewsWithIds.put(R.id.insta_handle_tv, 29);
        sViewsWithIds.put(R.id.birthdate_cantainer, 30);
        sViewsWithIds.put(R.id.gender_title, 31);
        sViewsWithIds.put(R.id.genderPicker, 32);
        sViewsWithIds.put(R.id.date_title, 33);
        sViewsWithIds.put(R.id.datePickerContainer, 34);
    }
    /**
     * The root is kept here because the parent declares no field of this type.
     */
    private final ScrollView scrollRoot;

    public EditProfileSettingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 35 is the root slot plus the 34 ids above, so the highest index read below is 34.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private EditProfileSettingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the parent's parameter order. For example, the fifth argument, aboutTv, gets
        // slot 17, which the table assigns to R.id.about_tv, and the parent stores it as aboutEt.
        // Each cast must match the view's real type or a ClassCastException follows.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.jalnorio.haikujam.refactor.customviews.CircularRelativeLayout) bindings[2]
            , (android.widget.NumberPicker) bindings[32]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.EditText) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (android.widget.Switch) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[22]
            );
        // The cast holds only if the layout's root is a ScrollView.
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Clears the root's plain tag; setRootTag on the next line then links this binding to the
        // root view.
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single bit 0x1 and requests
        // a rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no variables to apply, so this clears the pending state and nothing else.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the bit under the same lock used for writing it, so a call from another thread
            // sees the latest state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind runs after the lock is released.
        requestRebind();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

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
