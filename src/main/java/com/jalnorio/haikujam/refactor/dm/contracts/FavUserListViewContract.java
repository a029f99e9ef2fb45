/*
 * View callbacks for a favourites list: an ArrayList of favourite Profile objects, and
 * onGroupAdded delivering a Group, on top of BaseViewContract.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.ArrayList;

public interface FavUserListViewContract extends BaseViewContract {
    void showFavouriteProfiles(ArrayList<Profile> mFavouritesList);

    void onGroupAdded(Group singleGroupResponse);
}
