package com.jalnorio.haikujam.refactor.modelresponse;

/**
 * This interface has a single method, so callers can supply it as a lambda.
 */
public interface BackButtonCallback {

    /**
     * Called when the back button is clicked.
     */
    public void onBackButtonClick();
}
