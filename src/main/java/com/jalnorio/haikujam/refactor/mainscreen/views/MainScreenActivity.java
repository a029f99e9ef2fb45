/*
 * Runs the signed-in main screen: a five-page pager (profile, chats, jam, reading, notifications)
 * with swiping turned off, driven by a custom bottom tab bar, a side drawer and a top sheet.
 * onCreate builds the binding, pager and presenter, then posts initScreen 500 ms later. initScreen
 * registers for EventBus and posts initDeferred onto the pager, which handles push routing,
 * push-id upload and the update check. After that, most work arrives as JsonObject events or
 * presenter callbacks. These update the shared unread counts and prompt flags that gate the bell,
 * red dot, insights popup, overlay and chat bubble. Back presses close open layers before the exit
 * dialog.
 */
package com.jalnorio.haikujam.refactor.mainscreen.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.applinks.AppLinkData;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.onesignal.OneSignal;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.jalnorio.haikujam.databinding.ActivityMainScreenBinding;
import com.jalnorio.haikujam.databinding.LockedTabsEmptyStatesBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.ViewStubFragment;
import com.jalnorio.haikujam.refactor.calendar.views.CongratulatePeopleOnStreakFragment;
import com.jalnorio.haikujam.refactor.dm.views.DirectMessageExperimentalFragmment;
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher;
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.home.presenters.PushNotificationRouteHandler;
import com.jalnorio.haikujam.refactor.home.views.ExperimentalReadingFragment;
import com.jalnorio.haikujam.refactor.inappnotification.views.InAppNotificationFragment;
import com.jalnorio.haikujam.refactor.inappnotification.views.StickyBannerForReadingNotificationFragment;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.refactor.mainscreen.contracts.MainScreenViewContract;
import com.jalnorio.haikujam.refactor.mainscreen.presenters.MainScreenPresenter;
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Count;
import com.jalnorio.haikujam.refactor.modelresponse.JamDeeplinkCallback;
import com.jalnorio.haikujam.refactor.modelresponse.News;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.contracts.CircularImageLoaded;
import com.jalnorio.haikujam.refactor.profile.views.ProfileFragment;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.SocialsTools;
import com.jalnorio.haikujam.refactor.topsheet.views.TopSheetFragment;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.FirebaseAnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.OnboardingUtils;
import com.jalnorio.haikujam.utils.PreferencePrefetcher;
import com.jalnorio.haikujam.utils.UpdateManager;
import com.jalnorio.haikujam.utils.Util;
import com.jalnorio.haikujam.utils.keyboard.KeyboardHeightProvider;
import com.uxcam.UXCam;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the presenter's view contract plus listeners for haiku lists, clicks, gestures, back
 * buttons, payment results, update-manager events and side-drawer menu items. Of the gesture
 * callbacks, onDown, onFling, onScroll and onSingleTapUp return false, and onLongPress and
 * onShowPress have empty bodies.
 */
