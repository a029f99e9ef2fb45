package com.jalnorio.haikujam.refactor.comment.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.AddCommentResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse;

/**
 * View side of the comment input toolbar. CommentInputPresenter calls these from its result and
 * error handlers.
 */
public interface CommentInputToolbarViewContract extends BaseViewContract {

    void onUsersFound(SearchUserListResponse response);

    void onSearchUserFailed();

    void onCommentAdded(AddCommentResponse response, Comment replyToComment, String parentCommentId);

}
