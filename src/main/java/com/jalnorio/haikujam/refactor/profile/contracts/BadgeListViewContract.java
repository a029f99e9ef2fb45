/*
 * View callbacks, beyond the base view contract, through which a presenter hands a screen a list
 * of badges, either at first or as more.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Badge;

import java.util.ArrayList;

public interface BadgeListViewContract extends BaseViewContract {
	public void showBadges(ArrayList<Badge> badgeList);

	void showMoreBadges(ArrayList<Badge> badgeList);
}
