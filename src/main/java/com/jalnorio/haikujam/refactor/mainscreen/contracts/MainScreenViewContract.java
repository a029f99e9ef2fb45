/*
 * Callbacks through which MainScreenPresenter hands main-screen results to its view; the presenter
 * invokes them from onResult after matching a response tag, and the service model delivers those
 * responses on the Android main thread.
 */
package com.jalnorio.haikujam.refactor.mainscreen.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Count;
import com.jalnorio.haikujam.refactor.modelresponse.News;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.List;

public interface MainScreenViewContract extends BaseViewContract {

    void onAppBackgroundLoaded(String backgroundUrl);

    void onGuestRegistered(Profile profile, String token);

    void onProfileLoaded();

    void onNewsLoaded(List<News> notifications);

    void onNotificationCountLoaded(Count count);

    void onChallengeLoaded();

    void onPaymentVerified();

    void onUserProfileLoaded(Profile profile, String userId);

    void onCampaignLoaded(Campaign campaign);

    void setLoading(boolean loading);
}
