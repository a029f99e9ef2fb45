/*
 * Concrete account settings binding. It maps 29 view ids to array slots, and mapBindings fills a
 * 30-slot array from the inflated root. The private constructor passes 29 slots to the parent and
 * keeps slot 0, the ScrollView root, for itself. Once the views are wired, it links the binding to
 * the root and sets one dirty bit. Nothing is bound to data, so the later executeBindings only
 * clears that bit.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class EditAccountSettingLayoutBindingImpl extends EditAccountSettingLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 for account_settings_cl to 29 for deactivate_account_tv, in the order
        // listed here. Slot 0 is not listed because mapBindings puts the root there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_settings_cl, 1);
        sViewsWithIds.put(R.id.facebook_tv, 2);
        sViewsWithIds.put(R.id.facebook_connected_tv, 3);
        sViewsWithIds.put(R.id.google_tv, 4);
        sViewsWithIds.put(R.id.google_connected_tv, 5);
        sViewsWithIds.put(R.id.email_cantainer, 6);
        sViewsWithIds.put(R.id.email_title, 7);
        sViewsWithIds.put(R.id.email_et, 8);
        sViewsWithIds.put(R.id.phone_cantainer, 9);
        sViewsWithIds.put(R.id.phone_title, 10);
        sViewsWithIds.put(R.id.phone_et, 11);
        sViewsWithIds.put(R.id.haikujam_premium_tv, 12);
        sViewsWithIds.put(R.id.haikujam_premium_iv, 13);
        sViewsWithIds.put(R.id.spell_check_tv, 14);
        sViewsWithIds.put(R.id.spell_check_switch, 15);
        sViewsWithIds.put(R.id.other_language_tv, 16);
        sViewsWithIds.put(R.id.other_language_selected_tv, 17);
        sViewsWithIds.put(R.id.rate_tv, 18);
        sViewsWithIds.put(R.id.feedback_tv, 19);
        sViewsWithIds.put(R.id.community_tv, 20);
        sViewsWithIds.put(R.id.tshirt_tv, 21);
        sViewsWithIds.put(R.id.follow_insta_tv, 22);
        sViewsWithIds.put(R.id.jambassador_tv, 23);
        sViewsWithIds.put(R.id.hj_friends_tv, 24);
        sViewsWithIds.put(R.id.blocked_contacts_tv, 25);
        sViewsWithIds.put(R.id.noti_permissions_tv, 26);
        sViewsWithIds.put(R.id.tnc_tv, 27);
        sViewsWithIds.put(R.id.logout_tv, 28);
        sViewsWithIds.put(R.id.deactivate_account_tv, 29);
    }
    /**
     * The root is kept here because the parent declares no field of this type.
     */
    private final ScrollView scrollRoot;

    public EditAccountSettingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 30 is the root slot plus the 29 ids above, so the highest index read below is 29.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private EditAccountSettingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the parent's alphabetical parameter order. For example, emailEt sits in slot
        // 8 of the table and is passed sixth, right after emailCantainer from slot 6.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[29]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.Switch) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            );
        // The cast holds only if the layout's root is a ScrollView; any other root type throws
        // ClassCastException here.
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        // Clears the root's plain tag; setRootTag on the next line then links this binding to the
        // root view.
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Leaves the bit set to 0x1, replacing the all-ones starting value of mDirtyFlags, so
        // hasPendingBindings is true until the requested rebind runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true between invalidateAll and the next executeBindings, and false
            // otherwise.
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
        // requestRebind is called after the lock is released, so the scheduling work does not hold
        // the binding's monitor.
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
