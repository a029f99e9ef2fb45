/*
 * The callbacks ProfileListPresenter makes on its view. Loaded profiles are already appended to
 * the presenter's shared list, so onProfilesLoaded only signals a refresh; the other callbacks
 * report empty results, group creation and block changes.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Group;

public interface ProfileListViewContract extends BaseViewContract {
	void showEmptyState();

	void onProfilesLoaded();

	void onGroupCreated(Group group);

	void onUserUnblocked(GenericResponse response);

	void onUserBlocked(GenericResponse response);
}
