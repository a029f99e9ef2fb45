/*
 * Base binding for the share bottom sheet that exposes the sheet's views as public final fields,
 * which the subclass fills once through the protected constructor. Callers reach the search list,
 * friends list, message input, avatar and share-target containers through these fields. Nothing
 * here binds data to them.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class BottomSheetShareBinding extends ViewDataBinding {
    public final ImageView backIcon;

    public final ConstraintLayout bookmarkContainer;

    public final ImageView bookmarkIcon;

    public final TextView bookmarkLabel;

    public final ConstraintLayout fbContainer;

    public final RecyclerView friendsList;

    public final ConstraintLayout inputContainer;

    public final ConstraintLayout instagramContainer;

    /**
     * The sheet's top-level layout, which the subclass fills from slot 0 of its mapped array,
     * unlike every other field here.
     */
    public final ConstraintLayout root;

    public final ConstraintLayout messageContainer;

    public final AppCompatEditText messageInput;

    public final ConstraintLayout moreContainer;

    public final ConstraintLayout saveContainer;

    public final RecyclerView searchList;

    /**
     * Typed as a plain View, so code that needs a specific widget API must cast it first.
     */
    public final View searchView;

    public final AppCompatImageView sendIcon;

    public final HorizontalScrollView shareScroll;

    public final TextView titleLabel;

    public final ConstraintLayout twitterContainer;

    /**
     * A custom view type from the project's customviews package; the subclass casts its slot to
     * this class, so the layout must declare this exact class.
     */
    public final CircularImageView userAvatar;

    public final ConstraintLayout whatsappContainer;

    /**
     * Arguments arrive in a fixed order that the subclass's casts must follow exactly, because
     * swapping two views of the same type would still compile and would bind the wrong widget.
     * Only the views that have a field here can be reached from the binding afterwards; the
     * dividers and the per-target icons and labels can be found only through the root.
     */
    protected BottomSheetShareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIcon, ConstraintLayout bookmarkContainer, ImageView bookmarkIcon
        , TextView bookmarkLabel, View divider, View dividerAboveInputContainer
        , ConstraintLayout fbContainer, ImageView fbIcon, TextView fbLabel
        , RecyclerView friendsList, ConstraintLayout inputContainer, ConstraintLayout instagramContainer
        , ImageView instagramIcon, TextView instagramLabel, ConstraintLayout root
        , ConstraintLayout messageContainer, AppCompatEditText messageInput, ImageView messageIcon
        , TextView messageLabel, ConstraintLayout moreContainer, ImageView moreIcon
        , TextView moreLabel, ConstraintLayout saveContainer, ImageView saveIcon
        , TextView saveLabel, RecyclerView searchList, View searchView
        , AppCompatImageView sendIcon, HorizontalScrollView shareScroll, TextView titleLabel
        , ConstraintLayout twitterContainer, ImageView twitterIcon, TextView twitterLabel
        , CircularImageView userAvatar, ConstraintLayout whatsappContainer, ImageView whatsappIcon
        , TextView whatsappLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.bookmarkContainer = bookmarkContainer;
        this.bookmarkIcon = bookmarkIcon;
        this.bookmarkLabel = bookmarkLabel;
        this.fbContainer = fbContainer;
        this.friendsList = friendsList;
        this.inputContainer = inputContainer;
        this.instagramContainer = instagramContainer;
        this.root = root;
        this.messageContainer = messageContainer;
        this.messageInput = messageInput;
        this.moreContainer = moreContainer;
        this.saveContainer = saveContainer;
        this.searchList = searchList;
        this.searchView = searchView;
        this.sendIcon = sendIcon;
        this.shareScroll = shareScroll;
        this.titleLabel = titleLabel;
        this.twitterContainer = twitterContainer;
        this.userAvatar = userAvatar;
        this.whatsappContainer = whatsappContainer;
    }
}
