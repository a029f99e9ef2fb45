/*
 * Builds the edit-profile binding, whose root holds three included layouts, each bound by its own
 * child binding. mapBindings fills ten slots from the include table and six ids, and the
 * constructor casts them into the ActivityEditProfileBinding constructor and registers the three
 * children. invalidateAll, executeBindings and hasPendingBindings each forward to all three
 * children in the same fixed order: profile settings, account settings, then terms.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityEditProfileBindingImpl extends ActivityEditProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 10, the same slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // All three includes hang off slot 0 and take slots 1, 2 and 3. The constructor casts slot
        // 1 to EditProfileSettingLayoutBinding, 2 to EditAccountSettingLayoutBinding and 3 to
        // TermsAndPolicyLayoutBinding, so names, slots and layouts must stay aligned index by
        // index.
        sIncludes.setIncludes(0, new String[]{"edit_profile_setting_layout", "edit_account_setting_layout", "terms_and_policy_layout"},
            new int[]{1, 2, 3}, new int[]{R.layout.edit_profile_setting_layout, R.layout.edit_account_setting_layout,
                                        R.layout.terms_and_policy_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.back_iv, 5);
        // This id comes from com.facebook.R rather than the app's R; slot 6 is cast to the
        // TextView passed as the ninth argument.
        sViewsWithIds.put(com.facebook.R.id.title, 6);
        sViewsWithIds.put(R.id.bottomCl, 7);
        sViewsWithIds.put(R.id.account_settings_tv, 8);
        sViewsWithIds.put(R.id.save_tv, 9);
    }

    private long mDirtyFlags = -1;

    public ActivityEditProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityEditProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one per include, which puts the invalidate-all bit at 0x8. The
        // account binding is the first argument even though its slot is 2.
        super(bindingComponent, root, 3
            , (com.jalnorio.haikujam.databinding.EditAccountSettingLayoutBinding) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.jalnorio.haikujam.databinding.EditProfileSettingLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (com.jalnorio.haikujam.databinding.TermsAndPolicyLayoutBinding) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        // Each child is registered before the invalidateAll below forwards to it.
        setContainedBinding(this.editAccountSettingBinding);
        // containerLayout is bindings[0], the root RelativeLayout.
        this.containerLayout.setTag(null);
        setContainedBinding(this.editProfileSettingBinding);
        setContainedBinding(this.termsAndPolicyBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // Children execute after this binding clears its own flags, in the order profile, account,
        // then terms.
        executeBindingsOn(this.editProfileSettingBinding);
        executeBindingsOn(this.editAccountSettingBinding);
        executeBindingsOn(this.termsAndPolicyBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Stops at the first child with pending work, so it returns true if any of the three is
        // pending.
        if (editProfileSettingBinding.hasPendingBindings()) {
            return true;
        }
        if (editAccountSettingBinding.hasPendingBindings()) {
            return true;
        }
        if (termsAndPolicyBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is 1 shifted left by the three local fields; bits 0 to 2 stay reserved for the
            // included bindings.
            mDirtyFlags = 0x8L;
        }
        // All three children are invalidated before requestRebind, so the scheduled pass refreshes
        // them too.
        editProfileSettingBinding.invalidateAll();
        editAccountSettingBinding.invalidateAll();
        termsAndPolicyBinding.invalidateAll();
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every id is reported as handled, and none is forwarded to the children.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed here, so changes inside the children never mark this binding dirty
    // through this path.
    return false;
  }
}
