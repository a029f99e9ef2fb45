/*
 * Callback contract through which list items report taps on positions, names, mentions, comments,
 * words and links, and a change in a comment's state.
 */
package com.jalnorio.haikujam.refactor.utils.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnorio.haikujam.refactor.modelresponse.Comment;
import com.jalnorio.haikujam.refactor.modelresponse.Mention;

public interface OnItemClickListener {

    void onPositionClick(int number);

    /**
     * Passes the tapped view and its holder along with the comment, so an implementer can act on
     * the row as well as on the data.
     */
    void onCommentItemClick(View view, RecyclerView.ViewHolder holder, int position, Comment commentResponse);

    void onNameClick(String username);

    void onMentionClick(Mention mention);

    void onCommentClick(View view, Comment comment);

    void onCommentStateChange(Comment commentResponse, boolean isCreated);

    void onWordClick(String profanityWord);

    void onLinkClick(String url);
}
