package com.jalnorio.haikujam.refactor.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.utils.Util;

/**
 * A user's round avatar with a small heart shown when the user is a favourite. Lists, the jam card
 * and the direct-message rows use it for the authors of a jam.
 */
public class UserProfileView extends FrameLayout {

    public final CircularImageView profileImageView;
    /** The profile last loaded into this view. */
    public Profile profile;
    private final ImageView favouriteIcon;

    public UserProfileView(Context context) {
        this(context, null);
    }

    public UserProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        profileImageView = new CircularImageView(context, null);
        profileImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(profileImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        favouriteIcon = new ImageView(context);
        favouriteIcon.setImageResource(R.drawable.ic_heart_in_circle);
        favouriteIcon.setVisibility(View.GONE);
        int iconSize = Util.dpToPx(context, 16);
        addView(favouriteIcon, new LayoutParams(iconSize, iconSize, Gravity.END | Gravity.BOTTOM));
    }

    /**
     * Sets the avatar's width and height in dp.
     */
    public void setImageSize(int widthDp, int heightDp) {
        LayoutParams params = (LayoutParams) profileImageView.getLayoutParams();
        params.width = Util.dpToPx(getContext(), widthDp);
        params.height = Util.dpToPx(getContext(), heightDp);
        profileImageView.setLayoutParams(params);
    }

    /**
     * Loads the profile's thumbnail with a border of borderWidth dp in borderColorRes (no border
     * when borderColorRes is -1), and shows the favourite heart for a favourited profile.
     */
    public void loadProfileImage(Context context, Profile profile, int borderWidth, int borderColorRes, String screen) {
        this.profile = profile;
        if (profile == null) {
            resetImage();
            return;
        }
        String url = profile.getThumbnailImage() != null ? profile.getThumbnailImage() : profile.getImage();
        if (borderColorRes == -1) {
            profileImageView.loadUrl(context, url);
        } else {
            profileImageView.loadUrlWithBorder(context, url, Util.dpToPx(context, borderWidth), ContextCompat.getColor(context, borderColorRes));
        }
        setFavourite(profile.getFavorited() == 1);
    }

    public void loadProfileImage(Context context, String imageUrl) {
        profileImageView.loadUrl(context, imageUrl);
    }

    /**
     * Loads the profile; showFavourite lets a favourited profile show its heart, clickable lets the
     * avatar take taps.
     */
    public void setProfile(Context context, Profile profile, boolean showFavourite, boolean clickable, String screen) {
        loadProfileImage(context, profile, 2, R.color.white, screen);
        setFavourite(showFavourite && profile != null && profile.getFavorited() == 1);
        setClickable(clickable);
    }

    public void setFavourite(boolean favourite) {
        favouriteIcon.setVisibility(favourite ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a drawable in place of a user's photo.
     */
    public void setIconRes(Context context, int drawableRes) {
        profileImageView.cancelLoad();
        profileImageView.loadResource(context, drawableRes);
        favouriteIcon.setVisibility(View.GONE);
    }

    public void setImageResource(int drawableRes) {
        profileImageView.setImageResource(drawableRes);
    }

    public void setColorFilter(int color, PorterDuff.Mode mode) {
        profileImageView.setColorFilter(color, mode);
    }

    public void clearColorFilter() {
        profileImageView.clearColorFilter();
    }

    public void resetImage() {
        profileImageView.cancelLoad();
        profileImageView.setImageDrawable(null);
        favouriteIcon.setVisibility(View.GONE);
    }
}
