/*
 * Callbacks a search view implements to receive profile, group and recent-jammer results and a
 * found group, plus a paired show and hide for the loading indicator.
 */
package com.jalnorio.haikujam.refactor.search;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.ArrayList;
import java.util.List;

public interface SearchViewContract extends BaseViewContract {

    void showProfiles(List<Profile> profileList);

    void showGroups(ArrayList<Group> listItems);

    void onGroupFound(Group group);

    void showRecentProfiles(List<Profile> jammers);

    void showLoading();

    void hideLoading();


}
