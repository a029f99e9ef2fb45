/*
 * Declares the abstract binding type for a layout with three line editors, a title editor, profile
 * views and action icons, and exposes its views as public final fields. The constructor takes the
 * binding component, root view, local field count and a long list of views in a fixed order. It
 * passes the first three to ViewDataBinding and copies views into fields, often under names that
 * differ from the parameters. A subclass must pass views in exactly this order, because every
 * parameter is positional and many share a type.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentJamBinding extends ViewDataBinding {

    public final android.view.View dividerView;
    /**
     * Set from the avatarWrapper argument.
     */
    public final android.widget.FrameLayout avatarFrame;
    /**
     * Set from the avatarView argument.
     */
    public final com.jalnorio.haikujam.refactor.customviews.UserProfileView ownerProfile;
    /**
     * Set from the userAvatar argument.
     */
    public final com.jalnorio.haikujam.refactor.customviews.UserProfileView sharerProfile;
    /**
     * Set from the coauthorAvatar argument.
     */
    public final com.jalnorio.haikujam.refactor.customviews.UserProfileView partnerProfile;
    public final android.widget.FrameLayout photoFrame;
    public final android.widget.ImageView coverImage;
    public final androidx.appcompat.widget.AppCompatImageView backButton;
    public final android.widget.ImageView shareIcon;
    /**
     * titleFrame, subtitleFrame, spacerView, imageFrame, contentLayout, subtitleText, menuIcon,
     * mediaFrame and countText take the matching arguments whose names end in Param.
     */
    public final android.widget.FrameLayout titleFrame;
    public final android.widget.FrameLayout subtitleFrame;
    public final android.view.View spacerView;
    public final android.widget.FrameLayout imageFrame;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final androidx.appcompat.widget.AppCompatTextView titleText;
    public final android.widget.TextView descriptionText;
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;
    public final android.widget.ImageView menuIcon;
    public final android.widget.FrameLayout mediaFrame;
    public final android.widget.TextView countText;
    public final android.widget.TextView dateText;
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;
    /**
     * The three line editors take editLine1, editLine2 and editLine3 in that order, so
     * firstLineEdit is the first JamLineEditText argument after loadingAnimation.
     */
    public final com.jalnorio.haikujam.refactor.customviews.JamLineEditText firstLineEdit;
    public final com.jalnorio.haikujam.refactor.customviews.JamLineEditText secondLineEdit;
    public final com.jalnorio.haikujam.refactor.customviews.JamLineEditText thirdLineEdit;
    /**
     * footerLayout, footerText, bannerFrame, tagsContainer, inputCard, clickableLabel, hintText
     * and startIcon likewise take arguments whose names end in Param.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
    public final android.widget.TextView footerText;
    public final android.widget.FrameLayout bannerFrame;
    public final android.view.View separatorView;
    public final android.widget.LinearLayout tagsContainer;
    public final com.jalnorio.haikujam.refactor.customviews.JamTitleEditText titleEdit;
    public final androidx.cardview.widget.CardView inputCard;
    /**
     * Typed as ClickableTextView from the dictionary package, so callers can use its own methods
     * without a cast.
     */
    public final com.jalnorio.haikujam.refactor.dictionary.ClickableTextView clickableLabel;
    public final android.widget.TextView hintText;
    public final android.widget.ImageView startIcon;
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;
    public final android.widget.ImageView closeIcon;
    public final android.widget.ImageView favoriteIcon;
    public final androidx.cardview.widget.CardView actionCard;
    public final com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton submitButton;
    /**
     * shimmerLayout, statusText, overlayFrame, chipGroup, scrollView and bottomContainer keep
     * their argument names and follow submitButton in the same order.
     */
    public final com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
    public final android.widget.TextView statusText;
    public final android.widget.FrameLayout overlayFrame;
    public final com.google.android.material.chip.ChipGroup chipGroup;
    public final android.widget.ScrollView scrollView;
    public final android.widget.LinearLayout bottomContainer;
    /**
     * Takes the badgeIcon argument near the end of the list, just before badgeText and spacer.
     */
    public final android.widget.ImageView badgeIcon;
    public final android.widget.TextView badgeText;


    /**
     * Parameters are positional, and many share a type, such as the runs of View, FrameLayout and
     * ImageView arguments. The compiler cannot catch a swapped pair, so a caller must keep this
     * exact order.
     */
    protected FragmentJamBinding(Object bindingComponent, View root, int localFieldCount, android.view.View dividerView, android.widget.FrameLayout avatarWrapper, com.jalnorio.haikujam.refactor.customviews.UserProfileView avatarView, com.jalnorio.haikujam.refactor.customviews.UserProfileView userAvatar, com.jalnorio.haikujam.refactor.customviews.UserProfileView coauthorAvatar, android.widget.FrameLayout photoFrame, androidx.constraintlayout.widget.Barrier barrierTop, androidx.constraintlayout.widget.Barrier barrierCounters, android.widget.ImageView coverImage, androidx.appcompat.widget.AppCompatImageView backButton, android.widget.ImageView shareIcon, android.widget.FrameLayout titleFrameParam, android.widget.FrameLayout subtitleFrameParam, android.view.View spacerViewParam, android.widget.TextView progressTextParam, com.jalnorio.haikujam.refactor.customviews.CircularImageView coverImageCircular, android.widget.FrameLayout imageFrameParam, androidx.constraintlayout.widget.ConstraintLayout contentLayoutParam, androidx.appcompat.widget.AppCompatTextView titleText, android.widget.TextView descriptionText, androidx.appcompat.widget.AppCompatTextView subtitleTextParam, android.widget.ImageView menuIconParam, android.widget.FrameLayout mediaFrameParam, android.widget.TextView countTextParam, android.widget.TextView dateText, com.airbnb.lottie.LottieAnimationView loadingAnimation, com.jalnorio.haikujam.refactor.customviews.JamLineEditText editLine1, com.jalnorio.haikujam.refactor.customviews.JamLineEditText editLine2, com.jalnorio.haikujam.refactor.customviews.JamLineEditText editLine3, androidx.constraintlayout.widget.ConstraintLayout footerLayoutParam, android.widget.TextView footerTextParam, android.widget.FrameLayout bannerFrameParam, android.view.View dividerViewParam, android.view.View dividerViewParam0, android.view.View spacerViewParam0, android.view.View separatorViewParam, android.widget.LinearLayout tagsContainerParam, android.widget.TextView badgeTextParam, com.jalnorio.haikujam.refactor.customviews.JamTitleEditText titleEdit, androidx.cardview.widget.CardView inputCardParam, com.jalnorio.haikujam.refactor.dictionary.ClickableTextView clickableLabelParam, android.widget.TextView hintTextParam, android.view.View dividerViewParam1, android.view.View separatorViewParam0, android.widget.ImageView startIconParam, android.widget.ImageView leftIcon, android.widget.ImageView rightIcon, android.widget.ImageView closeIcon, android.widget.ImageView favoriteIcon, androidx.cardview.widget.CardView actionCard, com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton submitButton, com.facebook.shimmer.ShimmerFrameLayout shimmerLayout, android.widget.TextView statusText, android.widget.FrameLayout overlayFrame, com.google.android.material.chip.ChipGroup chipGroup, android.widget.ScrollView scrollView, android.widget.LinearLayout bottomContainer, android.widget.ImageView badgeIcon, android.widget.TextView badgeText, android.view.View spacer) {
        // Only the first three arguments go to ViewDataBinding; the view arguments are assigned
        // below.
        super(bindingComponent, root, localFieldCount);
        // Each assignment stores a reference, so the fields point at the same view objects the
        // subclass mapped.
        this.dividerView = dividerView;
        this.avatarFrame = avatarWrapper;
        this.ownerProfile = avatarView;
        this.sharerProfile = userAvatar;
        this.partnerProfile = coauthorAvatar;
        this.photoFrame = photoFrame;
        // coverImage, backButton, shareIcon, titleText, descriptionText, dateText,
        // loadingAnimation, titleEdit and the fields from leftIcon onward keep their argument's
        // name.
        this.coverImage = coverImage;
        this.backButton = backButton;
        this.shareIcon = shareIcon;
        this.titleFrame = titleFrameParam;
        this.subtitleFrame = subtitleFrameParam;
        this.spacerView = spacerViewParam;
        this.imageFrame = imageFrameParam;
        this.contentLayout = contentLayoutParam;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.subtitleText = subtitleTextParam;
        this.menuIcon = menuIconParam;
        this.mediaFrame = mediaFrameParam;
        this.countText = countTextParam;
        this.dateText = dateText;
        this.loadingAnimation = loadingAnimation;
        this.firstLineEdit = editLine1;
        this.secondLineEdit = editLine2;
        this.thirdLineEdit = editLine3;
        this.footerLayout = footerLayoutParam;
        this.footerText = footerTextParam;
        this.bannerFrame = bannerFrameParam;
        this.separatorView = dividerViewParam;
        this.tagsContainer = tagsContainerParam;
        this.titleEdit = titleEdit;
        this.inputCard = inputCardParam;
        this.clickableLabel = clickableLabelParam;
        this.hintText = hintTextParam;
        this.startIcon = startIconParam;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.closeIcon = closeIcon;
        this.favoriteIcon = favoriteIcon;
        this.actionCard = actionCard;
        this.submitButton = submitButton;
        this.shimmerLayout = shimmerLayout;
        this.statusText = statusText;
        this.overlayFrame = overlayFrame;
        this.chipGroup = chipGroup;
        this.scrollView = scrollView;
        this.bottomContainer = bottomContainer;
        this.badgeIcon = badgeIcon;
        this.badgeText = badgeText;
    }
}
