/*
 * Holds typed references to the main screen's views, so callers reach them as fields instead of
 * looking them up by id. A concrete subclass finds the views once and passes them to the protected
 * constructor, which stores them. The fields are final, so each binding instance keeps the same
 * views for its whole life.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jetradarmobile.snowfall.SnowfallView;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.CustomBottomBar;
import com.jalnorio.haikujam.refactor.customviews.CustomViewPager;

/**
 * Abstract, so only a subclass that knows the layout's view order can build it; the class declares
 * no bound variables, only view fields.
 */
public abstract class ActivityMainScreenBinding extends ViewDataBinding {

    public final CustomBottomBar bottomNavigation;
    public final RelativeLayout directMessageTab;
    public final ImageView directMessageTabIcon;
    public final TextView directMessageTabLabel;
    public final RelativeLayout dmBanner;
    /**
     * Typed as CircularImageView, so the view with the dm_profile_iv id must be that class or a
     * subclass, or the cast in the implementation fails with ClassCastException.
     */
    public final CircularImageView dmProfileImage;
    /**
     * This DrawerLayout is the layout's root view, which is slot 0 in the implementation's binding
     * array.
     */
    public final DrawerLayout drawer;
    public final AppCompatImageView hamburgerIcon;
    public final RelativeLayout jammingTab;
    public final ImageView jammingTabIcon;
    public final TextView jammingTabLabel;
    public final LottieAnimationView loveAnimationView;
    public final RelativeLayout contentLayout;
    public final RelativeLayout notificationTab;
    public final ImageView notificationTabIcon;
    public final TextView notificationTabLabel;
    public final LottieAnimationView notificationsAnimationView;
    public final CustomViewPager pager;
    public final RelativeLayout profileTab;
    public final ImageView profileTabIcon;
    public final TextView profileTabLabel;
    public final RelativeLayout readingTab;
    /**
     * Unlike the other tab icons this is an AppCompatImageView, so the reading tab's icon in the
     * layout must be one for the implementation's cast to succeed.
     */
    public final AppCompatImageView readingTabIcon;
    public final TextView readingTabLabel;
    public final FrameLayout sideBarDrawerContainer;
    public final SnowfallView snowFall;
    /**
     * Declared only as View, so any view class at that id satisfies the cast.
     */
    public final View unreadNotificationSummaryPopupLayout;

    /**
     * Arguments arrive in a fixed order that the implementation's cast list must follow exactly.
     * Swapping two of the same type, such as two TextViews, would still compile but would wire the
     * wrong view to a field.
     */
    protected ActivityMainScreenBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        CustomBottomBar bottomNavigation,
        RelativeLayout directMessageTab,
        ImageView directMessageTabIcon,
        TextView directMessageTabLabel,
        RelativeLayout dmBanner,
        CircularImageView dmProfileImage,
        DrawerLayout drawer,
        CoordinatorLayout flLayout,
        AppCompatImageView hamburgerIcon,
        RelativeLayout jammingTab,
        ImageView jammingTabIcon,
        TextView jammingTabLabel,
        LottieAnimationView loveAnimationView,
        RelativeLayout contentLayout,
        RelativeLayout notificationTab,
        ImageView notificationTabIcon,
        TextView notificationTabLabel,
        LottieAnimationView notificationsAnimationView,
        CustomViewPager pager,
        RelativeLayout profileTab,
        ImageView profileTabIcon,
        TextView profileTabLabel,
        RelativeLayout readingTab,
        AppCompatImageView readingTabIcon,
        TextView readingTabLabel,
        FrameLayout sideBarDrawerContainer,
        SnowfallView snowFall,
        View unreadNotificationSummaryPopupLayout) {
        // _localFieldCount tells the base class how many observable fields this binding tracks;
        // the implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.directMessageTab = directMessageTab;
        this.directMessageTabIcon = directMessageTabIcon;
        this.directMessageTabLabel = directMessageTabLabel;
        this.dmBanner = dmBanner;
        this.dmProfileImage = dmProfileImage;
        this.drawer = drawer;
        this.hamburgerIcon = hamburgerIcon;
        this.jammingTab = jammingTab;
        this.jammingTabIcon = jammingTabIcon;
        this.jammingTabLabel = jammingTabLabel;
        this.loveAnimationView = loveAnimationView;
        this.contentLayout = contentLayout;
        this.notificationTab = notificationTab;
        this.notificationTabIcon = notificationTabIcon;
        this.notificationTabLabel = notificationTabLabel;
        this.notificationsAnimationView = notificationsAnimationView;
        this.pager = pager;
        this.profileTab = profileTab;
        this.profileTabIcon = profileTabIcon;
        this.profileTabLabel = profileTabLabel;
        this.readingTab = readingTab;
        this.readingTabIcon = readingTabIcon;
        this.readingTabLabel = readingTabLabel;
        this.sideBarDrawerContainer = sideBarDrawerContainer;
        this.snowFall = snowFall;
        this.unreadNotificationSummaryPopupLayout = unreadNotificationSummaryPopupLayout;
    }
}
