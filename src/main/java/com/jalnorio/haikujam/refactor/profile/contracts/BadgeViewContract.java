/*
 * A view callback, beyond the base view contract, for handing a screen a single badge to show.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Badge;

public interface BadgeViewContract extends BaseViewContract {
	public void showBadge(Badge badge);
}
