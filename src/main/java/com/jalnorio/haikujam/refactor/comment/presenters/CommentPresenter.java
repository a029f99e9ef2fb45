package com.jalnorio.haikujam.refactor.comment.presenters;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.comment.contracts.CommentViewContract;
import com.jalnorio.haikujam.refactor.comment.service.CommentServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse;
import com.jalnorio.haikujam.utils.Util;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves both top-level comment lists and reply lists. It tells them apart by the parent id saved
 * in loadComments.
 */
public class CommentPresenter extends BasePresenter implements BasePresenterContract {

    private CommentViewContract view;
    private CompositeSubscription subscriptions;
    // The comment list loads, whose replies go to the view; see clearSubscriptions.
    private final CompositeSubscription loadSubscriptions = new CompositeSubscription();
    private CommentServiceModel commentServiceModel;
    private boolean isThread;
    private String parentCommentId = "";
    private String deletingCommentId = "";
    private Comment parentComment;

    public CommentPresenter(CommentViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        commentServiceModel = new CommentServiceModel(this);
    }

    @Override
    public void onResult(Object resultObject, String callingString) {
        switch (callingString) {
            case "haiku/comment/list":
                CommentsListResponse responseListComment = (CommentsListResponse) resultObject;

                // An empty parent id means a top-level list, which goes through
                // Util.processComments before it is shown.
                if (TextUtils.isEmpty(parentCommentId)) {
                    Util.processComments(responseListComment);
                    view.showComments(responseListComment);
                } else {

                    // Replies take the parent's thread flag and are marked opened and as replies.
                    // Null entries are skipped. parentComment must be non-null whenever a parent
                    // id is set.
                    for (int i = 0; i < responseListComment.getData().getList().size(); i++) {
                        Comment comment = responseListComment.getData().getList().get(i);

                        if (comment != null) {
                            comment.setThreadComment(parentComment.threadComment);
                            comment.setOpened(true);
                            comment.setReply(true);
                            // Adds an "@" prefix, so "ann" becomes "@ann". A null or empty handle
                            // becomes "".
                            comment.setHjHandle(TextUtils.isEmpty(comment.getHjHandle()) ? "" : "@" + comment.getHjHandle());
                        }
                    }

                    view.showReplies(responseListComment, parentComment, isThread);
                }
                break;
            case "haiku/comment/delete/":
                // deletingCommentId holds the id from the last deleteComment call. It is reset to
                // "" once reported.
                view.onCommentDeleted(deletingCommentId);
                deletingCommentId = "";
                break;
        }
    }

    @Override
    public void onResponseError(String errorMsg, String callingString, int actionId) {
        // Errors on these calls produce no view callback.
        switch (callingString) {
            case "haiku/comment/delete/":
                break;
            case "haiku/comment/report/":
                break;
            case "user/block/":
                break;
        }
    }

    public void likeComment(String commentId) {
        JsonObject object = new JsonObject();
        object.addProperty("commentId", commentId);
        Subscription likeUser = commentServiceModel.likeComment(object);
        subscriptions.add(likeUser);
    }

    public void unlikeComment(String commentId) {
        JsonObject object = new JsonObject();
        object.addProperty("commentId", commentId);
        Subscription unlikeUser = commentServiceModel.unLikeComment(object);
        subscriptions.add(unlikeUser);
    }

    /**
     * Parent state is saved for onResult. A later call made before the response arrives replaces
     * it.
     */
    public void loadComments(String haikuId, String prntCommentId, Comment prntComment, boolean threadComment) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haikuId);
        parentCommentId = prntCommentId;
        isThread = threadComment;
        parentComment = prntComment;

        if (!TextUtils.isEmpty(prntCommentId)) {
            jsonObject.addProperty("parentCommentId", prntCommentId);
        }

        Subscription subscription = commentServiceModel.getComments(jsonObject);
        loadSubscriptions.add(subscription);
    }

    /**
     * Only one pending delete is tracked. A second call before the first result overwrites the id.
     */
    public void deleteComment(String commentId) {
        deletingCommentId = commentId;
        Subscription subscription = commentServiceModel.deleteComment(commentId);
        subscriptions.add(subscription);
    }

    /**
     * Cancels the list loads still running, so their replies do not reach a closed screen. The
     * view calls this as it is destroyed. Like, unlike and delete requests are left to finish:
     * cancelling them could lose the user's tap.
     */
    public void clearSubscriptions() {
        loadSubscriptions.unsubscribe();
    }

}
