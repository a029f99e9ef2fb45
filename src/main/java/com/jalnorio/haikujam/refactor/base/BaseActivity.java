/*
 * Provides the abstract base activity that the app's screens extend, holding the setup, helpers
 * and navigation they share. onCreate builds the Facebook callback manager, a weak self reference
 * and a background HandlerThread with its Handler; onResume registers the screen with EventBus and
 * onDestroy unregisters it and tears the rest down. Most open* methods build an Intent with
 * extras, optionally apply new-task flags, then go through launchActivity or the overridden
 * startActivity, which checks the network. Google and Facebook login results come back through
 * onActivityResult, and a successful Google sign-in is posted on EventBus as a JsonObject. A
 * posted Logout event runs onUnauthenticated, which clears stored user data and reopens the entry
 * screen.
 */
package com.jalnorio.haikujam.refactor.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.HaikuApp;
import com.jalnorio.haikujam.databinding.ActivityMainScreenBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.SubscriptionDetailsActivity;
import com.jalnorio.haikujam.refactor.billing.SubscriptionListActivity;
import com.jalnorio.haikujam.refactor.blog.WebViewActivity;
import com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.challenge.views.PaymentOptionsBottomSheetFragment;
import com.jalnorio.haikujam.refactor.customviews.HJProgressDialog;
import com.jalnorio.haikujam.refactor.dm.views.AddFavouritesActivity;
import com.jalnorio.haikujam.refactor.dm.views.CreateGroupActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.dm.views.SuggestedJammersActivity;
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils;
import com.jalnorio.haikujam.refactor.glide.BlurTransformation;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListActivity;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.home.views.CommonDialogPromptFragment;
import com.jalnorio.haikujam.refactor.home.views.FirstTimeFavouriteDoneDialogFragment;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Badge;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile;
import com.jalnorio.haikujam.refactor.modelresponse.Logout;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.onboarding.views.AppEntryMethodActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.ForgotPasswordActivity;
import com.jalnorio.haikujam.refactor.onboarding.views.MyFriendsOnHaikuJamActivity;
import com.jalnorio.haikujam.refactor.profile.views.BadgeInfoDialogFragment;
import com.jalnorio.haikujam.refactor.profile.views.DeleteAccountDialogFragment;
import com.jalnorio.haikujam.refactor.profile.views.EditProfileActivity;
import com.jalnorio.haikujam.refactor.profile.views.FavUserListActivity;
import com.jalnorio.haikujam.refactor.profile.views.JamsPreviewFragment;
import com.jalnorio.haikujam.refactor.profile.views.LanguageSelectionActivity;
import com.jalnorio.haikujam.refactor.profile.views.NewHaikulistActivity;
import com.jalnorio.haikujam.refactor.profile.views.NotificationSettingsScreen;
import com.jalnorio.haikujam.refactor.profile.views.ProfileDialogActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListActivity;
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment;
import com.jalnorio.haikujam.refactor.profile.views.ReportedActivitiesActivity;
import com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.SocialsTools;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.FirebaseAnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the click listener for any views passed to setClickListeners, and as the
 * BaseViewContract implementation whose dialog, toast and loading hooks presenters call.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseViewContract, View.OnClickListener {
    /**
     * Created in onCreate and recreated on demand by getSafeActivity. Toasts, dialog fragments and
     * a few intents receive getSafeActivity() rather than this.
     */
    protected WeakReference<BaseActivity> activityRef;

    /**
     * Screen-state flags are public so that subclasses and hosted fragments can set and read them.
     * Of this group, the base class itself touches only skipResumeNavigation and isPremiumPending.
     */
    public boolean isActive = false;

    public boolean isPaused = false;

    public boolean isNavigating = false;

    public boolean isDeepLinkHandled = false;

    public boolean isSharing = false;

    public boolean isFinishingFlow = false;

    /**
     * Read by isContentLocked. It is never set in this class, so a subclass or fragment must raise
     * and clear it around a purchase.
     */
    public boolean isPremiumPending = false;

    public boolean isAuthInProgress = false;

    /**
     * When true, the next logged-in onResume skips the return-to-main-screen check once and resets
     * the flag to false. onResume also resets it whenever the time since the last pause is short.
     */
    public boolean skipResumeNavigation = false;

    /**
     * The one progress dialog this screen tracks. showProgressDialog and
     * showCancelableProgressDialog overwrite it, and hideProgressDialog cancels it only while it
     * is showing.
     */
    private HJProgressDialog progressDialog;

    private RelativeLayout overlayLayout;

    /**
     * The fragment most recently passed to performFragmentTransaction. It is compared by identity
     * and equals so that opening the same fragment twice is ignored.
     */
    protected BaseFragment currentFragment;

    /**
     * Facebook SDK callback hub created in onCreate. performFacebookLogin registers on it, and
     * onActivityResult forwards the Facebook request code to it so the registered callback fires.
     */
    public CallbackManager callbackManager;

    public boolean isHidden = false;

    /**
     * Guard that lets onUnauthenticated run its logout steps only once per activity instance. It
     * is never reset, so a second Logout event on the same screen does nothing.
     */
    boolean isLoggingOut = false;

    /**
     * Full-screen overlay built by showLoadingBar or showLoadingBarWithColor and added over the
     * content. It is reused while still attached, removed by hideLoadingView, and checked by
     * isLoading.
     */
    private RelativeLayout loadingLayout;

    /**
     * Stored through setBinding by subclasses. loadDefaultBackground acts only when it is the main
     * screen binding, and postJamDeeplinkFromBinding reads its root view.
     */
    private ViewDataBinding binding;

    /**
     * Google API client taken from HaikuApp's API helper. signInWithGoogle and onUnauthenticated
     * refresh it, and disconnectGoogleClient signs out through it.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Started in onCreate and quit in onDestroy. getBackgroundHandler hands out its Handler so
     * that callers can post work off the main thread for the life of the screen.
     */
    private HandlerThread backgroundThread;

    private Handler backgroundHandler;

    /**
     * Popup registered through setPopupWindow. The first back press dismisses it instead of
     * leaving the screen.
     */
    private PopupWindow popupWindow;

    /**
     * Message stored by setPendingMessage for a fragment to show later. hasPendingAction mirrors
     * whether it holds text.
     */
    public String pendingAction;

    public boolean hasPendingAction;

    /** Whether the soft keyboard is up (kept by KeyboardManager and the keyboard helpers). */
    public boolean keyboardVisible = false;

    /** Set by screens that show the jam map once its markers have been shown. */
    public boolean isMapLoaded = false;

    // Panels open over the jam screen: the jam fragments set them, the main screen's back press and
    // prompts read them.
    public boolean isDjSheetOpen = false;

    public boolean isJamPromptShown = false;

    public boolean isNotificationOverlayShown = false;

    public boolean isAddSuggestedTagOpen = false;

    public boolean isSuggestedJammerOpen = false;

    public boolean isCampaignContextInfoOpen = false;

    public boolean isFirstJamTopicsOpen = false;

    public boolean isJammingToolsOpen = false;

    public boolean isOverlayShown = false;

    public boolean isDialogShown = false;

    /**
     * Cleared by cancelJam and resetJamCard. Any other writes come from jam fragments through this
     * public field.
     */
    public boolean isJamEditing = false;

    public boolean tapHintSuppressed = false;

    public boolean cardLayoutRequested = false;

    /** Set by the jam screen when its suggested campaigns should be fetched again. */
    public boolean refreshPending = false;

    /** Whether the jam card's single-tap hint animation has played on this screen. */
    public boolean isSingleTapAnimationShown = false;

    /** Set when the screen was opened from a push notification. */
    public boolean openedFromPush = false;

    /** The background image URL the jam screen last applied. */
    public String appBackground;

    /**
     * URL of the last background passed to loadBackgroundImage. It is used both to skip reloading
     * the same image and by hasCustomBackground; loadDefaultBackground leaves it unchanged.
     */
    private String lastBackgroundUrl = "";

    /**
     * setFlags replaces any flags already on the intent with NEW_TASK|CLEAR_TASK, so the target
     * starts a fresh task and the activities already in it are cleared. With false the intent is
     * left untouched.
     */
    private void applyNewTaskFlag(boolean isNewTask, Intent intent) {
        if (isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * One Glide target shared by every background load on this screen. A ready drawable becomes
     * the window background, and clearing the load leaves the last drawable in place because
     * onLoadCleared does nothing.
     */
    private CustomTarget<Drawable> backgroundTarget = new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // The window can be absent when the load finishes while the activity is going away, so
            // the background is only set when a window exists.
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(resource);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            // A failed load keeps whatever background the window already had; only Glide's default
            // failure handling runs.
            super.onLoadFailed(drawable);
        }
    };

    /**
     * Empty default; setClickListeners registers this activity on views, so subclasses override
     * this to react to those clicks.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Must be called before postJamDeeplinkFromBinding, which reads the binding's root, and before
     * loadDefaultBackground, which checks its type.
     */
    protected void setBinding(ViewDataBinding binding) {
        this.binding = binding;
    }

    /**
     * Shows a cancelable dialog, signs out any session on the held client, then takes the helper's
     * client, connecting first if needed. Only when the helper then reports connected does it
     * launch the sign-in intent with request 9001, whose result onActivityResult passes to
     * handleGoogleSignInResult. Otherwise nothing launches and the dialog stays until cancelled or
     * hidden.
     */
    public void signInWithGoogle() {
        showCancelableProgressDialog("Connecting to google ...");
        // Signing out the previously held client first means the new attempt starts with no
        // account already signed in on it.
        disconnectGoogleClient();
        if (HaikuApp.getApiHelper().isConnected()) {
            googleApiClient = HaikuApp.getApiHelper().getClient();
        } else {
            HaikuApp.getApiHelper().connect();
            googleApiClient = HaikuApp.getApiHelper().getClient();
        }
        // connect() may not leave the helper connected straight away, so the state is checked
        // again before using the client for the sign-in intent.
        if (HaikuApp.getApiHelper().isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 9001);
        }
    }

    /**
     * Only a connected client is signed out; the sign-out result is received and ignored.
     */
    public void disconnectGoogleClient() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(status -> {
            });
        }
    }

    /**
     * On success it hides the dialog and packs the account's token, id, server auth code, name and
     * photo into a JsonObject flagged googleLogin, posted on EventBus for whatever screen
     * subscribes. A result that is not a success posts nothing and leaves the dialog showing.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            hideProgressDialog();
            GoogleSignInAccount acct = result.getSignInAccount();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("googleLogin", true);
            jsonObject.addProperty("token", acct.getIdToken());
            jsonObject.addProperty("id", acct.getId());
            jsonObject.addProperty("code", acct.getServerAuthCode());
            if (acct.getPhotoUrl() != null) {
                // Only the photo URI's path is kept and placed under a fixed image host; an
                // account with no photo gets an empty userImageUrl.
                jsonObject.addProperty("userImageUrl", "https://lh4.googleusercontent.com" + acct.getPhotoUrl().getPath());
            } else {
                jsonObject.addProperty("userImageUrl", "");

            }
            jsonObject.addProperty("userName", acct.getDisplayName());
            EventBus.getDefault().post(jsonObject);
        }
    }

    /**
     * Logging out first drops any earlier Facebook session so the user picks an account again. The
     * callback is registered on callbackManager, so it fires only after onActivityResult forwards
     * the Facebook request code.
     */
    private void performFacebookLogin(FacebookCallback callback) {
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /**
     * Posts the login to the UI thread, so callers on a background thread can start it; the
     * callback still arrives through onActivityResult.
     */
    public void loginWithFacebook(FacebookCallback<LoginResult> callback) {
        runOnUiThread(() -> performFacebookLogin(callback));
    }

    /**
     * Does nothing once the screen is finishing or destroyed; otherwise it resolves the string and
     * toasts it through ViewUtils.
     */
    @Override
    public final void showMessage(int resId) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String message = getResources().getString(resId);
        ViewUtils.toast(getSafeActivity(), message);
    }


    /**
     * Same guard as showMessage but takes ready text and uses this as the context.
     */
    public final void showErrorMessage(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ViewUtils.toast(this, message);
    }

    /**
     * Unlike showMessage this has no finishing or destroyed check.
     */
    @Override
    public void showErrorRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showProgressDialogRes(int resId) {
        // Resolves the resource and goes through showProgressDialog, so it gets the finishing
        // check and the hide-before-replace step.
        showProgressDialog(getResources().getString(resId));
    }

    /**
     * A dialog already showing is hidden before the new one replaces the stored dialog.
     */
    @Override
    public final void showProgressDialog(String message) {
        // Only a finishing screen is checked here; a screen that is destroyed but not finishing
        // still reaches the show call.
        if (isFinishing()) {
            return;
        }
        hideProgressDialog();
        progressDialog = HJProgressDialog.show(this, null,
                message, true, false);
    }

    /**
     * Opens the badge dialog with the full Badge object and an empty badge id. showBadgeInfo is
     * the same transaction but passes a null Badge and only the id.
     */
    public void showBadgeDialog(Badge badge, boolean isOwnBadge, String userId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BadgeInfoDialogFragment badgeInfoDialogFragment = BadgeInfoDialogFragment.Companion.newInstance(getSafeActivity(), badge,
                false, "", isOwnBadge, userId);
        fragmentTransaction.add(badgeInfoDialogFragment, badgeInfoDialogFragment.getDialogTag());
        fragmentTransaction.commit();
    }

    public void showBadgeInfo(String badgeId, boolean isOwnBadge, String userId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BadgeInfoDialogFragment badgeInfoDialogFragment = BadgeInfoDialogFragment.Companion.newInstance(getSafeActivity(), null,
                false, badgeId, isOwnBadge, userId);
        fragmentTransaction.add(badgeInfoDialogFragment, badgeInfoDialogFragment.getDialogTag());
        fragmentTransaction.commit();
    }

    @Override
    public final void showDefaultProgressDialog() {
        // Passes an empty message, so it goes through the same finishing check and replacement as
        // showProgressDialog.
        showProgressDialog("");
    }

    @Override
    public final void showCancelableProgressDialog(String message) {
        // Passes true where showProgressDialog passes false for the last argument, and skips both
        // the finishing check and the hide step. The new dialog becomes the one hideProgressDialog
        // cancels.
        progressDialog = HJProgressDialog.show(this, null,
                message, true, true);
    }

    /**
     * Empty default for the contract; screens that show alerts override it.
     */
    @Override
    public void showAlert(String message, String description) {
    }

    /**
     * Does nothing on a finishing or destroyed screen. Otherwise it shows a ViewUtils alert with
     * cancel and hands the clicked button straight to l.
     */
    public final void showMessageDialog(int resId, DialogInterface.OnClickListener l) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String message = getResources().getString(resId);
        ViewUtils.showAlertDialogWithCancel(getSafeActivity(), message, (dialog, which) -> l.onClick(dialog, which));
    }

    public void showErrorAlert(String message) {
        // Despite the name this shows a short toast. onActivityResult uses it for a failed Google
        // sign-in.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void hideProgressDialog() {
        // Only a showing dialog is cancelled; the reference is kept, so a later call simply finds
        // it not showing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void hideLoadingView() {
        // Removes the overlay from the content root. onDestroy calls this, so subclasses need not
        // remove the overlay themselves.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        rootView.removeView(loadingLayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs; subclasses override to react to rotation or other
        // changes they declare.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs on every screen: analytics setup, the weak self reference and the Facebook callback
        // manager are made before subclasses build their views.
        super.onCreate(savedInstanceState);
        AnalyticsUtils.initAnalytics(this);
        activityRef = new WeakReference<>(this);
        callbackManager = CallbackManager.Factory.create();
        backgroundThread = new HandlerThread("Background");
        backgroundThread.setPriority(Thread.NORM_PRIORITY);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive, so the Handler is built after start.
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        // Registration happens in onResume and lasts through pause, so it is removed here,
        // checking first because unregister of an unregistered subscriber is not expected.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideKeyboard();
        // The loading overlay, progress dialog and keyboard are cleared before super.onDestroy so
        // that no window-bound view outlives the screen.
        hideLoadingView();
        hideProgressDialog();
        if (backgroundThread != null) {
            // quitSafely lets messages already due finish and drops ones scheduled for later.
            backgroundThread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared across all screens through AppStorage, so the value is the time of whichever
        // screen paused most recently; onResume measures the time spent away against it.
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
    }

    /**
     * Recreates the weak reference if it is missing, so it can be called even before onCreate has
     * set it. The result is this activity unless the reference has been cleared.
     */
    protected BaseActivity getSafeActivity() {
        if (activityRef == null) {
            activityRef = new WeakReference<>(this);
        }
        return activityRef.get();
    }

    @Override
    public void onResume() {
        // Registers before super.onResume, and only once, so events posted while the screen is
        // paused still reach it until onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
        String sessionToken = AppStorage.getUid();
        // The check only applies to a logged-in user: a stored own profile and a non-empty uid.
        if (AppStorage.getOwnProfile() != null && sessionToken != null && sessionToken.length() > 0) {
            // Return to the main screen after 15 minutes in the background
            if (!skipResumeNavigation && AppStorage.getLongPref("last_saved", 0L) < System.currentTimeMillis() - 900000L) {
                // Example: paused at T and resumed at T plus 20 minutes, now minus 900000 is T
                // plus 5 minutes, and T is smaller, so the main screen opens in a new task and
                // this screen finishes. Resumed at T plus 10 minutes, the test fails and
                // skipResumeNavigation is reset.
                openMainScreen(true, true, 2);
            } else {
                skipResumeNavigation = false;
            }
        }
    }

    /**
     * EventBus's default thread mode calls this on the thread that posted the Logout.
     */
    @Subscribe
    public void onEvent(Logout logout) {
        onUnauthenticated();
    }

    /**
     * Runs once per screen, guarded by isLoggingOut. It logs the logout, clears stored user data
     * and analytics identity, signs out of Google when the helper's client is connected, logs out
     * of Facebook when a valid token exists, then opens the entry screen in a new task and
     * finishes this one.
     */
    @Override
    public void onUnauthenticated() {
        if (isLoggingOut)
            return;
        isLoggingOut = true;
        hideProgressDialog();
        AnalyticsUtils.logLogout();
        FirebaseAnalyticsUtils.Companion.getInstance().logoutEvent();
        AppStorage.clearUserData();
        AnalyticsUtils.resetAmplitude();
        // Refreshes the held client the same way signInWithGoogle does, connecting first if the
        // helper is not connected.
        if (HaikuApp.getApiHelper().isConnected()) {
            googleApiClient = HaikuApp.getApiHelper().getClient();
        } else {
            HaikuApp.getApiHelper().connect();
            googleApiClient = HaikuApp.getApiHelper().getClient();
        }


        // The sign-out is sent only when both the helper and the client report connected; its
        // result is not awaited.
        if (HaikuApp.getApiHelper().isConnected()) {
            GoogleApiClient googleClient = HaikuApp.getApiHelper().getClient();
            if (googleClient != null && googleClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(googleClient);
            }
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token is treated as logged out, so no Facebook logout call is made.
        boolean isLoggedInFacebook = accessToken != null && !accessToken.isExpired();
        if (isLoggedInFacebook) {
            LoginManager.getInstance().logOut();
        }
        // The new-task flags clear every screen in the task, so the user cannot go back into the
        // signed-out app.
        openAppEntryMethod(true, true);
    }

    /**
     * createNewTask sets the clear-task flags and finishCurrent picks the finishing launch path in
     * launchActivity.
     */
    public void openAppEntryMethod(boolean createNewTask, boolean finishCurrent) {
        Intent intent = new Intent(this, AppEntryMethodActivity.class);
        applyNewTaskFlag(createNewTask, intent);
        launchActivity(intent, finishCurrent);
    }

    public void openMainScreen(boolean newTask, boolean finishCurrent, int position) {
        // Uses the start deep-link value and empty haiku and campaign ids, so the main screen
        // opens at the given position with no item targeted.
        openMainScreenWithDeeplink(newTask, finishCurrent, position, "start", "", "");
    }

    public void restartMainScreen() {
        // CLEAR_TOP brings back an existing main screen and closes screens above it; it goes
        // through the overridden startActivity, so it needs a network connection.
        Intent i = new Intent(this, MainScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * position, haikuId and campaignId are always put; from_deeplink is added only for the five
     * values the switch knows.
     */
    protected void openMainScreenWithDeeplink(boolean newTask, boolean finishCurrent, int position, String fromDeepLink, String haikuId, String campaignId) {
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("haikuId", haikuId);
        intent.putExtra("campaignId", campaignId);
        // Any other fromDeepLink value adds no from_deeplink extra, and a null value throws
        // NullPointerException from the string switch.
        switch (fromDeepLink) {
            case "profile":
                intent.putExtra("from_deeplink", "profile");
                break;
            case "new_or_incomplete_jam":
                intent.putExtra("from_deeplink", "new_or_incomplete_jam");
                break;
            case "start":
                intent.putExtra("from_deeplink", "start");
                break;
            case "circle":
                intent.putExtra("from_deeplink", "circle");
                break;
            case "circle_join":
                intent.putExtra("from_deeplink", "circle_join");
                break;
        }
        applyNewTaskFlag(newTask, intent);
        launchActivity(intent, finishCurrent);
    }

    public void openEditProfile(boolean newTask, boolean finishCurrent) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        // An empty Bundle adds no extras, so this is the same as launching with no extras;
        // openEditProfileWithBundle passes the caller's extras.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        applyNewTaskFlag(newTask, intent);
        launchActivity(intent, finishCurrent);
    }

    public void openEditProfileWithBundle(boolean newTask, boolean finishCurrent, Bundle bundle) {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtras(bundle);
        applyNewTaskFlag(newTask, intent);
        launchActivity(intent, finishCurrent);
    }

    public void openLanguageSelection(boolean newTask, boolean finishCurrent) {
        Intent intent = new Intent(this, LanguageSelectionActivity.class);
        applyNewTaskFlag(newTask, intent);
        launchActivity(intent, finishCurrent);
    }

    protected void openForgotPassword(boolean isForgottenPassword) {
        // No task flags or finishing; the overridden startActivity applies the network check and
        // slide animation.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("is_password_forgotten", isForgottenPassword);
        startActivity(intent);
    }

    public void openChallengeScreen() {
        // Opens the challenge screen without finishing this one and with the payment-success flag
        // false.
        openChallengeActivity(false, false);
    }

    public void openChallengeActivity(boolean isFinishMainscreen, boolean isPremiumPaymentOnJamCard) {
        Intent challengeIntent = new Intent(this, ChallengeActivity.class);
        challengeIntent.putExtra("isPaymentSuccessOnJamCard", isPremiumPaymentOnJamCard);
        // Passing false leaves the intent's flags as they are; only isFinishMainscreen changes the
        // launch, by finishing this screen.
        applyNewTaskFlag(false, challengeIntent);
        launchActivity(challengeIntent, isFinishMainscreen);
    }

    private void showInternetError() {
        // Called from startActivity when offline, posted to the main looper.
        showMessage(R.string.error_internet_advice);
    }

    protected void postJamDeeplinkFromBinding(String campaignId, String haikuId) {
        // setBinding must have been called first, since the root view is read here.
        postJamDeeplinkEvent(binding.getRoot(), campaignId, haikuId);
    }

    protected void postJamDeeplinkEvent(View view, String campaignId, String haikuId) {
        // Subscribers recognise the event by the jamDeeplink property and read the campaign and
        // haiku ids from it.
        JsonObject object = new JsonObject();
        object.addProperty("jamDeeplink", true);
        object.addProperty("campaignId", campaignId);
        object.addProperty("haikuId", haikuId);
        EventBus.getDefault().post(object);
    }

    protected void postEmptyJamDeeplink(View view) {
        // Empty ids post a jam deep-link event that targets no campaign or haiku.
        postJamDeeplinkEvent(view, "", "");
    }

    private void postBackPressedEvent() {
        // Posted by onBackPressed after the default back handling, so subscribers hear about the
        // back press once it has taken effect.
        JsonObject object = new JsonObject();
        object.addProperty("onBackPressed", true);
        EventBus.getDefault().post(object);
    }

    public void openDirectJamHome(boolean isNewActivity, boolean isFinishSelfActivity, String circleId, Group group) {
        // Fills in defaults: no deep link or push, no handle, position -1, empty ids, no grouped
        // profiles, not accepted-and-reject mode, marked as just accepted, and an empty help
        // object.
        openDirectJamHomeScreen(isNewActivity, isFinishSelfActivity, false, false, "", circleId, -1, "", "", null, false, group, false, true, new JsonObject());

    }

    public void openDirectJamHomeWithHelp(boolean isNewActivity, boolean isFinishSelfActivity, String circleId, Group group, JsonObject needYourHelpData) {
        // Same defaults as openDirectJamHome but carries the caller's help data.
        openDirectJamHomeScreen(isNewActivity, isFinishSelfActivity, false, false, "", circleId, -1, "", "", null, false, group, false, true, needYourHelpData);
    }

    public void openDirectJamHomeFromLink(boolean isNewActivity, boolean isFinishSelfActivity, boolean fromDeeplink, boolean isFromPush, String handle, String circleId, Group circle) {
        // Unlike the two other wrappers this passes false for isJustAccepted and forwards the
        // deep-link and push flags and the handle.
        openDirectJamHomeScreen(isNewActivity, isFinishSelfActivity, fromDeeplink, isFromPush, handle, circleId, -1, "", "", null, false, circle, false, false, new JsonObject());

    }

    /**
     * Packs every argument into extras, serialising the grouped profiles and the circle with Gson.
     * needYourHelpData must be non-null, since its toString is always called.
     */
    public void openDirectJamHomeScreen(boolean isNewActivity, boolean isFinishSelfActivity, boolean fromDeeplink, boolean isFromPush, String username, String circleId, int challengePosition, String haikuId, String campaignId, List<Profile> groupedProfiles, boolean isCircle, Group circle, boolean showAcceptAndReject, boolean isJustAccepted, JsonObject needYourHelpData) {
        Intent intent = new Intent(this, DirectJamHomeActivity.class);
        intent.putExtra("hj_handle", username);
        intent.putExtra("from_deeplink", fromDeeplink);
        intent.putExtra("from_push_notification", isFromPush);
        intent.putExtra("haikuId", haikuId);
        intent.putExtra("campaignId", campaignId);
        intent.putExtra("position", challengePosition);
        ListOfProfile listOfProfile = new ListOfProfile(groupedProfiles);
        intent.putExtra("profile", new Gson().toJson(listOfProfile));
        intent.putExtra("is_circle", isCircle);
        // A null circle is sent as an empty string instead of JSON.
        intent.putExtra("circle", circle != null ? new Gson().toJson(circle) : "");
        intent.putExtra("showAcceptRejectBottomButtons", showAcceptAndReject);
        intent.putExtra("isNewlyCreated", isJustAccepted);
        intent.putExtra("jsonObjectForNeedHelp", needYourHelpData.toString());
        // circle_id is put only for a non-null id, so the target sees no extra at all for null.
        if (circleId != null) {
            intent.putExtra("circle_id", circleId);
        }
        applyNewTaskFlag(isNewActivity, intent);
        launchActivity(intent, isFinishSelfActivity);
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /** Whether the loading overlay of showLoadingBar is on screen. */
    public boolean isLoading() {
        // True only while the overlay exists, is attached to a parent and is visible; after
        // hideLoadingView removes it, the parent is null and this is false.
        return loadingLayout != null && loadingLayout.getParent() != null
                && loadingLayout.getVisibility() == View.VISIBLE;
    }

    /** The user turned animations off in the system settings. */
    // Hooks the jam fragments call on their host. They do nothing here; a host screen that shows a
    // jam card (the main screen, the direct jam screen) overrides the ones it reacts to.

    /** The jam card's send button was hidden (the line went over its word limit). */
    public void onSendButtonHidden() {
    }

    /** The DJ bottom sheet started sliding up. */
    public void onDjSheetShown() {
    }

    /** The user started typing a line on the jam card. */
    public void onJamEditingStarted() {
    }

    /** The soft keyboard went down over the jam card. */
    public void onKeyboardClosed() {
    }

    /** The user cancelled the jam in progress. */
    public void cancelJam() {
        // Only clears the editing flag here; screens that host a jam card override to reset their
        // own views.
        isJamEditing = false;
    }

    /** The DJ bottom sheet was opened or closed; isDjSheetOpen holds the new state. */
    public void refreshBottomSheetState() {
    }

    /** A line was submitted and the jam card goes back to its empty state. */
    public void resetJamCard() {
        // Clears the editing flag; hosts override to reset the card itself.
        isJamEditing = false;
    }

    /**
     * An action on a card (card is the card's name, e.g. "JAM_CARD"): logged as the event name, then
     * the premium plans open (the writing tab's premium card and solo call to action).
     */
    public void handleCardAction(String card, String event) {
        // A null or empty event name is not logged, but the premium screens still open.
        if (event != null && !event.isEmpty()) {
            AnalyticsUtils.logEventName(event);
        }
        // card is used as the fromScreen for the subscription screens, and the current screen is
        // left empty.
        openSubscription(card, "");
    }

    /** A call-to-action tap on a card; extra names the card and may be empty. */
    public void handleCtaTap(String event, String extra) {
        // The arguments swap order: extra becomes the card name and event the logged event.
        handleCardAction(extra, event);
    }

    /**
     * Opens the profile of the user shown in container (a jam line's author) with the image as the
     * shared element. Nothing opens while container has no profile.
     */
    public void showProfileImage(View image, UserProfileView container, String transitionName, String screenName, boolean restrictFurtherRedirection) {
        // The profile dialog opens only when the container, its profile and the image view are all
        // present.
        if (container != null && container.profile != null && image != null) {
            openProfileDialogRestricted(container.profile, image, transitionName, screenName, restrictFurtherRedirection);
        }
    }

    public boolean isReducedMotion() {
        // The global animator duration scale defaults to 1 when unset, so only an exact 0 counts;
        // a scale of 0.5 still returns false.
        return Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** Whether a background image URL has been loaded into this screen's window. */
    public boolean hasCustomBackground() {
        // Becomes true after the first loadBackgroundImage that passes the duplicate check, even
        // if that screen was already being destroyed.
        return !lastBackgroundUrl.isEmpty();
    }

    /** Premium content stays locked while a purchase is pending. */
    public boolean isContentLocked() {
        // Mirrors isPremiumPending, so locking lasts exactly as long as that flag stays true.
        return isPremiumPending;
    }

    /** Called after the user posted a comment; screens that show comment counts override it. */
    public void onCommentPosted() {
    }

    public boolean isFinishingOrDestroyed() {
        // Combines the two checks the toast and dialog helpers guard on.
        return isFinishing() || isDestroyed();
    }

    /** Keeps a message a fragment could not show yet; hasPendingAction tells whether one is waiting. */
    public void setPendingMessage(String pendingMessage) {
        this.pendingAction = pendingMessage;
        // Null and empty messages both leave hasPendingAction false, so a caller can clear the
        // pending state by passing either.
        this.hasPendingAction = pendingMessage != null && !pendingMessage.isEmpty();
    }

    @Override
    public void onResult(Object response, String tag) {
        // Screens that receive results override this.
    }

    @Override
    public final void showCancelableProgressDialogRes(int resId) {
        // Resolves the resource and goes through showCancelableProgressDialog, so it has no
        // finishing check.
        showCancelableProgressDialog(getResources().getString(resId));
    }

    public void openHaikuList(boolean isNewActivity, boolean isFinishSelfActivity, String id, HaikuListFragment.HaikuListType haikuListType) {
        // Uses the DEFAULT source screen.
        openHaikuListScreen(isNewActivity, isFinishSelfActivity, id, haikuListType, HaikuListFragment.FromScreenType.DEFAULT);
    }

    public void openHaikuListScreen(boolean isNewActivity, boolean isFinishSelfActivity, String id, HaikuListFragment.HaikuListType haikuListType, HaikuListFragment.FromScreenType fromScreen) {
        Intent haikuListIntent = new Intent(this, HaikuListActivity.class);
        // The list type goes as its string form and the source screen as the enum itself, which is
        // put as a Serializable extra.
        haikuListIntent.putExtra("type", haikuListType.toString());
        haikuListIntent.putExtra("typeId", id);
        haikuListIntent.putExtra("fromScreen", fromScreen);
        applyNewTaskFlag(isNewActivity, haikuListIntent);
        launchActivity(haikuListIntent, isFinishSelfActivity);
    }

    public void refreshMainScreen() {
        // Acts only when this screen is the main screen; on any other screen it does nothing.
        if (this instanceof MainScreenActivity) {
            ((MainScreenActivity) this).refreshScreen();
        }
    }

    public void openCreateGroupWithProfiles(boolean isNewActivity, boolean isFinishAfterCreation, String messageText, boolean isFromSearch, ArrayList<Profile> createProfileList, boolean isClearAll, boolean isDirectJamming, boolean isChallengeJamming) {
        // getSafeActivity() is used as the context, so this relies on the weak reference still
        // holding the activity.
        Intent createGroupIntent = new Intent(getSafeActivity(), CreateGroupActivity.class);
        // messageText is sent under the circle_id key and only when non-empty.
        if (!TextUtils.isEmpty(messageText))
            createGroupIntent.putExtra("circle_id", messageText);
        // The profile list is serialised with Gson only when it has entries; null or empty adds no
        // profile_list extra.
        if (createProfileList != null && createProfileList.size() > 0) {
            ListOfProfile listOfProfile = new ListOfProfile(createProfileList);
            String profileListJson = new Gson().toJson(listOfProfile);
            createGroupIntent.putExtra("profile_list", profileListJson);
        }
        createGroupIntent.putExtra("createGroup", isClearAll);
        createGroupIntent.putExtra("is_from_search", isFromSearch);
        createGroupIntent.putExtra("is_direct_jamming_screen", isDirectJamming);
        createGroupIntent.putExtra("is_challenge_jamming_screen", isChallengeJamming);
        applyNewTaskFlag(isNewActivity, createGroupIntent);
        launchActivity(createGroupIntent, isFinishAfterCreation);
    }

    public void openCreateGroupScreen(boolean isNewActivity, boolean isFinishAfterCreation, String messageText, boolean isFromSearch, boolean isDirectJamming, boolean isChallengeJamming) {
        // No preselected profiles, and createGroup is always true on this path.
        openCreateGroupWithProfiles(isNewActivity, isFinishAfterCreation, messageText, isFromSearch, null, true, isDirectJamming, isChallengeJamming);
    }

    public void openCreateGroup(boolean isNewActivity, boolean isFinish, String message) {
        // Not from search and neither direct nor challenge jamming.
        openCreateGroupScreen(isNewActivity, isFinish, message, false, false, false);
    }

    public void openMyFriendsOnboarding(boolean isNewTask, boolean isFinishSelfActivity, boolean isFromOnBoarding) {
        Intent myFriendsIntent = new Intent(this, MyFriendsOnHaikuJamActivity.class);
        myFriendsIntent.putExtra("EXTRA_FROM_ONBOARDING", isFromOnBoarding);
        // From onboarding the screen is started for a result with request code 2323, ignoring
        // isNewTask and isFinishSelfActivity and bypassing the network check in startActivity.
        if (isFromOnBoarding) {
            startActivityForResult(myFriendsIntent, 2323);
        } else {
            applyNewTaskFlag(isNewTask, myFriendsIntent);
            launchActivity(myFriendsIntent, isFinishSelfActivity);
        }
    }

    public void showKeyboard(View view) {
        // Returns without action when the weak reference has been cleared or no view is given.
        if (getSafeActivity() == null || view == null)
            return;
        InputMethodManager imm = (InputMethodManager) getSafeActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before the input method call, since showSoftInput acts on the focused
        // view.
        view.requestFocus();
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public void hideKeyboard(Context context, View focused) {
        // focused must be non-null, since its window token is read; any view in the window works.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard can be hidden without knowing which
        // view has focus, as onDestroy does.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public void openSuggestedJammers(boolean isNewActivity, boolean finishSelf, ArrayList<Profile> profiles) {
        // The list travels as a Serializable extra under profileList.
        Intent intent = new Intent(this, SuggestedJammersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("profileList", profiles);
        intent.putExtras(bundle);
        applyNewTaskFlag(isNewActivity, intent);
        launchActivity(intent, finishSelf);
    }

    public void openAddFavourites(boolean isNewActivity, boolean finishSelf) {
        Intent intent = new Intent(this, AddFavouritesActivity.class);
        applyNewTaskFlag(isNewActivity, intent);
        launchActivity(intent, finishSelf);
    }

    public void openWebView(boolean isNewActivity, boolean isSelfFinish, String url) {
        Intent intent = new Intent(getSafeActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        applyNewTaskFlag(isNewActivity, intent);
        // The finishing path calls super.startActivity, skipping the network check and the slide
        // animation, and finishes after 500 ms. The other path goes through the overridden
        // startActivity and then replaces its transition with the bottom slide.
        if (isSelfFinish) {
            super.startActivity(intent);
            new Handler().postDelayed(this::finish, 500);
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_exit_bottom);
        }
    }

    /**
     * Every plain startActivity(Intent) from this class or its subclasses passes through here.
     * Offline, nothing starts and a toast is shown; online, the slide-in transition is applied and
     * any exception from the launch, such as a missing activity, is printed instead of thrown.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Util.isNetworkAvailable(this)) {
            try {
                super.startActivity(intent);
                overridePendingTransition(R.animator.activity_enter_left, R.animator.activity_exit_in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Posting to the main looper lets the toast show on the main thread whichever thread
            // called startActivity.
            new Handler(Looper.getMainLooper()).post(() -> showInternetError());
        }
    }

    public void startActivityWithoutAnimation(Intent intent) {
        // Skips both the network check and the transition.
        super.startActivity(intent);
    }

    public void openNotificationSettings(boolean isNewTask, boolean isSelfFinish) {
        // From Android O both booleans are ignored and the system's notification settings for this
        // package open in a new task; older versions open the in-app settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        } else {
            Intent intent = new Intent(this, NotificationSettingsScreen.class);
            applyNewTaskFlag(isNewTask, intent);
            launchActivity(intent, isSelfFinish);
        }
    }

    public void openFavUserList(String userId, boolean isNewTask) {
        // isNewTask is passed to launchActivity as its finish argument; no task flags are set.
        Intent intent = new Intent(this, FavUserListActivity.class);
        intent.putExtra("userId", userId);
        launchActivity(intent, isNewTask);
    }

    /**
     * With finish true it calls super.startActivity, skipping the network check, fades, and
     * finishes this screen 1000 ms later. With false it uses the overridden startActivity and
     * leaves this screen open.
     */
    public void launchActivity(Intent i, boolean finish) {
        if (finish) {
            super.startActivity(i);
            overridePendingTransition(R.anim.anim_text_fade_in, R.anim.anim_text_fade_out);
            // new Handler() binds to the calling thread's looper, so this path must be called from
            // a thread that has one, normally the main thread.
            new Handler().postDelayed(this::finish, 1000);
        } else {
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // An open popup consumes the back press and the screen stays.
        if (dismissPopupIfShowing()) {
            return;
        }
        if (isActivityDestroyed()) {
            return;
        }
        // Default handling runs first; then the back event is posted, the overlay removed, and a
        // slide-out transition applied unless this is the task's root or the direct jam screen.
        super.onBackPressed();
        postBackPressedEvent();
        removeOverlayLayout();
        if (!isTaskRoot() && !(this instanceof DirectJamActivity)) {
            overridePendingTransition(R.anim.activity_exit_out, R.anim.activity_exit_right);
        }
    }

    public void fadeInViews(View... views) {
        for (View view : views) {
            // Only hidden or gone views fade in; a view already visible is left alone and shows no
            // animation.
            if (view.getVisibility() != View.VISIBLE) {
                // Any running animation is stopped first so the fade starts cleanly.
                view.clearAnimation();
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_text_fade_in);
                view.startAnimation(fadeIn);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void openSingleProfile(boolean isSelfFinish, boolean isNewTask, String userId, Profile profile, String userHandle) {
        // Passes an empty source screen.
        openSingleProfileFromScreen(isSelfFinish, isNewTask, userId, profile, userHandle, "");
    }

    public void openSingleProfileFromScreen(boolean isSelfFinish, boolean isNewTask, String userId, Profile profile, String userHandle, String from) {
        // Going by the code, isSelfFinish decides the new-task flags and isNewTask is passed to
        // launchActivity as its finish argument.
        Intent singleProfileIntent = new Intent(this, SingleProfileActivity.class);
        if (profile != null) {
            // The profile is sent as Gson JSON only when present, so the target falls back to the
            // id or handle otherwise.
            singleProfileIntent.putExtra("profile", new Gson().toJson(profile));
        }
        singleProfileIntent.putExtra("userHandle", userHandle);
        singleProfileIntent.putExtra("userId", userId);
        singleProfileIntent.putExtra("fromScreen", from);
        applyNewTaskFlag(isSelfFinish, singleProfileIntent);
        launchActivity(singleProfileIntent, isNewTask);
    }

    public void openSingleProfileWithFilter(boolean isSelfFinish, boolean isNewTask, String userId, Profile profile, String userHandle, JamsPreviewFragment.Companion.JamFilter jamFilter, String screenName) {
        Intent singleProfileIntent = new Intent(this, SingleProfileActivity.class);
        if (profile != null) {
            singleProfileIntent.putExtra("profile", new Gson().toJson(profile));
        }
        singleProfileIntent.putExtra("userHandle", userHandle);
        singleProfileIntent.putExtra("userId", userId);
        singleProfileIntent.putExtra("fromScreen", screenName);
        // The filter travels as its ordinal under JamsPreviewFragment's key, so jamFilter must be
        // non-null. The enum's order must stay in step with how the reader maps the number back.
        singleProfileIntent.putExtra(JamsPreviewFragment.Companion.getDefaultFilterKey(), jamFilter.ordinal());
        applyNewTaskFlag(isSelfFinish, singleProfileIntent);
        launchActivity(singleProfileIntent, isNewTask);
    }

    public void openProfileDialog(Profile profile, View view, String transitionName, String screenName) {
        // The profile and screen name are put only for a non-null profile. On Lollipop and later
        // view must be non-null, since it becomes the shared element.
        Intent intent = new Intent(this, ProfileDialogActivity.class);
        if (profile != null) {
            intent.putExtra("profile", new Gson().toJson(profile));
            intent.putExtra("screenName", screenName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(transitionName);
            // Uses startActivity(Intent, Bundle), which is not overridden here, so there is no
            // network check and no slide transition.
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view)).toBundle());
        } else {
            startActivity(intent);
        }
    }

    public void openProfileDialogRestricted(Profile profile, View view, String transitionName, String screenName, boolean restrictFurtherRedirection) {
        // Same as openProfileDialog plus restrict_further_redirection, which is put only when a
        // profile is given.
        Intent intent = new Intent(this, ProfileDialogActivity.class);
        if (profile != null) {
            intent.putExtra("profile", new Gson().toJson(profile));
            intent.putExtra("restrict_further_redirection", restrictFurtherRedirection);
            intent.putExtra("screenName", screenName);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(transitionName);
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view)).toBundle());
        } else {
            startActivity(intent);
        }
    }

    public void openProfileList(boolean isSelfFinish, boolean isNewTask, String haikuId, String headText, ProfileListFragment.ProfileListType profileListType) {
        // Passes zero impressions.
        openProfileListWithImpressions(isSelfFinish, isNewTask, haikuId, headText, profileListType, 0L);
    }

    public void openProfileListWithImpressions(boolean isSelfFinish, boolean isNewTask, String haikuId, String headText, ProfileListFragment.ProfileListType profileListType, long impressions) {
        Intent singleProfileIntent = new Intent(this, ProfileListActivity.class);
        singleProfileIntent.putExtra("typeId", haikuId);
        singleProfileIntent.putExtra("haiku_title", headText);
        singleProfileIntent.putExtra("type", profileListType.toString());
        // Impressions are sent as a long under impressionCount.
        singleProfileIntent.putExtra("impressionCount", impressions);
        // isSelfFinish sets the task flags and isNewTask is the finish argument to launchActivity.
        applyNewTaskFlag(isSelfFinish, singleProfileIntent);
        launchActivity(singleProfileIntent, isNewTask);
    }


    public void openHaikuOverlay(Haiku haiku, String fromScreen) {
        // A null haiku opens nothing. The haiku is sent both as its id and as Gson JSON, through
        // super.startActivity, so there is no network check.
        if (haiku != null) {
            Intent intent = new Intent(this, HaikuOverLayActivity.class);
            intent.putExtra("haikuId", haiku.getId());
            intent.putExtra("fromScreen", fromScreen);
            intent.putExtra("haiku", new Gson().toJson(haiku));
            super.startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public void openHaikuOverlayWithAction(String id, String fromScreen, String action) {
        Intent intent = new Intent(this, HaikuOverLayActivity.class);
        intent.putExtra("haikuId", id);
        intent.putExtra("fromScreen", fromScreen);
        intent.putExtra("action", action);
        // Carries only the id and an action string, so the overlay works from the id;
        // super.startActivity skips the network check.
        super.startActivity(intent);
        overridePendingTransition(R.anim.anim_text_fade_in, R.anim.anim_text_fade_out);
    }

    public void openHaikuOverlayFromBottom(String id, String fromScreen) {
        Intent intent = new Intent(this, HaikuOverLayActivity.class);
        intent.putExtra("haikuId", id);
        intent.putExtra("fromScreen", fromScreen);
        super.startActivity(intent);
        // Slides up from the bottom; no network check.
        overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_exit_bottom);
    }

    public void openCalendar() {
        // Opens the calendar with the bottom slide and no network check.
        super.startActivity(new Intent(this, CalendarActivity.class));
        overridePendingTransition(R.anim.activity_enter_bottom, R.anim.activity_exit_bottom);
    }

    public void openNewHaikuList(String userId, Profile profile) {
        Intent intent = new Intent(this, NewHaikulistActivity.class);
        intent.putExtra("fromScreen", "Profile");
        intent.putExtra("user_id", userId);
        // A null profile is serialised by Gson as the text null rather than skipped.
        intent.putExtra("userJson", new Gson().toJson(profile));
        super.startActivity(intent);
    }

    public Handler getBackgroundHandler() {
        // The Handler lives on the thread started in onCreate, so work posted after onDestroy's
        // quitSafely is not run.
        return backgroundHandler;
    }

    public void showReminderPromptDelayed(int type, CommonDialogPromptFragment.CommonDialogCallback callback) {
        // The prompt is added 500 ms later on the calling thread's looper.
        new Handler().postDelayed(() -> {
            showReminderPrompt(type, callback);
        }, 500);
    }

    private void showReminderPrompt(int type, CommonDialogPromptFragment.CommonDialogCallback callback) {
        // Checked when the delay ends, so a screen that began finishing in the meantime shows no
        // prompt.
        if (!isFinishing()) {
            FragmentManager fm = getSupportFragmentManager();
            CommonDialogPromptFragment commonDialogPromptFragment = CommonDialogPromptFragment.Companion.newInstance(type, callback);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // Added under the fixed reminders_fragment tag.
            fragmentTransaction.add(commonDialogPromptFragment, "reminders_fragment");
            fragmentTransaction.commit();
        }
    }

    public void showCommonPromptDialog(CommonPromptDialogFragment.CommonPromptType type, JsonObject data) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The prompt type travels as its string form, and the fragment's own tag is used for the
        // transaction.
        CommonPromptDialogFragment commonPromptDialog = CommonPromptDialogFragment.newInstance(getSafeActivity(), type.toString(), data);
        fragmentTransaction.add(commonPromptDialog, commonPromptDialog.tag);
        fragmentTransaction.commit();
    }

    public void showDialogFragment(DialogFragment dialogFragment, String tag) {
        // Adds the dialog with no container, so it shows as a dialog rather than in a layout.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, tag);
        fragmentTransaction.commit();
    }

    public void openFragment(BaseFragment baseFragment, int frameId, boolean isAddToBackStack) {
        // Adds with no back stack animations and no shared element.
        openFragmentWithAnimations(baseFragment, frameId, isAddToBackStack, true, 0, 0, 0, 0);
    }

    public void openFragmentWithAnimations(BaseFragment baseFragment, int frameId, boolean isAddToBackStack, boolean isAdd, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation) {
        // No shared view is given, so no shared element transition runs.
        openFragmentAsync(baseFragment, frameId, isAddToBackStack, isAdd, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, null);
    }

    public void openFragmentAsync(BaseFragment baseFragment, int frameId, boolean isAddToBackStack, boolean isAdd, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation, View toView) {
        // Posting delays the transaction until the current message finishes, so a caller in the
        // middle of a lifecycle callback does not commit inside it.
        new Handler().post(() -> performFragmentTransaction(baseFragment, enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation, isAdd, frameId, isAddToBackStack, toView));
    }

    private void performFragmentTransaction(BaseFragment baseFragment, int enterAnimation, int exitAnimation, int popEnterAnimation, int popExitAnimation, boolean isAdd, int frameId, boolean isAddToBackStack, View toView) {
        // A null fragment or destroyed screen does nothing, as does the fragment already recorded
        // as current, by identity or by equals.
        if (baseFragment == null || isActivityDestroyed()) {
            return;
        }
        if (baseFragment == currentFragment) {
            return;
        }
        if (baseFragment.equals(currentFragment)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With enterAnimation 0 no custom animations are set at all, even if the other three ids
        // are non-zero.
        if (enterAnimation != 0) {
            transaction.setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation);
        }
        if (isAdd) {
            transaction.add(frameId, baseFragment, baseFragment.tag);
        } else {
            transaction.replace(frameId, baseFragment, baseFragment.tag);
        }
        // Recorded before commit, so a second open of the same fragment posted right after is
        // already ignored.
        currentFragment = baseFragment;
        if (isAddToBackStack) {
            // The back stack entry is named by the fragment's tag. A shared element is added only
            // with a back stack entry, a given view, and Lollipop or later.
            transaction.addToBackStack(currentFragment.tag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toView != null) {
                transaction.addSharedElement(toView, ViewCompat.getTransitionName(toView));
            }
            AnalyticsUtils.logChallengeAction("Added to backstack", baseFragment.tag);
        }
        transaction.commit();
    }

    public void removeFragment(BaseFragment baseFragment) {
        // Removal does not change currentFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(baseFragment);
        transaction.commit();
    }

    public void loadDefaultBackground(int drawableId) {
        // Decoded at a quarter of the stored screen size before blurring; a 1080 by 1920 screen
        // gives a 270 by 480 image.
        int width = AppStorage.getScreenWidth();
        int height = AppStorage.getScreenHeight();
        // Only the main screen's binding gets the default background; other screens and destroyed
        // screens do nothing.
        if (binding instanceof ActivityMainScreenBinding && !isActivityDestroyed()) {
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(drawableId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(width / 4, height / 4)
                    .transform(
                            new CenterCrop(),
                            new BlurTransformation(this)
                    );
            // Cross-fades over 500 ms into the shared target, which sets the window background.
            builder.transition(DrawableTransitionOptions.withCrossFade(500)).into(backgroundTarget);
        }
    }

    public void loadBackgroundImage(String url) {
        // A null URL or the same URL as the last call is ignored, so repeated calls with one URL
        // load it once.
        if (url == null) {
            return;
        }
        if (url.equals(lastBackgroundUrl)) {
            return;
        }
        // Stored before the destroyed check, so a URL sent while the screen is going away still
        // counts as loaded.
        lastBackgroundUrl = url;
        int width = AppStorage.getScreenWidth();
        int height = AppStorage.getScreenHeight();
        if (!isActivityDestroyed()) {
            // Clearing the shared target cancels a load still in flight, so an older, slower
            // request cannot overwrite the newer image.
            Glide.with(this).clear(backgroundTarget);
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.bg_onboarding)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(width / 4, height / 4)
                    .transform(
                            new CenterCrop(),
                            new BlurTransformation(this)
                    );
            builder.transition(DrawableTransitionOptions.withCrossFade(500)).into(backgroundTarget);
        }
    }

    public void openRatingBoxDialog() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        RatingBoxDialogFragment ratingBoxFragment = RatingBoxDialogFragment.newInstance();
        // Added under the fragment's own tag.
        fragmentTransaction.add(ratingBoxFragment, ratingBoxFragment.tag);
        fragmentTransaction.commit();
    }

    public void openSubscription(String fromScreen, String currentScreen) {
        // Requires a stored own profile. Premium users see their subscription details without
        // finishing this screen; everyone else sees the plan list.
        if (AppStorage.getOwnProfile().isPremiumUser()) {
            openSubscriptionDetails(fromScreen, false);
        } else {
            openSubscriptionList(fromScreen, currentScreen);
        }
    }

    public void openSubscriptionDetails(String fromScreen, boolean isFinish) {
        Intent subscriptionDetailsIntent = new Intent(this, SubscriptionDetailsActivity.class);
        subscriptionDetailsIntent.putExtra("fromScreen", fromScreen);
        // isFinish picks launchActivity's finishing path.
        launchActivity(subscriptionDetailsIntent, isFinish);
    }

    public void openSubscriptionList(String fromScreen, String currentScreen) {
        // Logs the see-more event before opening the list through super.startActivity, so no
        // network check applies.
        AnalyticsUtils.logPremiumSeeMore(fromScreen, currentScreen);
        Intent subscriptionIntent = new Intent(this, SubscriptionListActivity.class);
        subscriptionIntent.putExtra("fromScreen", fromScreen);
        super.startActivity(subscriptionIntent);
    }

    public void openPaymentOptions(Challenge challenge, SkuDetails skuDetails, String regionCode, Double mrpPrice, PaymentOptionsBottomSheetFragment.PaymentOptionsSelectionListener listener) {
        PaymentOptionsBottomSheetFragment paymentOptionsBottomSheetFragment = PaymentOptionsBottomSheetFragment.newInstance(challenge, skuDetails, regionCode, mrpPrice, listener);
        // Shown as a bottom sheet under its fixed TAG; the listener receives the user's choice.
        paymentOptionsBottomSheetFragment.show(getSupportFragmentManager(), PaymentOptionsBottomSheetFragment.TAG);

    }

    public void setPopupWindow(PopupWindow window) {
        // Replaces any earlier popup; only the latest one is dismissed on back.
        popupWindow = window;
    }

    /** Pops the top entry of the given fragment manager's back stack, if there is one. */
    public void popBackStack(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /** Pops every entry of this screen's fragment back stack. */
    public void clearFragmentBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Colours the status bar with the colour resource. */
    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * Returns true when it closed a popup, which tells onBackPressed to stop there.
     */
    public boolean dismissPopupIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void showDeleteAccountDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added under the fragment's own dialog tag.
        DeleteAccountDialogFragment deleteAccountDialogFragment = DeleteAccountDialogFragment.Companion.newInstance(getSafeActivity());
        ft.add(deleteAccountDialogFragment, deleteAccountDialogFragment.getDialogTag());
        ft.commit();
    }

    public void showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, ReportBlockListener reportBlockListener, String... ids) {
        // The varargs are copied into an ArrayList, so calling with no ids gives the dialog an
        // empty list.
        ArrayList<String> strIds = new ArrayList<>(Arrays.asList(ids));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ReportBlockDialogFragment reportBlockDialogFragment =
                ReportBlockDialogFragment.Companion.newInstance(getSafeActivity(), type, strIds, reportBlockListener);
        ft.add(reportBlockDialogFragment, reportBlockDialogFragment.tag);
        ft.commit();
    }

    public void removeOverlayLayout() {
        // Detaches the overlay from whatever parent holds it; with no overlay or no parent nothing
        // happens.
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ((ViewGroup) overlayLayout.getParent()).removeView(overlayLayout);
        }
    }

    public void openReportedActivities(int reportCount, boolean isFinishSelf) {
        Intent intent = new Intent(this, ReportedActivitiesActivity.class);
        intent.putExtra("reportCount", reportCount);
        // isFinishSelf both sets the new-task flags and picks the finishing launch.
        applyNewTaskFlag(isFinishSelf, intent);
        launchActivity(intent, isFinishSelf);
    }

    public void dismissAllDialogs(FragmentManager fm) {
        // Dismisses every DialogFragment in this manager and, recursively, in each fragment's
        // child manager. It uses dismissAllowingStateLoss so it can run after the state is saved.
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return;
        for (Fragment frag : fragments) {
            if (frag instanceof DialogFragment) {
                ((DialogFragment) frag).dismissAllowingStateLoss();
            }
            FragmentManager cfm = frag.getChildFragmentManager();
            if (cfm != null) {
                dismissAllDialogs(cfm);
            }
        }
    }

    public void showLoadingBarWithColor(int color) {
        // An attached overlay is reused and only made visible again, so the color argument applies
        // only when a new overlay is built.
        if (loadingLayout != null && ViewCompat.isAttachedToWindow(loadingLayout)) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingLayout = new RelativeLayout(this);
            ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            pb.setIndeterminate(true);
            // color is a colour resource id, resolved here to the actual colour.
            int colorCode = ContextCompat.getColor(this, color);
            // From Lollipop the bar is tinted; older versions apply a SRC_IN colour filter to each
            // drawable that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(colorCode);
                pb.setIndeterminateTintList(colorStateList);
                pb.setProgressTintList(colorStateList);
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                if (pb.getIndeterminateDrawable() != null)
                    pb.getIndeterminateDrawable().setColorFilter(colorCode, mode);
                if (pb.getProgressDrawable() != null)
                    pb.getProgressDrawable().setColorFilter(colorCode, mode);
            }
            pb.setAlpha(0.5f);
            pb.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the bar is centred in the overlay.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            loadingLayout.addView(pb, params);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // addContentView layers the full-size overlay over the existing content, so it also
            // covers the views under it.
            addContentView(loadingLayout, containerParams);
        }
    }

    @Override
    public void showLoadingBar() {
        // Same construction as showLoadingBarWithColor with white fixed as the colour.
        if (loadingLayout != null && ViewCompat.isAttachedToWindow(loadingLayout)) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingLayout = new RelativeLayout(this);
            ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);
            pb.setIndeterminate(true);
            int color = ContextCompat.getColor(this, R.color.white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                pb.setIndeterminateTintList(colorStateList);
                pb.setProgressTintList(colorStateList);
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                if (pb.getIndeterminateDrawable() != null)
                    pb.getIndeterminateDrawable().setColorFilter(color, mode);
                if (pb.getProgressDrawable() != null)
                    pb.getProgressDrawable().setColorFilter(color, mode);
            }
            pb.setAlpha(0.5f);
            pb.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            loadingLayout.addView(pb, params);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            addContentView(loadingLayout, containerParams);
        }
    }

    public void setClickListeners(View... views) {
        // Each view's listener becomes this activity, so its onClick override receives the clicks.
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * Results are routed by request code; one screen may see several of these. For 9001, any result
     * code other than RESULT_OK, cancel included, shows a generic error toast and
     * hides the progress dialog. A null sign-in result on success leaves the dialog showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login request code
        if (requestCode == 64206) {
            if (callbackManager != null) {
                // Forwarded only when onCreate has created the manager, so the Facebook callback
                // registered in performFacebookLogin can fire.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        // These two request codes go to the SocialsTools singleton when one exists.
        if (requestCode == 140 || requestCode == 104) {
            if (SocialsTools.getInstance() != null) {
                SocialsTools.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result != null) {
                    handleGoogleSignInResult(result);
                }
            } else {
                showErrorAlert(getSafeActivity().getResources().getString(R.string.something_went_wrong));
                hideProgressDialog();
            }
        }
    }

    private void showFavouriteTutorial(Profile profile) {
        // Reads the profile's image and handle for the dialog, then marks it shown so
        // onProfileLoaded never schedules it again while that preference stays set.
        FirstTimeFavouriteDoneDialogFragment dialog = FirstTimeFavouriteDoneDialogFragment.Companion.newInstance(getSafeActivity(), profile.getImage(), profile.getUserHandle());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialog, dialog.getFragmentTag());
        ft.commit();
        AppStorage.setBooleanPref("FAVOURITE_TUTORIAL_DIALOG_SHOWN", true);
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        ExperimentUtils.INSTANCE.isExperimentCohort();
        // The handle is stored on every profile load.
        AppStorage.setUsername(profile.getUserHandle());
        // Example: a first load with the preference unset and zero favourites received schedules
        // the tutorial 300 ms later; any received favourite or an earlier showing skips it.
        if (!AppStorage.getBooleanPref("FAVOURITE_TUTORIAL_DIALOG_SHOWN", false) && profile.getFavouriteReceived() == 0) {
            new Handler().postDelayed(() -> showFavouriteTutorial(profile), 300);
        }

    }
}