public class MainScreenActivity extends BaseActivity implements MainScreenViewContract,
        HaikuListFragment.HaikuListFragmentInteractionListener, View.OnClickListener, GestureDetector.OnGestureListener, BackButtonCallback,
        PaymentResultWithDataListener, UpdateManager.UpdateManagerContract, SideBarDrawerFragment.SideBarDrawerCallbackDelegate {

    /**
     * Assigned only on onCreate's signed-in path; methods that read it without a null check assume
     * that path has run.
     */
    private ActivityMainScreenBinding binding;
    /**
     * Created once in onCreate; it takes load and send requests and answers through the
     * view-contract callbacks in this class.
     */
    private MainScreenPresenter presenter;
    /**
     * Stays null until initScreen creates it, 500 ms after onCreate; onDestroy disposes it only if
     * it exists.
     */
    private CompositeDisposable disposables;
    /**
     * Built lazily by setupViewPager; selectTab builds it too if it is still null when a tab is
     * chosen.
     */
    private MainPagerAdapter adapter;
    /**
     * Unread chat count shown as "N New" on the chat tab. An unreadDMCount event sets it outright,
     * onNewDmMessage adjusts it, and a tap on the bubble lowers it.
     */
    private int unreadDmCount;
    /**
     * Attached in initScreen. A back press collapses it when it is expanded, and showTopShopSheet
     * events toggle it on the jam tab.
     */
    private TopSheetFragment topSheetFragment;
    /**
     * Created 5 s after initDeferred by checkForUpdates and detached in onDestroy. While it
     * reports a forced update, back presses do nothing.
     */
    private UpdateManager updateManager;
    /**
     * Created once and placed into the drawer container by setupSideBarDrawer; menu taps come back
     * through the SideBarDrawerCallbackDelegate methods below.
     */
    private SideBarDrawerFragment drawerFragment;
    /**
     * Created with the activity on the main thread; carries the delayed popup, red-dot,
     * love-animation and update-check work.
     */
    private Handler handler = new Handler();
    /**
     * Latest unread notification count, set by onNotificationCountLoaded and by red-dot events.
     * The overlay needs it to be positive, and it feeds the "N New" notification label.
     */
    private int unreadNotificationCount;
    /**
     * Created on the first startBellAnimation. The paired runnable reposts itself every 5 s and is
     * removed when the notification tab is entered or the activity is destroyed.
     */
    private Handler bellHandler;
    private Runnable bellRunnable;
    /**
     * Own profile taken from storage in onCreate and refreshed in onProfileLoaded. Its jam count
     * gates the chat bubble, the overlay, the onboarding prefs and the locked-tab sheet.
     */
    private Profile profile;
    /**
     * Fade-in animator of the notification overlay. It is never reset to null, so
     * showNotificationOverlay can show the overlay at most once per activity instance.
     */
    private ObjectAnimator highlightAnim;
    /**
     * runPending posts this runnable onto the content layout once the overlay is cleared, but only
     * while exitPending is true.
     */
    private Runnable runnable;
    /**
     * Pending showRedDot call built from the latest red-dot event. It is posted at once when the
     * bar is unlocked; otherwise postRedDotUpdate replays it 1 s after the unlock. showRedDot
     * clears it.
     */
    private Runnable redDotUpdateRunnable;
    /**
     * 8 dp in pixels, computed in onCreate.
     */
    int itemSpacing;
    /**
     * Started after the first layout pass, closed on pause and restarted on resume; its observer
     * stores any keyboard height above 150 px.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Hold the tab icons and label touched by the most recent animateTabChange.
     */
    ImageView previousIcon;
    TextView previousLabel;
    ImageView currentIcon;
    boolean exitPending = false;
    /**
     * Copied from launch extras in onCreate and may be null when an extra is absent; the pager
     * adapter reads them through TextUtils.isEmpty, which accepts null.
     */
    private String fromDeeplink = "";
    /**
     * Number of back presses in the last 2 s. Each press adds one and schedules a decrement 2 s
     * later, so when the jam tab has nothing to close, a second press inside that window leaves
     * without the dialog.
     */
    private int backPressCount = 0;
    /**
     * Set by the exit dialog's positive button. onBackPressed then takes its finishing branch,
     * which may first post the post-signup reminder.
     */
    private boolean userRequestedExit = false;
    private String campaignId = "";
    private String haikuId = "";
    /**
     * Lets initDmSpace post its event only once per activity.
     */
    private boolean dmSpaceInitialized = false;
    /**
     * Set when the insights popup is hidden, so onNotificationCountLoaded shows it at most once
     * per activity.
     */
    private boolean insightsPopupShown = false;
    /**
     * Set by a red-dot event flagged FIRST_TIME_CALENDER_OPENED and cleared when the toolbar
     * unlock event arrives; while set, it blocks the session-count branch of
     * shouldShowAutostartPrompt.
     */
    private boolean calendarOpenedFirstTime = false;
    /**
     * True from the moment onNotificationCountLoaded prepares the popup until hideInsightsPopup
     * runs; canShowPrompt refuses other prompts meanwhile.
     */
    private boolean insightsPopupShowing = false;
    /**
     * Set by showRedDot and cleared once the overlay is actually shown; both prompt schedulers
     * post only while it is true.
     */
    private boolean notificationPromptPending = false;
    /**
     * Kept as one instance so cancelNotificationPrompt can remove exactly the callback that was
     * posted before each reschedule.
     */
    private Runnable notificationPromptRunnable = () -> showNotificationPrompt();
    /**
     * 74 dp in pixels, filled in lazily on the first setTabBarVisible call.
     */
    int bottomBarHeight = 0;
    /**
     * Duration in ms of the tab icon scale animations in animateTabChange.
     */
    int tabAnimationDuration = 300;
    /**
     * Handed to the jam fragment when the pager creates page 2; the jam screen reports readiness,
     * keyboard and full-screen changes through it.
     */
    private MainJammingFragmentImpl.JamScreenCallbacks callbacks = new MainJammingFragmentImpl.JamScreenCallbacks() {

        @Override
        public void onJamScreenReady() {
            // A limit of four keeps every page within four of the jam page alive. With five pages,
            // all tabs stay instantiated, so getCachedFragment can find any of them.
            MainScreenActivity.this.binding.pager.setOffscreenPageLimit(4);
            MainScreenActivity.this.showNotificationFragment();
        }

        @Override
        public void onKeyboardVisibilityChanged(boolean visible) {
            // Keyboard shown hides the tab bar, the chat bubble and the overlay; keyboard hidden
            // restores the bars.
            MainScreenActivity.this.setJamScreenActive(visible);
        }

        @Override
        public void onFullScreenChanged(boolean hide) {
            // Full screen hides the tab bar, locks the drawer and hides the chat bubble. Leaving
            // full screen re-offers the notification prompt 1 s later.
            MainScreenActivity.this.setTabBarVisible(!hide);
            if (hide) {
                MainScreenActivity.this.lockDrawer();
                MainScreenActivity.this.binding.dmBanner.setVisibility(View.GONE);
            } else {
                MainScreenActivity.this.scheduleReadingPrompt();
            }
        }
    };

    /**
     * Reached once the bubble avatar has loaded; the bubble wiring is done on the UI thread.
     */
    private void postMessageBubbleDelay(String groupId) {
        runOnUiThread(() -> showMessageBubbleUser(groupId));
    }

    /**
     * Posted so the visibility hints are applied after the pager has settled on the new current
     * item.
     */
    private void postPagerUpdate(int position) {
        this.binding.pager.post(() -> updateAdapter(position));
    }

    /**
     * The marker remains until the notification tab has been tapped once; onTabChanged sets that
     * flag for position 4.
     */
    private boolean shouldShowNotificationMarker() {
        return !AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_TAPPED", false);
    }

    /**
     * Skips deferred setup if the activity was destroyed while the post waited.
     */
    private void onPagerPosted() {
        if (!isActivityDestroyed()) {
            initDeferred();
        }
    }

    /**
     * Uploads the player id only when it is non-empty and differs from the stored one, and stores
     * it first so repeated callbacks send it once. Example: stored "" and a callback with "abc"
     * stores and sends "abc"; a second "abc" changes nothing.
     */
    private void sendPlayerId(String playerId, String registrationId) {
        if (!playerId.isEmpty() && !AppStorage.getStringPref("os_player_id", "").equals(playerId)) {
            AppStorage.setStringPref("os_player_id", playerId);
            BasePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.sendPlayerId(playerId);
            }
        }
    }

    /**
     * Opens profile editing with account settings expanded and a flag that skips the user profile
     * when backing out.
     */
    private void showAccountSettings() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_account_settings_by_default", true);
        bundle.putBoolean("skip_user_profile_on_back", true);
        openEditProfileWithBundle(false, false, bundle);
    }

    /**
     * Jumps to the notification tab, hides the popup and logs a Pop-out view. The tab-tapped flag
     * logged here is still the old value, because selectTab sets it only in the posted
     * onTabChanged.
     */
    private void onInsightsPopupClicked(View view) {
        selectTab(4);
        this.binding.unreadNotificationSummaryPopupLayout.setVisibility(View.GONE);
        AnalyticsUtils.logNotificationView(this.unreadNotificationCount > 0, "Pop-out",
                AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_TAPPED", false));
    }

    private void clearFragments() {
        clearFragmentBackStack();
    }

    /**
     * Slides and fades the popup in over 600 ms. After 5 s hideInsightsPopup removes it and marks
     * it shown for the rest of the activity.
     */
    private void showInsightsPopup() {
        this.binding.unreadNotificationSummaryPopupLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_with_alpha);
        animation.setInterpolator(new DecelerateInterpolator(1.5F));
        animation.setDuration(600L);
        this.binding.unreadNotificationSummaryPopupLayout.startAnimation(animation);
        this.handler.postDelayed(() -> hideInsightsPopup(), 5000L);
    }

    /**
     * Undoes one press 2 s after onBackPressed counted it, so backPressCount only reflects recent
     * presses.
     */
    private void decrementPendingRunnable() {
        this.backPressCount--;
    }

    /**
     * Runs 4 s after the overlay appears: it fades the overlay back to alpha 0, frees the overlay
     * flag and runs any pending runnable. If the keyboard is up at that moment, nothing changes.
     */
    private void removeHighlightAndAdvance() {
        if (!keyboardVisible) {
            this.highlightAnim.reverse();
            isNotificationOverlayShown = false;
            runPending();
        }
    }

    /**
     * Exit confirmed: onBackPressed is entered again with userRequestedExit set, so it takes the
     * finishing branch.
     */
    private void onExitAccepted(DialogInterface dialogInterface, int which) {
        this.userRequestedExit = true;
        onBackPressed();
    }

    /**
     * Gives the visible hint to the cached fragment at position and removes it from every other
     * cached one; pages not currently instantiated are skipped.
     */
    private void updateAdapter(int position) {
        if (!isActivityDestroyed() && this.adapter != null) {
            for (int i = 0; i < this.adapter.getCount(); i++) {
                Fragment fragment = this.adapter.getCachedFragment(i);
                if (fragment != null) {
                    fragment.setUserVisibleHint(position == i);
                }
            }
        }
    }

    /**
     * On API 23+ without write permission, asks for it with request code 1121, and
     * onRequestPermissionsResult calls back here after a grant. Otherwise, including below API 23,
     * it logs and starts the haiku download.
     */
    private void requestStorageAndDownload() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1121);
        } else {
            AnalyticsUtils.logDownloadHaikus();
            new Util().downloadHaikus(this);
        }
    }

    /**
     * Precedence groups this as (prompt supported, restricted device, new user, not yet shown) OR
     * (at least 5 sessions, not yet shown, calendar not just opened). Example: an existing user
     * with 5 sessions qualifies through the second group even on an unrestricted device.
     */
    private boolean shouldShowAutostartPrompt() {
        return Util.isAutostartPromptSupported()
                && (KotlinUtils.isAutostartRestrictedDevice() || KotlinUtils.isBackgroundRestrictedDevice())
                && !AppStorage.isExistingUser()
                && !AppStorage.getBooleanPref("AUTOSTART_PROMPT_SHOWN", false)
                || AppStorage.getAppSessions() >= 5 && !AppStorage.getBooleanPref("AUTOSTART_PROMPT_SHOWN", false)
                && !this.calendarOpenedFirstTime;
    }

    /**
     * Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED: the drawer closes and cannot be swiped
     * open.
     */
    void lockDrawer() {
        this.binding.drawer.setDrawerLockMode(1);
    }

    /**
     * Acts only while the hamburger should show: white on the jam page (position 2), dark grey
     * everywhere else.
     */
    private void updateHamburgerColor(int position) {
        if (!isHamburgerVisible()) {
            return;
        }
        this.binding.hamburgerIcon.setVisibility(View.VISIBLE);
        int white = ContextCompat.getColor(this, R.color.white);
        int color = position != 2 ? ContextCompat.getColor(this, R.color.black_33) : white;
        this.binding.hamburgerIcon.setColorFilter(color);
    }

    /**
     * Runs 400 ms after the tab bar has faded in. It marks the bar unlocked, restores full alpha
     * on the side tabs, plays the wiggle, replays any red-dot update held back while locked, and
     * asks listeners to refresh the own profile.
     */
    private void onToolbarUnlocked() {
        OnboardingUtils onboardingUtils = OnboardingUtils.INSTANCE;
        onboardingUtils.unlockBottomBar();
        setToolbarUnlocked(true);
        onboardingUtils.unlockBottomBar();
        animateToolbarUnlock();
        postRedDotUpdate();
        EventBusCentralDispatcher.INSTANCE.postUpdateProfile(AppStorage.getOwnProfile().getUserHandle());
    }

    /**
     * The key must match the one read by isNotificationTabDismissedManually; once set, it stops
     * both the overlay and prompt scheduling.
     */
    private void markNotificationTabDismissed() {
        AppStorage.setBooleanPref("IS_NOTIFICATION_TAB_DISMIESSED_MANUALLY", true);
    }

    /**
     * Builds a fresh manager and attaches this activity as host and listener; results come back
     * through onForceUpdateRequired or onStableUpdateAvailable.
     */
    private void checkForUpdates() {
        this.updateManager = new UpdateManager();
        this.updateManager.attach(this, this);
        this.updateManager.checkForUpdates();
    }

    /**
     * Waits 400 ms after the tab bar's fade ends before running the unlock sequence; it does
     * nothing if the binding or bar is gone.
     */
    private void postToolbarUnlocked() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            LinearLayout tabBar = binding.bottomNavigation;
            if (tabBar != null) {
                tabBar.postDelayed(() -> onToolbarUnlocked(), 400L);
            }
        }
    }

    private void openChallengeFromMenu() {
        openChallengeScreen();
    }

    /**
     * Single path for switching tabs. While the bar is locked and a profile is cached, any tab
     * except jam (2) opens the locked sheet and is logged instead. Otherwise it moves pager and
     * tab bar, resets the chat badge, animates the icons and posts onTabChanged.
     */
    private void selectTab(int position) {
        if (this.binding == null) {
            return;
        }
        if (!OnboardingUtils.INSTANCE.isBottomBarUnlocked() && position != 2 && this.profile != null) {
            showLockedTabSheet(position);
            AnalyticsUtils.logLockedTabTapped(position, this.profile.getCountJams(), this.profile.getPendingJams());
            return;
        }
        if (this.adapter == null) {
            setupViewPager(this.binding.pager);
        }
        // Read before setCurrentItem so the animation and onTabChanged know which tab the user
        // left.
        int previous = this.binding.pager.getCurrentItem();
        this.binding.pager.setCurrentItem(position);
        this.binding.bottomNavigation.setTabIndex(position);
        resetDmTab(position);
        animateTabChange(previous, position);
        this.binding.pager.post(() -> onTabChanged(position, previous));
    }

    /**
     * Reached from the hamburger click, when the binding already exists.
     */
    private void openDrawer() {
        ActivityMainScreenBinding binding = this.binding;
        binding.drawer.openDrawer(binding.sideBarDrawerContainer);
    }

    /**
     * Removes the queued prompt from the bottom bar's queue; does nothing if none is queued.
     */
    private void cancelNotificationPrompt() {
        this.binding.bottomNavigation.removeCallbacks(this.notificationPromptRunnable);
    }

    private void openCommunityRules() {
        openWebView(false, false, getResources().getString(R.string.community_rules));
    }

    /**
     * Plays the red-heart animation and rings the bell only when canShowPrompt allows it, and
     * hides the heart again after 10 s.
     */
    private void playLoveAnimation() {
        if (canShowPrompt()) {
            this.binding.loveAnimationView.setImageAssetsFolder("experimental_notification_love_red/");
            this.binding.loveAnimationView.setVisibility(View.VISIBLE);
            this.binding.loveAnimationView.playAnimation();
            startBellAnimation(false);
            this.handler.postDelayed(this::hideLoveAnimation, 10000L);
        }
    }

    /**
     * The null checks let onPause call this even when onCreate took the signed-out path and never
     * set the binding.
     */
    private void closeDrawer() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            DrawerLayout drawerLayout = binding.drawer;
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(binding.sideBarDrawerContainer);
            }
        }
    }

    /**
     * Shows the chat bubble over the chat tab when no keyboard is up; the bubble appears only
     * after the sender's avatar loads, through showMessageBubbleUser.
     */
    private void showDmBubble(String picture, String groupId) {
        if (!keyboardVisible && !isActivityDestroyed()) {
            Glide.with(this).clear(this.binding.dmProfileImage);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.binding.dmBanner.getLayoutParams();
            // The second of five equal tabs spans 2/10 to 4/10 of the width, so 3/10 is its
            // centre, minus 19.5 dp to centre the bubble. Example: width 1080 px at 3 px per dp
            // gives 324 minus about 58, about 266 px.
            layoutParams.leftMargin = (int) (this.binding.contentLayout.getWidth() * 3.0F / 10.0F - Util.dpToPx(this, 19.5F));
            this.binding.dmBanner.setLayoutParams(layoutParams);
            CircularImageLoaded loaded = () -> postMessageBubbleDelay(groupId);
            this.binding.dmProfileImage.setOverrideSize(40, 40);
            this.binding.dmProfileImage.loadUrlWithCallback(this, picture, 0, R.color.white, loaded);
        }
    }

    /**
     * Decides from the previous open time before overwriting it. Example: a time stored yesterday
     * gives true; now is then saved, so a second launch today gives false.
     */
    private void trackFirstSessionOfDay() {
        boolean firstSession = !Util.isToday(AppStorage.getLongPref("app_opened", 0L));
        AppStorage.setBooleanPref("first_session_of_day", firstSession);
        AppStorage.setLongPref("app_opened", System.currentTimeMillis());
        Log.d("SessionTracker", "Is First Session: " + firstSession);
    }

    /**
     * Started from a post on the content layout, after the first layout pass. Heights of 150 px or
     * less are ignored, and an equal height is not written again.
     */
    private void startKeyboardHeightTracking() {
        this.keyboardHeightProvider.start();
        this.keyboardHeightProvider.setKeyboardHeightObserver((height, orientation) -> {
            if (height > 150 && AppStorage.getIntPref("keyboard_height", 0) != height) {
                AppStorage.setIntPref("keyboard_height", height);
            }
        });
    }

    /**
     * True only when no keyboard, DJ sheet, jam prompt, notification overlay or insights popup is
     * on screen. Every optional prompt in this class checks it first.
     */
    private boolean canShowPrompt() {
        return !keyboardVisible && !isDjSheetOpen && !isJamPromptShown && !isNotificationOverlayShown
                && !this.insightsPopupShowing;
    }

    /**
     * Posts a local reminder on channel SIGNIN_WORKER, created on API 26+ where channels are
     * required, that reopens this activity. Its typePushNotification extra is 103 when the
     * type-three flag is set, else 102 for type-two, else 0, and handlePushNotification routes it
     * on reopen.
     */
    private void showSignupNotification(String title, String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("SIGNIN_WORKER", "SIGNIN_WORKER", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.putExtra("typePushNotification",
                AppStorage.getBooleanPref("FIRST_TYPE_THREE_IN_APP_RECEIVED", false) ? 103
                : AppStorage.getBooleanPref("FIRST_TYPE_TWO_IN_APP_RECEIVED", false) ? 102 : 0);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a running instance through onNewIntent
        // instead of stacking a new activity. FLAG_ONE_SHOT lets the pending intent fire once, and
        // id 1 makes a newer reminder replace an older one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "SIGNIN_WORKER");
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setColor(ContextCompat.getColor(this, R.color.hj_red_default));
        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        notificationManager.notify(1, builder.build());
    }

    private boolean isDmTabSelected() {
        return this.binding.pager.getCurrentItem() == 1;
    }

    /**
     * This runs 500 ms after onCreate. The disposables exist only from this point on, so anything
     * that adds to them must run later.
     */
    private void initScreen() {
        // Session recording is sampled for users with no profile or at most three jams. A value
        // from getRandomNumberUpTo(2) is drawn once when the stored value is 0, and only users
        // whose stored value is 2 are recorded.
        Profile profile = this.profile;
        if (profile == null || profile.getCountJams() <= 3) {
            if (AppStorage.getIntPref("record_on_uxcam", 0) == 0) {
                AppStorage.setIntPref("record_on_uxcam", LogicalUtils.getRandomNumberUpTo(2));
            }
            if (AppStorage.getIntPref("record_on_uxcam", 0) == 2) {
                UXCam.startWithKey(getString(R.string.uxcam_id));
                UXCam.setMultiSessionRecord(true);
                UXCam.startNewSession();
            }
        }
        // Deferred app-link data from an ad install is only logged when present.
        AppLinkData.fetchDeferredAppLinkData(this, data -> {
            if (data != null) {
                AnalyticsUtils.logFacebookAdTracking(data);
            }
        });
        ExperimentUtils.INSTANCE.setUpBaseline(this.profile.isBaselineForExperiment());
        FirebaseInAppMessaging.getInstance().triggerEvent("main_screen_opened");
        trackFirstSessionOfDay();
        this.disposables = new CompositeDisposable();
        boolean existingUser = AppStorage.isExistingUser();
        // Existing users always reload the background from the presenter; new users reload only
        // when none is stored. Meanwhile new users get the cached day image from 08:00 to 18:59
        // and the night image otherwise.
        fetchBackgroundIfNeeded(existingUser);
        if (existingUser) {
            OnboardingUtils.INSTANCE.unlockBottomBar();
            if (AppStorage.getOwnProfile() != null) {
                AnalyticsUtils.logJamStreak(AppStorage.getOwnProfile().getCurrentStreak());
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar field 11 is HOUR_OF_DAY, so the day branch covers hours 8 through 18.
            if (calendar.get(11) > 7 && calendar.get(11) < 19) {
                onAppBackgroundLoaded(AppStorage.getStringPref("APP_BACKGROUND_URL_DAY"));
            } else {
                onAppBackgroundLoaded(AppStorage.getStringPref("APP_BACKGROUND_URL_NIGHT"));
            }
        }
        // EventBus throws when the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The stored background is used whenever a profile with a non-negative jam count is
        // cached; otherwise the onboarding drawable is used.
        Profile currentProfile = this.profile;
        if (currentProfile != null && currentProfile.getCountJams() >= 0) {
            loadBackgroundImage(AppStorage.getAppBackground());
        } else {
            loadDefaultBackground(R.drawable.bg_onboarding);
        }
        setupClickListeners();
        setupDrawerWidth();
        // initDeferred runs after the pager's next layout pass, and only if the activity still
        // exists then.
        this.binding.pager.post(() -> onPagerPosted());
        setHamburgerVisible(isHamburgerVisible(), Boolean.FALSE);
        // Snowfall is stopped first and restarted only inside the window checked by
        // isHolidaySeason.
        this.binding.snowFall.stopFalling();
        if (isHolidaySeason()) {
            this.binding.snowFall.setVisibility(View.VISIBLE);
            this.binding.snowFall.restartFalling();
        }
        CongratulatePeopleOnStreakFragment.Companion.resetSavedIfFlagged();
        // The top sheet is attached here so back presses and showTopShopSheet events can reach it
        // later.
        openFragment(this.topSheetFragment = TopSheetFragment.Companion.newInstance(), R.id.fl, false);
        AnalyticsUtils.logNotificationBlocked(NotificationManagerCompat.from(this).areNotificationsEnabled());
    }

    /**
     * Registers a subscription observer, sends the player id once it is available, subscribes the
     * device and tags it with class 1.
     */
    private void initOneSignal() {
        OneSignal.addSubscriptionObserver(new MainScreenSubscriptionObserver(this));
        OneSignal.idsAvailable((playerId, registrationId) -> sendPlayerId(playerId, registrationId));
        OneSignal.setSubscription(true);
        OneSignal.sendTag("class", "1");
    }

    /**
     * Replays a red-dot update held back while the bar was locked, 1 s after the unlock; does
     * nothing when none is pending.
     */
    private void postRedDotUpdate() {
        Runnable redDotUpdateRunnable = this.redDotUpdateRunnable;
        if (redDotUpdateRunnable != null) {
            this.handler.postDelayed(redDotUpdateRunnable, 1000L);
        }
    }

    /**
     * View foregrounds exist from API 23, and the overlay counts as present only if one is set.
     * Clearing it frees the overlay flag, runs any pending runnable and records a manual
     * dismissal, so the overlay and prompt are not offered again.
     */
    private void clearNotificationOverlay() {
        if (Build.VERSION.SDK_INT >= 23 && this.binding.contentLayout.getForeground() != null) {
            this.binding.contentLayout.setForeground(null);
            isNotificationOverlayShown = false;
            runPending();
            markNotificationTabDismissed();
        }
    }

    void runPending() {
        if (this.exitPending) {
            Runnable runnable = this.runnable;
            if (runnable != null) {
                this.binding.contentLayout.post(runnable);
            }
        }
    }

    private void openOurStory() {
        openWebView(false, false, getResources().getString(R.string.our_story_link));
    }

    /**
     * Visiting the chat tab restores the plain icon and the groups label, undoing the "N New"
     * badge from showDmBubbleCount.
     */
    private void resetDmTab(int position) {
        if (position == 1) {
            this.binding.directMessageTabIcon.clearColorFilter();
            this.binding.directMessageTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat));
            this.binding.directMessageTabLabel.setText(R.string.groups);
        }
    }

    /**
     * Re-offers the prompt 1 s after the jam screen leaves full screen, under the same gates as
     * scheduleNotificationPrompt.
     */
    private void scheduleReadingPrompt() {
        // With the notification experiment on, the prompt waits until the user has seen that
        // experiment.
        boolean promptAllowed = !ExperimentUtils.INSTANCE.isExperimentEnabled()
                || AppStorage.isNotificationExperimentSeen();
        if (this.notificationPromptPending && promptAllowed && !isNotificationTabDismissedManually()) {
            cancelNotificationPrompt();
            this.binding.bottomNavigation.postDelayed(this.notificationPromptRunnable, 1000L);
        }
    }

    /**
     * Shrinks the old tab icon to 70% and shows its label, and grows the new icon to full size
     * with its label hidden. Above API 21 the active icon gets a dark circle and a white tint. On
     * API 21 and below only the jam icon changes, to a dark grey tint with no circle.
     */
    private void animateTabChange(int previous, int position) {
        this.previousIcon = getTabIcon(previous);
        this.previousIcon.setBackgroundResource(0);
        this.previousIcon.setColorFilter(ContextCompat.getColor(this, R.color.black_33));
        this.previousIcon.animate().scaleX(0.7F).scaleY(0.7F).setDuration(this.tabAnimationDuration).start();
        this.previousLabel = getTabLabel(previous);
        this.previousLabel.setVisibility(View.VISIBLE);
        this.currentIcon = getTabIcon(position);
        if (Build.VERSION.SDK_INT > 21) {
            this.currentIcon.setBackgroundResource(R.drawable.cir_solid_333333);
            this.currentIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        } else if (position == 2) {
            ImageViewCompat.setImageTintList(getTabIcon(2),
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black_33)));
            this.currentIcon.setBackgroundResource(0);
        }
        this.currentIcon.animate().scaleX(1.0F).scaleY(1.0F).setDuration(this.tabAnimationDuration).start();
        getTabLabel(position).setVisibility(View.INVISIBLE);
        // Entering the notification tab from another tab swaps the ringing bell back to the static
        // icon and stops the bell loop.
        if (position == 4 && previous != 4) {
            this.binding.notificationTabLabel.setText(getResources().getString(R.string.notifications));
            this.binding.notificationTabIcon.setVisibility(View.VISIBLE);
            this.binding.notificationsAnimationView.cancelAnimation();
            this.binding.notificationsAnimationView.setVisibility(View.GONE);
            Handler bellHandler = this.bellHandler;
            if (bellHandler != null) {
                Runnable bellRunnable = this.bellRunnable;
                if (bellRunnable != null) {
                    bellHandler.removeCallbacks(bellRunnable);
                    if (!AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_TAPPED", false)) {
                        this.binding.notificationTab.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Called when the jam screen reports ready; gives the notification fragment its visible hint
     * if it is already resumed.
     */
    private void showNotificationFragment() {
        Fragment fragment = this.adapter.getCachedFragment(4);
        if (fragment != null && fragment.isResumed()) {
            fragment.setUserVisibleHint(true);
        }
    }

    private void openFeedbackForm() {
        openWebView(false, false, getResources().getString(R.string.feedback_form_url));
    }

    /**
     * Returns the label to plain text; the null checks let it run from posted callbacks.
     */
    private void resetNotificationLabel() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            TextView label = binding.notificationTabLabel;
            if (label != null) {
                label.setText(getResources().getString(R.string.notifications));
            }
        }
    }

    /**
     * Positions 0 to 4 map to profile, chat, jam, reading and notifications; any other value falls
     * to the jam view. getTabLabel follows the same mapping.
     */
    private ImageView getTabIcon(int position) {
        switch (position) {
            case 0:
                return this.binding.profileTabIcon;
            case 1:
                return this.binding.directMessageTabIcon;
            case 3:
                return this.binding.readingTabIcon;
            case 4:
                return this.binding.notificationTabIcon;
            default:
                return this.binding.jammingTabIcon;
        }
    }

    /**
     * The drawer takes 80% of the screen width, full height, from the left edge. Example: 1080 px
     * gives 864 px.
     */
    private void setupDrawerWidth() {
        int width = (int) (AppStorage.getScreenWidth() * 0.8);
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        this.binding.sideBarDrawerContainer.setLayoutParams(params);
    }

    private TextView getTabLabel(int position) {
        switch (position) {
            case 0:
                return this.binding.profileTabLabel;
            case 1:
                return this.binding.directMessageTabLabel;
            case 3:
                return this.binding.readingTabLabel;
            case 4:
                return this.binding.notificationTabLabel;
            default:
                return this.binding.jammingTabLabel;
        }
    }

    private void openHamburgerMenuScreen() {
        openSubscription("SCREEN_HAMBURGER_MENU", "");
    }

    /**
     * Caps displayed counts: 100 becomes "99+", 99 stays "99".
     */
    private String formatCount(int count) {
        String text = String.valueOf(count);
        return count > 99 ? "99+" : text;
    }

    /**
     * The type may arrive as an int extra or as a string. The string is parsed only when the int
     * lookup gives 0, and a non-numeric string makes parseInt throw to the caller.
     */
    private int getPushNotificationType() {
        int type = getIntent().getIntExtra("typePushNotification", 0);
        if (type == 0) {
            String typeText = getIntent().getStringExtra("typePushNotification");
            if (!TextUtils.isEmpty(typeText)) {
                type = Integer.parseInt(typeText);
            }
        }
        return type;
    }

    /**
     * Wiggle on unlock: each side tab grows to full size and tilts to -15 degrees over 300 ms,
     * delayed 0, 100, 300 and 400 ms for tabs 0, 1, 3 and 4. When its tilt ends, it shrinks back
     * to 70% and straightens, with the delays reversed to 400, 300, 100 and 0 ms.
     */
    private void animateToolbarUnlock() {
        for (int i = 0; i < 5; i++) {
            if (i != 2) {
                ImageView icon = getTabIcon(i);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(icon, "scaleX", new float[]{1.0F}).setDuration(300L);
                long delay = i * 100;
                scaleXAnimator.setStartDelay(delay);
                scaleXAnimator.start();
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(icon, "scaleY", new float[]{1.0F}).setDuration(300L);
                scaleYAnimator.setStartDelay(delay);
                scaleYAnimator.start();
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(icon, "rotation", new float[]{0.0F, -15.0F})
                        .setDuration(300L);
                rotationAnimator.setStartDelay(delay);
                rotationAnimator.start();
                // Copied into an effectively final local so the listener can compute the reverse
                // delay.
                int index = i;
                rotationAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Shrink the icons back in reverse order
                        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(icon, "scaleX", new float[]{0.7F})
                                .setDuration(300L);
                        long reverseDelay = (4 - index) * 100;
                        shrinkX.setStartDelay(reverseDelay);
                        shrinkX.start();
                        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(icon, "scaleY", new float[]{0.7F})
                                .setDuration(300L);
                        shrinkY.setStartDelay(reverseDelay);
                        shrinkY.start();
                        ObjectAnimator rotateBack = ObjectAnimator.ofFloat(icon, "rotation", new float[]{0.0F})
                                .setDuration(300L);
                        rotateBack.setStartDelay(reverseDelay);
                        rotateBack.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
            }
        }
    }

    /**
     * Keyboard up: hides the tab bar, the hamburger on the jam tab and the chat bubble, and
     * removes the overlay. Keyboard down: restores the hamburger for the current tab and shows the
     * tab bar.
     */
    private void setJamScreenActive(boolean active) {
        if (active) {
            setTabBarVisible(false);
            if (this.binding.pager.getCurrentItem() == 2) {
                this.binding.hamburgerIcon.setVisibility(View.GONE);
            }
            this.binding.dmBanner.setVisibility(View.GONE);
            clearNotificationOverlay();
        } else {
            setHamburgerVisible(isHamburgerVisible(), Boolean.FALSE);
            setTabBarVisible(true);
        }
    }

    private void openIncompleteHaikus() {
        openHaikuListScreen(false, false, AppStorage.getUserId(), HaikuListFragment.HaikuListType.INCOMPLETE,
                HaikuListFragment.FromScreenType.DEFAULT);
    }

    /**
     * Posts the prompt after delay, replacing any queued one. It does so only while a prompt is
     * pending, the experiment allows it and the overlay was never dismissed.
     */
    private void scheduleNotificationPrompt(long delay) {
        boolean promptAllowed = !ExperimentUtils.INSTANCE.isExperimentEnabled()
                || AppStorage.isNotificationExperimentSeen();
        if (this.notificationPromptPending && promptAllowed && !isNotificationTabDismissedManually()) {
            cancelNotificationPrompt();
            this.binding.bottomNavigation.postDelayed(this.notificationPromptRunnable, delay);
        }
    }

    /**
     * On the profile tab, both the profile hamburger setting and an unlocked bar are required. On
     * the jam tab it is hidden, and elsewhere it follows the unlock state. Example: jam tab with a
     * locked bar falls through and returns false.
     */
    private boolean isHamburgerVisible() {
        int currentItem = this.binding.pager.getCurrentItem();
        if (currentItem == 0) {
            return AppStorage.isProfileHamburgerEnabled() && OnboardingUtils.INSTANCE.isBottomBarUnlocked();
        }
        if (this.binding.pager.getCurrentItem() == 2 && OnboardingUtils.INSTANCE.isBottomBarUnlocked()) {
            return false;
        }
        return OnboardingUtils.INSTANCE.isBottomBarUnlocked();
    }

    /**
     * Names stored as the visible screen; empty before the binding exists.
     */
    private String getCurrentScreenName() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            switch (binding.pager.getCurrentItem()) {
                case 0:
                    return "Profile Screen";
                case 1:
                    return "DM List Screen";
                case 3:
                    return "Haiku List Screen";
                case 4:
                    return "Notification Screen";
                default:
                    return "Jam Screen";
            }
        }
        return "";
    }

    /**
     * The bubble initially goes to onClick, which has no case for it; showMessageBubbleUser later
     * replaces its listener with one that opens the chat group.
     */
    private void setupClickListeners() {
        this.binding.profileTab.setOnClickListener(this);
        this.binding.directMessageTab.setOnClickListener(this);
        this.binding.jammingTab.setOnClickListener(this);
        this.binding.readingTab.setOnClickListener(this);
        this.binding.notificationTab.setOnClickListener(this);
        this.binding.hamburgerIcon.setOnClickListener(this);
        this.binding.dmBanner.setOnClickListener(this);
    }

    private void openInstagram() {
        SocialsTools.openInstagramUrl(getSafeActivity(), getString(R.string.hj_insta_account_link));
    }

    /**
     * Runs after the first pager layout. It refreshes dictionaries, records a reading visit for
     * existing users, installs the drawer, and marks onboarding done for profiles with ten or more
     * jams. It then routes any push and, for a signed-in user, registers with OneSignal (no stored
     * player id) or re-sends the stored id, and loads the jamming tools. The update check follows
     * 5 s later.
     */
    private void initDeferred() {
        PreferencePrefetcher.Companion.updateDictionaries(this);
        if (AppStorage.isExistingUser()) {
            StickyBannerForReadingNotificationFragment.Companion.recordReadingSpaceVisit();
        }
        setupSideBarDrawer();
        Profile profile = this.profile;
        if (profile != null && profile.getCountJams() >= 10) {
            AppStorage.setIntPref("onboarding_phantom_count", 4);
            AppStorage.setBooleanPref("SUGGESTED_TOP_LAYOUT_SHOWN", true);
        }
        handlePushNotification();
        if (!AppStorage.getUserId().isEmpty()) {
            String playerId = AppStorage.getStringPref("os_player_id", "");
            if (playerId.isEmpty()) {
                initOneSignal();
            } else {
                this.presenter.sendPlayerId(playerId);
            }
            this.presenter.loadJammingTools();
        }
        this.handler.postDelayed(() -> checkForUpdates(), 5000L);
    }

    /**
     * Broadcasts the new position to subscribers under onTabChangedPosition.
     */
    private void postTabChanged(int position) {
        JsonObject object = new JsonObject();
        object.addProperty("onTabChangedPosition", position);
        EventBus.getDefault().post(object);
    }

    /**
     * Uses replace, so calling it again still leaves a single drawer fragment in the container.
     * Opening the drawer is logged.
     */
    private void setupSideBarDrawer() {
        if (this.drawerFragment == null) {
            this.drawerFragment = SideBarDrawerFragment.Companion.newInstance(this);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.side_bar_drawer_container, this.drawerFragment);
        transaction.commit();
        this.binding.drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                AnalyticsUtils.logMenuOpen();
            }

            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerStateChanged(int state) {
            }

            @Override
            public void onDrawerSlide(View view, float offset) {
            }
        });
    }

    private void startHaikuDownload() {
        requestStorageAndDownload();
    }

    /**
     * Asks the chat fragment to set up its space; the flag prevents a second request.
     */
    private void initDmSpace() {
        this.dmSpaceInitialized = true;
        JsonObject object = new JsonObject();
        object.addProperty("initDmSpace", Boolean.TRUE);
        EventBus.getDefault().post(object);
    }

    /**
     * On the profile tab with the profile hamburger disabled, the icon is hidden but the drawer is
     * left in its current lock state instead of being locked.
     */
    private void updateHamburgerVisibility() {
        int currentItem = this.binding.pager.getCurrentItem();
        updateHamburgerColor(currentItem);
        Boolean keepDrawerUnlocked = !AppStorage.isProfileHamburgerEnabled() && currentItem == 0;
        setHamburgerVisible(isHamburgerVisible(), keepDrawerUnlocked);
    }

    private void refreshSuggestedJammers() {
        JsonObject object = new JsonObject();
        object.addProperty("refresh_suggested_jammers_list", Boolean.TRUE);
        EventBus.getDefault().post(object);
    }

    /**
     * Calendar fields 1 and 2 are YEAR and MONTH, with January as 0. Now is in season when it lies
     * strictly between the boundaries or formats to the same second as either one. Example: 30
     * December of year Y falls between 25/12/Y and 02/01/(Y+1). A parse failure returns false.
     */
    private boolean isHolidaySeason() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        boolean inSeason = true;
        // The season runs from 25 December to 2 January, so in January it began the year before.
        Integer year = calendar.get(1) - (calendar.get(2) == 0 ? 1 : 0);
        String start = "25/12/" + year + " 00:00:00";
        String end = "02/01/" + (year + 1) + " 00:00:00";
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            Date now = new Date();
            String nowText = format.format(now);
            if ((!now.after(startDate) || !now.before(endDate)) && !nowText.equals(format.format(startDate))
                    && !nowText.equals(format.format(endDate))) {
                inSeason = false;
            }
            return inSeason;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A decrement lowers a positive count and stops there; a decrement at count 0 falls through.
     * Away from the chat tab, the count grows when the event asks or when it is still 0, and
     * members with more than one jam get the bubble. Example: count 0 with no increment becomes 1.
     */
    private void onNewDmMessage(boolean decrement, boolean increment, String picture, String groupId) {
        if (decrement) {
            int count = this.unreadDmCount;
            if (count > 0) {
                this.unreadDmCount = count - 1;
                return;
            }
        }
        if (this.binding.pager.getCurrentItem() != 1) {
            if (increment || this.unreadDmCount == 0) {
                this.unreadDmCount++;
            }
            Profile profile = this.profile;
            if (profile != null && profile.getCountJams() > 1) {
                showDmBubble(picture, groupId);
            }
        }
    }

    private void scrollSuggestedTabToTop() {
        JsonObject object = new JsonObject();
        object.addProperty("scrollToTopSuggestedTab", Boolean.TRUE);
        EventBus.getDefault().post(object);
    }

    /**
     * The first call builds the adapter and starts on the jam tab with one offscreen page and
     * swiping off, so only selectTab changes tabs. Later calls, as from refreshScreen, notify a
     * data change and recolour the hamburger.
     */
    private void setupViewPager(ViewPager pager) {
        PagerAdapter adapter = this.adapter;
        if (adapter == null) {
            // Clears the reading-tab experiment flag under this exact key unless a reading session
            // was stored today.
            if (!Util.isToday(AppStorage.getLongPref("last_reading_session", 0L))) {
                AppStorage.setBooleanPref("IS_READING_TAB_EXPERIMENT_SHOWN ", false);
            }
            pager.setAdapter(this.adapter = new MainPagerAdapter(getSupportFragmentManager()));
            pager.setCurrentItem(2);
            updateHamburgerColor(2);
            this.binding.bottomNavigation.setTabIndex(2);
            pager.setOffscreenPageLimit(1);
            this.binding.pager.setPagingEnabled(false);
        } else {
            adapter.notifyDataSetChanged();
            updateHamburgerColor(this.binding.pager.getCurrentItem());
        }
    }

    private boolean isNotificationTabDismissedManually() {
        return AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_DISMIESSED_MANUALLY", false);
    }

    /**
     * While the notification tab has never been tapped, a pending sticky notification queues the
     * prompt 15 s out and a first-ever visit queues it at once. In any other case only the label
     * and bell update. Each of these branches plays the heart when loves arrived and prompts are
     * allowed. After the first tap, only the heart or, failing that, the bell plays. The runnable
     * is cleared so postRedDotUpdate will not replay it.
     */
    private void showRedDot(int loveCount) {
        if (shouldShowNotificationMarker()) {
            StickyBannerForReadingNotificationFragment.Companion banner = StickyBannerForReadingNotificationFragment.Companion;
            if (banner.hasPendingNotification()) {
                this.notificationPromptPending = true;
                updateNotificationLabel(this.unreadNotificationCount);
                startBellAnimation(false);
                scheduleNotificationPrompt(15000L);
                if (loveCount > 0 && canShowPrompt()) {
                    playLoveAnimation();
                }
            } else if (banner.getNotificationSectionVisitCount() == 0) {
                this.notificationPromptPending = true;
                updateNotificationLabel(this.unreadNotificationCount);
                startBellAnimation(false);
                scheduleNotificationPrompt(0L);
                if (loveCount > 0 && canShowPrompt()) {
                    playLoveAnimation();
                }
            } else {
                updateNotificationLabel(this.unreadNotificationCount);
                startBellAnimation(false);
                if (loveCount > 0 && canShowPrompt()) {
                    playLoveAnimation();
                }
            }
        } else if (loveCount > 0 && canShowPrompt()) {
            playLoveAnimation();
        } else if (this.unreadNotificationCount > 0) {
            startBellAnimation(false);
        }
        this.redDotUpdateRunnable = null;
    }

    /**
     * Cancels the running animation and any queued ring before choosing the asset, so repeated
     * calls never run two loops. The runnable is created once, reused, and posted to ring
     * immediately.
     */
    private void startBellAnimation(boolean colored) {
        if (this.bellHandler == null) {
            this.bellHandler = new Handler();
        }
        this.binding.notificationsAnimationView.cancelAnimation();
        Runnable bellRunnable = this.bellRunnable;
        if (bellRunnable != null) {
            this.bellHandler.removeCallbacks(bellRunnable);
        }
        if (colored) {
            this.binding.notificationsAnimationView.setAnimation(R.raw.color_bell);
        } else {
            this.binding.notificationsAnimationView.setAnimation(R.raw.bell);
        }
        if (this.bellRunnable == null) {
            // Rings the bell every 5 seconds while the notification tab is not selected
            this.bellRunnable = new Runnable() {
                @Override
                public void run() {
                    if (MainScreenActivity.this.binding.pager.getCurrentItem() != 4) {
                        MainScreenActivity.this.binding.notificationTabIcon.setVisibility(View.GONE);
                        MainScreenActivity.this.binding.notificationsAnimationView.setVisibility(View.VISIBLE);
                        MainScreenActivity.this.binding.notificationsAnimationView.playAnimation();
                        MainScreenActivity.this.bellHandler.postDelayed(this, 5000L);
                    }
                }
            };
        }
        this.bellHandler.post(this.bellRunnable);
    }

    /**
     * Bottom sheet for a tapped locked tab, with a title, prompt and image from three parallel
     * arrays, and a close button that dismisses it.
     */
    private void showLockedTabSheet(int position) {
        View view = getLayoutInflater().inflate(R.layout.locked_tabs_empty_states, null);
        LockedTabsEmptyStatesBinding sheetBinding = DataBindingUtil.bind(view);
        sheetBinding.getRoot().getRootView().setBackgroundResource(R.drawable.rec_16_solid_ffffff_top_only);
        String[] titles = {"Unlock Profile", "Unlock Chat", "Unlock Reading", "Unlock Notifications"};
        String[] prompts = {getResources().getString(R.string.open_profile_prompt),
                getResources().getString(R.string.open_chat_prompt),
                getResources().getString(R.string.open_reading_prompt),
                getResources().getString(R.string.open_news_prompt)};
        int[] images = {R.drawable.unlock_profile, R.drawable.unlock_chat,
                R.drawable.unlock_reading,
                R.drawable.unlock_notifications};
        // The jam tab is never locked, so later tabs shift down by one
        if (position > 1) {
            position--;
        }
        // Example: position 4 becomes 3 and shows the notifications title, prompt and image;
        // position 0 stays 0 for profile.
        sheetBinding.unlockPrompt.setText(prompts[position]);
        sheetBinding.unlockTitle.setText(titles[position]);
        Glide.with(this).load(images[position]).into(sheetBinding.unlockImage);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().findViewById(R.id.design_bottom_sheet)
                    .setBackgroundResource(R.drawable.rec_16_solid_ffffff_top_only);
        }
        dialog.show();
        sheetBinding.closeButton.setOnClickListener(closeView -> dialog.dismiss());
    }

    /**
     * Runs from the delayed prompt, only while the bar is unlocked and the tab has been
     * highlighted fewer than twice. The overlay is skipped while the DJ sheet is open.
     */
    private void showNotificationPrompt() {
        if (OnboardingUtils.INSTANCE.isBottomBarUnlocked() && AppStorage.getNotificationTabHighlightCount() < 2) {
            updateNotificationLabel(this.unreadNotificationCount);
            if (!isDjSheetOpen) {
                showNotificationOverlay();
            }
        }
    }

    private void onFirebaseInstanceId(String instanceId) {
        MainScreenPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.updateFirebaseVariant(instanceId);
        }
    }

    /**
     * Only visibility changes. INVISIBLE keeps the bar's layout space, so content above it does
     * not shift.
     */
    private void setTabBarVisible(boolean visible) {
        if (this.bottomBarHeight == 0) {
            this.bottomBarHeight = Util.dpToPx(this, 74);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.binding.pager.getLayoutParams();
        if (visible) {
            this.binding.bottomNavigation.setVisibility(View.VISIBLE);
        } else {
            this.binding.bottomNavigation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Showing the icon always unlocks the drawer. Hiding it locks the drawer unless
     * keepDrawerUnlocked is true.
     */
    private void setHamburgerVisible(Boolean visible, Boolean keepDrawerUnlocked) {
        if (visible) {
            this.binding.hamburgerIcon.setAlpha(1.0F);
            this.binding.hamburgerIcon.setVisibility(View.VISIBLE);
            unlockDrawer();
        } else {
            this.binding.hamburgerIcon.setVisibility(View.GONE);
            if (!keepDrawerUnlocked) {
                lockDrawer();
            }
        }
    }

    private void openSearch() {
        AnalyticsUtils.logSearchTap("Hamburger Menu");
        getSafeActivity().showDialogFragment(SearchDialogFragment.Companion.newInstanceForTap(true), getClass().getName());
    }

    /**
     * Fills the four summary rows, hiding each whose count is 0 and capping shown counts at 99+,
     * then shows the popup after 1 s. When all four counts are 0, nothing is shown.
     */
    private void setupInsightsPopup(int loves, int jams, int comments, int favourites) {
        if (loves > 0 || jams > 0 || comments > 0 || favourites > 0) {
            TextView lovesText = (AppCompatTextView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.loves_received_tv);
            ImageView lovesImage = (AppCompatImageView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.loves_received_iv);
            TextView jamsText = (AppCompatTextView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.jams_completed_tv);
            ImageView jamsImage = (AppCompatImageView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.jams_completed_iv);
            TextView commentsText = (AppCompatTextView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.comments_received_tv);
            ImageView commentsImage = (AppCompatImageView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.comments_received_iv);
            TextView favouritesText = (AppCompatTextView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.favourites_received_tv);
            ImageView favouritesImage = (AppCompatImageView) this.binding.unreadNotificationSummaryPopupLayout.findViewById(R.id.favourites_received_iv);
            this.binding.unreadNotificationSummaryPopupLayout.setOnClickListener(view -> onInsightsPopupClicked(view));
            if (loves == 0) {
                lovesImage.setVisibility(View.GONE);
                lovesText.setVisibility(View.GONE);
            } else {
                lovesImage.setVisibility(View.VISIBLE);
                lovesText.setVisibility(View.VISIBLE);
                lovesText.setText(String.valueOf(formatCount(loves)));
            }
            if (jams == 0) {
                jamsImage.setVisibility(View.GONE);
                jamsText.setVisibility(View.GONE);
            } else {
                jamsImage.setVisibility(View.VISIBLE);
                jamsText.setVisibility(View.VISIBLE);
                jamsText.setText(String.valueOf(formatCount(jams)));
            }
            if (comments == 0) {
                commentsImage.setVisibility(View.GONE);
                commentsText.setVisibility(View.GONE);
            } else {
                commentsImage.setVisibility(View.VISIBLE);
                commentsText.setVisibility(View.VISIBLE);
                commentsText.setText(String.valueOf(formatCount(comments)));
            }
            if (favourites == 0) {
                favouritesText.setVisibility(View.GONE);
                favouritesImage.setVisibility(View.GONE);
            } else {
                favouritesImage.setVisibility(View.VISIBLE);
                favouritesText.setVisibility(View.VISIBLE);
                favouritesText.setText(String.valueOf(formatCount(favourites)));
            }
            this.handler.postDelayed(() -> showInsightsPopup(), 1000L);
        }
    }

    /**
     * Null-checked because it runs 5 s after the popup was shown. Marking it shown keeps
     * onNotificationCountLoaded from offering it again, and clearing showing lets other prompts
     * through.
     */
    private void hideInsightsPopup() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            binding.unreadNotificationSummaryPopupLayout.setVisibility(View.GONE);
            this.insightsPopupShown = true;
            this.insightsPopupShowing = false;
        }
    }

    /**
     * Works only on the jam tab, with unread notifications and no keyboard. Members with fewer
     * than ten jams get the overlay when the API is 23+, no earlier overlay was shown, the tab is
     * untapped and it was never dismissed. It fades in over 500 ms and leaves after 4 s. Members
     * with ten or more jams get the queued prompt cancelled. With the keyboard up, it retries in 5
     * s.
     */
    private void showNotificationOverlay() {
        if (this.unreadNotificationCount > 0 && !keyboardVisible && this.binding.pager.getCurrentItem() == 2) {
            Profile profile = this.profile;
            if (profile != null && profile.getCountJams() < 10) {
                if (Build.VERSION.SDK_INT >= 23 && this.highlightAnim == null && shouldShowNotificationMarker()
                        && !isNotificationTabDismissedManually()) {
                    // Counted per showing; showNotificationPrompt stops after two.
                    AppStorage.incrementNotificationTabHighlightCount();
                    startBellAnimation(false);
                    Drawable drawable = getResources().getDrawable(R.drawable.news_icon_overlay, getTheme());
                    this.binding.contentLayout.setForeground(drawable);
                    (this.highlightAnim = ObjectAnimator.ofInt(drawable, "alpha", new int[]{0, 255}).setDuration(500L)).start();
                    this.notificationPromptPending = false;
                    isNotificationOverlayShown = true;
                    this.handler.postDelayed(() -> removeHighlightAndAdvance(), 4000L);
                }
            } else {
                cancelNotificationPrompt();
            }
        } else if (keyboardVisible) {
            scheduleNotificationPrompt(5000L);
        }
    }

    private void openShop() {
        openWebView(false, false, getResources().getString(R.string.hj_shop_link));
    }

    /**
     * Opens the tapped chat group and lowers the unread count by one, never below 0.
     */
    private void onDmBubbleClicked(String groupId, View view) {
        openDirectJamHomeFromLink(false, false, false, false, "", groupId, null);
        int count = this.unreadDmCount;
        if (count > 0) {
            count--;
            this.unreadDmCount = count;
        }
    }

    /**
     * Dims the four side tabs to 30% while locked; the jam tab keeps full alpha either way.
     */
    private void setToolbarUnlocked(boolean unlocked) {
        for (int i = 0; i < 5; i++) {
            if (i != 2) {
                if (unlocked) {
                    getTabLabel(i).setAlpha(1.0F);
                    getTabIcon(i).setAlpha(1.0F);
                } else {
                    getTabLabel(i).setAlpha(0.3F);
                    getTabIcon(i).setAlpha(0.3F);
                }
            }
        }
    }

    /**
     * Link parameters are handled only when the session reported no error.
     */
    private void onBranchInitFinished(JSONObject params, BranchError error) {
        if (error == null) {
            handleBranchParams(params);
        }
    }

    /**
     * Slides the hamburger down from -200 px and the tab bar up from 200 px while fading both in
     * over 500 ms, starting after 400 ms and 700 ms. Both start invisible and become visible as
     * their fade begins. The tab bar's fade end starts the unlock sequence.
     */
    private void animateToolbarIn() {
        setHamburgerVisible(isHamburgerVisible(), Boolean.FALSE);
        View[] views = new View[2];
        ActivityMainScreenBinding binding = this.binding;
        views[0] = binding.hamburgerIcon;
        views[1] = binding.bottomNavigation;
        for (int i = 0; i < 2; i++) {
            View view = views[i];
            view.setVisibility(View.INVISIBLE);
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY",
                    new float[]{view == views[0] ? -200.0F : 200.0F, 0.0F});
            translationAnimator.setDuration(500L).setStartDelay(view == views[0] ? 400L : 700L);
            translationAnimator.start();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
            alphaAnimator.setDuration(500L).setStartDelay(view == views[0] ? 400L : 700L);
            alphaAnimator.start();
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (view == views[1]) {
                        MainScreenActivity.this.postToolbarUnlocked();
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // The tab bar is shown through setTabBarVisible; the hamburger is made visible
                    // directly.
                    if (view.getId() == MainScreenActivity.this.binding.bottomNavigation.getId()) {
                        MainScreenActivity.this.setTabBarVisible(true);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    /**
     * Shrinks the bubble to nothing over 500 ms around a pivot at 0.6 of its width and 1.5 of its
     * height, then removes it from layout.
     */
    private void hideDmBubble() {
        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.6F, Animation.RELATIVE_TO_SELF, 1.5F);
        animation.setDuration(500L);
        animation.setInterpolator(new AnticipateOvershootInterpolator());
        this.binding.dmBanner.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                MainScreenActivity.this.binding.dmBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Logs only for launches whose extras carry a delivered-push key (google.* keys) or a type. It
     * falls back to a key spelled with a trailing space and trims the value before parsing.
     * Example: " 7 " logs 7, and a non-numeric value makes Integer.valueOf throw.
     */
    private void logPushOpenType() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && (extras.containsKey("google.delivered_priority")
                || extras.containsKey("google.delivered_priority") || extras.containsKey("google.sent_time")
                || extras.containsKey("google.ttl") || extras.containsKey("type"))) {
            String type = extras.getString("type", null);
            if (type == null) {
                type = extras.getString("type ", null);
            }
            if (type != null) {
                AnalyticsUtils.logNotificationOpenPushType(Integer.valueOf(type.trim()));
            }
        }
    }

    /**
     * Per-tab follow-up, posted so it sees the new page. It recolours and re-evaluates the
     * hamburger, resets the label, hides the heart, updates visibility hints and broadcasts the
     * position. Leaving reading sends sendHaikuReadEvent. Nothing runs once the activity is
     * destroyed.
     */
    private void onTabChanged(int position, int previous) {
        if (!isActivityDestroyed()) {
            updateHamburgerColor(position);
            updateHamburgerVisibility();
            resetNotificationLabel();
            hideLoveAnimation();
            postPagerUpdate(position);
            postTabChanged(position);
            if (previous == 3 && position != 3) {
                JsonObject object = new JsonObject();
                object.addProperty("sendHaikuReadEvent", Boolean.TRUE);
                EventBus.getDefault().post(object);
            }
            // Profile: offers the rating dialog once, when the rating-prompt jam count is at least
            // ten and the profile is unrated, and records that in prefs and through the presenter.
            if (position == 0) {
                if (AppStorage.getIntPref("jam_count_for_rating_prompt", 0) >= 10) {
                    Profile profile = this.profile;
                    if (profile != null && profile.getRated() == 0 && !AppStorage.getBooleanPref("is_rating_shown", false)) {
                        openRatingBoxDialog();
                        AppStorage.setBooleanPref("is_rating_shown", true);
                        this.presenter.markRatingDialogShown();
                    }
                }
                cancelNotificationPrompt();
                AnalyticsUtils.logProfileViewUser(AppStorage.getUserId(), 1, false);
            } else if (position == 1) {
                if (!this.dmSpaceInitialized && this.adapter.getCachedFragment(1) != null) {
                    Fragment fragment = this.adapter.getCachedFragment(1);
                    Objects.requireNonNull(fragment);
                    if (fragment.isResumed()) {
                        Fragment dmFragment = this.adapter.getCachedFragment(1);
                        Objects.requireNonNull(dmFragment);
                        if (dmFragment.getUserVisibleHint()) {
                            initDmSpace();
                        }
                    }
                }
                scrollSuggestedTabToTop();
                // By now the pager already shows position 1, so this refresh fires only if another
                // tab was chosen before this posted call ran.
                if (!isDmTabSelected()) {
                    refreshSuggestedJammers();
                }
                AnalyticsUtils.logDirectJamViewDirectJamList();
                this.binding.dmBanner.setVisibility(View.GONE);
                cancelNotificationPrompt();
            } else if (position == 2) {
                AnalyticsUtils.logJammingJamButton();
                scheduleNotificationPrompt(5000L);
            } else if (position == 3) {
                // Reading tapped while already on reading also asks the list to move to its top.
                if (previous == 3) {
                    JsonObject object = new JsonObject();
                    object.addProperty("moveToTopOfReadingList", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                }
                StickyBannerForReadingNotificationFragment.Companion.recordReadingSpaceVisit();
                cancelNotificationPrompt();
            } else if (position == 4) {
                cancelNotificationPrompt();
                this.binding.unreadNotificationSummaryPopupLayout.setVisibility(View.GONE);
                resetNotificationLabel();
                hideLoveAnimation();
                JsonObject object = new JsonObject();
                Boolean value = Boolean.TRUE;
                object.addProperty("setAllNewsToSeen", value);
                object.addProperty("scrollToTopOfNewsList", value);
                object.addProperty("showNewNotificationPrompt", Boolean.FALSE);
                EventBus.getDefault().post(object);
                AnalyticsUtils.logNotificationView(this.unreadNotificationCount > 0, "Bell",
                        AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_TAPPED", false));
                AppStorage.setBooleanPref("IS_NOTIFICATION_TAB_TAPPED", true);
                clearNotificationOverlay();
                if (previous != position) {
                    StickyBannerForReadingNotificationFragment.Companion banner = StickyBannerForReadingNotificationFragment.Companion;
                    banner.incrementNotificationSectionVisits();
                    if (KotlinUtils.isStickyBannerEnabled() && banner.shouldShowStickyBanner()) {
                        banner.postTryAttachingNotification();
                    }
                    if (shouldShowAutostartPrompt()) {
                        showReminderPromptDelayed(1, null);
                        AppStorage.setBooleanPref("AUTOSTART_PROMPT_SHOWN", true);
                    }
                }
            }
            // Stored on every switch so other code can read which screen is visible.
            AppStorage.setVisibleScreen(this, getCurrentScreenName());
        }
    }

    /**
     * Lock mode 0 is LOCK_MODE_UNLOCKED.
     */
    void unlockDrawer() {
        this.binding.drawer.setDrawerLockMode(0);
    }

    /**
     * Badges the chat tab: counts above 9 read "9+ New", so 12 shows "9+ New" and 3 shows "3 New".
     * The bubble pops in from its bottom centre over 300 ms, and hideDmBubble runs 3 s later.
     * Nothing happens while the keyboard is up.
     */
    private void showDmBubbleCount() {
        if (keyboardVisible) {
            return;
        }
        this.binding.directMessageTabIcon.clearColorFilter();
        this.binding.directMessageTabIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chat_filled));
        this.binding.directMessageTabLabel.setText(this.unreadDmCount > 9 ? "9+ New" : this.unreadDmCount + " New");
        this.binding.dmBanner.setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setDuration(300L);
        animation.setInterpolator(new OvershootInterpolator());
        this.binding.dmBanner.startAnimation(animation);
        new Handler().postDelayed(() -> hideDmBubble(), 3000L);
    }

    /**
     * Detaches this activity so the manager holds no reference to it after destroy.
     */
    private void releaseUpdateManager() {
        UpdateManager manager = this.updateManager;
        if (manager != null) {
            manager.attach(null, null);
            this.updateManager = null;
        }
    }

    private void openContactsFromMenu() {
        AnalyticsUtils.logEventName("Menu - Contacts");
        openMyFriendsOnboarding(false, false, false);
    }

    private void fetchBackgroundIfNeeded(boolean existingUser) {
        if (existingUser || AppStorage.getAppBackground().length() == 0) {
            this.presenter.loadAppBackground();
        }
    }

    /**
     * Reveals the avatar, makes the bubble open that group, and shows the badge 3 s later.
     */
    private void showMessageBubbleUser(String groupId) {
        this.binding.dmProfileImage.setVisibility(View.VISIBLE);
        this.binding.dmBanner.setOnClickListener(view -> onDmBubbleClicked(groupId, view));
        new Handler().postDelayed(() -> showDmBubbleCount(), 3000L);
    }

    /**
     * The label reads the capped count, then the localized new string. Example: 150 gives "99+"
     * followed by that string.
     */
    private void updateNotificationLabel(int count) {
        this.binding.notificationTabLabel.setText(String.format("%s %s", formatCount(count), getString(R.string.new_string)));
    }

    /**
     * A forced update clears all pushed fragments, then shows the update view over the content;
     * back presses do nothing from then on.
     */
    @Override
    public void onForceUpdateRequired() {
        clearFragmentBackStack();
        this.updateManager.showForceUpdate(this.binding.contentLayout);
    }

    /**
     * A null URL asks the presenter to load one. A non-empty URL is saved and shown only if it
     * differs from the stored one (case ignored), a profile is cached and the activity is alive.
     * An empty string does nothing.
     */
    @Override
    public void onAppBackgroundLoaded(String url) {
        if (url == null) {
            this.presenter.loadAppBackground();
        } else if (!isActivityDestroyed() && !TextUtils.isEmpty(url) && !AppStorage.getAppBackground().equalsIgnoreCase(url)
                && this.profile != null) {
            AppStorage.setAppBackground(url);
            loadBackgroundImage(url);
        }
    }

    @Override
    public void onContactsClicked() {
        // Menu actions run 300 ms after the tap, posted on the drawer view.
        this.binding.drawer.postDelayed(() -> openContactsFromMenu(), 300L);
    }

    @Override
    public void onNotificationCountLoaded(Count count) {
        // Counts apply only off the notification tab with the bar unlocked. There the bell rings,
        // the label shows the count, and the insights popup is prepared once per activity when
        // prompts are allowed.
        if (this.binding.pager.getCurrentItem() != 4 && OnboardingUtils.INSTANCE.isBottomBarUnlocked()) {
            startBellAnimation(false);
            updateNotificationLabel(this.unreadNotificationCount = count.getCount());
            if (!this.insightsPopupShown && canShowPrompt()) {
                this.insightsPopupShowing = true;
                setupInsightsPopup(count.getLoveCount(), count.getJamCount(), count.getCommentCount(), count.getFavCount());
            }
        }
    }

    /**
     * Matches link types case-insensitively. For newJam and incompleteJam, an empty parameter
     * posts the empty jam deeplink, and otherwise the id goes as the first or second argument
     * respectively. For challenge, a loading dialog is shown when no challenge is stored;
     * onChallengeLoaded hides it. Unknown types do nothing, and exceptions are logged, not thrown.
     */
    public void handleDeeplink(String linkType, String linkParameter) {
        try {
            AnalyticsUtils.logError("linkType = " + linkType);
            AnalyticsUtils.logError("linkParameter = " + linkParameter);
            if (!linkType.isEmpty()) {
                if (linkType.equalsIgnoreCase("newJam")) {
                    if (linkParameter.equalsIgnoreCase("")) {
                        postEmptyJamDeeplink(this.binding.getRoot());
                    } else if (!linkParameter.isEmpty()) {
                        postJamDeeplinkFromBinding(linkParameter, "");
                    } else {
                        selectTab(1);
                    }
                } else if (linkType.equalsIgnoreCase("incompleteJam")) {
                    if (linkParameter.equalsIgnoreCase("")) {
                        postEmptyJamDeeplink(this.binding.getRoot());
                    } else if (!linkParameter.isEmpty()) {
                        postJamDeeplinkFromBinding("", linkParameter);
                    } else {
                        selectTab(2);
                    }
                } else if (linkType.equalsIgnoreCase("jam")) {
                    openHaikuOverlayFromBottom(linkParameter, "Deeplink");
                } else if (linkType.equalsIgnoreCase("comment")) {
                    openHaikuOverlayFromBottom(linkParameter, "DeepLink");
                } else if (linkType.equalsIgnoreCase("profile")) {
                    if (!TextUtils.isEmpty(linkParameter)) {
                        openSingleProfile(false, false, linkParameter, null, "");
                    }
                } else if (linkType.equalsIgnoreCase("circle")) {
                    openDirectJamHome(false, false, linkParameter, null);
                } else if (linkType.equalsIgnoreCase("campaignHaikus")) {
                    openHaikuListScreen(false, false, linkParameter, HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS,
                            HaikuListFragment.FromScreenType.NOTIFICATION);
                } else if (linkType.equalsIgnoreCase("challenge")) {
                    if (AppStorage.getChallenge() != null) {
                        AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge");
                        openChallengeScreen();
                    } else {
                        showProgressDialog(getString(R.string.loading_challenge));
                        openChallengeScreen();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.logError(e.toString());
        }
    }

    /**
     * Clicked link with a signed-in user: routes at once through handleDeeplink. Clicked link
     * without one: logs install or open and stores type, parameter and jar name as
     * deferred-deeplink prefs. Sessions with no clicked link are ignored. The parameter is
     * trimmed, so " 42 " becomes "42".
     */
    protected void handleBranchParams(JSONObject params) {
        Log.d("deeplink", "params " + params.toString());
        try {
            if (params != null) {
                AnalyticsUtils.logError(params.toString());
            }
            boolean clickedBranchLink = params.optBoolean("+clicked_branch_link", false);
            String linkParameter = "";
            if (clickedBranchLink && !TextUtils.isEmpty(AppStorage.getUserId())) {
                String linkType = params.optString("linkType", "");
                params.optString("jarName", "");
                if (params.has("linkParameter")) {
                    linkParameter = params.optString("linkParameter", "").trim();
                }
                AnalyticsUtils.logError("linkType = " + linkType);
                AnalyticsUtils.logError("linkParameter = " + linkParameter);
                handleDeeplink(linkType, linkParameter);
            } else if (clickedBranchLink) {
                if (params.optBoolean("+is_first_session", false)) {
                    AnalyticsUtils.logBranchInstall();
                } else {
                    AnalyticsUtils.logBranchOpen();
                }
                String linkType = params.optString("linkType", "");
                String jarName = params.optString("jarName", "");
                if (params.has("linkParameter")) {
                    linkParameter = params.optString("linkParameter", "").trim();
                }
                AnalyticsUtils.logError("linkType defered deeplink = " + linkType);
                AnalyticsUtils.logError("linkParameter defered deeplink = " + linkParameter);
                AppStorage.setStringPref("linkTypeDeferedDeeplink", linkType);
                AppStorage.setStringPref("linkParameterDeferedDeeplink", linkParameter);
                AppStorage.setStringPref("linkTypeNameDeferedDeeplink", jarName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.logError(e.toString());
        }
    }

    /**
     * Like the forced path but shows the flexible-update view, which a back press dismisses.
     */
    @Override
    public void onStableUpdateAvailable() {
        clearFragmentBackStack();
        this.updateManager.showFlexibleUpdate(this.binding.contentLayout);
    }

    /**
     * Acts only when the intent carries typePushNotification. It flags the open as from push,
     * routes by type and haiku id (null becomes empty) through PushNotificationRouteHandler, then
     * logs the push's ids. Failures are logged, not thrown.
     */
    protected void handlePushNotification() {
        try {
            if (getIntent().hasExtra("typePushNotification")) {
                openedFromPush = true;
                int pushType = getPushNotificationType();
                boolean hasHaikuId = getIntent().hasExtra("haikuidPushNotification");
                String empty = "";
                String haikuIdExtra;
                if (hasHaikuId) {
                    haikuIdExtra = getIntent().getStringExtra("haikuidPushNotification");
                } else {
                    haikuIdExtra = "";
                }
                AnalyticsUtils.logError("Push Params " + pushType + " " + haikuIdExtra);
                String routeHaikuId = haikuIdExtra != null && !haikuIdExtra.equalsIgnoreCase("") ? haikuIdExtra : empty;
                PushNotificationRouteHandler.INSTANCE.routePushNotification(this, pushType, routeHaikuId, getIntent());
                String circleId = getIntent().getStringExtra("circleId");
                String message = getIntent().getStringExtra("message");
                String pushHaikuId = getIntent().getStringExtra("haikuId");
                String jarId = getIntent().getStringExtra("jarId");
                AnalyticsUtils.logNotificationOpenPush(pushType, getIntent().getExtras().containsKey("haikuId"), pushHaikuId,
                        circleId, jarId, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsUtils.logError("Exception Push in activity " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads the own profile back from storage, so callers must save it first, as onGuestRegistered
     * does.
     */
    @Override
    public void onProfileLoaded() {
        Profile profile = this.profile = AppStorage.getOwnProfile();
        ExperimentUtils.INSTANCE.setUpBaseline(profile.isBaselineForExperiment());
    }

    /**
     * The list opens 300 ms later, while the drawer closes now.
     */
    @Override
    public void onIncompleteHaikusClicked(int count) {
        this.binding.drawer.postDelayed(() -> openIncompleteHaikus(), 300L);
        closeDrawer();
    }

    @Override
    public void onDownloadClicked() {
        this.binding.drawer.postDelayed(() -> startHaikuDownload(), 300L);
    }

    @Override
    public void onSearchClicked() {
        this.binding.drawer.postDelayed(() -> openSearch(), 300L);
    }

    @Override
    public void onShopClicked(boolean fromSideBar) {
        AnalyticsUtils.logShopView(fromSideBar, "See More");
        this.binding.drawer.postDelayed(() -> openShop(), 300L);
        closeDrawer();
    }

    public void switchToTab(int position) {
        selectTab(position);
    }

    /**
     * Takes setupViewPager's notify path once an adapter exists; every page is rebuilt because
     * getItemPosition reports POSITION_NONE.
     */
    public void refreshScreen() {
        setupViewPager(this.binding.pager);
    }

    /**
     * Once push is subscribed the player id exists, so it is asked for again and sent.
     */
    public void onNotificationSubscribed() {
        OneSignal.idsAvailable((playerId, registrationId) -> sendPlayerId(playerId, registrationId));
    }

    /**
     * Stores the token as uid and saves the profile before onProfileLoaded reads it back.
     */
    @Override
    public void onGuestRegistered(Profile profile, String token) {
        AppStorage.setStringPref("uid", token);
        AppStorage.saveOwnProfile(profile);
        onProfileLoaded();
    }

    @Override
    public void onCampaignSelected(Campaign campaign) {
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        setTabBarVisible(visible);
    }

    @Override
    public void onPremiumClicked() {
        this.binding.drawer.postDelayed(() -> openSubscription("Hamburger Menu", getCurrentScreenName()), 300L);
        closeDrawer();
    }

    @Override
    public void onInviteFriendsClicked() {
        this.binding.drawer.postDelayed(() -> Util.shareAppInvite(this), 300L);
        closeDrawer();
    }

    @Override
    public void onProfileClicked() {
        closeDrawer();
        selectTab(0);
    }

    @Override
    public void onOurStoryClicked() {
        AnalyticsUtils.logOurStoryOpened();
        this.binding.drawer.postDelayed(() -> openOurStory(), 300L);
        closeDrawer();
    }

    @Override
    public void onCommunityRulesClicked() {
        this.binding.drawer.postDelayed(() -> openCommunityRules(), 300L);
    }

    /**
     * True only when the jam page is instantiated, resumed and holds the visible hint that
     * updateAdapter gives it.
     */
    public boolean isJamFragmentVisible() {
        MainPagerAdapter adapter = this.adapter;
        return adapter != null && adapter.getCachedFragment(2) != null && this.adapter.getCachedFragment(2).isResumed()
                && this.adapter.getCachedFragment(2).getUserVisibleHint();
    }

    @Override
    public void onAccountSettingsClicked() {
        AnalyticsUtils.logProfileViewSettings("Hamburger Menu");
        this.binding.drawer.postDelayed(() -> showAccountSettings(), 300L);
        closeDrawer();
    }

    /**
     * The update manager's own request while a forced update is pending goes to the first branch.
     * There a non-OK result (RESULT_OK is -1) that is 1 or has no intent logs logAppUpdate(true,
     * false, true). Any other non-OK result logs logAppUpdate(false, false, false).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UpdateManager manager = this.updateManager;
        if (manager != null && requestCode == manager.requestCode && manager.getIsForceUpdateRequired()) {
            if (resultCode != -1 && (resultCode == 1 || intent == null)) {
                AnalyticsUtils.logAppUpdate(true, false, true);
            }
        } else if (resultCode != -1) {
            AnalyticsUtils.logAppUpdate(false, false, false);
        }
    }

    /**
     * Pops one fragment now, then clears the whole back stack 200 ms later.
     */
    @Override
    public void onBackButtonClick() {
        hideKeyboard();
        popBackStack(getSupportFragmentManager());
        new Handler().postDelayed(() -> clearFragments(), 200L);
    }

    /**
     * Order: a showing popup, then an open drawer, then either the confirmed-exit path or the
     * step-back path. The step-back path checks the top sheet, update views, tab and jam panels,
     * and ends with the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (dismissPopupIfShowing()) {
            return;
        }
        ActivityMainScreenBinding binding = this.binding;
        if (binding.drawer.isDrawerOpen(binding.sideBarDrawerContainer)) {
            closeDrawer();
            return;
        }
        boolean exitRequested = this.userRequestedExit;
        String action = "";
        if (exitRequested) {
            // Gives a one-time local reminder before leaving to a user who wrote a first line,
            // received its in-app notice and never opened the notification tab. The title gets
            // completed, added to or an empty action, depending on the type-three and type-two
            // flags.
            if (!AppStorage.getBooleanPref("IS_ONBOARDING_POST_LINE_ONE_NOTIFICATION_SHOWN", false)
                    && AppStorage.getBooleanPref("first_line_written", false)
                    && AppStorage.getBooleanPref("first_line_added_inapp_notification", false)
                    && !AppStorage.getBooleanPref("IS_NOTIFICATION_TAB_TAPPED", false)) {
                AppStorage.setBooleanPref("IS_ONBOARDING_POST_LINE_ONE_NOTIFICATION_SHOWN", true);
                String title = getResources().getString(R.string.Post_signup_notification_title);
                Object[] args = new Object[1];
                if (AppStorage.getBooleanPref("FIRST_TYPE_THREE_IN_APP_RECEIVED", false)) {
                    action = getResources().getString(R.string.completed);
                } else if (AppStorage.getBooleanPref("FIRST_TYPE_TWO_IN_APP_RECEIVED", false)) {
                    action = getResources().getString(R.string.added_to);
                }
                args[0] = action;
                // Below API 23 a separate message text is used.
                showSignupNotification(String.format(title, args),
                        Build.VERSION.SDK_INT < 23
                        ? getResources().getString(R.string.post_signup_retention_notification_message_for_lollipop)
                        : getResources().getString(R.string.post_signup_retention_notification_message));
            }
            super.onBackPressed();
        } else {
            TopSheetFragment topSheet = this.topSheetFragment;
            if (topSheet != null && topSheet.isSheetExpanded()) {
                this.topSheetFragment.collapseSheet();
                return;
            }
            UpdateManager manager = this.updateManager;
            if (manager != null) {
                // A required update blocks back navigation entirely.
                if (manager.getIsForceUpdateRequired()) {
                    return;
                }
                if (this.updateManager.hasActiveViews()) {
                    this.updateManager.dismissUpdateViews();
                    return;
                }
            }
            // Counts this press and forgets it after 2 s.
            this.backPressCount++;
            new Handler().postDelayed(() -> decrementPendingRunnable(), 2000L);
            hideKeyboard();
            setJamScreenActive(false);
            // Off the jam tab, back returns to jam. On jam, each press closes one open layer by
            // event, in this order: suggested tag, suggested jammer, DJ sheet, campaign info,
            // first-jam topics, keyboard, jamming tools.
            if (this.binding.pager.getCurrentItem() != 2) {
                selectTab(2);
            } else if (this.binding.pager.getCurrentItem() == 2) {
                if (isAddSuggestedTagOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("closeAddSuggestedTagLayout", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (isSuggestedJammerOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("closeSuggestedJammerlayout", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (isDjSheetOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("closeDJSheetlayout", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (isCampaignContextInfoOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("closeCampaignContextInfolayout", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (isFirstJamTopicsOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("showFirstJamTopicsOnBack", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (keyboardVisible) {
                    JsonObject object = new JsonObject();
                    object.addProperty("hideKeyboard", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (isJammingToolsOpen) {
                    JsonObject object = new JsonObject();
                    object.addProperty("close_jamming_tools", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                } else if (this.backPressCount > 1) {
                    super.onBackPressed();
                } else {
                    // Not cancelable, so only its buttons close it; Exit re-enters onBackPressed
                    // through onExitAccepted.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.exit_app);
                    builder.setMessage("");
                    builder.setCancelable(false);
                    builder.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.cancel());
                    builder.setPositiveButton(getResources().getString(R.string.exit), (dialogInterface, which) -> onExitAccepted(dialogInterface, which));
                    AlertDialog dialog = builder.create();
                    // The buttons are styled once the dialog shows, when getButton can return
                    // them.
                    dialog.setOnShowListener(dialogInterface -> {
                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        negativeButton.setAllCaps(false);
                        positiveButton.setAllCaps(false);
                        negativeButton.setLetterSpacing(-0.01F);
                        positiveButton.setLetterSpacing(-0.01F);
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Tapping the chat or notification tab while it is current also asks it to scroll to top or
     * refresh, then reselects it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.directMessageTab:
                if (this.binding.pager.getCurrentItem() == 1) {
                    JsonObject object = new JsonObject();
                    object.addProperty("scrollToTop", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                }
                selectTab(1);
                break;
            case R.id.hamburger_icon:
                openDrawer();
                break;
            case R.id.jammingTab:
                selectTab(2);
                break;
            case R.id.notificationTab:
                if (this.binding.pager.getCurrentItem() == 4) {
                    JsonObject object = new JsonObject();
                    object.addProperty("refreshNotificationScreen", Boolean.TRUE);
                    EventBus.getDefault().post(object);
                }
                selectTab(4);
                break;
            case R.id.profileTab:
                selectTab(0);
                break;
            case R.id.readingTab:
                AnalyticsUtils.logReadingGoToReading();
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Without a stored profile and a non-empty auth token, user data is wiped and the entry flow
     * opens, leaving binding null. Otherwise the layout, keyboard tracking, background, pager and
     * presenter are set up now, and the rest is posted 500 ms later.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String authToken = AppStorage.getUid();
        if ((this.profile = AppStorage.getOwnProfile()) != null && authToken != null && authToken.length() > 0) {
            setBinding(this.binding = DataBindingUtil.setContentView(this,
                    R.layout.activity_main_screen));
            if (getIntent() != null) {
                // Read before setupViewPager because the pager's jam page uses them to pick the
                // deeplink constructor.
                this.fromDeeplink = getIntent().getStringExtra("from_deeplink");
                this.haikuId = getIntent().getStringExtra("haikuId");
                this.campaignId = getIntent().getStringExtra("campaignId");
            }
            this.keyboardHeightProvider = new KeyboardHeightProvider(this);
            this.binding.contentLayout.post(() -> startKeyboardHeightTracking());
            loadBackgroundImage(AppStorage.getAppBackground());
            this.itemSpacing = Util.dpToPx(this, 8);
            Util.dpToPx(this, 53.3F);
            Util.dpToPx(this, 4.7F);
            setupViewPager(this.binding.pager);
            // Side tabs start dimmed unless onboarding already unlocked the bar.
            setToolbarUnlocked(OnboardingUtils.INSTANCE.isBottomBarUnlocked());
            if (this.presenter == null) {
                this.presenter = new MainScreenPresenter(this);
            }
            this.binding.contentLayout.postDelayed(() -> initScreen(), 500L);
            return;
        }
        AppStorage.clearUserData();
        openAppEntryMethod(true, true);
    }

    /**
     * Also resets per-session prefs and removes the bell loop, so it does not repost after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.dispose();
        }
        AppStorage.setIntPref("LINE_WRITTEN_FOR_SESSION", 0);
        AppStorage.setBooleanPref("CHALLENGE_PROMPT_SHOWN_IN_SESSION", false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MainScreenPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
        if (UXCam.isRecording() && this.profile != null) {
            UXCam.stopSessionAndUploadData();
        }
        releaseUpdateManager();
        if (this.bellHandler != null && this.bellRunnable != null) {
            this.bellHandler.removeCallbacks(this.bellRunnable);
        }
        super.onDestroy();
    }

    /**
     * As a sticky subscriber it also receives a jam deeplink posted before registration, and
     * switches to the jam tab.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JamDeeplinkCallback callback) {
        if (this.binding.pager.getCurrentItem() != 2) {
            selectTab(2);
        }
    }

    /**
     * The new intent replaces getIntent so handlePushNotification and onResume read the latest
     * push extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setBinding(this.binding);
        setIntent(intent);
        if (!TextUtils.isEmpty(AppStorage.getUid())) {
            handlePushNotification();
        }
    }

    /**
     * Stamps main_screen_last_saved; onStart and onResume compare against it to skip reloads
     * within 15 s.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeDrawer();
        hideLoveAnimation();
        String authToken = AppStorage.getUid();
        if (this.profile != null && authToken != null && authToken.length() > 0) {
            AppStorage.setLongPref("main_screen_last_saved", System.currentTimeMillis());
            AnalyticsUtils.logSessionEnd(this.profile);
        }
        KeyboardHeightProvider provider = this.keyboardHeightProvider;
        if (provider != null) {
            provider.close();
        }
    }

    /**
     * Shows the payment error; below API 19 an extra notice follows.
     */
    @Override
    public void onPaymentError(int code, String description, PaymentData data) {
        showErrorMessage("Payment status: " + description);
        if (Build.VERSION.SDK_INT < 19) {
            showErrorMessage("Razorpay payment is not supported on some Android 4 devices. Please user Google Play Billing");
        }
        AnalyticsUtils.logChallengePayment("Jam card", "Failure", "Razor Pay");
    }

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData data) {
        this.presenter.verifyRazorpayPayment(data.getPaymentId(), data.getSignature(), data.getOrderId());
    }

    /**
     * After a grant for request 1121, the download path runs again and now passes the permission
     * check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1121 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestStorageAndDownload();
        }
    }

    /**
     * Reloads count and profile only if the last saved pause is over 15 s old. Example: paused at
     * t and resumed at t+10 s skips the reload, and a fresh launch with no stamp (0) loads. Then
     * it queues the prompt and routes by push type: 57 or 58 opens chat, 43 reading, 2
     * notifications.
     */
    @Override
    public void onResume() {
        super.onResume();
        String authToken = AppStorage.getUid();
        if (authToken != null && authToken.length() > 0
                && AppStorage.getLongPref("main_screen_last_saved", 0L) < System.currentTimeMillis() - 15000L) {
            this.presenter.loadNotificationCount();
            this.presenter.loadOwnProfile();
        }
        if (!TextUtils.isEmpty(this.fromDeeplink) && this.fromDeeplink.equalsIgnoreCase("start")) {
            this.presenter.loadNotificationCount();
        }
        scheduleNotificationPrompt(5000L);
        logPushOpenType();
        int pushType = getPushNotificationType();
        if (pushType != 57 && pushType != 58) {
            if (pushType == 43) {
                AnalyticsUtils.logReadingGoToReading();
                selectTab(3);
            } else if (pushType == 2) {
                selectTab(4);
            }
        } else {
            selectTab(1);
        }
        KeyboardHeightProvider provider = this.keyboardHeightProvider;
        if (provider != null) {
            // Closed before starting so the provider is never started twice.
            provider.close();
            this.keyboardHeightProvider.start();
        }
        AppStorage.setVisibleScreen(this, getCurrentScreenName());
        FirebaseAnalyticsUtils.Companion.getInstance().fetchAppInstanceId(this, instanceId -> onFirebaseInstanceId(instanceId));
    }

    /**
     * Reuses the Branch instance once it is initialized, else auto-creates it. A session starts
     * only for intents carrying a data URI. Challenges reload under the same 15 s rule as
     * onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        Branch branch;
        if (AppStorage.isBranchInitialized()) {
            branch = Branch.getInstance();
        } else {
            branch = Branch.getAutoInstance(this);
        }
        String authToken = AppStorage.getUid();
        if (this.presenter != null && authToken != null && authToken.length() > 0
                && AppStorage.getLongPref("main_screen_last_saved", 0L) < System.currentTimeMillis() - 15000L) {
            this.presenter.loadChallengesList();
        }
        if (branch != null && !isDestroyed()) {
            Uri data = getIntent().getData();
            if (data != null) {
                try {
                    branch.initSession((params, error) -> onBranchInitFinished(params, error), data, this);
                    AnalyticsUtils.logBranchData(getIntent().getExtras());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Tells subscribers the payment was verified.
     */
    @Override
    public void onPaymentVerified() {
        JsonObject object = new JsonObject();
        object.addProperty("razorpayPaymentVerified", Boolean.TRUE);
        EventBus.getDefault().post(object);
    }

    @Override
    public void onHelpClicked() {
        this.binding.drawer.postDelayed(() -> openHamburgerMenuScreen(), 300L);
        closeDrawer();
    }

    @Override
    public void onShareToInstagramClicked() {
        AnalyticsUtils.logInstagramFollow("Share To IG");
        this.binding.drawer.postDelayed(() -> openInstagram(), 300L);
    }

    /**
     * Null-checked because onPause and tab changes can call it before the binding exists.
     */
    public void hideLoveAnimation() {
        ActivityMainScreenBinding binding = this.binding;
        if (binding != null) {
            LottieAnimationView view = binding.loveAnimationView;
            if (view != null) {
                view.cancelAnimation();
                this.binding.loveAnimationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Push type 24 opens the challenge only if it has started and its competition end time is
     * still ahead. Type 25 opens it only while voting is open. The extra of these two is removed
     * afterwards so the same push is not handled twice; other pushes keep it for their route.
     */
    @Override
    public void onChallengeLoaded() {
        hideProgressDialog();
        int pushType = getIntent().getIntExtra("typePushNotification", 0);
        if (AppStorage.getChallenge() != null) {
            if (pushType == 24) {
                if (AppStorage.getChallenge().isChallengeStarted()
                        && AppStorage.getChallenge().getCampaign().getCompetitionEndTime() > System.currentTimeMillis()) {
                    AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge");
                    openChallengeScreen();
                } else {
                    showErrorMessage("The Challenge has ended");
                }
            } else if (pushType == 25) {
                if (AppStorage.getChallenge().isVotingStarted() && !AppStorage.getChallenge().isVotingEnded()) {
                    AnalyticsUtils.logChallengeAction("Push Notification", "Challenges - View Challenge");
                    openChallengeScreen();
                } else {
                    showErrorMessage("The Challenge has ended");
                }
            }
        } else if (pushType == 24 || pushType == 25) {
            showErrorMessage("The Challenge has ended");
        }
        if (pushType == 24 || pushType == 25) {
            getIntent().removeExtra("typePushNotification");
        }
        // Subscribers are told to refresh challenge data for every push type, including when no
        // challenge is stored.
        JsonObject object = new JsonObject();
        object.addProperty("updateChallengeData", Boolean.TRUE);
        EventBus.getDefault().post(object);
    }

    @Override
    public void onFeedbackClicked() {
        AnalyticsUtils.logAppReviewFeedbackFromMenu();
        this.binding.drawer.postDelayed(() -> openFeedbackForm(), 300L);
    }

    @Override
    public void onChallengeClicked() {
        AnalyticsUtils.logChallengeAction("Hamburger Menu", "Challenges - View Challenge");
        this.binding.drawer.postDelayed(() -> openChallengeFromMenu(), 300L);
        closeDrawer();
    }

    /**
     * Handles only the first key found, in the order below, and returns, so an event carrying
     * several keys triggers just one action.
     */
    @Subscribe
    public void onMessageEvent(JsonObject object) {
        if (object.has("invalidate_hamburger_icon_visibility")) {
            updateHamburgerVisibility();
            return;
        }
        if (object.has("navigate_to_insights")) {
            clearFragmentBackStack();
            EventBusCentralDispatcher.INSTANCE.postNavigateToInsights();
            selectTab(0);
            return;
        }
        // A false value is consumed without animating.
        if (object.get("UNLOCK_BOTTOM_TOOLBAR") != null) {
            if (object.get("UNLOCK_BOTTOM_TOOLBAR").getAsBoolean()) {
                this.calendarOpenedFirstTime = false;
                animateToolbarIn();
            }
            return;
        }
        if (object.has("SHOW_INSIGHT_TAB") && object.get("SHOW_INSIGHT_TAB").getAsBoolean()) {
            selectTab(0);
            return;
        }
        if (object.has("select_jam_tab") && object.get("select_jam_tab").getAsBoolean()) {
            selectTab(2);
            return;
        }
        if (object.has("select_reading_tab") && object.get("select_reading_tab").getAsBoolean()) {
            selectTab(3);
            return;
        }
        // Sets the count directly. Away from the chat tab, members with more than one jam see the
        // bubble. The event must carry picture and groupId.
        if (object.get("unreadDMCount") != null) {
            int unreadCount = object.get("unreadDMCount").getAsInt();
            String picture = object.get("picture").getAsString();
            String groupId = object.get("groupId").getAsString();
            this.unreadDmCount = unreadCount;
            if (this.binding.pager.getCurrentItem() != 1) {
                Profile profile = this.profile;
                if (profile != null && profile.getCountJams() > 1) {
                    showDmBubble(picture, groupId);
                }
            }
            return;
        }
        // Requires picture and incrementUnreadCount; groupId defaults to empty and
        // decrementUnreadCount to false. The update runs on the UI thread.
        if (object.get("newMessageUserToUpdateDmList") != null && object.get("newMessageUserToUpdateDmList").getAsBoolean()) {
            String picture = object.get("picture").getAsString();
            object.get("body").getAsString();
            String groupId = object.get("groupId") != null ? object.get("groupId").getAsString() : "";
            boolean increment = object.get("incrementUnreadCount").getAsBoolean();
            boolean decrement = object.get("decrementUnreadCount") != null ? object.get("decrementUnreadCount").getAsBoolean() : false;
            runOnUiThread(() -> onNewDmMessage(decrement, increment, picture, groupId));
            return;
        }
        if (object.get("updateProfileApiData") != null && object.get("updateProfileApiData").getAsBoolean()) {
            String authToken = AppStorage.getUid();
            if (authToken != null && authToken.length() > 0) {
                this.presenter.loadOwnProfile();
            }
            return;
        }
        // Needs a positive unread count. Off the notification tab, it stores the count and queues
        // showRedDot, posting it now if unlocked or holding it until unlock. On that tab with the
        // bar unlocked, news is marked seen and the fragment is asked for its new-items prompt.
        if (object.has("showRedDotForOnProfile") && object.get("showRedDotForOnProfile").getAsBoolean() && object.has("unreadCount")
                && object.get("unreadCount").getAsInt() > 0) {
            if (this.binding.pager.getCurrentItem() != 4) {
                this.unreadNotificationCount = object.get("unreadCount").getAsInt();
                int loveCount = object.get("loveReceived").getAsInt();
                this.redDotUpdateRunnable = () -> showRedDot(loveCount);
                if (OnboardingUtils.INSTANCE.isBottomBarUnlocked()) {
                    this.handler.post(this.redDotUpdateRunnable);
                }
            } else if (OnboardingUtils.INSTANCE.isBottomBarUnlocked()) {
                JsonObject seenEvent = new JsonObject();
                Boolean value = Boolean.TRUE;
                seenEvent.addProperty("setAllNewsToSeen", value);
                EventBus.getDefault().post(seenEvent);
                if (object.get("unreadCount").getAsInt() > 0) {
                    JsonObject promptEvent = new JsonObject();
                    promptEvent.addProperty("showNewNotificationPrompt", value);
                    promptEvent.addProperty("count", object.get("unreadCount").getAsInt());
                    EventBus.getDefault().post(promptEvent);
                }
            }
            // The first-calendar flag is read only inside this red-dot branch.
            if (object.get("FIRST_TIME_CALENDER_OPENED") != null && object.get("FIRST_TIME_CALENDER_OPENED").getAsBoolean()) {
                this.calendarOpenedFirstTime = true;
            }
            return;
        }
        if (object.get("dictionaryLoaded") != null && object.get("dictionaryLoaded").getAsBoolean()) {
            PreferencePrefetcher.Companion.updateDictionaries(this);
            return;
        }
        if (object.get("readingSpaceBgImageUrl") != null) {
            object.get("readingSpaceBgImageUrl").getAsString();
            return;
        }
        if (object.get("onNoOfLinesHeaderClicked") != null && object.get("onNoOfLinesHeaderClicked").getAsBoolean()) {
            if (this.binding.pager.getCurrentItem() != 4) {
                selectTab(4);
            }
            return;
        }
        // The shop sheet toggles only on the jam tab.
        if (object.get("showTopShopSheet") != null && object.get("showTopShopSheet").getAsBoolean()
                && this.binding.pager.getCurrentItem() == 2) {
            this.topSheetFragment.toggleSheet();
        }
    }

    @Override
    public void onUserProfileLoaded(Profile profile, String userId) {
    }

    @Override
    public void onCampaignLoaded(Campaign campaign) {
    }

    @Override
    public void onNewsLoaded(List<News> list) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Creates the five tab fragments and keeps each live instance by position through weak
     * references, so lookups never hold a destroyed fragment.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        private final SparseArray<WeakReference<Fragment>> registeredFragments = new SparseArray<>();

        MainPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Profile gets the own profile as JSON. Chat, reading and notifications start without the
         * visible hint until updateAdapter grants it. Jam uses the deeplink constructor only when
         * from_deeplink is set along with a haiku or campaign id. Any other position gets an empty
         * fragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ProfileFragment.Companion.newInstance(AppStorage.getUserId(),
                            new Gson().toJson(MainScreenActivity.this.profile), -1, null);
                case 1: {
                    ViewStubFragment fragment = DirectMessageExperimentalFragmment.newInstance();
                    fragment.setUserVisibleHint(false);
                    return fragment;
                }
                case 2:
                    return !TextUtils.isEmpty(MainScreenActivity.this.fromDeeplink)
                            && (!TextUtils.isEmpty(MainScreenActivity.this.haikuId)
                            || !TextUtils.isEmpty(MainScreenActivity.this.campaignId))
                            ? MainJammingFragmentImpl.newInstanceWithDeeplink(MainScreenActivity.this.callbacks,
                            MainScreenActivity.this.haikuId, MainScreenActivity.this.campaignId)
                            : MainJammingFragmentImpl.newInstance(MainScreenActivity.this.callbacks);
                case 3: {
                    ViewStubFragment fragment = ExperimentalReadingFragment.Companion.newInstance();
                    fragment.setUserVisibleHint(false);
                    return fragment;
                }
                case 4: {
                    ViewStubFragment fragment = InAppNotificationFragment.Companion.newInstance();
                    fragment.setUserVisibleHint(false);
                    return fragment;
                }
                default:
                    return new Fragment();
            }
        }

        /**
         * Returns null when the page was never instantiated, was destroyed, or its fragment was
         * garbage collected.
         */
        Fragment getCachedFragment(int position) {
            WeakReference<Fragment> reference = this.registeredFragments.get(position);
            if (reference != null) {
                return reference.get();
            }
            return null;
        }

        /**
         * Dropping the entry keeps getCachedFragment from returning a removed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            this.registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Records whichever instance the state adapter returns, newly created or restored.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.registeredFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }

        /**
         * -2 is POSITION_NONE, so notifyDataSetChanged destroys and recreates every page.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2;
        }

        /**
         * Returning null saves no page state, so a recreated pager builds fresh fragments through
         * getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
