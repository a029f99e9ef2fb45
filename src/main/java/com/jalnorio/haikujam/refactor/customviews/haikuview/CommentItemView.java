/*
 * Shows one comment row with the author avatar, linkified text and a like icon with a count, and
 * reports user actions through an optional OnCommentActionListener. The constructor reads the
 * nestedComment attribute, inflates the layout into this view and wires the click handlers.
 * setCommentModel then fills in the text, like state, count and avatar from a Comment. Likes are
 * tracked locally in loved and loveCount: a tap changes both, then tells the listener.
 */
package com.jalnorio.haikujam.refactor.customviews.haikuview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.CommentItemViewBinding;
import com.jalnorio.haikujam.refactor.base.BaseActivity;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.utils.Util;

public class CommentItemView extends RelativeLayout {
    /**
     * Callbacks the host implements; each is sent only when a listener has been set.
     */
    public interface OnCommentActionListener {
        void onUserAvatarClick(Profile profile, CircularImageView avatar);
        void onCommentTextClick(String constId);
        void onLike(String commentId);
        void onUnlike(String commentId);
        void onCommentLongPress(View v, Comment comment);
    }

    private BaseActivity activity;
    private CommentItemViewBinding binding;
    private int loveCount;
    private Comment comment;
    private boolean loved;
    private OnCommentActionListener actionListener;
    private boolean nestedComment;

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the nestedComment flag from XML attributes; any failure while reading is swallowed,
     * leaving it false, and init then builds the view.
     */
    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try {
            TypedArray a = context.getResources()
                    .obtainAttributes(attrs, com.jalnorio.haikujam.R.styleable.CommentItemView);

            nestedComment = a.getBoolean(com.jalnorio.haikujam.R.styleable.CommentItemView_nestedComment, false);

            a.recycle();
        } catch (Exception e) {
            // Do nothing
        }

        init(context);
    }

    private void bindListeners() {
        binding.loveIcon.setOnClickListener(v -> onLoveClick(v));
        binding.commentAuthorImage.setOnClickListener(v -> onUserClick(v));
        binding.commentText.setOnClickListener(v -> onCommentClick(v));
        binding.commentText.setOnLongClickListener(v -> onCommentLongClick(v));
    }

    private void init(Context context) {

        // The context must be a BaseActivity, or this cast throws; it is kept for loading the
        // avatar and resolving colors and dp sizes.
        activity = (BaseActivity) context;
        View root = LayoutInflater.from(context).inflate(R.layout.comment_item_view, this);

        binding = CommentItemViewBinding.bind(root.findViewById(R.id.root_layout));

        // Must follow binding creation, because setIsNestedComment touches binding views.
        setIsNestedComment(nestedComment);

        bindListeners();
    }

    private void onLoveClick(View v) {
        toggleLove();
    }

    private void onUserClick(View v) {
        if (actionListener != null) {
            actionListener.onUserAvatarClick(comment.getUserProfile(), binding.commentAuthorImage);
        }
    }

    private void onCommentClick(View v) {
        if (actionListener != null) {
            TextView textView = (TextView) v;
            // A TextView reports -1 for both selection ends when nothing is selected, so the tap
            // is forwarded only then and not while text is selected.
            if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) actionListener.onCommentTextClick(comment.getId());
        }
    }

    private boolean onCommentLongClick(View v) {
        if (actionListener != null) {
            actionListener.onCommentLongPress(binding.commentText, comment);
        }
        // Returning true consumes the long press, so the regular click handler does not also fire
        // for it.
        return true;
    }

    private void loadThumbnail(String url) {
        binding.commentAuthorImage.loadUrl(activity, url);
    }

    /**
     * Updates the UI first, then notifies the listener. Example: loveCount 3 and not loved becomes
     * 4 with a red icon, then onLike(id) is called; a second tap returns it to 3 and calls
     * onUnlike.
     */
    private void toggleLove() {
        if (loved) {
            removeLove();
        } else {
            setLoveCount(++loveCount);
            setLoveState(1);

            if (actionListener != null) {
                // With a null comment id the icon and count still change, but no callback is sent.
                if (comment.getId() != null) {
                    actionListener.onLike(comment.getId());
                }
            }
        }
    }

    private void bindComment() {
        binding.commentText.setText(this.comment.getSpannedComment(null));
        binding.commentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void removeLove() {
        // Example: loveCount 1 becomes 0, which hides the count through setLoveCount.
        setLoveCount(--loveCount);
        setLoveState(0);

        if (actionListener != null) {
            if (comment.getId() != null) {
                actionListener.onUnlike(comment.getId());
            }
        }
    }

    /**
     * A positive count shows the number, with a right margin of Util.dpToPx(activity, 5) on the icon.
     * Zero or less hides the number and uses a margin of Util.dpToPx(activity, 0).
     */
    private void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) binding.loveIcon.getLayoutParams();
        if (loveCount > 0) {
            params.setMargins(0, 0, Util.dpToPx(activity, 5), 0);
            binding.loveCount.setVisibility(VISIBLE);
            binding.loveCount.setText(String.valueOf(loveCount));
        } else {
            params.setMargins(0, 0, Util.dpToPx(activity, 0), 0);
            binding.loveCount.setVisibility(GONE);
        }
        binding.loveIcon.setLayoutParams(params);
    }

    /**
     * Zero sets the black tint and the unloved state; a positive value sets the red tint, the
     * selected state and loved.
     */
    private void setLoveState(int loveState) {
        int color;
        if (loveState == 0) {
            color = R.color.black_CC;
        } else {
            color = R.color.hj_red_default;
        }
        binding.loveIcon.setSelected(loveState > 0);
        binding.loveIcon.setColorFilter(activity.getResources().getColor(color));
        loved = loveState > 0;
    }

    public int getLoveCount() {
        return loveCount;
    }

    /**
     * The comment is stored first because bindComment and the click handlers read this field. Like
     * state and count come from the model, overwriting any earlier local toggles.
     */
    public void setCommentModel(Comment comment) {
        this.comment = comment;

        bindComment();
        setLoveState(comment.getIsCommentLiked());
        setLoveCount(comment.getCommentLikeCount());
        // The comment's user profile must be non-null here, because its thumbnail URL is read
        // directly.
        loadThumbnail(comment.getUserProfile().getThumbnailImage());
    }

    public void setIsNestedComment(boolean isNestedComment) {
        nestedComment = isNestedComment;

        if (isNestedComment) {
            binding.nestedCommentOffset.setVisibility(View.VISIBLE);
        } else {
            binding.nestedCommentOffset.setVisibility(View.GONE);
        }
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        // A null listener is allowed; every handler checks it before calling.
        actionListener = listener;
    }
}
