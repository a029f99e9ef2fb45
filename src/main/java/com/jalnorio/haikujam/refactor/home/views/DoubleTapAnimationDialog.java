/*
 * Full-screen, transparent tutorial dialog that animates a tap icon and a message, then dismisses
 * itself. The icon slides and fades in while the message follows. When the message's animation set
 * ends it starts a pulsing scale on the icon, and when the pulse ends the dialog dismisses. The
 * sequence takes about 2.2 seconds: 1400 ms of entry, then 800 ms of pulsing.
 */
package com.jalnorio.haikujam.refactor.home.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.DoubleTapTutorialDialogBinding;
import com.jalnorio.haikujam.utils.Util;

import java.util.Objects;

public class DoubleTapAnimationDialog extends DialogFragment {
    private DoubleTapTutorialDialogBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.double_tap_tutorial_dialog, container, false);
    }

    @Override
    public void onStart() {
        // Window sizing happens in onStart because the dialog and its window exist by then;
        // requireNonNull throws if the dialog has no window.
        super.onStart();
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A transparent background removes the default dialog frame so only the tutorial layout
        // shows over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding wraps the inner container, not the inflated root; startTapAnimation needs it
        // set first.
        binding = DoubleTapTutorialDialogBinding.bind(view.findViewById(R.id.double_tap_tutorial_container));
        Glide.with(view.getContext())
                .load(R.drawable.tap_icon)
                .into(binding.tapIcon);

        startTapAnimation(view.getContext());
    }

    private void startTapAnimation(final Context context) {
        // 128 dp converted to pixels, since TranslateAnimation takes absolute pixel deltas.
        final int animationOffset = Util.dpToPx(context, 128);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1400);
        alphaAnimation.setFillAfter(true);
        // Starts offset by the same distance in x and y, so the icon travels diagonally from
        // below-right into its laid-out position.
        TranslateAnimation translateAnimation = new TranslateAnimation(animationOffset, 0, animationOffset, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(1400);
        // Passing true makes the children share the set's interpolator, so the fade and the slide
        // decelerate together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator(1.5f));
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        int messageOffset = Util.dpToPx(context, 16);
        TranslateAnimation animationMessage = new TranslateAnimation(0, 0, messageOffset, 0);
        animationMessage.setFillAfter(true);
        animationMessage.setDuration(600);
        // Waits 800 ms and runs 600 ms, ending at 1400 ms together with the icon's entry.
        animationMessage.setStartOffset(800);

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Repeat count 3 gives four 200 ms runs; with REVERSE they go 1 to 0.8, back to 1, to 0.8
        // and back to 1, so the icon ends at full size after 800 ms.
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setDuration(200);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state-loss variant avoids an exception if the host has already saved its
                // state when the pulse finishes.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AlphaAnimation alphaMessageAnimation = new AlphaAnimation(0, 1);
        alphaMessageAnimation.setFillAfter(true);
        alphaMessageAnimation.setDuration(600);
        alphaMessageAnimation.setStartOffset(800);
        final AnimationSet messageAnimationSet = new AnimationSet(true);
        messageAnimationSet.setInterpolator(new DecelerateInterpolator(1.5f));
        messageAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Forces the view's own alpha to 1 so the visible fade comes only from the
                // animation.
                binding.doubleTapMsg.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pulse begins only after the message has fully appeared.
                binding.tapIcon.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        messageAnimationSet.addAnimation(alphaMessageAnimation);
        messageAnimationSet.addAnimation(animationMessage);

        binding.tapIcon.startAnimation(animationSet);
        binding.doubleTapMsg.startAnimation(messageAnimationSet);
    }
}
