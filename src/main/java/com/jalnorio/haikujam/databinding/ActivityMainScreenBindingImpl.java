/*
 * Builds the main screen binding with one pass over the view tree. mapBindings fills a 28-slot
 * array, using sViewsWithIds to put each listed id at its slot and binding tags to find the root
 * drawer and the content layout in slots 0 and 1. The private constructor casts each slot to the
 * type the parent expects and stores it. Nothing here binds data, so after construction the class
 * only tracks whether a rebind is pending, through mDirtyFlags.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityMainScreenBindingImpl extends ActivityMainScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // This layout maps no include tags, so mapBindings gets null for includes.
        sIncludes = null;
        // Slot numbers here must agree with the casts below: R.id.pager goes to slot 3, and
        // bindings[3] is cast to CustomViewPager for the pager field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.unread_notification_summary_popup_layout, 2);
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.hamburger_icon, 4);
        sViewsWithIds.put(R.id.bottom_navigation, 5);
        sViewsWithIds.put(R.id.profileTab, 6);
        sViewsWithIds.put(R.id.profileTabIcon, 7);
        sViewsWithIds.put(R.id.profileTabLabel, 8);
        sViewsWithIds.put(R.id.directMessageTab, 9);
        sViewsWithIds.put(R.id.directMessageTabIcon, 10);
        sViewsWithIds.put(R.id.directMessageTabLabel, 11);
        sViewsWithIds.put(R.id.jammingTab, 12);
        sViewsWithIds.put(R.id.jammingTabIcon, 13);
        sViewsWithIds.put(R.id.jammingTabLabel, 14);
        sViewsWithIds.put(R.id.readingTab, 15);
        sViewsWithIds.put(R.id.readingTabIcon, 16);
        sViewsWithIds.put(R.id.readingTabLabel, 17);
        sViewsWithIds.put(R.id.notificationTab, 18);
        sViewsWithIds.put(R.id.notificationTabIcon, 19);
        sViewsWithIds.put(R.id.notificationsAnimationView, 20);
        sViewsWithIds.put(R.id.notificationTabLabel, 21);
        sViewsWithIds.put(R.id.dm_banner, 22);
        sViewsWithIds.put(R.id.dm_profile_iv, 23);
        sViewsWithIds.put(R.id.love_animation_view, 24);
        sViewsWithIds.put(R.id.snow_fall, 25);
        sViewsWithIds.put(R.id.fl, 26);
        sViewsWithIds.put(R.id.side_bar_drawer_container, 27);
    }
    /**
     * Every method that touches this field does so under this object's monitor; -1 marks
     * everything dirty until the constructor's invalidateAll narrows it.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainScreenBindingImpl(
        DataBindingComponent bindingComponent,
        View root) {
        // 28 is one past the highest slot used, which is 27.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private ActivityMainScreenBindingImpl(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        super(
            bindingComponent,
            root,
            0,
            (com.jalnorio.haikujam.refactor.customviews.CustomBottomBar) bindings[5],
            (android.widget.RelativeLayout) bindings[9],
            (android.widget.ImageView) bindings[10],
            (android.widget.TextView) bindings[11],
            (android.widget.RelativeLayout) bindings[22],
            (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[23],
            (androidx.drawerlayout.widget.DrawerLayout) bindings[0],
            (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[26],
            (androidx.appcompat.widget.AppCompatImageView) bindings[4],
            (android.widget.RelativeLayout) bindings[12],
            (android.widget.ImageView) bindings[13],
            (android.widget.TextView) bindings[14],
            (com.airbnb.lottie.LottieAnimationView) bindings[24],
            (android.widget.RelativeLayout) bindings[1],
            (android.widget.RelativeLayout) bindings[18],
            (android.widget.ImageView) bindings[19],
            (android.widget.TextView) bindings[21],
            (com.airbnb.lottie.LottieAnimationView) bindings[20],
            (com.jalnorio.haikujam.refactor.customviews.CustomViewPager) bindings[3],
            (android.widget.RelativeLayout) bindings[6],
            (android.widget.ImageView) bindings[7],
            (android.widget.TextView) bindings[8],
            (android.widget.RelativeLayout) bindings[15],
            (androidx.appcompat.widget.AppCompatImageView) bindings[16],
            (android.widget.TextView) bindings[17],
            (android.widget.FrameLayout) bindings[27],
            (com.jetradarmobile.snowfall.SnowfallView) bindings[25],
            (android.view.View) bindings[2]);
        // Clears the binding tags that located slots 0 and 1, since neither view has an entry in
        // sViewsWithIds.
        this.drawer.setTag(null);
        this.contentLayout.setTag(null);
        // Stores this binding as the root's tag so it can be looked up from the root view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so running the bindings only clears the pending
        // state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no local fields, 0x1 is the rebind bit; hasPendingBindings reports true until
            // executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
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
