/*
 * View callbacks the sharing presenter uses to report failures and end its progress state.
 */
package com.jalnorio.haikujam.refactor.sharing;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;

public interface ShareHaikuView extends BaseViewContract {
    void showError(String message);

    void hideProgress();
}
