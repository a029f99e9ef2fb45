package com.jalnorio.haikujam.refactor.onboarding.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;

/**
 * Password reset screen driven by ForgotPasswordPresenter.
 */
public interface ForgotPasswordViewContract extends BaseViewContract {

    void onBackPressed();
}
