/*
 * View callbacks for the add-favourites screen: one for an empty state and one receiving the added
 * Group, on top of BaseViewContract.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;

public interface AddFavouritesViewContract extends BaseViewContract {
    void showEmptyState();
    void onGroupAdded(Group group);
}
