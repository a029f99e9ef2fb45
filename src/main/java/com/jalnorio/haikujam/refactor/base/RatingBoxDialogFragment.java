/*
 * Shows a dialog that asks the user to rate the app. A star rating of four or more starts the Play
 * in-app review flow and closes the dialog; lower ratings switch the dialog to a feedback form
 * whose text goes to analytics on submit. onViewCreated requests a ReviewInfo in the background,
 * and the review flow is launched only if that request has already succeeded when the user rates
 * or taps rate. Dismissal ends in onDismiss, which logs the final rating or a no-thanks event, and
 * onStart fades and scales the window in.
 */
package com.jalnorio.haikujam.refactor.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentRatingPromptBinding;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

public class RatingBoxDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    FragmentRatingPromptBinding binding;

    ReviewManager reviewManager;
    /**
     * Stays null until the request made in onViewCreated completes successfully, so an early
     * rating closes the dialog without launching any review.
     */
    ReviewInfo reviewInfo = null;

    /**
     * Switches the prompt from the store-rating view to the feedback view by hiding the no-thanks
     * and store sections.
     */
    private void showRatedState() {
        binding.commonTitleTv.setText(R.string.love_jamming);
        binding.commonMessageTv.setText(R.string.tell_others_how_you_fill);
        binding.noThanksTv.setVisibility(View.GONE);
        binding.feedbackLayout.setVisibility(View.VISIBLE);
        binding.playStoreLayout.setVisibility(View.GONE);
    }

    /**
     * The rating is truncated, so 3.5 becomes 3 and shows feedback while 4.0 launches the review.
     * A value below 1 is clamped to 1, which fires the listener again with 1, so onDismiss logs a
     * rating rather than no-thanks.
     */
    private void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser) {
        final int rate = (int) rating;
        if (rate < 1) {
            binding.ratingBar.setRating(1);
            showRatedState();
        } else if (rate > 3) {
            requestReviewAndDismiss();
        } else {
            showRatedState();
        }
    }

    /**
     * Closes the dialog one second later whether or not the flow was launched;
     * dismissAllowingStateLoss does not throw if the activity state was already saved.
     */
    private void requestReviewAndDismiss() {
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(getBaseActivity(), reviewInfo);
        }
        binding.ratingBar.postDelayed(this::dismissAllowingStateLoss, 1000);
    }

    public static RatingBoxDialogFragment newInstance() {
        RatingBoxDialogFragment ratingBoxDialogFragment = new RatingBoxDialogFragment();
        Bundle args = new Bundle();
        ratingBoxDialogFragment.setArguments(args);
        return ratingBoxDialogFragment;
    }

    /**
     * Needs binding to be inflated first, which is why onCreateView calls it only after inflation.
     */
    public void setupListeners() {
        binding.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
        binding.noThanksTv.setOnClickListener(this);
        binding.rateTv.setOnClickListener(this);
        binding.skipTv.setOnClickListener(this);
        binding.submitTv.setOnClickListener(this);
    }


    @Override
    public void onClick(final View v) {
        // The ids match the views bound in setupListeners; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_skip:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_submit:
                hideKeyboard();
                // Empty feedback is not logged, but the dialog still closes.
                if (!TextUtils.isEmpty(binding.feedbackEt.getText().toString())) {
                    AnalyticsUtils.logAppReviewFeedback(binding.feedbackEt.getText().toString());
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_no_thanks:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_rate:
                requestReviewAndDismiss();
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A new Dialog with the fragment theme is returned, and its back press dismisses the
        // fragment even while it is set non-cancelable.
        super.onCreateDialog(savedInstanceState).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return new Dialog(getBaseActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                RatingBoxDialogFragment.this.dismissAllowingStateLoss();
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false);
        // Blocks cancel by outside touch and by back; back is still handled by the dialog's
        // onBackPressed override, and onStop restores cancelability.
        setCancelable(false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window starts undimmed; onStart raises the dim to 0.8 once the dialog is shown.
        params.dimAmount = 0f;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setupListeners();
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only an untouched bar gives 0 here, because ratings below 1 are clamped to 1, so 0 is
        // logged as a no-thanks from the rate prompt.
        int scoreRating = (int) binding.ratingBar.getRating();
        if (scoreRating > 0) {
            AnalyticsUtils.logAppReviewRate(scoreRating);
        } else if (scoreRating == 0) {
            AnalyticsUtils.logAppReviewNoThanks("Rate App");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window dialogWindow = getDialog().getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.8f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        dialogWindow.setAttributes(lp);

        // The decor stays invisible for the 300 ms start delay, then animates from alpha 0.8 and
        // scale 0.9 up to 1 over 250 ms with an accelerating curve.
        dialogWindow.getDecorView().setAlpha(0f);

        final int duration = 250;
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dialogWindow.getDecorView(),
                PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.8f, 1f));
        animator.setDuration(duration);
        animator.setStartDelay(300);
        animator.setInterpolator(new AccelerateInterpolator(1.0f));
        animator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Makes the dialog cancelable again once it is stopped.
        setCancelable(true);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure creating the manager or requesting the flow is printed, and reviewInfo stays
        // null, so rating only closes the dialog.
        try {
            reviewManager = ReviewManagerFactory.create(view.getContext());
            Task<ReviewInfo> requestFlow = reviewManager.requestReviewFlow();
            requestFlow.addOnCompleteListener(task -> handleReviewInfoTask(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReviewInfoTask(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        }
    }

    public String getPromptName() {
        return "rating_prompt";
    }

    /**
     * Layout inflated by onCreateView into binding.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_rating_prompt;
    }

}
