/*
 * Builds the haiku-card binding. mapBindings walks the inflated card once and fills 24 slots, the
 * root at slot 0 and 23 id-mapped views in slots 1 to 23. The private constructor casts each slot
 * and passes them to the parent in its parameter order, which differs from slot order. The card
 * has no bound variables or expressions, so invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear a dirty flag under the instance lock.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class HaikuCardVersion2BindingImpl extends HaikuCardVersion2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no include tags, so mapBindings gets no included-layout table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // For example, haiku_lines is slot 15; the constructor passes bindings[15] as haikuTv, and
        // the parent stores it as haikuLines. Adding a view needs a new id here, a larger slot
        // count in mapBindings and a matching argument in the constructor call.
        sViewsWithIds.put(R.id.haiku_stats_container, 1);
        sViewsWithIds.put(R.id.love_count_iv, 2);
        sViewsWithIds.put(R.id.love_count_tv, 3);
        sViewsWithIds.put(R.id.jamCommentIv, 4);
        sViewsWithIds.put(R.id.jamCommentCountTv, 5);
        sViewsWithIds.put(R.id.jamViewsCountIv, 6);
        sViewsWithIds.put(R.id.jamViewsCountTv, 7);
        sViewsWithIds.put(R.id.haiku_background, 8);
        sViewsWithIds.put(R.id.featured_iv, 9);
        sViewsWithIds.put(R.id.trending_iv, 10);
        sViewsWithIds.put(R.id.challenge_iv, 11);
        sViewsWithIds.put(R.id.brand_log_iv, 12);
        sViewsWithIds.put(R.id.haiku_title, 13);
        sViewsWithIds.put(R.id.more_iv, 14);
        sViewsWithIds.put(R.id.haiku_lines, 15);
        sViewsWithIds.put(R.id.solo_bg, 16);
        sViewsWithIds.put(R.id.diamond_icon, 17);
        sViewsWithIds.put(R.id.soloTv, 18);
        sViewsWithIds.put(R.id.line1_author, 19);
        sViewsWithIds.put(R.id.friendsNameTv, 20);
        sViewsWithIds.put(R.id.line2_author, 21);
        sViewsWithIds.put(R.id.line3_author, 22);
        sViewsWithIds.put(R.id.double_tap_love_icon, 23);
    }

    /**
     * All bits are set before the constructor's invalidateAll replaces the value with 1; either
     * value counts as pending.
     */
    private long dirtyFlags = -1L;

    public HaikuCardVersion2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one more than the highest slot number, 23, so every slot from 0 to 23 has room in
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private HaikuCardVersion2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed. The first view argument is bindings[12], the
        // brand logo, because the parent's parameters follow their own order rather than slot
        // order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalnorio.haikujam.refactor.dictionary.ClickableTextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[19]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[21]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[10]
            );
        // Clears the root's tag after mapping, then records this binding on the root with
        // setRootTag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True only while the flag is nonzero, that is, between invalidateAll and the next
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Clearing the flag is the whole rebind, because the card binds no expressions.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
