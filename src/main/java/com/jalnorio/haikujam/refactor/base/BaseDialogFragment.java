/*
 * Gives dialog fragments a shared implementation of the screen operations that presenters call,
 * mostly by forwarding to the host BaseActivity or by drawing progress and loading UI on it. The
 * host is found through getBaseActivity, which caches a weak reference on first use. onAttach
 * copies that host into the activity field, or setBaseActivity fills both beforehand, and the
 * forwarding methods need that field set. Each progress dialog shown is kept so that
 * hideProgressDialog can cancel it, and showLoadingBar adds an overlay that hideLoadingView takes
 * off again. A loaded profile can schedule a one-time favourites tutorial as a child dialog.
 */
package com.jalnorio.haikujam.refactor.base;


import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.HJProgressDialog;
import com.jalnorio.haikujam.refactor.home.views.FirstTimeFavouriteDoneDialogFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Logout;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.utils.ViewUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener, BaseViewContract {

    /**
     * Simple name of the runtime subclass, so each dialog subclass gets its own value.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Set by setBaseActivity or onAttach; the methods that forward to the host call it directly,
     * so they need one of those to have run first.
     */
    protected BaseActivity activity;
    /**
     * Only the most recent progress dialog; showing another overwrites this reference, so
     * hideProgressDialog cancels just the latest one.
     */
    private HJProgressDialog progressDialog;
    /**
     * Overlay built by showLoadingBar and reused while it stays attached to the window.
     */
    private RelativeLayout loadingLayout;
    /**
     * Weak, so the cached host reference does not keep a finished activity alive; get() can then
     * return null.
     */
    private WeakReference<BaseActivity> activityRef;


    @Override
    public void onClick(View v) {
        // Implemented in children to handle clicks on elements
    }

    /**
     * Adds the tutorial through the child fragment manager under its own fragment tag, then sets
     * the preference that onProfileLoaded checks, so later profile loads stop scheduling it.
     */
    private void showFavouriteTutorial(Profile profile) {
        FirstTimeFavouriteDoneDialogFragment favouriteDoneDialogFragment = FirstTimeFavouriteDoneDialogFragment.Companion.newInstance(getBaseActivity(), profile.getImage(), profile.getUserHandle());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(favouriteDoneDialogFragment, favouriteDoneDialogFragment.getFragmentTag());
        // A host whose state is saved (the app sent to the background) shows it on its return.
        transaction.commitAllowingStateLoss();
        AppStorage.setBooleanPref("FAVOURITE_TUTORIAL_DIALOG_SHOWN", true);
    }

    @Override
    public final void showMessage(int messageResId) {
        // Toasts the resolved string through ViewUtils using the host's resources, so activity
        // must be set.
        ViewUtils.toast(activity, activity.getResources().getString(messageResId));
    }

    @Override
    public final void showProgressDialogRes(int messageResId) {
        String message = getResources().getString(messageResId);
        showProgressDialog(message);
    }

    protected BaseActivity getBaseActivity() {
        // Filled lazily from getActivity on the first call after attach, unless setBaseActivity
        // set it earlier; the cast assumes the host extends BaseActivity.
        if (activityRef == null && getActivity() != null) {
            activityRef = new WeakReference<BaseActivity>((BaseActivity) getActivity());
        }
        // Returns null once the referenced host has been collected.
        return activityRef.get();
    }

    /** Lets the creator hand the host over before the dialog is attached. */
    public void setBaseActivity(BaseActivity baseActivity) {
        this.activityRef = new WeakReference<>(baseActivity);
        this.activity = baseActivity;
    }

    @Override
    public final void showProgressDialog(String message) {
        // Null title; showCancelableProgressDialog differs only by passing true as the last
        // argument.
        progressDialog = HJProgressDialog.show(activity, null,
                message, true, false);
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing when no dialog was shown or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void hideLoadingView() {
        // showLoadingBar added the overlay through addContentView, which places it inside
        // android.R.id.content, so removing it from there takes it off screen.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.removeView(loadingLayout);
    }


    protected void hideKeyboard() {
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Prefers the host's focused view for the window token and falls back to this dialog's
        // root view.
        View focused = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : getView();
        if (inputManager != null && focused != null) {
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void showErrorRes(int messageResId) {
        activity.showErrorRes(messageResId);
    }

    @Override
    public void onProfileLoaded(Profile profile) {
        // Unlike BaseFragment, no favourite count is checked here: any loaded profile qualifies
        // while the preference is unset.
        if (!AppStorage.getBooleanPref("FAVOURITE_TUTORIAL_DIALOG_SHOWN", false)) {
            // Runs after 300 ms, unless the dialog has gone by then; the preference is written only
            // when the tutorial is added, not when it is scheduled.
            new Handler().postDelayed(() -> {
                if (isAdded()) BaseDialogFragment.this.showFavouriteTutorial(profile);
            }, 300);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If setBaseActivity ran first, getBaseActivity returns that host and not the one passed
        // here as context.
        activity = getBaseActivity();
    }

    @Override
    public void onUnauthenticated() {
        // Only posts a Logout event on the default EventBus; its subscribers carry out the
        // sign-out.
        EventBus.getDefault().post(new Logout());
    }

    @Override
    public void showErrorMessage(String message) {
        activity.showErrorMessage(message);
    }

    /** The dialog's name for analytics and as its fragment tag; dialogs override it with their own. */
    public String getScreenName() {
        return tag;
    }

    @Override
    public void onResult(Object response, String tag) {
        // Dialogs that receive results override this.
    }

    @Override
    public final void showCancelableProgressDialogRes(int messageResId) {
        showCancelableProgressDialog(getResources().getString(messageResId));
    }

    @Override
    public final void showCancelableProgressDialog(String message) {
        progressDialog = HJProgressDialog.show(activity, null,
                message, true, true);
    }

    @Override
    public final void showDefaultProgressDialog() {
        // Shows a non-cancelable progress dialog with an empty message.
        showProgressDialog("");
    }

    @Override
    public void showAlert(String title, String message) {
        activity.showAlert(title, message);
    }

    /** A spinner over the host's content; hideLoadingView removes it. */
    @Override
    public void showLoadingBar() {
        // Builds a fresh overlay when none exists or the last one was detached, as happens after
        // hideLoadingView; otherwise it reuses the overlay and makes it visible.
        if (loadingLayout == null || !ViewCompat.isAttachedToWindow(loadingLayout)) {
            loadingLayout = new RelativeLayout(activity);
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
            progressBar.setIndeterminate(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            loadingLayout.addView(progressBar, layoutParams);
            // addContentView lays the overlay over the host's existing content at full size, with
            // the spinner centred in it.
            activity.addContentView(loadingLayout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showKeyboardFor(View view) {
        if (activity == null || view == null)
            return;

        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus and the keyboard request run 100 ms later through the view's own queue;
        // SHOW_IMPLICIT marks the request as implicit.
        view.postDelayed(() -> {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }, 100);
    }

    protected void setBinding(ViewDataBinding binding) {

    }

}
