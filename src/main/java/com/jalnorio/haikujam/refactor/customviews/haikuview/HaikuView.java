/*
 * Renders one haiku as a feed card: background, lines, writer avatars, badges, like control, a
 * preview of up to two comments and an inline comment box, and reports user actions to a
 * HaikuListListener supplied by the host. The host sets the listener, row index, list type and own
 * profile, then calls setHaiku (or bindHaiku) each time the row is reused; setHaiku resets
 * transient state and runs a fixed chain of binders that fill text, images, comments, avatars and
 * stats from the Haiku. Likes and new comments are applied at once to the Haiku object and the
 * local preview list, then passed to the listener. Keyboard and emoji-bar coordination travels as
 * JsonObject messages on the default EventBus, which the view joins only while attached. The
 * comment box switches between a collapsed state and an expanded one in which the action icons
 * fade out and a send button fades in.
 */
package com.jalnorio.haikujam.refactor.customviews.haikuview;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.HaikuViewExperimentalBinding;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.comment.contracts.CommentSpanClickablesCallback;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils;
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuListListener;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment;
import com.jalnorio.haikujam.refactor.modelresponse.Brand;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuLine;
import com.jalnorio.haikujam.refactor.modelresponse.JammingToolboxResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactory;
import com.jalnorio.haikujam.refactor.spellcheck.views.SpellCheckAndProfaneFactoryBuilder;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;
import com.jalnorio.haikujam.utils.CustomTypefaceSpan;
import com.jalnorio.haikujam.utils.KotlinUtils;
import com.jalnorio.haikujam.utils.Util;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A FrameLayout that inflates its own layout and also acts as the span-click callback for comment
 * text and as the send-state listener of the checker built in setupSpellChecker. Every constructor
 * ends in init, which casts the context to BaseActivity, so the view can only be created from such
 * an activity.
 */
public class HaikuView extends FrameLayout implements CommentSpanClickablesCallback, SpellCheckAndProfaneFactory.OnSendButtonStateChangeListener {

    /**
     * Host activity, taken by casting the construction context; it supplies resources, system
     * services, dialogs, navigation and the window whose soft-input mode the comment box switches.
     */
    private BaseActivity activity;
    /**
     * Receives the card's actions. Many handlers check it for null first, but onShareClick,
     * onSoloAvatarClick and the emoji-hint click call it directly, so it must be set before those
     * views can be tapped.
     */
    private HaikuListListener haikuListListener;
    /**
     * The bound haiku; the like and comment handlers change its liked flag, like count, comment
     * list and comment count in place rather than on a copy.
     */
    private Haiku haiku;
    /**
     * Comment preview: refreshCommentList fills it with at most two entries, while postComment can
     * insert a new comment ahead of them; bindCommentPreview only draws the first two.
     */
    private List<Comment> comments;
    /**
     * Built only when sendButton is non-null; onSendClick asks it whether sending is blocked
     * before submitting.
     */
    private SpellCheckAndProfaneFactory spellChecker;
    /**
     * Local like count of the first preview comment: the path where toggleVote's flag is true, and
     * bindCommentPreview, both refer to comments.get(0).
     */
    private int upvoteTotal;
    /**
     * Local like count of the second preview comment, comments.get(1).
     */
    private int downvoteTotal;
    /**
     * Set when the dim overlay is tapped and cleared by collapseCommentInput; onCommentFocusChange
     * expands the box only while it is set, so focus gained any other way does not open the
     * keyboard.
     */
    private boolean focusRequested;
    /**
     * True after expandCommentInput and false after collapseCommentInput; both set it when the
     * animations start, not when they end.
     */
    private boolean inputActive;
    /**
     * Parent comment id for new comments; an empty string makes postComment add a top-level
     * comment instead of a reply.
     */
    private String replyParentId = "";
    /**
     * Whether the first preview comment is liked, written by updateVoteState; toggleVote reads it
     * to choose between liking and cancelling.
     */
    private boolean upvoted;
    /**
     * Same as upvoted, for the second preview comment.
     */
    private boolean downvoted;
    /**
     * Last isKeyboardUp value received on the EventBus; expandCommentInput skips showing the
     * keyboard while it is true.
     */
    private boolean keyboardUp;
    /**
     * Current user's profile from setOwnProfile; it supplies handle and thumbnail for comments
     * posted here and the avatar reloaded in resetViews.
     */
    private Profile ownProfile;
    /**
     * Row position from setItemIndex; sent with most listener calls, matched against
     * activeHaikuPos in bus events, appended to transition names, and compared with 0 in
     * bindJarCampaign.
     */
    private int itemIndex;
    /**
     * 50 dp in pixels, computed once in init and passed to the listener when the comment box is
     * tapped.
     */
    private int avatarSizePx;
    /**
     * Set by a comment long press and cleared 2 s later, so the click that can follow a long press
     * does not also open a profile or link.
     */
    private boolean clicksSuppressed;
    /**
     * Font list read from AppStorage once in init; setUpFontHandling falls back to the default
     * font when it is null or its list is empty.
     */
    private JammingToolboxResponse.Data toolboxData;
    /**
     * Disposed in onDetachedFromWindow; an RxJava CompositeDisposable that has been disposed also
     * disposes anything added to it afterwards.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The list this card sits in; it selects badges, whether the jar/campaign header shows, the
     * title-hint counter and menu item visibility.
     */
    private HaikuListFragment.HaikuListType listType;

    /**
     * Holds the inflated layout; bindViews copies views out of it only when it is a
     * HaikuViewExperimentalBinding.
     */
    private ViewDataBinding binding;

    /**
     * Heart overlay loaded in init; visible only while playLikeAnimation runs and hidden again at
     * its end.
     */
    private ImageView likeBurstImage;
    private ProgressBar loadingBar;
    private ConstraintLayout statsContainer;
    private TextView countLabel;
    private AppCompatTextView jamFromText;
    private AppCompatTextView impressionText;
    private ImageView trendingBadge;
    private View dimOverlay;

    private LinearLayout hiddenGroupLayout;
    private TextView descriptionText;
    private TextView jarStatsText;
    private TextView suggestedByText;
    private TextView hyperLinkText;

    /**
     * Shows the haiku lines as clickable text; openComments first calls dismissRecentDictionary on
     * it and stops when that returns true.
     */
    private ClickableTextView haikuLinesText;
    private TextView titleText;
    private CircularImageView firstLineAvatar;
    private CircularImageView secondLineAvatar;
    private CircularImageView thirdLineAvatar;
    private ConstraintLayout jamLinesContainer;
    private Space replyIndicator;

    private ImageView likeIcon;
    /**
     * Animates between like-count texts; its two TextView children come from createSwitcherView.
     */
    private TextSwitcher likeCountSwitcher;
    /**
     * Taken from the layout's shareIv, and its click runs onShareClick.
     */
    private ImageView commentIcon;
    /**
     * Taken from the layout's commentIv, and its click runs onCommentsAreaClick, which opens the
     * jam details.
     */
    private ImageView shareIcon;

    private ImageView readingRitualIcon;
    private TextView readingRitualLabel;
    private LinearLayout readingRitualContainer;

    private ImageView bottomDivider;
    /**
     * Card background; it carries the double-tap detector and is passed to the listener as a
     * shared view for transitions.
     */
    private ImageView haikuBackground;
    private ConstraintLayout rootLayout;
    /**
     * Guideline moved to 0.94 when the comment box expands and back to 0.62 when it collapses,
     * both through setTextGuidelinePercent.
     */
    private Guideline textGuideline;
    /**
     * Lottie heart played by likeHaiku; shown only between its start and end callbacks.
     */
    private LottieAnimationView likeAnimation;
    private ConstraintLayout statsJamFromLayout;

    /**
     * Row of emoji quick-reply hints filled once by buildEmojiHints and shown only when the
     * preview is empty.
     */
    private LinearLayout emojiHintContainer;
    private HorizontalScrollView hintScroll;
    private RoundedRelativeLayout loadingContainer;

    private CircularImageView ownAvatar;
    private ImageView menuIcon;

    private TextView seeAllCommentsText;
    private ImageView commentsArrow;

    private ImageView challengeBadge;
    private TextView timeText;
    private AppCompatImageView brandLogo;
    private ConstraintLayout commentsContainer;
    private ConstraintLayout secondCommentContainer;
    private CircularImageView firstCommentAvatar;
    private CircularImageView secondCommentAvatar;
    private TextView firstCommentText;
    private TextView secondCommentText;

    /**
     * Inline comment box; every text change enables or disables send, and a change that leaves
     * non-blank text also expands the box.
     */
    private EditText commentInput;
    private CircularImageView sendButton;
    private TextView soloLabel;
    private ImageView soloIcon;
    private TextView upvoteCount;
    private TextView downvoteCount;
    private ConstraintLayout soloContainer;
    private ImageView upvoteIcon;
    private ImageView downvoteIcon;
    private ImageView featuredBadge;
    private ConstraintLayout mainCardLayout;
    /**
     * Taken from the layout's rootLayout; tapping it hides the keyboard without collapsing the
     * box.
     */
    private LinearLayout commentFooter;

    public void setEmotionType(String emotionType) {
    }

    /**
     * Splices the emoji at the cursor and moves the cursor past it. Character.toChars returns two
     * chars for a code point above U+FFFF, so with the cursor at 3 the new cursor is 5. The whole
     * text is replaced through setText, and nothing happens when there is no input box.
     */
    private void insertEmoji(int emojiCodePoint) {
        if (commentInput != null) {
            String emoji = String.valueOf(Character.toChars(emojiCodePoint));
            int cursorPosition = commentInput.getSelectionStart();
            String currentText = commentInput.getText().toString();
            currentText = currentText.substring(0, cursorPosition) + emoji + currentText.substring(cursorPosition);
            commentInput.setText(String.format("%s", currentText));
            commentInput.setSelection(cursorPosition + emoji.length());
            // Logged only after the text changed, so analytics records emoji that actually landed
            // in the box.
            trackEmojiAnalytics(emojiCodePoint);
        }
    }

    /**
     * Likes or un-likes a preview comment; true targets the first preview comment and false the
     * second. An existing like goes to cancelVote; a new like raises the local total, redraws the
     * count, marks the icon selected and reports the haiku id and comment id through
     * onHashtagClicked. It reads comments.get(0) or get(1), so the targeted comment must be in the
     * preview.
     */
    private void toggleVote(boolean isUpvote) {
        boolean isAlreadyVoted = isUpvote ? upvoted : downvoted;
        if (isAlreadyVoted) {
            cancelVote(isUpvote);
        } else {
            if (isUpvote) {
                upvoteTotal++;
            } else {
                downvoteTotal++;
            }
            updateVoteCount(isUpvote ? upvoteTotal : downvoteTotal, isUpvote);
            updateVoteState(1, isUpvote);
            if (haikuListListener != null) {
                haikuListListener.onHashtagClicked(
                        haiku.getId(),
                        isUpvote ? comments.get(0).getId()
                                : comments.get(1).getId()
                );
            }
        }
    }

