/*
 * View callbacks for a profile screen, beyond the base view contract: showing a profile and a
 * campaign, and reflecting whether the user is favourited or blocked.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

public interface ProfileViewContract extends BaseViewContract {

	void showProfile(Profile profile);

	void showCampaign(Campaign campaign);


	void showFavouriteState(boolean favourite);

	void showBlockedState(boolean blocked);
}
