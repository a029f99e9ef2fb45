/*
 * Builds the share-profile dialog binding from an inflated view tree. A static table maps 47 view
 * ids to slot numbers and names one included layout for slot 1. mapBindings walks the tree once to
 * fill a 49-slot array, and the private constructor casts each slot to its view type and passes
 * them to the parent in order. The layout has no variables or expressions of its own, so a rebind
 * only forwards to the included preview binding. A dirty-flag word, guarded by the instance lock,
 * records whether that rebind is still due.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentShareProfileDialogBindingImpl extends FragmentShareProfileDialogBinding {

    /**
     * Describes the included layouts: the root at slot 0 contains one include, whose binding goes
     * in slot 1.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 49 matches the slot count passed to mapBindings: slot 0 is the root, slot 1 is
        // the include, and slots 2 to 48 hold the id-mapped views.
        sIncludes = new ViewDataBinding.IncludedLayouts(49);
        sIncludes.setIncludes(0, 
            new String[] {"haiku_share_preview_layout_2"},
            new int[] {1},
            new int[] {R.layout.haiku_share_preview_layout_2});
        sViewsWithIds = new SparseIntArray();
        // Each put pairs a view id with its slot. For example, the view with id cl_main lands in
        // slot 2, which the private constructor passes as cvMain and the parent stores as
        // shareCard.
        sViewsWithIds.put(R.id.cl_main, 2);
        sViewsWithIds.put(R.id.share_image, 3);
        sViewsWithIds.put(R.id.user_profile_iv, 4);
        sViewsWithIds.put(R.id.user_profile_premium_sign, 5);
        sViewsWithIds.put(R.id.userhandle, 6);
        sViewsWithIds.put(R.id.about_user_profile, 7);
        sViewsWithIds.put(R.id.jams_written_stats_container, 8);
        sViewsWithIds.put(R.id.jams_written_label, 9);
        sViewsWithIds.put(R.id.jamming_stats, 10);
        sViewsWithIds.put(R.id.streaks_stats_container, 11);
        sViewsWithIds.put(R.id.streaks_label, 12);
        sViewsWithIds.put(R.id.streaks_icon, 13);
        sViewsWithIds.put(R.id.streaks_stats, 14);
        sViewsWithIds.put(R.id.favourites_stats_container, 15);
        sViewsWithIds.put(R.id.favourites_label, 16);
        sViewsWithIds.put(R.id.favourites_stats, 17);
        sViewsWithIds.put(R.id.bottom_guideline, 18);
        sViewsWithIds.put(R.id.divider, 19);
        sViewsWithIds.put(R.id.write_together_tv, 20);
        sViewsWithIds.put(R.id.logo_tv, 21);
        sViewsWithIds.put(R.id.gplay_logo_iv, 22);
        sViewsWithIds.put(R.id.profile_preview_container_experimental, 23);
        sViewsWithIds.put(R.id.user_profile_preview_iv_experimental, 24);
        sViewsWithIds.put(R.id.userHandleTv, 25);
        sViewsWithIds.put(R.id.options_container, 26);
        sViewsWithIds.put(R.id.jam_icon, 27);
        sViewsWithIds.put(R.id.jam_text, 28);
        sViewsWithIds.put(R.id.friends_icon, 29);
        sViewsWithIds.put(R.id.friends_text, 30);
        sViewsWithIds.put(R.id.countries_icon, 31);
        sViewsWithIds.put(R.id.countries_text, 32);
        sViewsWithIds.put(R.id.divider_preview_experimental, 33);
        sViewsWithIds.put(R.id.logo_iv, 34);
        sViewsWithIds.put(R.id.logo_text, 35);
        sViewsWithIds.put(R.id.shareable_profile_view_experimental, 36);
        sViewsWithIds.put(R.id.shareable_divider, 37);
        sViewsWithIds.put(R.id.shareable_logo_iv, 38);
        sViewsWithIds.put(R.id.shareable_userHandleTv, 39);
        sViewsWithIds.put(R.id.shareable_logo_text, 40);
        sViewsWithIds.put(R.id.shareable_options_container, 41);
        sViewsWithIds.put(R.id.shareable_jam_icon, 42);
        sViewsWithIds.put(R.id.shareable_friends_icon, 43);
        sViewsWithIds.put(R.id.shareable_countries_icon, 44);
        sViewsWithIds.put(R.id.shareable_friends_text, 45);
        sViewsWithIds.put(R.id.shareable_jam_text, 46);
        sViewsWithIds.put(R.id.shareable_countries_text, 47);
        sViewsWithIds.put(R.id.shareable_user_profile_iv, 48);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value.
     * hasPendingBindings only tests for nonzero, so any set bit means a rebind is pending.
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings does the single tree walk, then the private constructor takes the resulting
     * array.
     */
    public FragmentShareProfileDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 is the count of local fields watched for changes. The casts must follow the parent
     * constructor's parameter order, so bindings[7] becomes aboutUserProfile, bindings[0] becomes
     * rootLayout and bindings[1] becomes the included binding.
     */
    private FragmentShareProfileDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[33]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[44]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[47]
            , (android.view.View) bindings[37]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[42]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[46]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[48]
            , (HaikuSharePreviewLayout2Binding) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the root's tag once mapping is done; setRootTag then records this binding on the
        // root so it can be found from the view.
        this.rootLayout.setTag(null);
        // Links the included binding to this one, so its rebinds are driven from this binding.
        setContainedBinding(this.sharePreviewLayout);
        setRootTag(root);
        // Marks everything dirty, so the first rebind also runs the included binding.
        invalidateAll();
    }

    /**
     * Sets this binding's flag and invalidates the included binding as well, then requests a
     * rebind. The flag write is under the lock because the other methods read and clear the flag
     * under the same lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        sharePreviewLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when this binding's flag is nonzero or when the included binding still
     * has pending bindings. The check on the child runs after the lock is released.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (sharePreviewLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No observable fields are watched, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id and stores nothing, because the layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Clears the flag first, then runs the included binding; this binding has no expressions of
     * its own to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        executeBindingsOn(sharePreviewLayout);
    }
}
