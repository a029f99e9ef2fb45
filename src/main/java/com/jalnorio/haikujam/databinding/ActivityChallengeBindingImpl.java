/*
 * Builds the challenge screen binding from an inflated root. A static table maps each of 55 view
 * ids to a slot, mapBindings fills a 56-entry array with the root at slot 0, and the private
 * constructor casts each slot into ActivityChallengeBinding's positional constructor. The layout
 * declares no variables or observed fields, so after construction the only state is mDirtyFlags.
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each under the
 * object's lock, and a rebind touches no views.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityChallengeBindingImpl extends ActivityChallengeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no includes, so no nested bindings are created or refreshed.
        sIncludes = null;
        // Slots run from 1 to 55 with no gaps or repeats. A new id needs the next free slot, a
        // matching increase in the array size passed to mapBindings, and a matching cast in the
        // constructor.
        sViewsWithIds = new SparseIntArray();
        // The view with R.id.toolbar lands in slot 1 and is passed as the toolbarView parameter,
        // not as toolbarFilter, which comes from slot 49.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.jamLayerBgIv, 2);
        sViewsWithIds.put(R.id.readJamsCv, 3);
        sViewsWithIds.put(R.id.relativeLayout3, 4);
        sViewsWithIds.put(R.id.titleImg, 5);
        sViewsWithIds.put(R.id.titleTv, 6);
        sViewsWithIds.put(R.id.subHeaderTv, 7);
        sViewsWithIds.put(R.id.bannerBtn, 8);
        sViewsWithIds.put(R.id.parentScrollView, 9);
        // Snake-case ids still map to camelCase parameters: parent_container takes slot 10 and
        // becomes parentContainer.
        sViewsWithIds.put(R.id.parent_container, 10);
        sViewsWithIds.put(R.id.guideView, 11);
        sViewsWithIds.put(R.id.challengeBgIv, 12);
        sViewsWithIds.put(R.id.challengeContentCl, 13);
        sViewsWithIds.put(R.id.paid_challenge_ribbin_iv, 14);
        sViewsWithIds.put(R.id.challengeIconIv, 15);
        sViewsWithIds.put(R.id.leftGuide, 16);
        sViewsWithIds.put(R.id.rightGuide, 17);
        sViewsWithIds.put(R.id.jamAndWinTv, 18);
        sViewsWithIds.put(R.id.priceTv, 19);
        sViewsWithIds.put(R.id.challenge_name_tv, 20);
        sViewsWithIds.put(R.id.dummy_v, 21);
        sViewsWithIds.put(R.id.challenge_desc_tv, 22);
        sViewsWithIds.put(R.id.joinBtn, 23);
        sViewsWithIds.put(R.id.readBtn, 24);
        sViewsWithIds.put(R.id.readJamsBtn, 25);
        // Traced example: R.id.timer gives slot 26, and bindings[26] is cast to TextView and
        // passed as the 51st argument, which the base stores in the timer field.
        sViewsWithIds.put(R.id.timer, 26);
        sViewsWithIds.put(R.id.challengeStatTv, 27);
        sViewsWithIds.put(R.id.userCountIv, 28);
        sViewsWithIds.put(R.id.space, 29);
        sViewsWithIds.put(R.id.entry_fee_payment_options_tip, 30);
        sViewsWithIds.put(R.id.new_btn, 31);
        sViewsWithIds.put(R.id.jamContainer, 32);
        sViewsWithIds.put(R.id.preChallengeContentCl, 33);
        sViewsWithIds.put(R.id.challengeSmallIv, 34);
        sViewsWithIds.put(R.id.preChallengeTrophyIv, 35);
        sViewsWithIds.put(R.id.introducingChallengesTv, 36);
        sViewsWithIds.put(R.id.dummy_v2, 37);
        sViewsWithIds.put(R.id.nextDailyTv, 38);
        sViewsWithIds.put(R.id.preChallengeTimerTv, 39);
        sViewsWithIds.put(R.id.pastChallengesContentCl, 40);
        sViewsWithIds.put(R.id.pastWinnersTV, 41);
        sViewsWithIds.put(R.id.challengeDetailsTv, 42);
        sViewsWithIds.put(R.id.challengeWinnersRv, 43);
        sViewsWithIds.put(R.id.pastChallengesTv, 44);
        sViewsWithIds.put(R.id.pastChallengesRv, 45);
        sViewsWithIds.put(R.id.challengeReadingView, 46);
        sViewsWithIds.put(R.id.coordinator, 47);
        sViewsWithIds.put(R.id.appBarLayout, 48);
        sViewsWithIds.put(R.id.toolbarFilter, 49);
        sViewsWithIds.put(R.id.filterHsv, 50);
        sViewsWithIds.put(R.id.chipGroup, 51);
        // R.id.swipe_refresh takes slot 52, which is cast to SwipeRefreshLayout for the
        // swipeRefresh field.
        sViewsWithIds.put(R.id.swipe_refresh, 52);
        sViewsWithIds.put(R.id.allJamsFl, 53);
        sViewsWithIds.put(R.id.jamSwipeView, 54);
        sViewsWithIds.put(R.id.jamBanner, 55);
    }

    /**
     * -1 sets every bit, so a freshly built binding reports pending work until executeBindings
     * runs.
     */
    private long mDirtyFlags = -1;

    public ActivityChallengeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 56 covers slot 0 for the root plus the 55 mapped ids; reading an index beyond that would
        // throw ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    private ActivityChallengeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because nothing in this layout is observed. Each cast runs once here,
        // and a view whose class differs from its cast throws ClassCastException while the binding
        // is built.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[53]
            , (com.google.android.material.appbar.AppBarLayout) bindings[48]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[27]
            , (androidx.recyclerview.widget.RecyclerView) bindings[43]
            , (com.google.android.material.chip.ChipGroup) bindings[51]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[47]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.HorizontalScrollView) bindings[50]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[18]
            , (android.widget.FrameLayout) bindings[55]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[54]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.jalnorio.haikujam.refactor.customviews.CustomNestedScrollView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (androidx.recyclerview.widget.RecyclerView) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.TextView) bindings[39]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.Space) bindings[29]
            , (android.widget.TextView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[52]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[49]
            , (android.widget.ImageView) bindings[28]
            );
        // rootLayout is bindings[0], the root. Its tag is cleared, and setRootTag then attaches
        // this binding to the root view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, which here only clears the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There are no expressions to evaluate, so executing bindings only marks the
                // binding clean.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings use when
            // writing it, so the check sees a whole value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is 1 shifted left by the local field count passed to super, which is 0 here;
            // lower bits would belong to observed fields, and this layout has none.
            mDirtyFlags = 0x1L;
        }
        // requestRebind defers executeBindings rather than running it now, so the flag stays set
        // until that pass.
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is accepted and the value is dropped; returning true tells the caller the
    // id was handled even though nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so a field change never marks the binding dirty.
    return false;
  }
}
