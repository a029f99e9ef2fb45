package com.jalnorio.haikujam.refactor.comment.contracts;

/**
 * Receives taps on user names and haiku links inside rendered comment text.
 */
public interface CommentSpanClickablesCallback {

    void onUserClicked(String userName);

    void onHaikuLinkClicked(String haikuLink, String haikuTitle);

}
