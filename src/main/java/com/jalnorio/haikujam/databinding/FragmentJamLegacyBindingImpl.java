/*
 * Binds the legacy jam screen layout's views for FragmentJamLegacyBinding and binds no variables.
 * The static id-to-slot table drives ViewDataBinding.mapBindings, which fills a 66-slot array from
 * the inflated tree. The private constructor casts each slot into the superclass constructor's
 * parameter order. Afterwards the only state is one dirty-flag word: invalidateAll sets it and
 * requests a rebind, hasPendingBindings reports it and executeBindings clears it, each under the
 * instance lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentJamLegacyBindingImpl extends FragmentJamLegacyBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 through 65 each appear exactly once, so the 66 passed to mapBindings is one above
     * the highest slot. Slot 0 is filled by mapBindings itself. An id added at slot 66 requires
     * raising that length as well.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.add_friends_view, 1);
        sViewsWithIds.put(R.id.word_limit_container, 2);
        sViewsWithIds.put(R.id.banner_fragment_layout, 3);
        sViewsWithIds.put(R.id.barrier_bottom_of_banner_fragment_and_word_limit_view, 4);
        sViewsWithIds.put(R.id.leftEdgePeekingCard, 5);
        sViewsWithIds.put(R.id.darkOverlay_bottom_layer, 6);
        sViewsWithIds.put(R.id.parent_jam_card_view, 7);
        sViewsWithIds.put(R.id.editable_jam_container_cl, 8);
        sViewsWithIds.put(R.id.haiku_background, 9);
        sViewsWithIds.put(R.id.challenge_iv, 10);
        sViewsWithIds.put(R.id.barrier, 11);
        sViewsWithIds.put(R.id.brand_log_iv, 12);
        sViewsWithIds.put(R.id.new_jam_title_et, 13);
        sViewsWithIds.put(R.id.pending_jam_title_tv, 14);
        sViewsWithIds.put(R.id.debug_count_tv, 15);
        sViewsWithIds.put(R.id.fake_tv, 16);
        sViewsWithIds.put(R.id.pending_jam_first_line_tv, 17);
        sViewsWithIds.put(R.id.jam_edit_line_et, 18);
        sViewsWithIds.put(R.id.jam_edit_line_et_2, 19);
        sViewsWithIds.put(R.id.jam_edit_line_et_3, 20);
        sViewsWithIds.put(R.id.hyper_link_text_white_card, 21);
        sViewsWithIds.put(R.id.word_count_tv, 22);
        sViewsWithIds.put(R.id.tapping_hand_iv, 23);
        sViewsWithIds.put(R.id.report_menu, 24);
        sViewsWithIds.put(R.id.author1_iv, 25);
        sViewsWithIds.put(R.id.profile_user_1_fav_iv, 26);
        sViewsWithIds.put(R.id.profile_user_1_online_iv, 27);
        sViewsWithIds.put(R.id.firstJamDoubleTooltipTv, 28);
        sViewsWithIds.put(R.id.soloTooltipTv, 29);
        sViewsWithIds.put(R.id.author2_iv, 30);
        sViewsWithIds.put(R.id.profile_user_2_fav_iv, 31);
        sViewsWithIds.put(R.id.profile_user_2_online_iv, 32);
        sViewsWithIds.put(R.id.author3_iv, 33);
        sViewsWithIds.put(R.id.friendsHandles, 34);
        sViewsWithIds.put(R.id.jamSendTooltipTitleTv, 35);
        sViewsWithIds.put(R.id.send, 36);
        sViewsWithIds.put(R.id.tags_list, 37);
        sViewsWithIds.put(R.id.inspire, 38);
        sViewsWithIds.put(R.id.tag_group_sv, 39);
        sViewsWithIds.put(R.id.tagGroup, 40);
        sViewsWithIds.put(R.id.line_sent_banner_ll, 41);
        sViewsWithIds.put(R.id.direct_jammer_iv, 42);
        sViewsWithIds.put(R.id.line_sent_tv, 43);
        sViewsWithIds.put(R.id.close_line_sent_banner_iv, 44);
        sViewsWithIds.put(R.id.darkOverlay, 45);
        sViewsWithIds.put(R.id.hint_bottom_card_fl, 46);
        sViewsWithIds.put(R.id.suggested_tags_fl, 47);
        sViewsWithIds.put(R.id.shimmer_view_container, 48);
        // shimmer_iv takes slot 49 and shimmer_grey_iv slot 50. The constructor passes 50 first
        // because the superclass declares shimmerGreyIcon before shimmerIcon.
        sViewsWithIds.put(R.id.shimmer_iv, 49);
        sViewsWithIds.put(R.id.shimmer_grey_iv, 50);
        sViewsWithIds.put(R.id.rightEdgePeekingCard, 51);
        sViewsWithIds.put(R.id.darkOverlayOnRightPeekingCard, 52);
        sViewsWithIds.put(R.id.add_topic_fl, 53);
        // Slots 54 through 62 cover views that the superclass constructor receives without a
        // matching field, such as top_tool_bar and the shop views.
        sViewsWithIds.put(R.id.top_tool_bar, 54);
        sViewsWithIds.put(R.id.author_user_handle_tv, 55);
        sViewsWithIds.put(R.id.count_jams_tv, 56);
        sViewsWithIds.put(R.id.trophyIv, 57);
        sViewsWithIds.put(R.id.shopIvExpanded, 58);
        sViewsWithIds.put(R.id.shop_tv, 59);
        sViewsWithIds.put(R.id.shop_icon_expanded, 60);
        sViewsWithIds.put(R.id.shopIv, 61);
        sViewsWithIds.put(R.id.shopIvCollapsed, 62);
        sViewsWithIds.put(R.id.jamCardSwipeTutIv, 63);
        // FragmentJamBindingImpl maps jamming_toolbar_fl at slot 58; this table maps
        // jamming_toolbar_fl_legacy at slot 64 instead.
        sViewsWithIds.put(R.id.jamming_toolbar_fl_legacy, 64);
        sViewsWithIds.put(R.id.dj_sheet_fl, 65);
    }

    /**
     * Nonzero means a rebind is pending. The -1 start value is replaced by 1 when the constructor
     * calls invalidateAll, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public FragmentJamLegacyBindingImpl(
            final androidx.databinding.DataBindingComponent bindingComponent,
            View root
    ) {
        // mapBindings scans root's view tree and returns an Object[66], placing each view found by
        // an id in sViewsWithIds at its mapped slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 66, sIncludes, sViewsWithIds));
    }

    private FragmentJamLegacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the parameter type at the same position in
        // FragmentJamLegacyBinding. For example, the sixth argument is slot 55,
        // author_user_handle_tv, cast to AppCompatTextView for authorUserHandleText. A view of
        // another class throws ClassCastException here, and an unfound view is passed as null. The
        // 0 means no observed local fields.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.FrameLayout) bindings[53]
                , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[25]
                , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[30]
                , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[33]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[55]
                , (android.widget.FrameLayout) bindings[3]
                , (androidx.constraintlayout.widget.Barrier) bindings[11]
                , (androidx.constraintlayout.widget.Barrier) bindings[4]
                , (android.widget.ImageView) bindings[12]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
                , (android.widget.ImageView) bindings[44]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[56]
                , (android.widget.FrameLayout) bindings[45]
                , (android.widget.FrameLayout) bindings[6]
                , (android.view.View) bindings[52]
                , (android.widget.TextView) bindings[15]
                , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[42]
                , (android.widget.FrameLayout) bindings[65]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
                , (android.widget.TextView) bindings[28]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.FrameLayout) bindings[46]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[38]
                , (com.airbnb.lottie.LottieAnimationView) bindings[63]
                , (com.jalnorio.haikujam.refactor.customviews.JamLineEditText) bindings[18]
                , (com.jalnorio.haikujam.refactor.customviews.JamLineEditText) bindings[19]
                , (com.jalnorio.haikujam.refactor.customviews.JamLineEditText) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[35]
                , (android.widget.FrameLayout) bindings[64]
                , (android.view.View) bindings[5]
                , (android.widget.LinearLayout) bindings[41]
                , (android.widget.TextView) bindings[43]
                , (com.jalnorio.haikujam.refactor.customviews.JamTitleEditText) bindings[13]
                , (androidx.cardview.widget.CardView) bindings[7]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[14]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.ImageView) bindings[27]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.ImageView) bindings[24]
                , (androidx.cardview.widget.CardView) bindings[51]
                , (com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton) bindings[36]
                , (android.widget.ImageView) bindings[50]
                , (android.widget.ImageView) bindings[49]
                , (com.facebook.shimmer.ShimmerFrameLayout) bindings[48]
                , (android.widget.ImageView) bindings[60]
                , (android.widget.LinearLayout) bindings[61]
                , (android.widget.ImageView) bindings[62]
                , (android.widget.LinearLayout) bindings[58]
                , (android.widget.TextView) bindings[59]
                , (android.widget.TextView) bindings[29]
                , (android.widget.FrameLayout) bindings[47]
                , (com.google.android.material.chip.ChipGroup) bindings[40]
                , (android.widget.ScrollView) bindings[39]
                , (android.widget.LinearLayout) bindings[37]
                , (android.widget.ImageView) bindings[23]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
                , (android.widget.ImageView) bindings[57]
                , (android.widget.TextView) bindings[22]
                , (android.view.View) bindings[2]
        );
        // rootLayout is slot 0, so this clears the tag on the slot-0 view before setRootTag stores
        // this binding as root's tag. invalidateAll runs last, after every field is assigned.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A long that is not volatile can tear between threads, so every flag accessor locks on
        // this instance.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Schedules a pending-bindings pass through ViewDataBinding, outside the lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables are held, so the pass writes to no view; resetting the flag is all it does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Both arguments are ignored and nothing is stored; true is returned for every variableId.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero observed fields registered in the constructor, every call returns false and no
    // rebind is triggered.
    return false;
  }
}
