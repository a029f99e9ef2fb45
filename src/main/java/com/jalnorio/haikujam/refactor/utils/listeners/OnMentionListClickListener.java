/*
 * Callback contract for choosing a profile or a position in a mention list.
 */
package com.jalnorio.haikujam.refactor.utils.listeners;

import com.jalnorio.haikujam.refactor.modelresponse.Profile;

public interface OnMentionListClickListener {

    void onProfileClick(Profile profile);

    void onMentionPositionClick(int to);
}
