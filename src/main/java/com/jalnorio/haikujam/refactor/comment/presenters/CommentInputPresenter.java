package com.jalnorio.haikujam.refactor.comment.presenters;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.comment.contracts.CommentInputToolbarViewContract;
import com.jalnorio.haikujam.refactor.comment.service.CommentServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.AddCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the comment input toolbar. It routes each service result to the view by the
 * calling string that the request was tagged with.
 */
public class CommentInputPresenter extends BasePresenter implements BasePresenterContract {

    CommentInputToolbarViewContract view;
    CompositeSubscription subscriptions;
    CommentServiceModel commentServiceModel;
    private Subscription searchSubscription;
    private String parentCommentId = "";
    private Comment replyToComment;

    public CommentInputPresenter(CommentInputToolbarViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        commentServiceModel = new CommentServiceModel(this);
    }

    @Override
    public void onResult(Object resultObject, String callingString) {
        // Cases must match the tags the service model attaches. A result with any other tag causes
        // no view callback.
        switch (callingString) {
            case "search/user":
                SearchUserListResponse respo = (SearchUserListResponse) resultObject;

                view.onUsersFound(respo);
                break;
            case "haiku/comment":
                AddCommentResponse response = (AddCommentResponse) resultObject;
                // These come from the most recent addComment call. A later call made before this
                // result arrives replaces them.
                view.onCommentAdded(response, replyToComment, parentCommentId);
                break;
        }
    }

    @Override
    public void onResponseError(String errorMsg, String callingString, int actionId) {
        switch (callingString) {
            case "search/user":
                view.onSearchUserFailed();
                break;

            case "haiku/comment":
                // "1047" is the error code for a user banned from commenting
                if (errorMsg.equals("1047")) {
                    view.showErrorRes(R.string.banned_for_commenting);

                } else {
                    view.showMessage(R.string.could_not_add_this_comment);
                }
                break;
        }
    }

    /**
     * Each call replaces searchSubscription with the newest search.
     */
    public void subscribe(JsonObject obj) {
        if (searchSubscription != null) {
            subscriptions.remove(searchSubscription);
        }
        searchSubscription = commentServiceModel.callListUsername(obj);
        subscriptions.add(searchSubscription);
    }

    /**
     * A null circleId is sent as an empty string. For example, searchUsers("ann", true, 1, "h1",
     * null) sends page 1, byHjHandle true, searchWord "ann", circleId "", haikuId "h1" and new
     * "1".
     */
    public void searchUsers(String username, boolean byHjHandle, int page, String haikuId, String circleId) {
        JsonObject params = new JsonObject();
        params.addProperty("page", page);
        params.addProperty("byHjHandle", (byHjHandle));
        params.addProperty("searchWord", username);
        params.addProperty("circleId", circleId == null ? "" : circleId);
        params.addProperty("haikuId", haikuId);
        params.addProperty("new", "1");
        subscribe(params);
    }

    /**
     * isLoved picks a love or an unlove request. The body carries only the haiku id, so haiku must
     * be non-null.
     */
    public void setHaikuLoved(Haiku haiku, boolean isLoved) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haiku.getId());

        Subscription subscription;

        if (isLoved) {
            subscription = commentServiceModel.loveHaiku(jsonObject);
        } else {
            subscription = commentServiceModel.unloveHaiku(jsonObject);
        }

        subscriptions.add(subscription);
    }

    /**
     * The parent is saved before sending so the "haiku/comment" result can hand it back to the
     * view.
     */
    public void addComment(Comment comment, String haikuId, String prntCommentId, Comment parentComment) {
        replyToComment = parentComment;
        parentCommentId = prntCommentId;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("haikuId", haikuId);

        // A null or empty parent id leaves the key out, which sends a top-level comment.
        if (!TextUtils.isEmpty(prntCommentId)) {
            jsonObject.addProperty("parentCommentId", prntCommentId);
        }

        jsonObject.addProperty("text", comment.getComment());
        Subscription subscription = commentServiceModel.sendComment(jsonObject);
        subscriptions.add(subscription);
    }
}
