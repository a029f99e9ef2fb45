/*
 * Holds typed references to the share-profile dialog's views so callers can reach them directly. A
 * subclass passes every view of the layout to the constructor. Only five are kept in public final
 * fields: the root, the card, the preview container, the shareable view and the binding of the
 * included preview layout. Each field is set once in the constructor and never reassigned.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class FragmentShareProfileDialogBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Filled from the cvMain argument, so the card has a different name here than in the
     * constructor's parameter list.
     */
    @NonNull
    public final CardView shareCard;

    @NonNull
    public final ConstraintLayout profilePreviewContainer;

    @NonNull
    public final ConstraintLayout shareableProfileView;

    /**
     * This is a nested binding rather than a view; its own fields reach the views inside the
     * included preview layout.
     */
    @NonNull
    public final HaikuSharePreviewLayout2Binding sharePreviewLayout;

    /**
     * The subclass passes these arguments by position. Two neighbours of the same type can be
     * swapped and still compile, but the wrong view would then land in a field.
     */
    protected FragmentShareProfileDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView aboutUserProfile, ConstraintLayout rootLayout, Guideline bottomGuideline, CardView cvMain,
            AppCompatImageView countriesIcon, AppCompatTextView countriesText, View divider, View dividerPreview,
            TextView favouritesLabel, TextView favouritesStats, ConstraintLayout favouritesStatsContainer,
            AppCompatImageView friendsIcon, AppCompatTextView friendsText, AppCompatImageView gplayLogoIv,
            AppCompatImageView jamIcon, AppCompatTextView jamText, TextView jammingStats, TextView jamsWrittenLabel,
            ConstraintLayout jamsWrittenStatsContainer, AppCompatImageView logoIv, AppCompatTextView logoText,
            AppCompatTextView logoTv, ConstraintLayout optionsContainer, ConstraintLayout profilePreviewContainer,
            ConstraintLayout shareImage, AppCompatImageView shareableCountriesIcon,
            AppCompatTextView shareableCountriesText, View shareableDivider, AppCompatImageView shareableFriendsIcon,
            AppCompatTextView shareableFriendsText, AppCompatImageView shareableJamIcon,
            AppCompatTextView shareableJamText, AppCompatImageView shareableLogoIv, AppCompatTextView shareableLogoText,
            ConstraintLayout shareableOptionsContainer, ConstraintLayout shareableProfileView,
            AppCompatTextView shareableUserHandleTv, CircularImageView shareableUserProfileIvExperimental,
            HaikuSharePreviewLayout2Binding sharePreviewLayout,
            AppCompatImageView streaksIcon, TextView streaksLabel, TextView streaksStats,
            ConstraintLayout streaksStatsContainer, AppCompatTextView userHandleTv,
            CircularImageView userProfileIv, AppCompatImageView userProfilePremiumSign,
            CircularImageView userProfilePreviewIvExperimental, TextView userhandle, TextView writeTogetherTv) {
        // The base class must receive the component, the root and the count of observed local
        // fields before any field here is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.shareCard = cvMain;
        this.profilePreviewContainer = profilePreviewContainer;
        this.shareableProfileView = shareableProfileView;
        this.sharePreviewLayout = sharePreviewLayout;
    }
}
