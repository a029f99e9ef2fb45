/*
 * Gives typed access to the views of a haiku card: the root, background, title, clickable haiku
 * text, friend name, three author avatars, the stats row with its love, comment and view counts,
 * and the double-tap love icon. The constructor receives every view in the layout and keeps
 * sixteen of them. The brand logo, challenge, diamond, featured, more, solo and trending views are
 * passed in but not stored. Two static bind methods attach a binding to a view that is already
 * inflated.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;

public abstract class HaikuCardVersion2Binding extends ViewDataBinding {
    @NonNull
    public final ImageView doubleTapLoveIcon;

    @NonNull
    public final AppCompatTextView friendsNameText;

    @NonNull
    public final ImageView haikuBackground;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds a ClickableTextView rather than a plain TextView, set from the haikuTv argument.
     */
    @NonNull
    public final ClickableTextView haikuLines;

    @NonNull
    public final ConstraintLayout haikuStatsContainer;

    /**
     * Set from the titleTextView argument.
     */
    @NonNull
    public final TextView haikuTitle;

    @NonNull
    public final AppCompatTextView jamCommentCountText;

    @NonNull
    public final AppCompatImageView jamCommentIcon;

    @NonNull
    public final AppCompatImageView jamViewsCountIcon;

    @NonNull
    public final AppCompatTextView jamViewsCountText;

    @NonNull
    public final CircularImageView line1Author;

    @NonNull
    public final CircularImageView line2Author;

    @NonNull
    public final CircularImageView line3Author;

    @NonNull
    public final AppCompatImageView loveCountIcon;

    @NonNull
    public final AppCompatTextView loveCountText;

    /**
     * The subclass passes these arguments by position. Several neighbours share a type, such as
     * the three CircularImageView authors, so swapping two of them compiles but shows the wrong
     * avatar.
     */
    protected HaikuCardVersion2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView brandLogoIv, AppCompatImageView challengeIv, ImageView diamondIcon,
            ImageView doubleTapLoveIv, ImageView featuredIv, AppCompatTextView friendsNameTv,
            ImageView haikuBackground, ConstraintLayout rootLayout, ClickableTextView haikuTv,
            ConstraintLayout haikuStatsContainer, TextView titleTextView, AppCompatTextView jamCommentCountTv,
            AppCompatImageView jamCommentIv, AppCompatImageView jamViewsCountIv, AppCompatTextView jamViewsCountTv,
            CircularImageView line1Author, CircularImageView line2Author, CircularImageView line3Author,
            AppCompatImageView loveCountIv, AppCompatTextView loveCountTv, ImageView moreIv, ConstraintLayout soloBackground,
            TextView soloTv, ImageView trendingIv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.doubleTapLoveIcon = doubleTapLoveIv;
        this.friendsNameText = friendsNameTv;
        this.haikuBackground = haikuBackground;
        this.rootLayout = rootLayout;
        this.haikuLines = haikuTv;
        this.haikuStatsContainer = haikuStatsContainer;
        this.haikuTitle = titleTextView;
        this.jamCommentCountText = jamCommentCountTv;
        this.jamCommentIcon = jamCommentIv;
        this.jamViewsCountIcon = jamViewsCountIv;
        this.jamViewsCountText = jamViewsCountTv;
        this.line1Author = line1Author;
        this.line2Author = line2Author;
        this.line3Author = line3Author;
        this.loveCountIcon = loveCountIv;
        this.loveCountText = loveCountTv;
    }

    /**
     * Binds using the app-wide default component from DataBindingUtil.
     */
    public static HaikuCardVersion2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the haiku_card_version_2 layout id to the base bind, so the result can be cast to
     * this type.
     */
    @Deprecated
    public static HaikuCardVersion2Binding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (HaikuCardVersion2Binding)ViewDataBinding.bind(bindingComponent, view, R.layout.haiku_card_version_2);
    }
}
