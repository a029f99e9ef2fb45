/*
 * Declares the typed view references for the legacy jam screen layout as an abstract
 * ViewDataBinding base. A subclass finds the views and passes them all to the protected
 * constructor. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding, then copies the views that have a matching field into public final fields.
 * Those fields are written once and read directly by code holding the binding. Their declared
 * classes must therefore match the views the subclass supplies.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.chip.ChipGroup;
import com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.JamLineEditText;
import com.jalnorio.haikujam.refactor.customviews.JamTitleEditText;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

/**
 * Abstract, so it is built only through a subclass that knows the slot layout, such as
 * FragmentJamLegacyBindingImpl. It adds no behaviour beyond holding the views.
 */
public abstract class FragmentJamLegacyBinding extends ViewDataBinding {

    /**
     * FragmentJamLegacyBindingImpl fills this from slot 53, the add_topic_fl view.
     */
    public final FrameLayout addTopicLayout;

    /**
     * Comes from author1_iv at slot 25. author2View and author3View come from author2_iv at slot
     * 30 and author3_iv at slot 33.
     */
    public final UserProfileView author1View;

    public final UserProfileView author2View;

    public final UserProfileView author3View;

    /**
     * banner_fragment_layout, slot 3.
     */
    public final FrameLayout bannerFragmentLayout;

    /**
     * brand_log_iv, slot 12.
     */
    public final ImageView brandLogoIcon;

    public final AppCompatImageView challengeIcon;

    public final ImageView closeLineSentBannerIcon;

    /**
     * direct_jammer_iv, slot 42, which must inflate as a CircularImageView for the cast in the
     * subclass to pass.
     */
    public final CircularImageView directJammerIcon;

    /**
     * dj_sheet_fl at slot 65, the highest slot in the subclass's table.
     */
    public final FrameLayout djSheetLayout;

    public final ConstraintLayout editableJamContainer;

    /**
     * fake_tv, slot 16.
     */
    public final AppCompatTextView fakeText;

    public final TextView firstJamDoubleTooltipText;

    public final ImageView haikuBackground;

    public final FrameLayout hintBottomCardLayout;

    public final TextView hyperLinkTextWhiteCard;

    public final TextView inspireText;

    /**
     * The Lottie view with id jamCardSwipeTutIv, slot 63.
     */
    public final LottieAnimationView jamCardSwipeTutorial;

    /**
     * jam_edit_line_et at slot 18. jamEditLine2 and jamEditLine3 come from slots 19 and 20.
     */
    public final JamLineEditText jamEditLine;

    public final JamLineEditText jamEditLine2;

    public final JamLineEditText jamEditLine3;

    /**
     * Slot 0, which is not in the subclass's id table. mapBindings fills it, and the subclass
     * clears this view's tag after construction.
     */
    public final ConstraintLayout rootLayout;

    public final TextView jamSendTooltipTitleText;

    /**
     * jamming_toolbar_fl_legacy, slot 64.
     */
    public final FrameLayout jammingToolbarLayout;

    public final View leftEdgePeekingCard;

    public final LinearLayout lineSentBannerLayout;

    public final TextView lineSentText;

    /**
     * new_jam_title_et, slot 13, a JamTitleEditText.
     */
    public final JamTitleEditText newJamTitleEditText;

    public final CardView parentJamCard;

    /**
     * pending_jam_first_line_tv, slot 17, declared as a plain TextView here.
     */
    public final TextView pendingJamFirstLineText;

    public final TextView pendingJamTitleText;

    /**
     * profile_user_1_fav_iv, slot 26. The matching online icon is slot 27, and the user-2 icons
     * are slots 31 and 32.
     */
    public final ImageView profileUser1FavIcon;

    public final ImageView profileUser1OnlineIcon;

    public final ImageView profileUser2FavIcon;

    public final ImageView profileUser2OnlineIcon;

    /**
     * report_menu, slot 24.
     */
    public final ImageView reportMenuIcon;

    public final CardView rightEdgePeekingCard;

    /**
     * The view with id send, slot 36, which must be an AnimatedJamButton.
     */
    public final AnimatedJamButton sendButton;

