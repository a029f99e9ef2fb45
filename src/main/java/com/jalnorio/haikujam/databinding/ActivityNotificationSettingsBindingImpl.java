/*
 * Builds the notification settings binding. mapBindings fills 17 slots: the root and app bar come
 * from binding tags in slots 0 and 1, the included toolbar_new binding goes in slot 2, and each
 * label and Switch comes from the id table. The constructor casts the slots and links the toolbar
 * binding. After that, invalidateAll, executeBindings and hasPendingBindings each act on this
 * binding and pass through to the toolbar, so a rebind here also refreshes the toolbar.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityNotificationSettingsBindingImpl extends ActivityNotificationSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 1, the app bar, contains an include of toolbar_new whose binding is placed in slot
        // 2; 17 is the slot count and matches mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(
            1,
            new String[] {"toolbar_new"},
            new int[] {2},
            new int[] {R.layout.toolbar_new});
        // Ids take slots 3 to 16 in label and switch pairs. For example, sw_loves lands in slot 8,
        // which is cast to Switch for swLoves.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_line_added, 3);
        sViewsWithIds.put(R.id.sw_line_added, 4);
        sViewsWithIds.put(R.id.tv_received_a_line, 5);
        sViewsWithIds.put(R.id.sw_received_a_line, 6);
        sViewsWithIds.put(R.id.tv_loves, 7);
        sViewsWithIds.put(R.id.sw_loves, 8);
        sViewsWithIds.put(R.id.tv_comments, 9);
        sViewsWithIds.put(R.id.sw_comments, 10);
        sViewsWithIds.put(R.id.tv_featured_jam, 11);
        sViewsWithIds.put(R.id.sw_featured_jam, 12);
        sViewsWithIds.put(R.id.tv_fnd_joined, 13);
        sViewsWithIds.put(R.id.sw_fnd_joined, 14);
        sViewsWithIds.put(R.id.tv_topics_milestone, 15);
        sViewsWithIds.put(R.id.sw_topics_milestone, 16);
    }
    private long mDirtyFlags = -1L;

    public ActivityNotificationSettingsBindingImpl(
        DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ActivityNotificationSettingsBindingImpl(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        super(
            bindingComponent,
            root,
            1,
            (com.google.android.material.appbar.AppBarLayout) bindings[1],
            (android.widget.RelativeLayout) bindings[0],
            (android.widget.Switch) bindings[10],
            (android.widget.Switch) bindings[12],
            (android.widget.Switch) bindings[14],
            (android.widget.Switch) bindings[4],
            (android.widget.Switch) bindings[8],
            (android.widget.Switch) bindings[6],
            (android.widget.Switch) bindings[16],
            (ToolbarNewBinding) bindings[2],
            (androidx.appcompat.widget.AppCompatTextView) bindings[9],
            (androidx.appcompat.widget.AppCompatTextView) bindings[11],
            (androidx.appcompat.widget.AppCompatTextView) bindings[13],
            (androidx.appcompat.widget.AppCompatTextView) bindings[3],
            (androidx.appcompat.widget.AppCompatTextView) bindings[7],
            (androidx.appcompat.widget.AppCompatTextView) bindings[5],
            (androidx.appcompat.widget.AppCompatTextView) bindings[15]);
        this.appBar.setTag(null);
        this.rootLayout.setTag(null);
        // Makes this binding the toolbar's container so the toolbar's rebind requests go through
        // this one.
        setContainedBinding(toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings in the same pass, after this binding's flags are
        // cleared.
        ViewDataBinding.executeBindingsOn(toolbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change inside the toolbar alone still counts as pending for this screen.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is held by the one local field passed to super, so 0x2 is the rebind bit.
            mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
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
