package com.jalnorio.haikujam.refactor.comment.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.CommentsListResponse;

public interface CommentViewContract extends BaseViewContract {

    void showComments(CommentsListResponse response);

    /**
     * isThread is passed through unchanged from the loadComments call that requested these
     * replies.
     */
    void showReplies(CommentsListResponse response, Comment parentComment, boolean isThread);

    void onCommentDeleted(String deletedCommentId);

}
