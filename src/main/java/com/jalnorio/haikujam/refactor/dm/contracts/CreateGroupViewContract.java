/*
 * View callbacks for creating a group: one receives a full SingleGroupResponse, the other only the
 * Group that was added, on top of BaseViewContract.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

public interface CreateGroupViewContract extends BaseViewContract {
    void showSingleGroup(SingleGroupResponse group);
    void onGroupAdded(Group singleProfileResponse);
}
