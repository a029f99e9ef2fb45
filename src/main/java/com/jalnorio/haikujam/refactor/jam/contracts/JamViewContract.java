/*
 * Callbacks that a jam screen implements so its presenter can push results to it. They cover the
 * haiku to continue, counts of active jammers and countries, campaign and haiku lists, save
 * success or failure, and onboarding campaigns and incomplete haiku.
 */
package com.jalnorio.haikujam.refactor.jam.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public interface JamViewContract extends BaseViewContract {

    /**
     * haiku may be null when no haiku came back, and responseTime is an empty string when the
     * presenter has no response time to pass.
     */
    void showHaiku(Haiku haiku, boolean incompleteJamAvailable, String responseTime);

    void showActiveJammers(int count, int countries);

    void showCampaigns(ArrayList<Campaign> campaigns);

    void showHaikuList(List<Haiku> haiku);

    void onJamSaved(JSONObject jam);

    void showJamSaveError(String message);

    void showCampaign(Campaign campaign);

    void showOnboardingCampaigns(ArrayList<Campaign> campaigns);

    void showIncompleteHaiku(Haiku data);

    void onOnboardingHaikuSaved(String id);

    void showOnboardingCampaignsError();

    void showOnboardingSaveError();
}
