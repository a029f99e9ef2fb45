package com.jalnorio.haikujam.refactor.jam.views;

import android.view.View;

import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

/**
 * Click on the "by @handle" line of a suggested topic on the jam card: the jam screen opens the
 * profile of the user who suggested the topic.
 */
public class SuggestedUserClickListener implements View.OnClickListener {

    private final JamFragment fragment;
    private final Campaign campaign;
    private final Profile suggestedUser;
    private final Profile profile;
    private final String userHandle;

    public SuggestedUserClickListener(JamFragment fragment, Campaign campaign, Profile suggestedUser, Profile profile, String userHandle) {
        this.fragment = fragment;
        this.campaign = campaign;
        this.suggestedUser = suggestedUser;
        this.profile = profile;
        this.userHandle = userHandle;
    }

    @Override
    public void onClick(View view) {
        fragment.onCampaignItemClicked(campaign, suggestedUser, profile, userHandle, view);
    }
}
