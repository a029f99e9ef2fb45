/*
 * The callbacks ProfileFavouritesPresenter uses to tell its view whether adding or removing a
 * favourite succeeded.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;

public interface ProfileFavouritesViewContract extends BaseViewContract {

	void onAddedToFavourites(boolean added);

	void onRemovedFromFavourites(boolean removed);
}
