/*
 * The view callback through which NotificationSettingsPresenter passes the push section of the
 * fetched user settings to its screen.
 */
package com.jalnorio.haikujam.refactor.profile.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.UserSettingsResponse;

public interface NotificationSettingsContract extends BaseViewContract {

    void showPushSettings(UserSettingsResponse.Push push);
}