    /**
     * Public so the host can open the keyboard on any field; returns quietly when the activity or
     * the view is null.
     */
    public void showKeyboardFor(final View inputView) {
        if (activity == null || inputView == null) {
            return;
        }

        final InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Posting to the view's queue runs the focus and showSoftInput after the current call
        // returns; SHOW_IMPLICIT asks the IME to open without forcing it.
        inputView.postDelayed(() -> {
            inputView.requestFocus();
            if (inputManager != null) {
                inputManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 10);

        // Focus is requested again 1000 ms later; new Handler() binds to the calling thread's
        // looper, so this must be called on a thread with one, such as the UI thread.
        new Handler().postDelayed(inputView::requestFocus ,1000);
    }

    /**
     * Routes each touch on the background through a GestureDetector: a double tap calls
     * handleTapGesture(2) and a confirmed single tap handleTapGesture(1). onSingleTapConfirmed
     * fires only after the double-tap timeout passes without a second tap, so a single tap acts
     * after a short delay.
     */
    private void setupDoubleTapGesture() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            private GestureDetector gestureDetector =
                    new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent event) {
                            handleTapGesture(2);
                            return super.onDoubleTap(event);
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent event) {
                            handleTapGesture(1);
                            return super.onSingleTapConfirmed(event);
                        }
                    });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true claims the whole gesture, so the detector receives the down, move
                // and up events it needs to tell single from double taps.
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        };
        haikuBackground.setOnTouchListener(touchListener);
    }

    /**
     * Collapses the comment box, then opens the brand's profile and logs the brand name and id
     * only when listener, haiku, brand partner and brand user id are all present.
     */
    private void openBrandPartner(View view) {
        collapseCommentInput();
        if (haikuListListener != null && haiku != null && haiku.getBrandPartner() != null && haiku.getBrandPartner().getBrandUserId() != null) {
            activity.openSingleProfile(false, false, haiku.getBrandPartner().getBrandUserId(), null, "");
            AnalyticsUtils.logReadingViewBrand(haiku.getBrandPartner().getName(), haiku.getBrandPartner().getBrandId());
        }
    }

    /**
     * Toggles the card's like; a liked haiku goes to unlikeHaiku. Otherwise the Lottie heart plays
     * at 1.5x together with the burst overlay, the Haiku is marked liked with its count raised by
     * one, the switcher shows "+1" and 300 ms later the new total, and the change goes to the
     * listener and the EventBus.
     */
    private void likeHaiku() {
        if (haiku.isLiked()) {
            unlikeHaiku();
        } else {
            // Clearing earlier listeners keeps them from piling up across likes on a reused card,
            // so the end callback runs once per play.
            likeAnimation.removeAllAnimatorListeners();
            likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    likeAnimation.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    likeIcon.setSelected(true);
                    likeAnimation.setVisibility(View.GONE);
                    likeIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            likeAnimation.playAnimation();
            likeAnimation.setSpeed(1.5f);
            playLikeAnimation();
            // The model changes before the refresh is scheduled, so refreshLikeCount reads the
            // raised total when it runs.
            haiku.setLiked(true);
            haiku.setLikes(haiku.getLikes() + 1);
            likeCountSwitcher.setText("+1");
            scheduleLikeCountRefresh(300);
            if (haikuListListener != null) {
                haikuListListener.onHaikuLoveToggled(haiku, true);
            }
            sendLikeEvent();
        }
    }

    /**
     * Wires the two comment preview rows: avatars, texts and long presses, plus the like icons
     * when they exist.
     */
    private void bindClickListeners() {
        if (upvoteIcon != null) {
            upvoteIcon.setOnClickListener(this::onUpvoteClick);
        }
        if (downvoteIcon != null) {
            downvoteIcon.setOnClickListener(this::onDownvoteClick);
        }
        firstCommentAvatar.setOnClickListener(this::onFirstAvatarClick);
        secondCommentAvatar.setOnClickListener(this::onSecondAvatarClick);
        firstCommentText.setOnClickListener(this::onFirstCommentClick);
        secondCommentText.setOnClickListener(this::onSecondCommentClick);
        firstCommentText.setOnLongClickListener(this::onFirstCommentLongPress);
        secondCommentText.setOnLongClickListener(this::onSecondCommentLongPress);
    }

    /**
     * Acts only for haikus with exactly three lines. Two taps like the haiku, or only replay the
     * burst when it is already liked, so a double tap never unlikes. One tap, while the lines are
     * visible, collapses the box and opens the comments.
     */
    private void handleTapGesture(int tapCount) {
        if (haiku != null && haiku.getLines().length == 3) {
            if (tapCount == 2) {
                if (haiku.isLiked()) {
                    playLikeAnimation();
                } else {
                    likeHaiku();
                }
            } else {
                if (haikuLinesText.getVisibility() == View.VISIBLE) {
                    // Each name gets "$" and the row index so shared elements differ between rows,
                    // e.g. "Title$4" on row 4; the names are set only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ViewCompat.setTransitionName(haikuBackground, "Background" + "$" + itemIndex);
                        ViewCompat.setTransitionName(titleText, "Title" + "$" + itemIndex);
                        ViewCompat.setTransitionName(firstLineAvatar, "Jammer1" + "$" + itemIndex);
                        ViewCompat.setTransitionName(secondLineAvatar,"Jammer2" + "$" + itemIndex);
                        ViewCompat.setTransitionName(thirdLineAvatar, "Jammer3" + "$" + itemIndex);
                        ViewCompat.setTransitionName(haikuLinesText, "Lines" + "$" + itemIndex);
                        ViewCompat.setTransitionName(secondLineAvatar,"Jammer2" + "$" + itemIndex);
                    }
                    collapseCommentInput();
                    openComments();
                }
            }
        }
    }

    /**
     * Attaches every listener of the card; it is called once from init after bindViews, and
     * bindClickListeners at the end adds the comment-row handlers.
     */
    private void bindAllListeners() {

        setupDoubleTapGesture();

        if (dimOverlay != null) {
            // Tapping the dim overlay is how writing a comment starts.
            dimOverlay.setOnClickListener(this::onCommentInputClick);
        }

        if (commentInput != null) {
            commentInput.setOnFocusChangeListener(this::onCommentFocusChange);
        }

        if (commentInput != null) {
            commentInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Trimmed length above 0 means at least one non-space character: "  " leaves
                    // send disabled, while " a" enables it and expands the box.
                    if (s.toString().trim().length() > 0) {
                        enableSendButton();
                        expandCommentInput();

                    } else {
                        disableSendButton();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (sendButton != null) {
            sendButton.setOnClickListener(this::onSendClick);
        }

        // The bottom container's tap collapses the box only when it is empty, so an unsent draft
        // stays open.
        mainCardLayout.setOnClickListener(this::onTitleClick);

        seeAllCommentsText.setOnClickListener(this::onSeeAllClick);

        commentsContainer.setOnClickListener(this::onCommentsClick);

        secondCommentContainer.setOnClickListener(this::onLinesClick);

        shareIcon.setOnClickListener(this::onCommentsAreaClick);

        haikuBackground.setOnClickListener(this::onCommentCountClick);

        commentIcon.setOnClickListener(this::onShareClick);

        likeIcon.setOnClickListener(this::onLikeClick);

        menuIcon.setOnClickListener(this::onMenuClick);

        // Enabled here for all cards; setJamBottomElements later disables the switcher when the
        // haiku has no likes.
        likeCountSwitcher.setEnabled(true);

        likeCountSwitcher.setOnClickListener(this::onLikeCountTap);

        statsContainer.setOnClickListener(this::onLikeCountTapAlt);

        firstLineAvatar.setOnClickListener(this::onFirstLineAvatarClick);

        secondLineAvatar.setOnClickListener(this::onSecondLineAvatarClick);

        thirdLineAvatar.setOnClickListener(this::onThirdLineAvatarClick);

        brandLogo.setOnClickListener(this::openBrandPartner);

        challengeBadge.setOnClickListener(this::showChallengeWinnerToast);

        featuredBadge.setOnClickListener(this::onFeaturedBadgeClick);

        titleText.setOnClickListener(this::onCampaignClick);

        commentFooter.setOnClickListener(this::onCommentCancelClick);

        bindClickListeners();

    }

    /**
     * Challenge badge tap. Outside ChallengeActivity, a haiku whose challenge is the active stored
     * one opens the challenge screen; inside ChallengeActivity with an active challenge nothing
     * happens.
     */
    private void showChallengeWinnerToast(View view) {
        if (!(activity instanceof ChallengeActivity) && haiku.getChallenge() != null && isChallengeActive(haiku.getChallenge().getId())) {
            activity.openChallengeScreen();
        } else {
            // For a challenge that is not active, win type -1 gets the non-winner message, in a
            // paid or unpaid form, and any other win type gets the winner message filled with the
            // badge name and challenge title.
            if (!isChallengeActive(haiku.getChallenge().getId())) {
                if (haiku.getChallenge() != null && haiku.getChallenge().getWinType() == -1) {
                    if (haiku.getChallenge().isChallengePaid()) {
                        activity.showErrorMessage(activity.getResources().getString(R.string.non_winner_paid_toast_msg));
                    } else {
                        activity.showErrorMessage(activity.getResources().getString(R.string.non_winner_non_paid_toast_msg));
                    }
                } else {
                    activity.showErrorMessage(String.format(activity.getResources().getString(R.string.challenge_winner_toast_string), haiku.getChallenge().getBadgeName(), haiku.getChallenge().getTitle()));
                }
            }
        }
    }

    /**
     * Posts the box text and resets the box. Send is disabled first and re-enabled only after a
     * non-empty post, so an empty box leaves it disabled. After posting, the window stops resizing
     * for the keyboard and the keyboard is hidden; TextUtils.isEmpty counts whitespace-only text
     * as non-empty.
     */
    void submitComment() {
        if (sendButton != null) {
            String commentText = commentInput.getText().toString();
            sendButton.setEnabled(false);
            if (!TextUtils.isEmpty(commentText)) {
                postComment(commentText, replyParentId);
                commentInput.setText("");
                sendButton.setEnabled(true);
                collapseCommentInput();
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                hideKeyboard();
            }
        }
    }

    /**
     * Places the solo badge beside the first-line avatar: the diamond 4 dp right of the avatar,
     * the solo label 4 dp right of the diamond, both centred vertically on the avatar, and the
     * solo background spanning from the avatar's left to the label's right. Cloning the current
     * set keeps all other constraints when applyTo writes back.
     */
    private void applyCommentConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(jamLinesContainer);
        constraintSet.connect(R.id.diamond_icon, ConstraintSet.LEFT, R.id.line1_author, ConstraintSet.RIGHT, Util.dpToPx(activity, 4));
        constraintSet.connect(R.id.diamond_icon, ConstraintSet.TOP, R.id.line1_author, ConstraintSet.TOP, Util.dpToPx(activity, 4));
        constraintSet.connect(R.id.diamond_icon, ConstraintSet.BOTTOM, R.id.line1_author, ConstraintSet.BOTTOM);

        constraintSet.connect(R.id.soloTv, ConstraintSet.LEFT, R.id.diamond_icon, ConstraintSet.RIGHT, Util.dpToPx(activity, 4));
        constraintSet.connect(R.id.soloTv, ConstraintSet.TOP, R.id.line1_author, ConstraintSet.TOP);
        constraintSet.connect(R.id.soloTv, ConstraintSet.BOTTOM, R.id.line1_author, ConstraintSet.BOTTOM);

        constraintSet.connect(R.id.solo_bg, ConstraintSet.LEFT, R.id.line1_author, ConstraintSet.LEFT);
        constraintSet.connect(R.id.solo_bg, ConstraintSet.TOP, R.id.line1_author, ConstraintSet.TOP);
        constraintSet.connect(R.id.solo_bg, ConstraintSet.RIGHT, R.id.soloTv, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.solo_bg, ConstraintSet.BOTTOM, R.id.line1_author, ConstraintSet.BOTTOM);

        constraintSet.applyTo(jamLinesContainer);
    }

    /**
     * Switches send to the inactive background and blocks its clicks; does nothing without a send
     * button.
     */
    private void disableSendButton() {
        AppCompatImageView button = this.sendButton;
        if (button != null) {
            button.setBackgroundResource(R.drawable.cir_solid_cccccc);
            this.sendButton.setEnabled(false);
        }
    }

    /**
     * Switches send to the active background and allows clicks; does nothing without a send
     * button.
     */
    private void enableSendButton() {
        AppCompatImageView button = this.sendButton;
        if (button != null) {
            button.setBackgroundResource(R.drawable.cir_solid_76df6e);
            this.sendButton.setEnabled(true);
        }
    }

    /**
     * Bound to the bottom container; collapses the box only when its text is empty.
     */
    private void onTitleClick(View view) {
        if (commentInput != null) {
            String text = commentInput.getText().toString();

            if (TextUtils.isEmpty(text)) {
                collapseCommentInput();
            }
        }
    }

    /**
     * Collapses the box before leaving, so the keyboard and dim state are reset when the details
     * open.
     */
    private void onSeeAllClick(View view) {
        collapseCommentInput();
        openJamDetails();
    }

    private void onCommentsClick(View view) {
        openJamDetails();
    }

    private void onLinesClick(View view) {
        openJamDetails();
    }

    private void onCommentsAreaClick(View view) {
        openJamDetails();
    }

    /**
     * Hands the row index and the card's shared views to bindHaikuItemCompact with true as the
     * last argument; onUserClicked passes the same view set to bindHaikuItem.
     */
    private void openJamDetails() {
        if (haikuListListener != null) {
            haikuListListener.bindHaikuItemCompact(itemIndex, haikuLinesText, haikuBackground,
                    firstLineAvatar, secondLineAvatar, thirdLineAvatar, titleText, soloContainer,
                    soloLabel, soloIcon, true);
        }
    }

    /**
     * A tap that closes a recent dictionary popup stops there; otherwise the row index goes to
     * onHaikuLoveClicked.
     */
    private void openComments() {
        if (haikuLinesText.dismissRecentDictionary()) {
            return;
        }

        if (haikuListListener != null) {
            haikuListListener.onHaikuLoveClicked(itemIndex);
        }
    }

    /**
     * Copies views from the binding into fields, only for HaikuViewExperimentalBinding. Field
     * names do not follow the binding names, e.g. commentIcon takes shareIv and shareIcon takes
     * commentIv, so check this mapping before changing a click handler.
     */
    void bindViews() {
        if (binding instanceof HaikuViewExperimentalBinding) {
            likeBurstImage = ((HaikuViewExperimentalBinding) binding).doubleTapLoveIcon;
            loadingBar = ((HaikuViewExperimentalBinding) binding).loadMoreProgressbar;

            commentsContainer = ((HaikuViewExperimentalBinding) binding).commentItem1;
            secondCommentContainer = ((HaikuViewExperimentalBinding) binding).commentItem2;
            firstCommentText = ((HaikuViewExperimentalBinding) binding).commentText1;
            secondCommentText = ((HaikuViewExperimentalBinding) binding).commentText2;
            firstCommentAvatar = ((HaikuViewExperimentalBinding) binding).commentAuthorImage1;
            secondCommentAvatar = ((HaikuViewExperimentalBinding) binding).commentAuthorImage2;

            replyIndicator = ((HaikuViewExperimentalBinding) binding).nestedCommentOffset;
            seeAllCommentsText = ((HaikuViewExperimentalBinding) binding).extraCommentTv;

            likeCountSwitcher = ((HaikuViewExperimentalBinding) binding).loveCountTv;
            commentIcon = ((HaikuViewExperimentalBinding) binding).shareIv;
            likeIcon = ((HaikuViewExperimentalBinding) binding).loveIv;
            loadingContainer = ((HaikuViewExperimentalBinding) binding).haikuCard;
            jarStatsText = ((HaikuViewExperimentalBinding) binding).timestampTv;
            hiddenGroupLayout = ((HaikuViewExperimentalBinding) binding).suggestedInfoLl;
            hyperLinkText = ((HaikuViewExperimentalBinding) binding).tagDesHyperlink;
            descriptionText = ((HaikuViewExperimentalBinding) binding).tagDesStats;
            haikuLinesText = ((HaikuViewExperimentalBinding) binding).haikuLines;
            haikuBackground = ((HaikuViewExperimentalBinding) binding).haikuBackground;
            firstLineAvatar = ((HaikuViewExperimentalBinding) binding).line1Author;
            secondLineAvatar = ((HaikuViewExperimentalBinding) binding).line2Author;
            thirdLineAvatar = ((HaikuViewExperimentalBinding) binding).line3Author;
            titleText = ((HaikuViewExperimentalBinding) binding).haikuTitle;
            soloContainer = ((HaikuViewExperimentalBinding) binding).soloBg;
            soloLabel = ((HaikuViewExperimentalBinding) binding).soloTv;
            soloIcon = ((HaikuViewExperimentalBinding) binding).diamondIcon;
            mainCardLayout = ((HaikuViewExperimentalBinding) binding).bottomContainer;
            menuIcon = ((HaikuViewExperimentalBinding) binding).moreIv;
            brandLogo = ((HaikuViewExperimentalBinding) binding).brandLogIv;
            challengeBadge = ((HaikuViewExperimentalBinding) binding).challengeIv;
            featuredBadge = ((HaikuViewExperimentalBinding) binding).featuredIv;
            trendingBadge = ((HaikuViewExperimentalBinding) binding).trendingIv;
            likeAnimation = ((HaikuViewExperimentalBinding) binding).likeAnimation;
            jamLinesContainer = ((HaikuViewExperimentalBinding) binding).topSection;
            readingRitualLabel = ((HaikuViewExperimentalBinding) binding).haikuVisibilityReason;
            readingRitualContainer = ((HaikuViewExperimentalBinding) binding).haikuVisibilityReasonParent;
            readingRitualIcon = ((HaikuViewExperimentalBinding) binding).haikuVisibilityReasonStar;


            bottomDivider = ((HaikuViewExperimentalBinding) binding).separator;
            timeText = ((HaikuViewExperimentalBinding) binding).tagDesTv;
            suggestedByText = ((HaikuViewExperimentalBinding) binding).suggestedUserTv;
            // commentFooter is the layout's rootLayout view, whose click only hides the keyboard.
            commentFooter = ((HaikuViewExperimentalBinding) binding).rootLayout;
            jamFromText = ((HaikuViewExperimentalBinding) binding).friendsNameTv;

            statsContainer = ((HaikuViewExperimentalBinding) binding).readingExperimentViewsContainer;
            impressionText = ((HaikuViewExperimentalBinding) binding).jamViewsCountTv;


            AppCompatImageView jamLovesIv     = ((HaikuViewExperimentalBinding) binding).jamLovesIv;
            commentsArrow                     = ((HaikuViewExperimentalBinding) binding).imageArrow;
            hintScroll                        = ((HaikuViewExperimentalBinding) binding).commentsHintContainerHsv;
            emojiHintContainer                = ((HaikuViewExperimentalBinding) binding).commentsContainer;
            shareIcon =                         ((HaikuViewExperimentalBinding) binding).commentIv;
        }
    }

    /**
     * Called by comment spans and by the comment-row taps with an id; ignored while clicks are
     * suppressed or when the id is empty, otherwise passed to bindHaikuItem with the card's shared
     * views.
     */
    @Override
    public void onUserClicked(String userId) {
        if (clicksSuppressed) return;
        if (haikuListListener != null && !TextUtils.isEmpty(userId)) {
            haikuListListener.bindHaikuItem(userId, itemIndex, haikuLinesText, haikuBackground,
                    firstLineAvatar, secondLineAvatar, thirdLineAvatar, titleText, soloContainer,
                    soloLabel, soloIcon, true);
        }
    }

    /**
     * Opens a profile for the id with the given method string, unless a long press has just
     * suppressed clicks.
     */
    @Override
    public void onHaikuLinkClicked(String userId, String method) {
        if (clicksSuppressed) return;
        if (activity != null) {
            activity.openSingleProfile(false, false, userId, null, method);
        }
    }

    /**
     * Binds a haiku without resetViews and without touching the loading row. this.haiku is
     * assigned first because bindJarCampaign reads the field, not its argument, to find the jar
     * campaign.
     */
    public void bindHaiku(Haiku haiku) {
        this.haiku = haiku;
        bindJarCampaign(haiku.brandPartner, itemIndex);
        setTextValues(this.haiku);
        setImagesResource(this.haiku);
        refreshCommentList();
        hideSeeAllLabel();
        bindAvatars(haiku);
        setHaikuStatsOnBottomView(haiku);
    }

    /**
     * Registers while attached and unregisters on detach so only on-screen cards receive bus
     * messages; the isRegistered checks avoid EventBus rejecting a second registration.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here means anything later added to disposables on this instance is disposed
        // straight away.
        disposables.dispose();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every JsonObject posted on the default bus, including this view's own showEmojiBar
     * and likeHaiku posts, which match neither key checked here. An emoji tap is applied only by
     * the card whose row index and haiku id both match, e.g. activeHaikuPos 3 together with this
     * card's haiku id on row 3.
     */
    @Subscribe
    public void onMessageEvent(JsonObject jsonObject) {
        if (jsonObject.get("emojiTapped") != null && jsonObject.get("activeHaikuPos") != null) {
            if (jsonObject.get("activeHaikuPos").getAsInt() == itemIndex
                    && jsonObject.get("activeHaikuId").getAsString().equals(haiku.getId())) {
                insertEmoji(jsonObject.get("emojiTapped").getAsInt());
            }
        }

        // Any message carrying isKeyboardUp updates the flag on every attached card, whatever its
        // row.
        if (jsonObject.get("isKeyboardUp") != null) {
            keyboardUp = jsonObject.get("isKeyboardUp").getAsBoolean();
        }
    }

    /**
     * Called by the checker: true shows the blocked-sending icon with no padding, false restores
     * the send icon with 6 dp padding on each side.
     */
    @Override
    public void onSendButtonStateChanged(boolean isSendButton, int fixedErrors) {
        if (this.sendButton != null) {
            if (isSendButton) {
                this.sendButton.setImageResource(R.drawable.ic_block_sending_red);
                this.sendButton.setPadding(0, 0, 0, 0);
            } else {
                int p = Util.dpToPx(HaikuView.this.activity, 6);
                this.sendButton.setImageResource(R.drawable.ic_send_line);
                this.sendButton.setPadding(p, p, p, p);
            }
        }
    }

    /**
     * Main binding entry for reused rows. A null haiku leaves the card unchanged. Otherwise the
     * progress bar is hidden, resetViews clears the previous haiku's state, and the binders run in
     * an order they rely on: setImagesResource follows setTextValues so the solo layout can hide
     * avatars that setTextValues showed, and hideSeeAllLabel precedes bindAvatars, which may show
     * the "Jam from" text again.
     */
    public void setHaiku(Haiku haiku) {

        if (haiku == null) {
            return;
        }

        // handling for on scroll loading view
        if (haiku.getId().equals("0")) {
            setLoadingProgressBarVisible(true);
        } else {
            setLoadingProgressBarVisible(false);
            resetViews();
            this.haiku = haiku;
            bindJarCampaign(haiku.brandPartner, itemIndex);
            setTextValues(this.haiku);
            setImagesResource(this.haiku);
            refreshCommentList();
            hideSeeAllLabel();
            bindAvatars(haiku);
            setHaikuStatsOnBottomView(haiku);
        }
    }

    public void setHaikuListListener(HaikuListListener haikuListListener) {
        this.haikuListListener = haikuListListener;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemOfListType(HaikuListFragment.HaikuListType listType) {
        this.listType = listType;
    }

    //region Constructors
    public HaikuView(@NonNull Context context) {
        // Each constructor chains to the three-argument one, which inflates and wires the view.
        this(context, null);
    }

    public HaikuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HaikuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    //endregion

    private void init(@NonNull Context context) {
        // The cast throws ClassCastException for any context that is not a BaseActivity, including
        // a plain ContextThemeWrapper around one.
        this.activity = (BaseActivity) context;

        // Inflates into this FrameLayout and binds to its root_layout_experimental child.
        binding = HaikuViewExperimentalBinding.bind(
                LayoutInflater.from(context).
                        inflate(R.layout.haiku_view_experimental, this).
                        findViewById(R.id.root_layout_experimental)
        );


        Glide.with(activity).load(R.drawable.double_tap_love).into(((HaikuViewExperimentalBinding) binding).doubleTapLoveIcon);

        // Order matters: views must be bound before listeners attach, the comment list must exist
        // before any handler reads it, and the switcher needs its factory before any count is set.
        bindViews();
        comments = new ArrayList<>();
        bindAllListeners();
        setupTextSwitcher();
        // Needs sendButton and commentInput from bindViews; without a send button no checker is
        // built.
        setupSpellChecker();

        avatarSizePx = Util.dpToPx(activity, 50);
        // Read once per view, so font changes in storage reach only cards created afterwards.
        toolboxData = AppStorage.getJammingToolboxData();

        // Hints are built once; setHaiku only shows or hides them.
        buildEmojiHints();

    }

    /**
     * Starts writing: tells the listener which row and haiku are active, marks focus as requested
     * so the focus listener also expands, switches the window to resize for the keyboard, then
     * opens the keyboard.
     */
    private void onCommentInputClick(View view) {
        notifyHaikuTapped();
        focusRequested = true;
        expandCommentInput();
        commentInput.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showKeyboardFor(commentInput);
    }

    /**
     * Expands only when focus arrives after an overlay tap; focus from any other source leaves the
     * box collapsed.
     */
    private void onCommentFocusChange(View view, boolean focused) {
        if (focused && focusRequested) {
            expandCommentInput();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            showKeyboardFor(commentInput);
        }
    }

    /**
     * Creates one tappable hint per entry. The three arrays are parallel, so hints[i] pairs with
     * hintsName[i] and imageRes[i], and all three must keep the same length and order. A tap posts
     * the full hint string as a comment and reports it through onHaikuTagClicked.
     */
    private void buildEmojiHints() {
        String[] hints = { "\uD83D\uDE0A beautiful",
                "\uD83D\uDE2E wow",
                "\uD83D\uDE02 lol",
                "❤\uFE0F love",
                "\uD83D\uDE22 aww" };

        String[] hintsName = { "beautiful", "wow", "lol", "love", "aww" };
        int[] imageRes = { R.drawable.blush_emoji, R.drawable.wow_emoji, R.drawable.joy_tears,
                R.drawable.heart, R.drawable.crying_face_emoji };

        int spacing = Util.dpToPx(activity, 14);

        for (String hint : hints) {
            View hintView = LayoutInflater.from(activity).inflate(R.layout.comment_hint_item_layout, null);
            TextView text = hintView.findViewById(R.id.text);
            AppCompatImageView emoji = hintView.findViewById(R.id.emoji);
            // indexOf recovers each hint's position, which relies on the hint strings being
            // distinct.
            text.setText(hintsName[Arrays.asList(hints).indexOf(hint)]);
            Glide.with(activity).load(imageRes[Arrays.asList(hints).indexOf(hint)]).into(emoji);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postComment(hint, replyParentId);
                    haikuListListener.onHaikuTagClicked(haiku, hint);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every hint after the first gets a 14 dp left margin, so five hints have four gaps.
            if (Arrays.asList(hints).indexOf(hint) > 0) {
                params.setMargins(spacing, 0, 0, 0);
            }
            emojiHintContainer.addView(hintView, params);
        }
    }

    private void hideHintViews() {
        hintScroll.setVisibility(View.GONE);
        emojiHintContainer.setVisibility(View.GONE);
    }

    private void scrollHintToStart() {
        hintScroll.scrollTo(0, 0);
    }

    /**
     * Shows the hints and, once laid out, scrolls the row back to its start so a reused card does
     * not keep an old scroll offset.
     */
    private void showEmptyComments() {
        hintScroll.setVisibility(View.VISIBLE);
        emojiHintContainer.setVisibility(View.VISIBLE);
        hintScroll.post(() -> scrollHintToStart());
    }

    /**
     * Shows the "see all" label with the count and the arrow only above two comments: 0, 1 or 2
     * hide both, while 5 shows them with 5 formatted into the string. When the second comment
     * spans more than one line the label sits at the bottom and the arrow's horizontal bias is 1,
     * otherwise centred with bias 0.5; getLineCount reflects the last layout.
     */
    private void updateCommentCountLabel(int commentCount) {

        if (commentCount == 0) {
            seeAllCommentsText.setVisibility(View.GONE);
            commentsArrow.setVisibility(View.GONE);
        } else if (commentCount > 2) {
            seeAllCommentsText.setVisibility(View.VISIBLE);
            commentsArrow.setVisibility(View.VISIBLE);
            seeAllCommentsText.setText(String.format(getContext().getString(R.string.see_all_x_comments), commentCount));
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(secondCommentContainer);
            if (secondCommentText.getLineCount() > 1) {
                seeAllCommentsText.setGravity(Gravity.BOTTOM);
                constraintSet.setHorizontalBias(R.id.image_arrow, 1);
            } else {
                seeAllCommentsText.setGravity(Gravity.CENTER_VERTICAL);
                constraintSet.setHorizontalBias(R.id.image_arrow, .5f);
            }
            constraintSet.applyTo(secondCommentContainer);
        } else {
            seeAllCommentsText.setVisibility(View.GONE);
            commentsArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name it clears and hides the "Jam from" text; bindAvatars shows it again when
     * friends wrote lines.
     */
    private void hideSeeAllLabel() {
        jamFromText.setText("");
        jamFromText.setVisibility(GONE);
    }

    /**
     * Logs the emoji as a shortcode together with the screen name and current haiku.
     */
    private void trackEmojiAnalytics(int emojiCodePoint) {
        AnalyticsUtils.logReadingSelectEmoji(LogicalUtils.emojiCodeToShortcode(emojiCodePoint), "Haiku View", haiku);
    }

    /**
     * Builds the checker around the comment box and send button with spell checking turned off.
     * Dismissing its dialog submits the comment, and its send-state changes arrive in
     * onSendButtonStateChanged.
     */
    private void setupSpellChecker() {
        if (sendButton != null) {
            SpellCheckAndProfaneFactoryBuilder factoryBuilder = new SpellCheckAndProfaneFactoryBuilder();
            factoryBuilder.setActivity(activity);
            factoryBuilder.setEditText(commentInput);
            factoryBuilder.setView(sendButton);
            factoryBuilder.setSpellCheckEnabled(Boolean.FALSE);
            factoryBuilder.setSpellCheckAttachedListener(new SpellCheckAndProfaneFactory.OnSpellCheckAtachedListener() {

                @Override
                public void onSpellDialogShown() {

                }

                @Override
                public void onSpellErrorFixed(EditText editText) {

                }

                @Override
                public void onSpellCheckDismissed() {
                    submitComment();
                }
            });
            factoryBuilder.setSendButtonStateChangeListener(this);
            spellChecker = factoryBuilder.build();
        }
    }

    /**
     * Sends directly unless the checker blocks sending; then its dialog opens, and dismissing it
     * submits through onSpellCheckDismissed.
     */
    private void onSendClick(View view) {
        if (!spellChecker.isSendBlocked()) {
            submitComment();
        } else {
            spellChecker.openSpeakNoEvilDialog();
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view in the window
     * holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Returns the box to one unfocused line: clears focus, posts showEmojiBar false, hides the
     * keyboard and shows the dim overlay, then shrinks the send button out. After that 200 ms
     * animation the button is hidden and the guideline returns to 0.62, and 200 ms later the like
     * and share actions reappear. Nothing happens without a send button.
     */
    private void collapseCommentInput() {
        if (inputActive || commentInput != null) {
            if (sendButton != null) {
                focusRequested = false;
                commentInput.setMaxLines(1);
                commentInput.setCursorVisible(false);
                commentInput.clearFocus();
                sendKeyboardEvent(false);
                hideKeyboard();
                setBottomHeaderVisible(true);
                animateSendButtonOut(new AnimationEndListener() {
                    @Override
                    void handleAnimationEnd(Animation animation) {
                        sendButton.setVisibility(View.GONE);
                        setTextGuidelinePercent(.62f);
                        // The delay lets the guideline transition begin before the actions come
                        // back.
                        commentFooter.postDelayed(() -> restoreBottomViews(), 200);
                    }

                    private void restoreBottomViews() {
                        likeIcon.setVisibility(View.VISIBLE);
                        commentIcon.setVisibility(View.VISIBLE);
                        likeCountSwitcher.setVisibility(View.VISIBLE);
                        countLabel.setVisibility(View.VISIBLE);
                    }
                });
                // Cleared at once, not at the end of the animation, so a quick expand call sees
                // the collapsed state.
                inputActive = false;
            }
        }
    }

    /**
     * Broadcast to every bus subscriber, such as the host that owns the emoji bar; this view's own
     * handler does not act on this key.
     */
    private void sendKeyboardEvent(boolean showEmojiBar) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("showEmojiBar", showEmojiBar);
        EventBus.getDefault().post(jsonObject);
    }

    /**
     * The dim overlay is visible while collapsed, as the tap target that starts writing, and
     * hidden while writing.
     */
    private void setBottomHeaderVisible(boolean visible) {
        if (visible) {
            dimOverlay.setVisibility(View.VISIBLE);
        } else {
            dimOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Expands the box to two scrollable lines with the cursor at the end, posts showEmojiBar true
     * and hides the dim overlay. The like and share actions fade out; when that ends the guideline
     * moves to 0.94 and the send button grows in. The keyboard opens only if the bus has not
     * reported it as up.
     */
    private void expandCommentInput() {
        if (!inputActive || commentInput != null) {
            commentInput.setSelection(commentInput.getText().length());
            commentInput.setMaxLines(2);
            commentInput.setCursorVisible(true);
            commentInput.setMovementMethod(new ScrollingMovementMethod());
            sendKeyboardEvent(true);
            setBottomHeaderVisible(false);


            // INVISIBLE keeps the icons' space during the fade, so the row does not jump before
            // the guideline moves.
            likeIcon.setVisibility(View.INVISIBLE);
            commentIcon.setVisibility(View.INVISIBLE);
            likeCountSwitcher.setVisibility(View.INVISIBLE);
            countLabel.setVisibility(View.INVISIBLE);

            animateBottomActionsOut(new AnimationEndListener() {
                @Override
                void handleAnimationEnd(Animation animation) {
                    setTextGuidelinePercent(.94f);
                    animateShowSendButton();
                }
            });

            if (!keyboardUp) {
                showKeyboardFor(commentInput);
            }

            inputActive = true;
        }
    }

    /**
     * fillAfter holds the final frame, and the 800 ms start offset on top of the 300 ms fade-out
     * means the button starts to grow about 1.1 s after expansion began.
     */
    private void animateShowSendButton() {
        if (sendButton != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.grow_fade_in);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setStartOffset(800);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.startAnimation(anim);
        }
    }

    /**
     * One Animation object drives all four views and its end listener runs the next step. When
     * countLabel is null nothing animates and the end step never runs, so the send button does not
     * appear.
     */
    private void animateBottomActionsOut(AnimationEndListener animationEndListener) {
        if (countLabel != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shrink_fade_out);
            anim.setDuration(300);
            anim.setAnimationListener(animationEndListener);
            commentIcon.startAnimation(anim);
            countLabel.startAnimation(anim);
            likeIcon.startAnimation(anim);
            likeCountSwitcher.startAnimation(anim);
        }
    }

    /**
     * Same pattern for the send button: without a button no animation runs and the end step is
     * skipped.
     */
    private void animateSendButtonOut(AnimationEndListener animationEndListener) {
        if (sendButton != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.shrink_fade_out);
            anim.setDuration(200);
            anim.setAnimationListener(animationEndListener);
            sendButton.startAnimation(anim);
        }
    }

    private void onUpvoteClick(View view) {
        toggleVote(true);
    }

    /**
     * Clears per-haiku state before a reused row is rebound: empties the preview, collapses and
     * disables the box, hides send, the burst and the progress bar, clears any draft, and reloads
     * the own avatar when one is known.
     */
    private void resetViews() {
        comments.clear();
        collapseCommentInput();
        disableSendButton();
        if (sendButton != null) {
            sendButton.setVisibility(GONE);
        }
        likeBurstImage.setVisibility(View.INVISIBLE);
        if (commentInput != null) {
            String text = commentInput.getText().toString();
            if (text.length() > 0) commentInput.setText("");
        }
        loadingBar.setVisibility(GONE);
        if (ownProfile != null && ownAvatar != null) {
            ownAvatar.loadUrl(activity, ownProfile.getThumbnailImage());
        }
    }

    /**
     * beginDelayedTransition animates the layout change that the new percent causes inside
     * rootLayout.
     */
    private void setTextGuidelinePercent(float percent) {
        TransitionManager.beginDelayedTransition(rootLayout);
        textGuideline.setGuidelinePercent(percent);
    }

    /**
     * Stores count in the matching total and redraws it. A count above 0 shows it and gives the
     * icon a 5 dp end margin; 0 or less hides it and removes the margin. Example:
     * updateVoteCount(3, false) sets downvoteTotal to 3 and shows "3" beside the second comment's
     * icon. Nothing happens when upvoteIcon is null, even for the second comment.
     */
    private void updateVoteCount(int count, boolean isUpvote) {
        if (upvoteIcon != null) {
            if (isUpvote) {
                this.upvoteTotal = count;
            } else {
                this.downvoteTotal = count;
            }
            ConstraintLayout.LayoutParams thumbParams = isUpvote ?
                    (ConstraintLayout.LayoutParams) upvoteIcon.getLayoutParams() :
                    (ConstraintLayout.LayoutParams) downvoteIcon.getLayoutParams();
            if (count > 0) {
                thumbParams.setMargins(0, 0, Util.dpToPx(activity, 5), 0);
                if (isUpvote) {
                    upvoteCount.setVisibility(VISIBLE);
                    upvoteCount.setText(String.valueOf(count));
                } else {
                    downvoteCount.setVisibility(VISIBLE);
                    downvoteCount.setText(String.valueOf(count));
                }
            } else {
                thumbParams.setMargins(0, 0, Util.dpToPx(activity, 0), 0);
                if (isUpvote) {
                    upvoteCount.setVisibility(GONE);
                } else {
                    downvoteCount.setVisibility(GONE);
                }
            }
            if (isUpvote) {
                upvoteIcon.setLayoutParams(thumbParams);
            } else {
                downvoteIcon.setLayoutParams(thumbParams);
            }
        }
    }

    /**
     * Sets a preview comment's like state. A state above 0 marks the icon selected and sets the
     * matching flag; a state of 0 clears both and uses the default tint, while any non-zero state
     * picks the red tint.
     */
    private void updateVoteState(int state, boolean isUpvoted) {
        if (upvoteIcon != null) {
            if (isUpvoted) {
                upvoteIcon.setSelected(state > 0);
                int colorInt = state == 0 ? R.color.black_CC : R.color.hj_red_default;
                upvoteIcon.setColorFilter(activity.getResources().getColor(colorInt));
                upvoted = state > 0;
            } else {
                downvoteIcon.setSelected(state > 0);
                int colorInt = state == 0 ? R.color.black_CC : R.color.hj_red_default;
                downvoteIcon.setColorFilter(activity.getResources().getColor(colorInt));
                downvoted = state > 0;
            }
        }
    }

    private void onDownvoteClick(View view) {
        toggleVote(false);
    }

    /**
     * Reverses a like on a preview comment: lowers the local total, redraws it, clears the
     * selected state and reports the haiku id and comment id through onSharedLinkClicked. Only the
     * local total changes; the Comment object keeps its own count.
     */
    private void cancelVote(boolean isUpvote) {
        if (isUpvote) {
            upvoteTotal--;
        } else {
            downvoteTotal--;
        }
        updateVoteCount(isUpvote ? upvoteTotal : downvoteTotal, isUpvote);
        updateVoteState(0, isUpvote);
        if (haikuListListener != null) {
            haikuListListener.onSharedLinkClicked(
                    haiku.getId(),
                    isUpvote ? comments.get(0).getId()
                            : comments.get(1).getId()
            );
        }
    }

    /**
     * Lays out the writer avatars. A solo jam shows only the first avatar, the solo badge and
     * label, with a 70 dp gone-end margin and a badge background chosen by isImage; other jams
     * show one avatar per line, up to three, with no gone margin and no badge. isImage is false
     * only for the plain card.
     */
    private void applyLineLayout(Haiku haiku, boolean isImage) {
        if (haiku.getIsSoloJam()) {
            soloContainer.setVisibility(VISIBLE);
            soloIcon.setVisibility(VISIBLE);
            soloLabel.setVisibility(VISIBLE);
            firstLineAvatar.setVisibility(VISIBLE);
            secondLineAvatar.setVisibility(GONE);
            thirdLineAvatar.setVisibility(GONE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstLineAvatar.getLayoutParams();
            // goneEndMargin applies when the view the avatar's end is constrained to is GONE; the
            // multi-writer branch resets it to 0 for reused cards.
            params.goneEndMargin = Util.dpToPx(activity, 70);
            firstLineAvatar.setLayoutParams(params);

            if (isImage) {
                soloContainer.setBackgroundResource(R.drawable.rec_20_solid_ffffff);
            } else {
                soloContainer.setBackgroundResource(R.drawable.rec_20_solid_ffffff_1);
            }

            // onSoloAvatarClick calls the listener without a null check, so the listener must be
            // set before this badge is tapped.
            soloContainer.setOnClickListener(view -> onSoloAvatarClick(haiku, view));

            applyCommentConstraints();

        } else {
            firstLineAvatar.setVisibility(VISIBLE);
            secondLineAvatar.setVisibility(VISIBLE);
            thirdLineAvatar.setVisibility(VISIBLE);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) firstLineAvatar.getLayoutParams();
            params.goneEndMargin = 0;
            firstLineAvatar.setLayoutParams(params);

            if (haiku.getLines().length == 2) {
                thirdLineAvatar.setVisibility(GONE);
            } else if(haiku.getLines().length == 1) {
                secondLineAvatar.setVisibility(GONE);
                thirdLineAvatar.setVisibility(GONE);
            }

            soloContainer.setVisibility(GONE);
            soloIcon.setVisibility(GONE);
            soloLabel.setVisibility(GONE);
        }
    }

    /**
     * Passes the first line's writer id and the row index to onCommentCountChanged; a haiku with
     * no lines does nothing.
     */
    private void onSoloAvatarClick(Haiku haiku, View view) {
        if (haiku.getLines().length > 0) {
            haikuListListener.onCommentCountChanged(haiku.getLines()[0].userId, itemIndex);
        }
    }

    /**
     * Reverses a like at once, without the Lottie clip: deselects the icon, lowers the count,
     * shows "-1" and 300 ms later the real total, and reports to the listener and the bus.
     */
    private void unlikeHaiku() {
        likeIcon.setSelected(false);
        haiku.setLiked(false);
        haiku.setLikes(haiku.getLikes() - 1);
        likeCountSwitcher.setText("-1");
        scheduleLikeCountRefresh(300);
        if (haikuListListener != null) {
            haikuListListener.onHaikuLoveToggled(haiku, false);
        }
        sendLikeEvent();
    }

    /**
     * Posts on a Handler for the calling thread; the refresh reads the haiku field when it runs,
     * not when it was scheduled.
     */
    private void scheduleLikeCountRefresh(int delay) {
        new Handler().postDelayed(() -> refreshLikeCount(), delay);
    }

    /**
     * Counts of 0 or below show "0", so a count pushed below zero never shows as negative.
     */
    private void refreshLikeCount() {
        if (haiku.getLikes() > 0) {
            likeCountSwitcher.setText("" + Util.formatNumber(haiku.getLikes()));
        } else {
            likeCountSwitcher.setText("0");
        }
    }

    /**
     * Reports the active row, haiku id and the 50 dp avatar size in pixels through
     * onHaikuLoveCountChanged.
     */
    private void notifyHaikuTapped() {
        if (haikuListListener != null) {
            haikuListListener.onHaikuLoveCountChanged(itemIndex, haiku.getId(), avatarSizePx);
        }
    }

    /**
     * Adds only while fewer than two entries are held and reports whether it did;
     * refreshCommentList stops at the first refusal.
     */
    private boolean addCommentToPreview(Comment data) {
        if (comments.size() < 2) {
            comments.add(data);
            return true;
        }

        return false;
    }

    /**
     * Broadcasts the new like state, haiku id and list type; getListType must be non-null because
     * toString is called on it.
     */
    private void sendLikeEvent() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeHaiku", haiku.isLiked());
        jsonObject.addProperty("haikuId", haiku.getId());
        jsonObject.addProperty("listType",haiku.getListType().toString());
        EventBus.getDefault().post(jsonObject);
    }

    /**
     * Bound to the background's click; collapses the box and opens the comments.
     */
    private void onCommentCountClick(View view) {
        collapseCommentInput();
        openComments();
    }

    /**
     * Always shares to the INSTAGRAM network type with the "Inside Share" source label; the
     * listener must be set.
     */
    private void onShareClick(View view) {
        haikuListListener.shareHaiku(
                itemIndex,
                SocialNetwork.Type.INSTAGRAM,
                "Inside Share"
        );
    }

    private void onLikeClick(View view) {
        likeHaiku();
    }

    /**
     * Asks Util.fetchFont for the named face and weight. On failure the sizes revert to the small
     * set and a bundled face is used: futura_heavy for the title view, futura_book for any other
     * view.
     */
    private void applyFont(TextView textView, String fontName, int weight) {

        Util.fetchFont(activity, fontName, weight, new Util.OnFontFetchCallback() {

            @Override
            public void onFontFetchFailed(int error) {
                applySmallTitleSize();
                if (textView.getId() != R.id.haiku_title) {
                    Typeface typeface = ResourcesCompat.getFont(activity, R.font.futura_book);
                    textView.setTypeface(typeface);
                } else {
                    Typeface typeface = ResourcesCompat.getFont(activity, R.font.futura_heavy);
                    titleText.setTypeface(typeface);
                }

            }

            @Override
            public void onFontFetched(Typeface typeface) {
                textView.setTypeface(typeface);
            }

        });
    }

    /**
     * Large set used for the "sacramento" face: 18 sp title and 26 sp lines. Horizontal padding is
     * 15 dp, while the vertical 4 is in raw pixels.
     */
    private void applyLargeTitleSize() {
        titleText.setTextSize(18);
        haikuLinesText.setTextSize(26);
        titleText.setPadding(Util.dpToPx(HaikuView.this.activity, 15), 4, Util.dpToPx(HaikuView.this.activity, 15), 4);
    }

    /**
     * Small set: 12 sp title, 20 sp lines, 15 dp horizontal and 8 dp vertical title padding.
     */
    private void applySmallTitleSize() {
        titleText.setTextSize(12);
        haikuLinesText.setTextSize(20);
        titleText.setPadding(Util.dpToPx(activity, 15), Util.dpToPx(activity, 8), Util.dpToPx(activity, 15), Util.dpToPx(activity, 8));
    }


    /**
     * Chooses the title and lines fonts. With no font id or no toolbox fonts both views get
     * "default" with weight -1; otherwise the matching toolbox font decides size and weights.
     */
    private void setUpFontHandling(Haiku haiku) {
        if (TextUtils.isEmpty(haiku.getFontId()) || toolboxData == null || toolboxData.getFontUrlList().size() <= 0) {
            applyFont(titleText, "default", -1);
            applyFont(haikuLinesText, "default", -1);
        } else if (toolboxData != null && toolboxData.getFontUrlList().size() > 0) {
            // Starts from the first font and replaces it with each entry whose id matches the
            // haiku's font id ignoring case; with several matches the last wins, with none the
            // first font is used.
            JammingToolboxResponse.FontObject fontObj = toolboxData.getFontUrlList().get(0);
            for (JammingToolboxResponse.FontObject fontObject : toolboxData.getFontUrlList()) {
                if (fontObject != null && fontObject.getId() != null && fontObject.getId().equalsIgnoreCase(haiku.getFontId())) {
                    fontObj = fontObject;
                }
            }
            if (fontObj != null) {
                int titleWeight = -1;
                int bodyWeight = -1;
                // Only "sacramento", compared in lower case, gets the large sizes; every other
                // name gets the small ones.
                switch (fontObj.getFontName().toLowerCase()) {
                    case "sacramento":
                        applyLargeTitleSize();
                        break;
                    default:
                        applySmallTitleSize();
                        break;
                }
                // Weights stay -1 unless the font carries jam-screen settings, where title and
                // body weights are read separately.
                if (fontObj.getJamScreen() != null) {
                    titleWeight = fontObj.getJamScreen().getTitleWeight();
                    bodyWeight = fontObj.getJamScreen().getBodyWeight();
                }
                applyFont(titleText, fontObj.getFontName(), titleWeight);
                applyFont(haikuLinesText, fontObj.getFontName(), bodyWeight);
            } else {
                applyFont(titleText, "default", -1);
                applyFont(haikuLinesText, "default", -1);
            }
        } else {
            applyFont(titleText, "default", -1);
            applyFont(haikuLinesText, "default", -1);
        }
    }


    /**
     * Draws the background and picks text colours, then chooses the badge and brand logo.
     * Background precedence: a pattern name, then an image or GIF url, then a 7-character colour
     * string, then the plain card.
     */
    private void setImagesResource(Haiku haiku) {
        if (haikuBackground == null) {
            return;
        }
        // Cancelling the pending Glide load and clearing the old image first stops a reused card
        // from showing, or later receiving, the previous haiku's background.
        Glide.with(activity).clear(haikuBackground);
        haikuBackground.setImageResource(android.R.color.transparent);
        haikuBackground.clearColorFilter();

        if (!haiku.getPattern().isEmpty()) {
            applyLineLayout(haiku, true);
            haikuBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
            haikuBackground.setColorFilter(0x66000000);
            haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            timeText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            setHaikuTitleBackgroundWithColor(R.color.white);
            // Pattern names match ignoring case; any name not listed falls back to the peaches
            // drawable.
            if (haiku.getPattern().equalsIgnoreCase("City Blues")) {
                Glide.with(activity).load(R.drawable.city_blues).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Garden")) {
                Glide.with(activity).load(R.drawable.garden).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Hj Classic")) {
                Glide.with(activity).load(R.drawable.hj_classic).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Jewel")) {
                Glide.with(activity).load(R.drawable.jewel).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Jupiter")) {
                Glide.with(activity).load(R.drawable.jupiter).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Night")) {
                Glide.with(activity).load(R.drawable.night).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Ocean")) {
                Glide.with(activity).load(R.drawable.ocean).into(haikuBackground);
            } else if (haiku.getPattern().equalsIgnoreCase("Peaches")) {
                Glide.with(activity).load(R.drawable.peaches).into(haikuBackground);
            } else {
                Glide.with(activity).load(R.drawable.peaches).into(haikuBackground);
            }
            menuIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white));
        } else if (!haiku.getImageUrl().isEmpty()) {
            applyLineLayout(haiku, true);
            haikuBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_33_alpha_40));
            haikuBackground.setColorFilter(0x66000000);
            haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            timeText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            setHaikuTitleBackgroundWithColor(R.color.white);
            menuIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white));

            RequestOptions requestOptions = new RequestOptions().placeholder(R.color.gray).centerCrop();
            // A GIF url wins over the still image url; both loads centre-crop, show a placeholder
            // and cache source data on disk.
            if (haiku.getGif() != null && !TextUtils.isEmpty(haiku.getGif().getUrl())) {
                Glide.with(activity).asGif()
                        .load(haiku.getGif().getUrl())
                        .apply(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(haikuBackground);
            } else {
                Glide.with(activity)
                        .load(haiku.getImageUrl())
                        .apply(requestOptions)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(haikuBackground);
            }
        } else if (haiku.getBackground().length() == 7) {
            applyLineLayout(haiku, true);
            haikuBackground.setColorFilter(0x66000000);
            haikuBackground.setImageDrawable(null);
            haikuBackground.setBackgroundColor(0);
            haikuBackground.setBackgroundColor(Color.parseColor(haiku.getBackground()));

            if (haiku.getFontColor().length() == 7) {
                int fontColor = Color.parseColor(haiku.getFontColor());
                haikuLinesText.setTextColor(fontColor);
                titleText.setTextColor(fontColor);
                timeText.setTextColor(fontColor);
                setHaikuTitleBackgroundWithColorDefinedByUser(fontColor);
                menuIcon.setColorFilter(fontColor);
            } else {
                haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                timeText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                setHaikuTitleBackgroundWithColor(R.color.white);
                menuIcon.setColorFilter(ContextCompat.getColor(activity, R.color.white));
            }
        } else {
            // Plain card: its own background and no filter, dark text colours from resources, and
            // a framed brand logo background.
            applyLineLayout(haiku, false);
            haikuBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
            haikuBackground.setImageDrawable(null);
            haikuBackground.setColorFilter(0);
            brandLogo.setBackground(ContextCompat.getDrawable(activity, R.drawable.rec_13_13_0_0_solid_ffffff_stroke_000000));
            haikuBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_card));
            haikuLinesText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_title));
            titleText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
            timeText.setTextColor(ContextCompat.getColor(activity, R.color.completed_jam_lines));
            setHaikuTitleBackgroundWithColor(R.color.completed_jam_lines);
            menuIcon.setColorFilter(ContextCompat.getColor(activity, R.color.completed_jam_lines));
        }

        // For a challenge entry, win type 2, 1 or 0 picks the challenge, editor's pick or
        // runners-up icon; otherwise the trending list gets the trending badge, then a featured
        // haiku the featured badge, else the plain challenge badge. Without a challenge the same
        // trending-then-featured order applies and otherwise no badge shows. Each branch sets all
        // three badges, so at most one is visible afterwards.
        if (haiku.getChallenge() != null) {
            if (haiku.getChallenge().getWinType() == 2) {
                challengeBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_solid_fcd15b_stroke_black_33_1));
                challengeBadge.setVisibility(VISIBLE);
                featuredBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
                if (haiku.getChallenge().isChallengePaid()) {
                    challengeBadge.setImageResource(R.drawable.ic_paid_challenge_small);
                } else {
                    challengeBadge.setImageResource(R.drawable.ic_challenge_small);
                }
            } else if (haiku.getChallenge().getWinType() == 1) {
                challengeBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_solid_fcd15b_stroke_black_33_1));
                challengeBadge.setVisibility(VISIBLE);
                featuredBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
                challengeBadge.setImageResource(R.drawable.ic_wintype_editors_pick);
            } else if (haiku.getChallenge().getWinType() == 0) {
                challengeBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_solid_fcd15b_stroke_black_33_1));
                challengeBadge.setVisibility(VISIBLE);
                featuredBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
                challengeBadge.setImageResource(R.drawable.ic_wintype_runnersup);
            } else if (listType == HaikuListFragment.HaikuListType.TRENDING) {
                trendingBadge.setVisibility(VISIBLE);
                challengeBadge.setVisibility(GONE);
                featuredBadge.setVisibility(GONE);
                // A card with no background, image or pattern gets the 333333 stroke drawable; any
                // other gets the ffffff one.
                if (haiku.getBackground().isEmpty() && haiku.getImageUrl().isEmpty() && haiku.getPattern().isEmpty()) {
                    trendingBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_333333_1));
                } else {
                    trendingBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_ffffff_1));
                }
            } else if (haiku.isFeatured()) {
                featuredBadge.setVisibility(VISIBLE);
                challengeBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
                if (haiku.getBackground().isEmpty() && haiku.getImageUrl().isEmpty() && haiku.getPattern().isEmpty()) {
                    featuredBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_333333_1));
                } else {
                    featuredBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_ffffff_1));
                }
            } else {
                challengeBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_solid_ffffff_stroke_black_33_1));
                if (haiku.getChallenge().isChallengePaid()) {
                    challengeBadge.setImageResource(R.drawable.ic_paid_challenge_small);
                } else {
                    challengeBadge.setImageResource(R.drawable.ic_challenge_small);
                }
                challengeBadge.setVisibility(VISIBLE);
                featuredBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
            }
        } else {
            if (listType == HaikuListFragment.HaikuListType.TRENDING) {
                trendingBadge.setVisibility(VISIBLE);
                challengeBadge.setVisibility(GONE);
                featuredBadge.setVisibility(GONE);
                if (haiku.getBackground().isEmpty() && haiku.getImageUrl().isEmpty() && haiku.getPattern().isEmpty()) {
                    trendingBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_333333_1));
                } else {
                    trendingBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_ffffff_1));
                }
            } else if (haiku.isFeatured()) {
                featuredBadge.setVisibility(VISIBLE);
                challengeBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
                if (haiku.getBackground().isEmpty() && haiku.getImageUrl().isEmpty() && haiku.getPattern().isEmpty()) {
                    featuredBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_333333_1));
                } else {
                    featuredBadge.setBackground(ContextCompat.getDrawable(activity, R.drawable.cir_stroke_ffffff_1));
                }
            } else {
                featuredBadge.setVisibility(GONE);
                challengeBadge.setVisibility(GONE);
                trendingBadge.setVisibility(GONE);
            }
        }

        // The brand logo shows only when the brand partner has a thumbnail url, loaded as a
        // fit-centred bitmap with a 0.2 thumbnail pass, disk caching and no fade.
        if (haiku.getBrandPartner() != null) {
            if (!TextUtils.isEmpty(haiku.getBrandPartner().getBrandLogoThumb())) {
                brandLogo.setVisibility(VISIBLE);
                RequestBuilder logoRequest = Glide.with(activity).asBitmap();
                logoRequest.load(haiku.getBrandPartner().getBrandLogoThumb());
                logoRequest.thumbnail(0.2f);
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) logoRequest.fitCenter())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)).dontAnimate()).into(brandLogo);
            } else {
                brandLogo.setVisibility(View.GONE);
            }
        } else {
            brandLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the stroke frame with a colour resource using MULTIPLY; the variant below takes an
     * already parsed colour int instead.
     */
    private void setHaikuTitleBackgroundWithColor(int color) {
        Drawable background = activity.getResources().getDrawable(R.drawable.rounded_rectangle_stroke);
        background.setColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.MULTIPLY);
        titleText.setBackground(background);
    }

    private void setHaikuTitleBackgroundWithColorDefinedByUser(int color) {
        Drawable background = activity.getResources().getDrawable(R.drawable.rounded_rectangle_stroke);
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        titleText.setBackground(background);
    }

    /**
     * The stats row always shows, with the impression count formatted by Util.formatCount.
     */
    private void setHaikuStatsOnBottomView(Haiku haiku) {
        statsContainer.setVisibility(View.VISIBLE);
        impressionText.setText(Util.formatCount(haiku.getImpressionCount(), 0));
    }

    /**
     * Cards with fewer than three lines hide the bottom actions, divider, count and brand logo.
     * Complete cards show them, set the like icon from the haiku, and enable the count only when
     * likes are above 0, showing "0" otherwise.
     */
    private void setJamBottomElements(Haiku haiku) {
        if(haiku.getLines().length < 3) {
            mainCardLayout.setVisibility(GONE);
            bottomDivider.setVisibility(GONE);
            if (countLabel != null)
                countLabel.setVisibility(GONE);
            likeCountSwitcher.setVisibility(GONE);
            brandLogo.setVisibility(View.GONE);
            likeCountSwitcher.setVisibility(View.GONE);
        } else {
            showBottomActions();
            likeIcon.setSelected(haiku.isLiked());
            likeCountSwitcher.setBackgroundResource(R.drawable.ripple_circular_unbounded);
            if (haiku.getLikes() > 0) {
                likeCountSwitcher.setEnabled(true);
                likeCountSwitcher.setCurrentText(Util.formatCount(haiku.getLikes(), 0));
            } else {
                likeCountSwitcher.setEnabled(false);
                likeCountSwitcher.setCurrentText("0");
            }
        }
    }

    /**
     * While loading, only the progress bar shows and the jar header views are hidden too; turning
     * it off shows the card again and leaves the header to bindJarCampaign.
     */
    private void setLoadingProgressBarVisible(boolean isVisible) {
        if (isVisible) {
            loadingBar.setVisibility(VISIBLE);
            loadingContainer.setVisibility(View.GONE);
            jarStatsText.setVisibility(View.GONE);
            hiddenGroupLayout.setVisibility(View.GONE);
            hyperLinkText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Fills time, lines, title, the ritual line and avatar visibility, then the bottom actions and
     * fonts.
     */
    private void setTextValues(Haiku haiku) {

        timeText.setText(Util.getAgoTimeString(activity, haiku.getLastUpdatedTime(), false, false));

        // Fewer than three lines reserve one extra line: 1 line gives 2, 2 lines give 3, and 3
        // lines stay at 3.
        haikuLinesText.setMaxLines(haiku.getLines().length == 3 ? 3 : haiku.getLines().length + 1);
        haikuLinesText.setMinLines(haiku.getLines().length == 3 ? 3 : haiku.getLines().length + 1);
        haikuLinesText.setPath("Haiku View");
        // The flag is true for a 7-character background, an image url or a pattern, the same cases
        // setImagesResource treats as non-plain.
        haikuLinesText.setClickableText(
                haiku.getAllLinesAsSingleString(false, activity,
                        (haiku.getBackground().length() == 7
                                || !haiku.getImageUrl().isEmpty()
                                || !haiku.getPattern().isEmpty()
                        )),
                haiku.getLines().length == 3,
                activity,
                jamLinesContainer
        );

        if(haiku.getCampaign() != null) {

            // Counts binds of campaign haikus in the collection list: the stored value rises by
            // one per bind from 0 up to 5, then 5 becomes 6 and stays there.
            if((listType == HaikuListFragment.HaikuListType.COLLECTION)) {
                if(AppStorage.getIntPref("click_title_hint_shown", 0) == 5) {
                    AppStorage.setIntPref("click_title_hint_shown", 6);
                } else if(AppStorage.getIntPref("click_title_hint_shown", 0) < 5) {
                    AppStorage.setIntPref("click_title_hint_shown", AppStorage.getIntPref("click_title_hint_shown", 0) + 1);
                }
            }
        }


        // The ritual line shows only for the experiment cohort and ritual haikus, and only when
        // some line writer has favorited equal to 1; the first such writer in line order is named,
        // with a solo or jam wording.
        if (ExperimentUtils.INSTANCE.isExperimentCohort() && haiku.isReadingDailyRitualHaiku()) {
            readingRitualLabel.setVisibility(View.VISIBLE);
            readingRitualContainer.setVisibility(View.VISIBLE);
            readingRitualIcon.setVisibility(View.GONE);
            Profile ritualProfile = null;
            for (HaikuLine line: haiku.getLines()) {
                if (line.getUserProfile().getFavorited() == 1) {
                    ritualProfile = line.getUserProfile();
                    break;
                }
            }

            if (ritualProfile != null) {
                readingRitualIcon.setVisibility(View.VISIBLE);

                if (haiku.getIsSoloJam()) {
                    readingRitualLabel.setText(String.format(activity.getResources().getString(R.string.users_jam), ritualProfile.getUserName()));
                } else {
                    readingRitualLabel.setText(String.format(activity.getResources().getString(R.string.added_in_the_jam), ritualProfile.getUserName()));
                }
            } else {
                readingRitualLabel.setVisibility(View.GONE);
                readingRitualContainer.setVisibility(View.GONE);
                readingRitualIcon.setVisibility(View.GONE);
            }
        } else {
            readingRitualLabel.setVisibility(View.GONE);
            readingRitualContainer.setVisibility(View.GONE);
            readingRitualIcon.setVisibility(View.GONE);
        }

        // Avatars are shown here by line count; setImagesResource and bindAvatars, which run
        // later, may hide some again.
        menuIcon.setVisibility(View.VISIBLE);
        haikuLinesText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        firstLineAvatar.setVisibility(VISIBLE);
        secondLineAvatar.setVisibility(VISIBLE);
        thirdLineAvatar.setVisibility(VISIBLE);
        if (haiku.getLines().length == 2) {
            thirdLineAvatar.setVisibility(GONE);
        } else if (haiku.getLines().length == 1) {
            secondLineAvatar.setVisibility(GONE);
            thirdLineAvatar.setVisibility(GONE);
        }
        titleText.setText(haiku.getTitle());
        // Set before setUpFontHandling so the font step can replace the size.
        haikuLinesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setJamBottomElements(haiku);
        setUpFontHandling(haiku);
    }

    /**
     * Shows the bottom container, divider, like icon and count; the share and comment icons are
     * not touched here.
     */
    private void showBottomActions() {
        mainCardLayout.setVisibility(VISIBLE);
        bottomDivider.setVisibility(VISIBLE);
        likeIcon.setVisibility(VISIBLE);
        likeCountSwitcher.setVisibility(VISIBLE);
        if (countLabel != null)
            countLabel.setVisibility(VISIBLE);
    }

    /**
     * Opens the first preview comment's author; the preview must hold at least one comment.
     */
    private void onFirstAvatarClick(View view) {
        if (clicksSuppressed) return;

        collapseCommentInput();
        if (haikuListListener != null) {
            haikuListListener.onProfileImageClicked(comments.get(0).getUserProfile(), itemIndex, firstCommentAvatar);
        }
    }

    /**
     * Uses the second comment when two are held, otherwise the first.
     */
    private void onSecondAvatarClick(View view) {
        if (clicksSuppressed) return;

        collapseCommentInput();
        if (haikuListListener != null) {
            if (comments.size() == 2) {
                haikuListListener.onProfileImageClicked(comments.get(1).getUserProfile(), itemIndex, secondCommentAvatar);
            } else {
                haikuListListener.onProfileImageClicked(comments.get(0).getUserProfile(), itemIndex, secondCommentAvatar);
            }

        }
    }

    /**
     * Title tap: for a haiku with a campaign and outside both campaign lists, the haiku goes to
     * onHaikuClicked; the box is collapsed either way.
     */
    private void onCampaignClick(View view) {
        collapseCommentInput();
        if (haiku != null && haiku.getCampaign() != null) {
            if (listType != HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS
                    && listType != HaikuListFragment.HaikuListType.CAMPAIGNS && haikuListListener != null) {
                haikuListListener.onHaikuClicked(haiku);
            }
        }
    }

    /**
     * Opens the campaign's hyperlink in the app's web view.
     */
    private void onHyperlinkClick(Campaign campaign, View view) {
        activity.openWebView(false, false, campaign.getHyperLink());
    }

    /**
     * Fills the jar/campaign header above the first row. It shows only at position 0 of the
     * JAR_HAIKUS or CAMPAIGN_HAIKUS list; every other row hides the four header views and returns.
     */
    private void bindJarCampaign(Brand brand, int postion) {
        if (postion != 0 || (listType != HaikuListFragment.HaikuListType.JAR_HAIKUS && listType != HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS)) {
            suggestedByText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            hyperLinkText.setVisibility(View.GONE);
            jarStatsText.setVisibility(View.GONE);
            return;
        }

        // The brand is kept only for CAMPAIGN_HAIKUS; in any other list it counts as absent for
        // the fallback below.
        if(listType != HaikuListFragment.HaikuListType.CAMPAIGN_HAIKUS || brand == null) {
            brand = null;
        }

        Campaign campaign = haiku.getJarCampaign();
        descriptionText.setVisibility(View.GONE);
        hyperLinkText.setVisibility(View.GONE);
        jarStatsText.setVisibility(View.GONE);
        suggestedByText.setVisibility(View.GONE);
        if (campaign != null) {
            if (campaign.getSuggestedUser() != null) {
                suggestedByText.setVisibility(View.VISIBLE);
                suggestedByText.setText(String.format(activity.getString(R.string.suggested_by), campaign.getSuggestedUser().getUserHandle()));
            } else {
                suggestedByText.setVisibility(View.VISIBLE);
                suggestedByText.setText(String.format(activity.getString(R.string.suggested_by), activity.getString(R.string.haikujam)));
            }
            if (campaign.getAddedTime() != 0) {
                jarStatsText.setVisibility(View.VISIBLE);
                // The plural "jams" is used only above 1: 2 gives "jams", while 1 or 0 gives
                // "jam".
                jarStatsText.setText(String.format(activity.getString(R.string.tag_des_stats), Util.getAgoTimeString(activity , campaign.getAddedTime(), false, false), Util.formatNumber(campaign.getTotalJams()), (campaign.getTotalJams() > 1) ? activity.getString(R.string.jams) : activity.getString(R.string.jam)));
            } else {
                jarStatsText.setVisibility(View.GONE);
            }
            // Hyperlink text replaces the suggested-by line; it is underlined and clickable only
            // when a non-empty link exists.
            if (!TextUtils.isEmpty(campaign.getHyperLinkText())) {
                hyperLinkText.setVisibility(View.VISIBLE);
                suggestedByText.setVisibility(View.GONE);

                if(campaign.getHyperLink() != null && !campaign.getHyperLink().isEmpty()) {
                    SpannableString content = new SpannableString(campaign.getHyperLinkText());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    hyperLinkText.setText(content);
                    hyperLinkText.setOnClickListener(src -> onHyperlinkClick(campaign, src));
                } else {
                    hyperLinkText.setText(campaign.getHyperLinkText());
                }
            } else {
                hyperLinkText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(campaign.getDescription())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(campaign.getDescription());
            } else {
                descriptionText.setVisibility(GONE);
            }
        }
        // With neither brand nor campaign, outside ChallengeActivity, the default suggested-by
        // line naming the app is shown.
        if ((brand == null) && (campaign == null) &&
                !(activity instanceof ChallengeActivity)) {
            suggestedByText.setVisibility(View.VISIBLE);
            suggestedByText.setText(String.format(activity.getString(R.string.suggested_by), activity.getResources().getString(R.string.haikujam)));
        }

    }

    /**
     * removeAllViews empties the switcher so setFactory can add its own two children; a
     * ViewSwitcher refuses a third child. Counts slide in from the left and out to the right over
     * 300 ms.
     */
    private void setupTextSwitcher() {
        likeCountSwitcher.removeAllViews();
        likeCountSwitcher.setFactory(() -> createSwitcherView());

        Animation in = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
        in.setDuration(300);
        Animation out = AnimationUtils.loadAnimation(activity, android.R.anim.slide_out_right);
        out.setDuration(300);

        likeCountSwitcher.setInAnimation(in);
        likeCountSwitcher.setOutAnimation(out);
    }

    /**
     * Builds each switcher child: a centred 13 sp TextView filling the switcher, without font
     * padding, in the app's regular face.
     */
    private View createSwitcherView() {
        TextView tv = new TextView(activity);
        tv.setGravity(Gravity.CENTER);
        tv.setIncludeFontPadding(false);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(activity.getResources().getColor(R.color.black_99));
        Util.applyFont(activity, R.font.proxima_nova_alt_regular, tv);
        return tv;
    }

    /**
     * Draws the preview. With no comments both rows hide and the emoji hints show; otherwise the
     * hints hide and each held comment fills its row with linked text, like state, count and
     * avatar.
     */
    private void bindCommentPreview(List<Comment> comments) {
        int commentsCount = comments.size();
        if (commentsCount == 0) {
            commentsContainer.setVisibility(GONE);
            secondCommentContainer.setVisibility(GONE);
            showEmptyComments();
        } else {
            hideHintViews();
            commentsContainer.setVisibility(VISIBLE);
            firstCommentText.setText(comments.get(0).getSpannedComment(this));
            firstCommentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The first row's like state and count go through the path where the flag is true and
            // the second row's through false, matching toggleVote.
            updateVoteState(comments.get(0).getIsCommentLiked(), true);
            updateVoteCount(comments.get(0).getCommentLikeCount(), true);
            loadAvatar(firstCommentAvatar, comments.get(0).getThumbnail());

            if (commentsCount > 1) {
                secondCommentContainer.setVisibility(VISIBLE);
                secondCommentText.setText(comments.get(1).getSpannedComment(this));
                secondCommentText.setMovementMethod(LinkMovementMethod.getInstance());
                updateVoteState(comments.get(1).getIsCommentLiked(), false);
                updateVoteCount(comments.get(1).getCommentLikeCount(), false);
                loadAvatar(secondCommentAvatar, comments.get(1).getThumbnail());
                // The reply indent shows only when the second comment is a reply.
                if (comments.get(1).isReply()) {
                    replyIndicator.setVisibility(VISIBLE);
                } else {
                    replyIndicator.setVisibility(GONE);
                }
            } else {
                secondCommentContainer.setVisibility(GONE);
                replyIndicator.setVisibility(GONE);
            }
        }
    }

    /**
     * Suppresses clicks, vibrates for 100 ms and opens the report/delete menu for the first
     * comment; returning true consumes the long press.
     */
    private boolean onFirstCommentLongPress(View view) {
        clicksSuppressed = true;
        final Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) vib.vibrate(100);
        showCommentMenu(firstCommentText, comments.get(0));
        // Clicks resume 2000 ms later; another long press in between schedules a further release.
        new Handler().postDelayed(this::releaseFirstCommentLongPress, 2000);
        return true;
    }

    private void releaseFirstCommentLongPress() {
        clicksSuppressed = false;
    }

    private void onFirstCommentClick(View view) {
        TextView tv = (TextView) view;
        // The click proceeds only when the text has no selection, so taps that LinkMovementMethod
        // turns into a link selection do not also fire the row action.
        if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
            onUserClicked(comments.get(0).getId());
        }
    }

    /**
     * As the first-row long press, but targets the second comment when two are held and the first
     * otherwise.
     */
    private boolean onSecondCommentLongPress(View view) {
        clicksSuppressed = true;
        final Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) vib.vibrate(100);
        if (comments.size() == 2) {
            showCommentMenu(secondCommentText, comments.get(1));
        } else {
            showCommentMenu(secondCommentText, comments.get(0));
        }
        new Handler().postDelayed(this::releaseSecondCommentLongPress, 2000);
        return true;
    }

    private void releaseSecondCommentLongPress() {
        clicksSuppressed = false;
    }

    private void onSecondCommentClick(View view) {
        TextView tv = (TextView) view;
        if (tv.getSelectionStart() == -1 && tv.getSelectionEnd() == -1) {
            if (comments.size() == 2) {
                onUserClicked(comments.get(1).getId());
            } else {
                onUserClicked(comments.get(0).getId());
            }
        }
    }

    /**
     * Each line avatar opens the writer of its line only when the haiku has that many lines and a
     * listener is set.
     */
    private void onFirstLineAvatarClick(View view) {
        if (haikuListListener != null && haiku.getLines().length > 0) {
            haikuListListener.onProfileImageClicked(haiku.getLines()[0].getUserProfile(), itemIndex, firstLineAvatar);
        }
    }

    private void onSecondLineAvatarClick(View view) {
        if (haikuListListener != null && haiku.getLines().length > 1) {
            haikuListListener.onProfileImageClicked(haiku.getLines()[1].getUserProfile(), itemIndex, secondLineAvatar);
        }
    }

    private void onThirdLineAvatarClick(View view) {
        if (haikuListListener != null && haiku.getLines().length > 2) {
            haikuListListener.onProfileImageClicked(haiku.getLines()[2].getUserProfile(), itemIndex, thirdLineAvatar);
        }
    }

    /**
     * Builds a report/delete popup for the comment with bold titles; menu items 0 and 1 take the
     * report and delete titles in that order.
     */
    private void showCommentMenu(View anchor, Comment data) {
        if (data != null) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog);
            PopupMenu menu = new PopupMenu(wrapper, anchor);

            Spannable re = new SpannableString(activity.getResources().getString(R.string.report_comment));
            re.setSpan(new CustomTypefaceSpan(activity, "",
                            R.font.proxima_nova_alt_bold), 0,
                    re.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Spannable del = new SpannableString(activity.getResources().getString(R.string.delete_comment));
            del.setSpan(new CustomTypefaceSpan(activity, "",
                            R.font.proxima_nova_alt_bold), 0,
                    del.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            menu.inflate(R.menu.menu_comments_report_block);
            menu.getMenu().getItem(0).setTitle(re);
            menu.getMenu().getItem(1).setTitle(del);

            // This reads lines [1] and [2] only when the haiku has them and no earlier line
            // already matches the user.
            if (haiku.getLines()[0].userId.equals(AppStorage.getUserId()) ||
                    (haiku.getLines().length > 1 && haiku.getLines()[1].userId.equals(AppStorage.getUserId())) ||
                    (haiku.getLines().length > 2 && haiku.getLines()[2].userId.equals(AppStorage.getUserId())))
            {
                // In either branch a comment by the current user keeps only delete, and any other
                // comment keeps only report.
                if (data.getUserId().equals(AppStorage.getUserId()))
                    menu.getMenu().getItem(0).setVisible(false);
                else
                    menu.getMenu().getItem(1).setVisible(false);
            }
            else
            {
                if (!data.getUserId().equals(AppStorage.getUserId())) {
                    menu.getMenu().getItem(1).setVisible(false);
                }
                else
                    menu.getMenu().getItem(0).setVisible(false);
            }

            menu.setOnMenuItemClickListener(item -> handleCommentMenuItem(data, item));
            menu.show();
        }
    }

    /**
     * Maps the report item to action 1 and delete to action 3; other items are left unhandled.
     */
    private boolean handleCommentMenuItem(@NonNull Comment data, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.report:
                handleCommentAction(data, 1);
                return true;
            case R.id.delete:
                handleCommentAction(data, 3);
                return true;
            default:
                return false;
        }
    }

    /**
     * Action 1 opens the report/block dialog; action 3 asks for confirmation before deleting;
     * other values do nothing.
     */
    private void handleCommentAction(Comment data, int type) {
        String cancelMsg = this.activity.getResources().getString(R.string.cancel);
        switch (type) {
            case 1:
                // The id list is comment id, an empty string, author id and comment text, in that
                // order.
                showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.COMMENT,
                        new ReportBlockListener() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onReported(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, String reason) {
                        // Both outcomes log the report; a combined report-and-block also logs the
                        // block.
                        if (type == ReportBlockDialogFragment.REPORT_BLOCK_TYPE.COMMENT_REPORT_AND_USER_BLOCK) {
                            AnalyticsUtils.logReportContent(data.getId(), "Comment", "Haiku View", reason);
                            AnalyticsUtils.logBlockUser(data.getUserId());
                        } else {
                            AnalyticsUtils.logReportContent(data.getId(), "Comment", "Haiku View", reason);
                        }
                    }
                },
                        data.getId(), "", data.getUserId(), data.getComment()
                );
                break;

            case 3:
                AlertDialog.Builder builderDel = new AlertDialog.Builder(this.activity);
                builderDel.setMessage(this.activity.getResources().getString(R.string.delete_comment_confirmation));
                // Not cancelable, so the dialog closes only through delete or cancel.
                builderDel.setCancelable(false);
                builderDel.setPositiveButton(this.activity.getResources().getString(R.string.delete_btn_msg),
                        (dialog, ignored) -> onDeleteConfirmed(data, dialog, ignored));
                builderDel.setNegativeButton(cancelMsg, (dialog, ignored) -> dialog.dismiss());
                builderDel.create().show();
                break;

            default:
                break;
        }
    }

    /**
     * Tells the listener first, then removes the comment locally; AlertDialog buttons dismiss the
     * dialog themselves.
     */
    private void onDeleteConfirmed(Comment data, DialogInterface dialog, int ignored) {
        if (haikuListListener != null) {
            haikuListListener.onCommentClicked(data);
        }
        removeComment(data);
    }

    /**
     * Shows the report/block dialog fragment for the given ids. commitAllowingStateLoss lets it be
     * added even after the activity saved state, at the cost that the addition is lost if that
     * state is restored.
     */
    private void showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE type, ReportBlockListener callback, String... ids) {
        ArrayList<String> lineIds = new ArrayList<>(Arrays.asList(ids));
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        ReportBlockDialogFragment fragment = ReportBlockDialogFragment.Companion.newInstance(
                activity, type, lineIds, callback
        );

        transaction.add(fragment, fragment.getLogTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Inserts at the front without the two-entry limit, so the preview can hold three until the
     * next refreshCommentList.
     */
    private void addCommentFirst(Comment hjUserComment) {
        comments.add(0, hjUserComment);
    }

    /**
     * Marks the comment as a reply. With fewer than two in the preview it is appended; otherwise
     * the preview becomes the parent followed by the reply when the parent id is among the haiku's
     * top-level comments, and is left empty when it is not.
     */
    private void addReply(Comment hjUserComment, String commentId) {
        hjUserComment.setParentCommentId(commentId);
        hjUserComment.setReply(true);
        if (comments.size() >= 2) {
            comments.clear();
            for (int i = 0; i < haiku.getCommentList().size(); i++) {
                if (haiku.getCommentList().get(i).getId().equals(commentId)) {
                    comments.add(0, haiku.getCommentList().get(i));
                    comments.add(1, hjUserComment);
                    return;
                }
            }
        } else {
            comments.add(hjUserComment);
        }
    }

    private void loadAvatar(CircularImageView view, String url) {
        view.loadUrl(activity, url);
    }

    /**
     * Removes a deleted comment from the haiku and preview. For a matching preview entry the
     * haiku's list drops it through List.remove, which relies on Comment.equals, and the comment
     * count falls by one; refreshCommentList then rebuilds the preview on every pass, so the loop
     * runs over the rebuilt list. A null comment or empty id changes nothing.
     */
    private void removeComment(Comment data) {
        for (int i = 0; i < comments.size(); i++) {
            if (data != null && !TextUtils.isEmpty(data.getId())) {
                if (data.getId().equals(comments.get(i).getId())) {
                    ArrayList<Comment> lineComments = haiku.getCommentList();
                    lineComments.remove(data);
                    haiku.setCommentList(lineComments);
                    haiku.setCountComments(haiku.getCountComments() - 1);
                }
                refreshCommentList();
                if (comments.size() == 0) {
                    showEmptyComments();
                }
            }
        }
    }

    /**
     * Clears the menu icon's selected state when the popup closes.
     */
    private void onMenuDismiss(PopupMenu menu) {
        menuIcon.setSelected(false);
    }

    /**
     * Builds the card's overflow menu. Titles are set by position: 0 report, 1 info, 2 hide, 3
     * suggest to feature, and 4 to 6 the show-less entries for lines one to three, so the menu
     * resource must keep that order.
     */
    private void showHaikuMenu(View anchor) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog);
        PopupMenu menu = new PopupMenu(wrapper, anchor);
        SpannableString re = new SpannableString(activity.getResources().getString(R.string.report));
        re.setSpan(new CustomTypefaceSpan(activity, "",
                R.font.proxima_nova_alt_semibold), 0,
                re.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString hide = new SpannableString(activity.getResources().getString(R.string.hide));
        hide.setSpan(new CustomTypefaceSpan(activity, "",
                R.font.proxima_nova_alt_semibold), 0,
                hide.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString info = new SpannableString(activity.getResources().getString(R.string.info));
        info.setSpan(new CustomTypefaceSpan(activity, "",
                R.font.proxima_nova_alt_semibold), 0,
                info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString feature = new SpannableString(activity.getResources().getString(R.string.suggest_to_feature));
        feature.setSpan(new CustomTypefaceSpan(activity, "",
                R.font.proxima_nova_alt_semibold), 0,
                feature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Profile menuOwnProfile = AppStorage.getOwnProfile();
        menu.inflate(R.menu.menu_haiku_card);
        menu.getMenu().getItem(0).setTitle(re);
        menu.getMenu().getItem(1).setTitle(info);
        menu.getMenu().getItem(2).setTitle(hide);
        menu.getMenu().getItem(3).setTitle(feature);
        // Info shows only when the user id is listed in the admin_id array.
        menu.getMenu().getItem(1).setVisible(
                Arrays.asList(
                        activity.getResources().getStringArray(R.array.admin_id)
                ).contains(AppStorage.getUserId())
        );

        // Hide shows only when LogicalUtils.hasOwnLine reports a line by the current user.
        menu.getMenu().getItem(2).setVisible(LogicalUtils.hasOwnLine(haiku));

        // Feature shows for admin level 1 or more or a profile with a brand, outside the
        // INCOMPLETE list; AppStorage.getOwnProfile must return a profile.
        menu.getMenu().getItem(3)
                .setVisible((menuOwnProfile.getAdminLevel() >= 1 || menuOwnProfile.getProfileBrand() != null) && (listType != HaikuListFragment.HaikuListType.INCOMPLETE));

        // "Show less" is offered once for each writer of the lines the current user did not write,
        // compared without regard to case.
        if ((haiku.getLines().length > 0) && !haiku.getLines()[0].userId.equalsIgnoreCase(AppStorage.getUserId())) {
            menu.getMenu().getItem(4).setVisible(true);
            SpannableString less1 = new SpannableString(String.format(
                    activity.getResources().getString(R.string.show_less_from), haiku.getLines()[0].userHandle
            ));
            less1.setSpan(new CustomTypefaceSpan(activity, "",
                    R.font.proxima_nova_alt_semibold), 0,
                    less1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getMenu().getItem(4).setTitle(less1);
        } else {
            menu.getMenu().getItem(4).setVisible(false);
        }
        // Example: lines by A, B and A with current user C show items 4 and 5 for A and B, and
        // item 6 stays hidden because line three repeats line one's writer.
        if ((haiku.getLines().length > 1) && !haiku.getLines()[1].userId.equalsIgnoreCase(AppStorage.getUserId())
                && !haiku.getLines()[1].userId.equalsIgnoreCase(haiku.getLines()[0].userId)) {
            menu.getMenu().getItem(5).setVisible(true);
            SpannableString less2 = new SpannableString(String.format(
                    activity.getResources().getString(R.string.show_less_from), haiku.getLines()[1].userHandle
            ));
            less2.setSpan(new CustomTypefaceSpan(activity, "",
                    R.font.proxima_nova_alt_semibold), 0,
                    less2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getMenu().getItem(5).setTitle(less2);
        } else {
            menu.getMenu().getItem(5).setVisible(false);
        }
        if ((haiku.getLines().length > 2) && !haiku.getLines()[2].userId.equalsIgnoreCase(AppStorage.getUserId())
                && !haiku.getLines()[2].userId.equalsIgnoreCase(haiku.getLines()[0].userId)
                && !haiku.getLines()[2].userId.equalsIgnoreCase(haiku.getLines()[1].userId)) {
            menu.getMenu().getItem(6).setVisible(true);
            SpannableString less3 = new SpannableString(String.format(
                    activity.getResources().getString(R.string.show_less_from), haiku.getLines()[2].userHandle
            ));
            less3.setSpan(new CustomTypefaceSpan(activity, "",
                    R.font.proxima_nova_alt_semibold), 0,
                    less3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menu.getMenu().getItem(6).setTitle(less3);
        } else {
            menu.getMenu().getItem(6).setVisible(false);
        }
        menu.setOnMenuItemClickListener(this::handleHaikuMenuItem);
        menu.setOnDismissListener(this::onMenuDismiss);
        menu.show();
    }

    /**
     * True only when the stored challenge has the same non-empty id and either has started or has
     * voting started but not ended. Example: matching id with voting started and ended, and not
     * started, gives false.
     */
    private boolean isChallengeActive(String challengeId) {
        Challenge storedChallenge = AppStorage.getChallenge();
        return (storedChallenge != null &&
                !TextUtils.isEmpty(challengeId) &&
                !TextUtils.isEmpty(storedChallenge.getId()) &&
                challengeId.equals(storedChallenge.getId())) &&
                (storedChallenge.isChallengeStarted() ||
                        (storedChallenge.isVotingStarted() &&
                                !storedChallenge.isVotingEnded()));
    }

    /**
     * Shows the featured message only for featured haikus; other taps on the badge do nothing.
     */
    private void onFeaturedBadgeClick(View view) {
        if (haiku.isFeatured()) {
            activity.showErrorMessage(activity.getResources().getString(R.string.featured_toast_string));
        }
    }

    /**
     * Clears the menu icon's selection, then hands the row index to the listener method mapped to
     * each item; show-less items pass the chosen line's writer id to onUserClicked instead.
     */
    private boolean handleHaikuMenuItem(MenuItem item) {
        menuIcon.setSelected(false);
        switch (item.getItemId()) {
            case R.id.report:
                if (haikuListListener != null) {
                    haikuListListener.onHaikuCommentClicked(itemIndex);
                }
                return true;
            case R.id.feature:
                if (haikuListListener != null) {
                    haikuListListener.onHaikuDeleteClicked(itemIndex);
                }
                return true;
            case R.id.info:
                if (haikuListListener != null) {
                    haikuListListener.onHaikuImageClicked(itemIndex);
                }
                return true;
            case R.id.hide:
                if (haikuListListener != null) {
                    haikuListListener.onHaikuBookmarkClicked(itemIndex);
                }
                return true;
            case R.id.show_less_one:
                if (haikuListListener != null && haiku != null && haiku.getLines() != null) {
                    haikuListListener.onUserClicked(haiku.getLines()[0].userId);
                }
                return true;
            case R.id.show_less_two:
                if (haikuListListener != null && haiku != null && haiku.getLines() != null) {
                    haikuListListener.onUserClicked(haiku.getLines()[1].userId);
                }
                return true;
            case R.id.show_less_three:
                if (haikuListListener != null && haiku != null && haiku.getLines() != null) {
                    haikuListListener.onUserClicked(haiku.getLines()[2].userId);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Passes the haiku to onHaikuMoreClicked only when it has at least one like; the stats
     * container tap below follows the same rule.
     */
    private void onLikeCountTap(View view) {
        if (haikuListListener != null && haiku != null && haiku.getLikes() > 0) {
            haikuListListener.onHaikuMoreClicked(haiku);
        }
    }

    private void onLikeCountTapAlt(View view) {
        if (haikuListListener != null && haiku != null && haiku.getLikes() > 0) {
            haikuListListener.onHaikuMoreClicked(haiku);
        }
    }

    private void onMenuClick(View view) {
        showHaikuMenu(menuIcon);
    }

    /**
     * Pulses the heart overlay: scale 0.8 to 1.2 about its centre with an overshoot, alpha 0.3 to
     * 0.8, each played once forward and once in reverse.
     */
    private void playLikeAnimation() {
        ScaleAnimation scalation =
                new ScaleAnimation(
                        .8f,
                        1.2f,
                        .8f,
                        1.2f,
                        Animation.RELATIVE_TO_SELF,
                        .5f,
                        Animation.RELATIVE_TO_SELF,
                        .5f
                );

        final Interpolator interpolator =
                AnimationUtils.loadInterpolator(activity, android.R.anim.overshoot_interpolator);

        scalation.setInterpolator(interpolator);
        scalation.setRepeatCount(1);
        scalation.setRepeatMode(Animation.REVERSE);

        AlphaAnimation alphation = new AlphaAnimation(0.3f, 0.8f);
        alphation.setRepeatCount(1);
        alphation.setRepeatMode(Animation.REVERSE);
        AnimationSet likeAnimationSet = new AnimationSet(true);
        likeAnimationSet.addAnimation(alphation);
        likeAnimationSet.addAnimation(scalation);
        // setDuration on the set applies 300 ms to both children; with one reversed repeat each,
        // the pulse lasts about 600 ms.
        likeAnimationSet.setDuration(300);
        // Without fillAfter the overlay returns to its normal transform, and the end callback
        // hides it.
        likeAnimationSet.setFillAfter(false);
        likeAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeBurstImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        likeBurstImage.setVisibility(View.VISIBLE);
        likeBurstImage.startAnimation(likeAnimationSet);
    }

    /**
     * Loads writer avatars with a border flag taken from each writer's isFriend, then builds the
     * "Jam from" line naming friends among the writers.
     */
    private void bindAvatars(Haiku haiku) {
        firstLineAvatar.setOverrideSize(80,80);
        secondLineAvatar.setOverrideSize(80,80);
        thirdLineAvatar.setOverrideSize(80,80);
        // Solo jams load only the first avatar; any line count outside 1 to 3 loads none.
        switch (haiku.getLines().length) {
            case 1:
                firstLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[0] != null) ? haiku.getLines()[0].userThumbnail : "",haiku.getLines()[0].getUserProfile().isFriend());
                secondLineAvatar.setVisibility(GONE);
                thirdLineAvatar.setVisibility(GONE);
                break;
            case 2:
                firstLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[0] != null) ? haiku.getLines()[0].userThumbnail : "",haiku.getLines()[0].getUserProfile().isFriend());
                if (!haiku.getIsSoloJam()) {
                    secondLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[1] != null) ? haiku.getLines()[1].userThumbnail : "",haiku.getLines()[1].getUserProfile().isFriend());
                }
                thirdLineAvatar.setVisibility(GONE);
                break;
            case 3:
                firstLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[0] != null) ? haiku.getLines()[0].userThumbnail : "",haiku.getLines()[0].getUserProfile().isFriend());
                if (!haiku.getIsSoloJam()) {
                    secondLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[1] != null) ? haiku.getLines()[1].userThumbnail : "",haiku.getLines()[1].getUserProfile().isFriend());
                    thirdLineAvatar.loadUrlWithBorderFlag(activity, (haiku.getLines()[2] != null) ? haiku.getLines()[2].userThumbnail : "",haiku.getLines()[2].getUserProfile().isFriend());
                }
                break;
            default:
                break;
        }
        ArrayList<String> friendList= new ArrayList<>();
        // A solo jam names only the first writer; other jams name each friend handle once, in line
        // order.
        if(haiku.getIsSoloJam()) {
            if(haiku.getLines()[0].getUserProfile().isFriend()) {
                friendList.add(haiku.getLines()[0].getUserHandle());
            }
        } else {
            for(HaikuLine line: haiku.getLines()) {
                if(line.getUserProfile().isFriend() && !friendList.contains(line.getUserHandle())) {
                    friendList.add(line.getUserHandle());
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        for (String s : friendList) {
            // Each handle is followed by the separator that getSeparator returns for its index
            // and the list size.
            builder.append(s).append(KotlinUtils.Companion.getSeparator(friendList.indexOf(s), friendList.size(), true));
        }
        if(friendList.size() > 0) {
            String s = "Jam from " + builder.toString();
            // "Jam from " is 9 characters, so the bold span starts at index 9 and covers the
            // joined handles: joined text of 5 characters gives a span from 9 to 14.
            int textLength = 9 + builder.length();
            SpannableString ss = new SpannableString(s);
            ss.setSpan(new CustomTypefaceSpan(activity, "",
                            R.font.proxima_nova_alt_bold), 9,
                    textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            jamFromText.setVisibility(VISIBLE);
            jamFromText.setText(ss);
        } else {
            jamFromText.setText("");
            jamFromText.setVisibility(GONE);
        }

    }

    /**
     * Rebuilds the preview from the haiku: each top-level comment in order, followed by its first
     * reply, until two entries are held. Example: [A with reply a1, B] gives [A, a1], while [A, B
     * with reply b1] gives [A, B].
     */
    private void refreshCommentList() {
        comments.clear();
        for (int i = 0; i < haiku.getCommentList().size(); i++) {
            int childCount = haiku.getCommentList().get(i).getChild().size();
            if (!addCommentToPreview(haiku.getCommentList().get(i))) {
                break;
            } else {
                if (childCount > 0) {
                    addCommentToPreview(haiku.getCommentList().get(i).getChild().get(0));
                }
            }
        }
        refreshCommentsUi();
    }

    /**
     * Redraws the preview and labels it with the haiku's stored comment count, not the preview
     * size.
     */
    private void refreshCommentsUi() {
        bindCommentPreview(comments);
        updateCommentCountLabel(haiku.getCountComments());
    }

    /**
     * Builds a comment locally from the current user's id, a GMT timestamp in milliseconds and the
     * own profile's thumbnail and handle, inserts it as reply or top-level comment, redraws, and
     * passes the haiku id, text and parent id to showHaikuShareOptions.
     */
    private void postComment(String text, String commentId) {
        Comment hjUserComment = new Comment();
        hjUserComment.setComment(text);
        hjUserComment.setUserId(AppStorage.getUserId());
        hjUserComment.setTimeStamp(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis());
        if (ownProfile != null && ownProfile.getThumbnailImage() != null) {
            hjUserComment.setThumbnail(ownProfile.getThumbnailImage());
        } else {
            hjUserComment.setPicture("");
        }
        if (ownProfile != null) {
            hjUserComment.setHjHandle(ownProfile.getUserHandle());
        }
        if (!TextUtils.isEmpty(commentId)) {
            addReply(hjUserComment, commentId);
        } else {
            addCommentFirst(hjUserComment);
        }
        refreshCommentsUi();
        // The label gets the stored count plus one, because the Haiku's count is not raised here;
        // refreshCommentsUi just before used the stored count.
        updateCommentCountLabel(haiku.getCountComments() + 1);

        if (haikuListListener != null) {
            haikuListListener.showHaikuShareOptions(
                    haiku.getId(),
                    text,
                    commentId
            );
        }
    }

    /**
     * Should be set before comments are posted, so they carry the user's handle and thumbnail.
     */
    public void setOwnProfile(Profile profile) {
        this.ownProfile = profile;
    }

    /**
     * Hides the keyboard and stops window resizing, but leaves the box expanded with its draft
     * intact.
     */
    private void onCommentCancelClick(View view) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        hideKeyboard();
    }

}
