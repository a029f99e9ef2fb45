package com.jalnorio.haikujam.refactor.inappnotification.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork;

/**
 * Screen operations for the in-app notification list: item updates, sharing, opening campaigns or
 * groups, and empty or progress states.
 */
public interface InAppNotificationViewContract extends BaseViewContract {

    void removeItem(int position);

    void updateItemRange(int positionStart, int itemCount);

    void updateItem(int position, int id);

    void shareHaiku(Haiku haiku,SocialNetwork.Type type);

    void openCampaign(Campaign campaign);

    void showGroupInfo(Group group);

    void showEmptyState();

    void hideProgress();

    void openGroup(Group group);
}
