/*
 * View callbacks for the main DM list, extending BaseViewContract. Groups arrive either as an
 * ArrayList with a position or wrapped in GroupListResponse.GroupList, alongside callbacks for a
 * single Haiku, a circle activity count and hiding progress.
 */
package com.jalnorio.haikujam.refactor.dm.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.CircleActivityCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.GroupListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;

import java.util.ArrayList;

public interface DMMainListViewContract extends BaseViewContract {

    void showGroups(ArrayList<Group> groups, int position);

    void showGroupList(GroupListResponse.GroupList groupList);

    void hideProgress();

    void showHaiku(Haiku haiku);

    void showActivityCount(CircleActivityCountResponse response);
}
