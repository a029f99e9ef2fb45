/*
 * Declares the base binding for a swipeable direct message row and exposes its views as public
 * final fields. The constructor receives 31 views in a fixed order and copies 22 of them into
 * fields, some under different names. viewBackground becomes backgroundLayout, viewForeground
 * becomes foregroundLayout, and the guideline passed as guideline4 is stored as guideline1. The
 * guidelines passed as guideline1, guideline2, guideline3 and guideline5, along with line1,
 * llProfile, textValueLayout, profileUser1Iv and spannableTv, have no field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.SwipeRevealLayout;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

public abstract class ItemDirectMessageRowExperimentalBinding extends ViewDataBinding {

    public final ImageView chatCounterImage;
    public final ImageView deleteIcon;
    public final ShimmerFrameLayout dmShimmerPlaceholder;
    public final ImageView favIcon;
    public final ImageView favStarIcon;
    /**
     * Holds the guideline passed as guideline4, which the implementation takes from slot 12, the
     * slot mapped to R.id.guideline4. The guideline passed as guideline1 is not kept.
     */
    public final Guideline guideline1;
    public final AppCompatImageView indicatorImage;
    public final ImageView onlineIndicatorImage;
    public final AppCompatTextView profileHandleText;
    /**
     * profileImageView is the UserProfileView. profileImageOne to profileImageThree are separate
     * CircularImageViews, and the fourth entry, profileImageFourText, is an AppCompatTextView
     * rather than an image view.
     */
    public final UserProfileView profileImageView;
    public final CircularImageView profileImageOne;
    public final CircularImageView profileImageTwo;
    public final CircularImageView profileImageThree;
    public final AppCompatTextView profileImageFourText;
    public final ConstraintLayout profileLayout;
    public final SwipeRevealLayout swipeLayout;
    public final ProgressBar thinLoader;
    /**
     * counterText comes from R.id.tv_counter, while chatCounterImage, an ImageView, comes from
     * R.id.counterForChat.
     */
    public final TextView counterText;
    public final AppCompatTextView recentMessageText;
    public final AppCompatTextView timestampText;
    /**
     * backgroundLayout and foregroundLayout are the views passed as viewBackground and
     * viewForeground. The implementation fills them from slots 2 and 5, R.id.view_background and
     * R.id.view_foreground.
     */
    public final RelativeLayout backgroundLayout;
    public final ConstraintLayout foregroundLayout;
    protected ItemDirectMessageRowExperimentalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView chatCounterImage
        , android.widget.ImageView deleteIcon
        , com.facebook.shimmer.ShimmerFrameLayout dmShimmerPlaceholder
        , android.widget.ImageView favIcon
        , android.widget.ImageView favStarIcon
        , androidx.constraintlayout.widget.Guideline guideline1
        , androidx.constraintlayout.widget.Guideline guideline2
        , androidx.constraintlayout.widget.Guideline guideline3
        , androidx.constraintlayout.widget.Guideline guideline4
        , androidx.constraintlayout.widget.Guideline guideline5
        , androidx.appcompat.widget.AppCompatImageView indicatorImage
        , android.view.View line1
        , android.widget.RelativeLayout llProfile
        , android.widget.ImageView onlineIndicatorImage
        , androidx.appcompat.widget.AppCompatTextView profileHandleText
        , com.jalnorio.haikujam.refactor.customviews.UserProfileView profileImageView
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImageOne
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImageTwo
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImageThree
        , androidx.appcompat.widget.AppCompatTextView profileImageFourText
        , androidx.constraintlayout.widget.ConstraintLayout profileLayout
        , android.view.View profileUser1Iv
        , android.view.View spannableTv
        , com.jalnorio.haikujam.refactor.customviews.SwipeRevealLayout swipeLayout
        , androidx.constraintlayout.widget.ConstraintLayout textValueLayout
        , android.widget.ProgressBar thinLoader
        , android.widget.TextView counterText
        , androidx.appcompat.widget.AppCompatTextView recentMessageText
        , androidx.appcompat.widget.AppCompatTextView timestampText
        , android.widget.RelativeLayout viewBackground
        , androidx.constraintlayout.widget.ConstraintLayout viewForeground
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chatCounterImage = chatCounterImage;
        this.deleteIcon = deleteIcon;
        this.dmShimmerPlaceholder = dmShimmerPlaceholder;
        this.favIcon = favIcon;
        this.favStarIcon = favStarIcon;
        // Assigns the guideline4 argument, so code reading guideline1 gets the view with id
        // guideline4.
        this.guideline1 = guideline4;
        this.indicatorImage = indicatorImage;
        this.onlineIndicatorImage = onlineIndicatorImage;
        this.profileHandleText = profileHandleText;
        this.profileImageView = profileImageView;
        this.profileImageOne = profileImageOne;
        this.profileImageTwo = profileImageTwo;
        this.profileImageThree = profileImageThree;
        this.profileImageFourText = profileImageFourText;
        this.profileLayout = profileLayout;
        this.swipeLayout = swipeLayout;
        this.thinLoader = thinLoader;
        this.counterText = counterText;
        this.recentMessageText = recentMessageText;
        this.timestampText = timestampText;
        this.backgroundLayout = viewBackground;
        this.foregroundLayout = viewForeground;
    }

}
