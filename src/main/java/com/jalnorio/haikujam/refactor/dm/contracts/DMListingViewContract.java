/*
 * View callbacks for a DM listing, extending BaseViewContract: showProfiles passes a list of
 * profiles together with a position index, and onGroupAdded delivers a Group.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.List;

public interface DMListingViewContract extends BaseViewContract {
    void showProfiles(List<Profile> profileList,int position);

    void onGroupAdded(Group singleGroupResponse);

}