    /**
     * shimmer_grey_iv at slot 50, while shimmerIcon is shimmer_iv at slot 49. This field's
     * parameter comes first, so the subclass passes slot 50 before slot 49.
     */
    public final ImageView shimmerGreyIcon;

    public final ImageView shimmerIcon;

    /**
     * shimmer_view_container, slot 48.
     */
    public final ShimmerFrameLayout shimmerViewContainer;

    public final FrameLayout suggestedTagsLayout;

    /**
     * tagGroup at slot 40. tagGroupScrollView is tag_group_sv at slot 39, and tagsList is
     * tags_list at slot 37.
     */
    public final ChipGroup tagGroup;

    public final ScrollView tagGroupScrollView;

    public final LinearLayout tagsList;

    public final ImageView tappingHandIcon;

    /**
     * word_count_tv, slot 22.
     */
    public final TextView wordCountText;

    /**
     * The subclass calls this with positional arguments, so the parameter order is part of the
     * contract. Inserting or moving a parameter shifts every later argument, which either fails a
     * cast in the subclass or stores the wrong view. bindingComponent is typed Object and passed
     * through unchanged.
     */
    protected FragmentJamLegacyBinding(
            final Object bindingComponent,
            final android.view.View root,
            final int localFieldCount,
            final android.view.View addFriendsView,
            final android.widget.FrameLayout addTopicLayout,
            final com.jalnorio.haikujam.refactor.customviews.UserProfileView author1View,
            final com.jalnorio.haikujam.refactor.customviews.UserProfileView author2View,
            final com.jalnorio.haikujam.refactor.customviews.UserProfileView author3View,
            final androidx.appcompat.widget.AppCompatTextView authorUserHandleText,
            final android.widget.FrameLayout bannerFragmentLayout,
            final androidx.constraintlayout.widget.Barrier barrier,
            final androidx.constraintlayout.widget.Barrier barrierBottom,
            final android.widget.ImageView brandLogoIcon,
            final androidx.appcompat.widget.AppCompatImageView challengeIcon,
            final android.widget.ImageView closeLineSentBannerIcon,
            final androidx.appcompat.widget.AppCompatTextView countJamsText,
            final android.widget.FrameLayout darkOverlay,
            final android.widget.FrameLayout darkOverlayBottomLayer,
            final android.view.View darkOverlayOnRightPeekingCard,
            final android.widget.TextView debugCountText,
            final com.jalnorio.haikujam.refactor.customviews.CircularImageView directJammerIcon,
            final android.widget.FrameLayout djSheetLayout,
            final androidx.constraintlayout.widget.ConstraintLayout editableJamContainer,
            final androidx.appcompat.widget.AppCompatTextView fakeText,
            final android.widget.TextView firstJamDoubleTooltipText,
            final androidx.appcompat.widget.AppCompatTextView friendsHandles,
            final android.widget.ImageView haikuBackground,
            final android.widget.FrameLayout hintBottomCardLayout,
            final android.widget.TextView hyperLinkTextWhiteCard,
            final android.widget.TextView inspireText,
            final com.airbnb.lottie.LottieAnimationView jamCardSwipeTutorial,
            final com.jalnorio.haikujam.refactor.customviews.JamLineEditText jamEditLine,
            final com.jalnorio.haikujam.refactor.customviews.JamLineEditText jamEditLine2,
            final com.jalnorio.haikujam.refactor.customviews.JamLineEditText jamEditLine3,
            final androidx.constraintlayout.widget.ConstraintLayout rootLayout,
            final android.widget.TextView jamSendTooltipTitleText,
            final android.widget.FrameLayout jammingToolbarLayout,
            final android.view.View leftEdgePeekingCard,
            final android.widget.LinearLayout lineSentBannerLayout,
            final android.widget.TextView lineSentText,
            final com.jalnorio.haikujam.refactor.customviews.JamTitleEditText newJamTitleEditText,
            final androidx.cardview.widget.CardView parentJamCard,
            final android.widget.TextView pendingJamFirstLineText,
            final android.widget.TextView pendingJamTitleText,
            final android.widget.ImageView profileUser1FavIcon,
            final android.widget.ImageView profileUser1OnlineIcon,
            final android.widget.ImageView profileUser2FavIcon,
            final android.widget.ImageView profileUser2OnlineIcon,
            final android.widget.ImageView reportMenuIcon,
            final androidx.cardview.widget.CardView rightEdgePeekingCard,
            final com.jalnorio.haikujam.refactor.customviews.AnimatedJamButton sendButton,
            final android.widget.ImageView shimmerGreyIcon,
            final android.widget.ImageView shimmerIcon,
            final com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer,
            final android.widget.ImageView shopIconExpanded,
            final android.widget.LinearLayout shopLayout,
            final android.widget.ImageView shopIvCollapsed,
            final android.widget.LinearLayout shopExpandedLayout,
            final android.widget.TextView shopText,
            final android.widget.TextView soloTooltipText,
            final android.widget.FrameLayout suggestedTagsLayout,
            final com.google.android.material.chip.ChipGroup tagGroup,
            final android.widget.ScrollView tagGroupScrollView,
            final android.widget.LinearLayout tagsList,
            final android.widget.ImageView tappingHandIcon,
            final androidx.constraintlayout.widget.ConstraintLayout topToolBar,
            final android.widget.ImageView trophyIcon,
            final android.widget.TextView wordCountText,
            final android.view.View wordLimitContainer
    ) {
        // ViewDataBinding must be initialised before any field is set. localFieldCount sizes its
        // array of observed-field listeners, and the subclass passes 0.
        super(bindingComponent, root, localFieldCount);
        // Plain assignments only, with no null checks. A view that mapBindings did not find is
        // stored as null.
        this.addTopicLayout = addTopicLayout;
        this.author1View = author1View;
        this.author2View = author2View;
        this.author3View = author3View;
        this.bannerFragmentLayout = bannerFragmentLayout;
        this.brandLogoIcon = brandLogoIcon;
        this.challengeIcon = challengeIcon;
        this.closeLineSentBannerIcon = closeLineSentBannerIcon;
        this.directJammerIcon = directJammerIcon;
        this.djSheetLayout = djSheetLayout;
        this.editableJamContainer = editableJamContainer;
        this.fakeText = fakeText;
        this.firstJamDoubleTooltipText = firstJamDoubleTooltipText;
        this.haikuBackground = haikuBackground;
        this.hintBottomCardLayout = hintBottomCardLayout;
        this.hyperLinkTextWhiteCard = hyperLinkTextWhiteCard;
        this.inspireText = inspireText;
        this.jamCardSwipeTutorial = jamCardSwipeTutorial;
        this.jamEditLine = jamEditLine;
        this.jamEditLine2 = jamEditLine2;
        this.jamEditLine3 = jamEditLine3;
        this.rootLayout = rootLayout;
        this.jamSendTooltipTitleText = jamSendTooltipTitleText;
        this.jammingToolbarLayout = jammingToolbarLayout;
        this.leftEdgePeekingCard = leftEdgePeekingCard;
        this.lineSentBannerLayout = lineSentBannerLayout;
        this.lineSentText = lineSentText;
        this.newJamTitleEditText = newJamTitleEditText;
        this.parentJamCard = parentJamCard;
        this.pendingJamFirstLineText = pendingJamFirstLineText;
        this.pendingJamTitleText = pendingJamTitleText;
        this.profileUser1FavIcon = profileUser1FavIcon;
        this.profileUser1OnlineIcon = profileUser1OnlineIcon;
        this.profileUser2FavIcon = profileUser2FavIcon;
        this.profileUser2OnlineIcon = profileUser2OnlineIcon;
        this.reportMenuIcon = reportMenuIcon;
        this.rightEdgePeekingCard = rightEdgePeekingCard;
        this.sendButton = sendButton;
        this.shimmerGreyIcon = shimmerGreyIcon;
        this.shimmerIcon = shimmerIcon;
        this.shimmerViewContainer = shimmerViewContainer;
        this.suggestedTagsLayout = suggestedTagsLayout;
        this.tagGroup = tagGroup;
        this.tagGroupScrollView = tagGroupScrollView;
        this.tagsList = tagsList;
        this.tappingHandIcon = tappingHandIcon;
        this.wordCountText = wordCountText;
    }

}
