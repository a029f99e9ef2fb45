/*
 * Callbacks a view implements so its caller can report list removals, range changes, page loads
 * and refresh state, and ask the view to share a haiku, open a campaign or group, or show a
 * message.
 */
package com.jalnorio.haikujam.refactor.inappnotification.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;

public interface InAppNotificationViewContract extends BaseViewContract {

    void onNewsRemoved(int index);

    void onNewsRangeChanged(int index, int count);

    void onNewsLoaded(int pageStart, int added);

    void shareHaiku(Haiku haiku,SocialNetwork.Type type);

    void openCampaign(Campaign campaign);

    void onGroupCreated(Group group);

    void onNewsLoadFinished();

    void hideRefreshIndicator();

    void showMessage(String msg);

    void openGroup(Group group);
}
