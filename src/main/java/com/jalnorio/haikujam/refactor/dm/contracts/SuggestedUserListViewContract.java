/*
 * View callbacks for a suggested-user list: an empty-state signal and the Group that was added.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;

public interface SuggestedUserListViewContract extends BaseViewContract {
    void showEmptyState();
    void onGroupAdded(Group singleProfileResponse);
}
