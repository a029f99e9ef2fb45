/*
 * Gives ordinary fragments the same presenter-facing screen operations as BaseDialogFragment. It
 * forwards messages, errors and alerts to the host BaseActivity and draws progress dialogs and a
 * loading overlay on it. The host comes from getBaseActivity, which caches it weakly, and the
 * final onAttach copies it into the public activity field that the forwarding methods rely on. The
 * fragment also mirrors a pending message into the host while resetting a retry counter, tracks
 * keyboard visibility on the host, and routes view clicks to onClick. It schedules a one-time
 * favourites tutorial only for profiles that have received no favourites.
 */
package com.jalnorio.haikujam.refactor.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.customviews.HJProgressDialog;
import com.jalnorio.haikujam.refactor.home.views.FirstTimeFavouriteDoneDialogFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Logout;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements BaseViewContract, View.OnClickListener {

    /**
     * Runtime subclass simple name, so each fragment subclass gets its own value.
     */
    public final String tag = getClass().getSimpleName();

    private HJProgressDialog progressDialog;
    /**
     * Host set in onAttach; it is public, so other code can reach the host through it.
     */
    public BaseActivity activity;
    private RelativeLayout loadingLayout;
    private WeakReference<BaseActivity> activityRef;
    /**
     * Starts empty; setPendingMessage replaces it and passes the same text on to the host.
     */
    private String pendingMessage = "";
    /**
     * Read through getRetryCount and set back to 0 by setPendingMessage.
     */
    private int retryCount = 0;


    /**
     * Works as in BaseDialogFragment: adds the tutorial as a child dialog, then sets the
     * preference that onProfileLoaded checks, so later profile loads stop scheduling it.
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
    public void onResult(Object object, String tag) {
        // Interface implementation
    }

    @Override
    public void onClick(View v) {
        // Interface implementation
    }

    @Override
    public final void showMessage(int messageResId) {
        // Delegates to the host's showMessage rather than toasting here, so the host decides how
        // the message appears.
        getBaseActivity().showMessage(messageResId);
    }

    @Override
    public final void showProgressDialogRes(int messageResId) {
        String message = getResources().getString(messageResId);
        showProgressDialog(message);
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public final void showProgressDialog(String message) {
        // Null title; this differs from showCancelableProgressDialog only by passing false as the
        // last argument.
        progressDialog = HJProgressDialog.show(activity, null,
                message, true, false);
    }

    @Override
    public void hideProgressDialog() {
        // No-op when no dialog was shown or it is already closed; only the latest dialog is
        // tracked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void hideLoadingView() {
        // The overlay went into android.R.id.content through addContentView, so it is removed from
        // there.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        contentView.removeView(loadingLayout);
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
        // A new pending message restarts the count at 0, and the host keeps the same text; this
        // needs activity set, which means after onAttach.
        retryCount = 0;
        activity.setPendingMessage(pendingMessage);
    }

    @Override
    public final void showCancelableProgressDialogRes(int messageResId) {
        String message = getResources().getString(messageResId);
        showCancelableProgressDialog(message);
    }

    protected BaseActivity getBaseActivity() {
        // Cached on the first call that has an attached host; the cast assumes that host extends
        // BaseActivity.
        if (activityRef == null && getActivity() != null) {
            activityRef = new WeakReference<BaseActivity>((BaseActivity) getActivity());
        }
        return activityRef.get();
    }

    protected void showKeyboardFor(final View view) {
        if (activity == null || view == null)
            return;

        // Set at once, although the keyboard is requested only after the 100 ms delay below.
        activity.keyboardVisible = true;

        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        view.postDelayed(() -> {
            view.requestFocus();
            // Flag 0 makes this an explicit request, unlike the SHOW_IMPLICIT request in
            // BaseDialogFragment.
            imm.showSoftInput(view, 0);
        }, 100);
    }

    @Override
    public void showErrorRes(int messageResId) {
        activity.showErrorRes(messageResId);
    }


    protected void hideKeyboard() {
        if (activity == null) {
            return;
        }
        // Cleared before hiding; the decor view's token belongs to the host window, so the
        // keyboard closes whichever view in that window has focus.
        activity.keyboardVisible = false;
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
                0);
    }

    /**
     * Set listener of click to views
     *
     * @param views array of views
     */
    public void setClickListeners(View... views) {
        // Each click then reaches this fragment's onClick, which subclasses override; calling with
        // no views does nothing.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public final void showCancelableProgressDialog(String message) {
        progressDialog = HJProgressDialog.show(activity, null,
                message, true, true);
    }


    @Override
    public void onProfileLoaded(Profile profile) {
        // Scheduled only while the preference is unset and only for a profile with zero favourites
        // received; dropped if the fragment has gone when the delay ends.
        if (!AppStorage.getBooleanPref("FAVOURITE_TUTORIAL_DIALOG_SHOWN", false) && profile.getFavouriteReceived() == 0) {
            new Handler().postDelayed(() -> {
                if (isAdded()) BaseFragment.this.showFavouriteTutorial(profile);
            }, 300);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = getBaseActivity();
    }

    @Override
    public void onUnauthenticated() {
        EventBus.getDefault().post(new Logout());
    }

    @Override
    public void showAlert(String title, String message) {
        activity.showAlert(title, message);
    }

    @Override
    public final void showDefaultProgressDialog() {
        showProgressDialog("");
    }

    @Override
    public void showErrorMessage(String message) {
        activity.showErrorMessage(message);
    }

    @Override
    public void showLoadingBar() {
        if (loadingLayout == null || !ViewCompat.isAttachedToWindow(loadingLayout)) {
            loadingLayout = new RelativeLayout(activity);
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
            progressBar.setIndeterminate(true);
            // Tints the spinner with hj_red_default: through tint lists on API 21 and up, and
            // below that through an SRC_IN colour filter on whichever drawables exist.
            int colorResource = R.color.hj_red_default;

            int color = ContextCompat.getColor(activity, colorResource);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                progressBar.setIndeterminateTintList(colorStateList);
                progressBar.setProgressTintList(colorStateList);
            } else {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                if (progressBar.getIndeterminateDrawable() != null)
                    progressBar.getIndeterminateDrawable().setColorFilter(color, mode);
                if (progressBar.getProgressDrawable() != null)
                    progressBar.getProgressDrawable().setColorFilter(color, mode);
            }
            // Draws the spinner at half opacity.
            progressBar.setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is the value of RelativeLayout.TRUE, so this rule centres the spinner.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            loadingLayout.addView(progressBar, layoutParams);
            activity.addContentView(loadingLayout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Reuses the attached overlay and changes its visibility only when it is not already
            // visible.
            if (loadingLayout.getVisibility() != View.VISIBLE)
                loadingLayout.setVisibility(View.VISIBLE);
        }
    }
}
