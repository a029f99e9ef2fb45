/*
 * Binds the views of a fragment layout to typed fields. The public constructor has
 * ViewDataBinding.mapBindings walk the inflated root and fill a 13-slot array. The private
 * constructor then casts each slot and hands it to the superclass. invalidateAll,
 * hasPendingBindings and executeBindings share one dirty field under the instance lock. No
 * variables or observable fields are bound, so a binding pass only clears that field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentDirectMessageSuggestedTabBindingImpl extends FragmentDirectMessageSuggestedTabBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. mapBindings puts the view with
     * R.id.crossIv into slot 3, and so on up to slot 12, while slot 0 is left for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.nestedSV, 1);
        sViewsWithIds.put(R.id.suggestd_tab_title_tv, 2);
        sViewsWithIds.put(R.id.crossIv, 3);
        sViewsWithIds.put(R.id.suggestd_tab_subtitle_tv, 4);
        sViewsWithIds.put(R.id.howItWorksTv, 5);
        sViewsWithIds.put(R.id.recent_jammer_tv, 6);
        sViewsWithIds.put(R.id.recent_jammer_view, 7);
        sViewsWithIds.put(R.id.suggestedUsersRv, 8);
        sViewsWithIds.put(R.id.fb_jammer_tv, 9);
        sViewsWithIds.put(R.id.view_fb, 10);
        sViewsWithIds.put(R.id.facebookFriendsRv, 11);
        sViewsWithIds.put(R.id.fabNew, 12);
    }
    /**
     * Root ConstraintLayout taken from slot 0; the constructor uses it only to clear its tag.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentDirectMessageSuggestedTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 13 is one more than the highest slot number in sViewsWithIds, so slots 0 to 12 all fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentDirectMessageSuggestedTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 3 goes first as
        // the ImageView and slot 12 second as the FloatingActionButton. The 0 says no observable
        // local fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried from inflation, now that mapBindings has read it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only resets the flag that hasPendingBindings reads.
            dirty = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction or invalidateAll until the next executeBindings pass.
            if (dirty != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending; requestRebind, called after the lock is
            // released, schedules the pass that resets it.
            dirty = 1;
        }
        requestRebind();
    }

    // dirty flag
    private  long dirty = 0xffffffffffffffffL;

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
