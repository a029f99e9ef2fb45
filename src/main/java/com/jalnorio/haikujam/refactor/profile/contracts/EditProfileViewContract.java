/*
 * The callbacks EditProfilePresenter makes on its view with the results of profile saves, handle
 * checks, account deletion, location hiding and social-media linking.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;

public interface EditProfileViewContract extends BaseViewContract {


	void showHandleInvalid();

	void onProfileSaved();

	void showHandleAvailability(boolean available);

	void onAccountDeleted();

	void onLocationHidden();

	void showSocialLinkPrompt();

	void onSocialLinked();
}
