/*
 * View callbacks for a suggested-profiles tab: two methods each take an ArrayList of Profile, one
 * for the first list and one for more, and onGroupAdded delivers a Group.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.ArrayList;

public interface DirectMessageSuggestedTabViewContract extends BaseViewContract {
    void showSuggestedProfiles(ArrayList<Profile> mFavouritesList);
    void showMoreSuggestedProfiles(ArrayList<Profile> mFavouritesList);
    void onGroupAdded(Group singleProfileResponse);
}
