/*
 * A compound view, inflated through data binding, whose visible child is one of three: the send
 * animation, the openDjIv icon, or the blocked icon. Flags for animating, idle, blocked,
 * incompleteJam and premiumUsed decide which child shows and how taps behave. toggle() runs one
 * send animation from rest, and a second call stops it. The listener passed to toggle() hears when
 * the animation starts and when it ends. The show, refresh and unblock block methods hide or
 * restore whichever child incompleteJam selects.
 */
package com.jalnorio.haikujam.refactor.customviews;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.LayoutJamButtonBinding;
import com.jalnorio.haikujam.utils.Util;

public class AnimatedJamButton extends RelativeLayout{

    private LayoutJamButtonBinding binding;

    /**
     * Resting state is animating false and idle true. toggle() sets the opposite of both, and
     * reset() restores them.
     */
    private boolean animating = false;
    private boolean idle      = true;
    private boolean blocked   = false;

    /**
     * Chooses the child that stands for the button: openDjIv when true, sendAnimation when false.
     * The blocking methods hide and restore that child.
     */
    private boolean incompleteJam = false;

    private       boolean          premiumUsed = false;
    private       OnAnimationStarter listener;
    private final Context            context;

    public AnimatedJamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater,
                R.layout.layout_jam_button, this, true);
    }

    public void setViewForIncompleteJam(int jamType) {
        binding.sendAnimation.setVisibility(GONE);
        binding.openDjIv.setVisibility(GONE);

        // jamType 2 shows the send animation, and any other value shows openDjIv. For example,
        // jamType 1 makes incompleteJam true.
        incompleteJam = jamType != 2;

        if (incompleteJam)
            binding.openDjIv.setVisibility(VISIBLE);
        else
            binding.sendAnimation.setVisibility(VISIBLE);
    }

    public void setViewForNewJam(boolean type) {
        // Only false changes anything. true leaves the current visibility and incompleteJam as
        // they are.
        if (!type) {
            binding.sendAnimation.setVisibility(GONE);
            binding.openDjIv.setVisibility(VISIBLE);
            incompleteJam = true;
        }
    }

    private void startAnimation() {
        // Clears listeners from earlier runs, so repeated toggles don't stack callbacks that fire
        // more than once.
        binding.sendAnimation.removeAllAnimatorListeners();
        binding.sendAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports the end only while a run is still active. reset() clears both flags
                // before it cancels, so an end event after a reset is not passed on.
                if (animating && !idle)
                    listener.onSendAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // listener is non-null here because toggle() assigns it before calling
                // startAnimation().
                listener.onSendAnimationStart();
            }
        });
        binding.sendAnimation.playAnimation();
    }

    public void showBlocked(boolean premium, boolean isPremium) {
        // Stops any running animation and returns to the resting state before the block icon
        // replaces the button.
        reset();

        // A non-premium block always uses ic_block_sending. A premium block picks its drawable by
        // isPremium.
        if (premium) {
            if (isPremium)
                binding.blockSendingIv.setImageResource(R.drawable.ic_block_sending);
            else
                binding.blockSendingIv.setImageResource(R.drawable.ic_block_sending_for_not_premium);
        } else
            binding.blockSendingIv.setImageResource(R.drawable.ic_block_sending);

        blocked = true;
        // Remembered so refreshBlocked() knows whether this block depends on premium status.
        premiumUsed = premium;

        binding.blockSendingIv.setVisibility(VISIBLE);
        if (incompleteJam)
            binding.openDjIv.setVisibility(GONE);
        else
            binding.sendAnimation.setVisibility(GONE);
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isPremiumUsed() {
        return premiumUsed;
    }

    /**
     * A premium block stays in place and only swaps its drawable for the current isPremium. Any
     * other block is lifted, and the child chosen by incompleteJam is shown again.
     */
    public void refreshBlocked(boolean isPremium) {
        if (premiumUsed) {
            if (isPremium)
                binding.blockSendingIv.setImageResource(R.drawable.ic_block_sending);
            else
                binding.blockSendingIv.setImageResource(R.drawable.ic_block_sending_for_not_premium);
        } else {
            blocked = false;

            binding.blockSendingIv.setVisibility(GONE);

            if (incompleteJam)
                binding.openDjIv.setVisibility(VISIBLE);
            else
                binding.sendAnimation.setVisibility(VISIBLE);
        }

    }

    public boolean getIsBlocked() {
        return blocked;
    }

    public void unblock(boolean premium) {
        // premiumUsed is always cleared. With premium true the view stays blocked, and a later
        // refreshBlocked() then takes its unblocking branch.
        premiumUsed = false;

        if (!premium) {
            blocked = false;

            binding.blockSendingIv.setVisibility(GONE);
            if (incompleteJam)
                binding.openDjIv.setVisibility(VISIBLE);
            else
                binding.sendAnimation.setVisibility(VISIBLE);
        }
    }

    public void reset() {
        animating = false;
        idle = true;
        // listener is null only before the first toggle(), when nothing has played. In that case
        // only the flags are reset.
        if (listener == null)
            return;
        binding.sendAnimation.cancelAnimation();
        binding.sendAnimation.setProgress(0);
    }

    public void updateIconPadding() {
        // Applies 8dp of padding, converted to pixels, on every side of the icon.
        binding.openDjIv.setPadding(Util.dpToPx(context, 8),
                Util.dpToPx(context, 8),
                Util.dpToPx(context, 8),
                Util.dpToPx(context, 8));
    }

    /**
     * Ignored while blocked. From rest the call starts the animation; in any other state it calls
     * reset(). Each accepted call replaces the listener.
     */
    public void toggle(OnAnimationStarter l) {
        if (!blocked) {
            listener = l;
            if (!animating)
                if (idle) {
                    idle = false;
                    animating = true;
                    startAnimation();
                } else
                    reset();
            else
                reset();
        }
    }

    public void setPremiumUsed(boolean premiumUsed) {
        this.premiumUsed = premiumUsed;
    }


    /**
     * Callbacks that report when the send animation starts and when it ends.
     */
    public interface OnAnimationStarter {
        void onSendAnimationStart();

        void onSendAnimationEnd();
    }

}
