package com.jalnorio.haikujam.refactor.contacts.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;

/**
 * View for friend lists, groups and suggestions, with progress and empty-state toggles.
 */
public interface ContactListViewContract  extends BaseViewContract{

    void showFriends(ProfileListResponse response);

    void showGroup(Group group);

    void showSuggestions(ProfileListResponse response);

    void showProgress();

    void hideProgress();

    void showEmpty();

    void hideEmpty();

}
