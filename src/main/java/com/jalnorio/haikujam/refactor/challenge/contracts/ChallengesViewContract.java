/*
 * Callbacks the challenge screen's view implements: show details and haiku lists, report errors,
 * toggle a loading state, and retry.
 */
package com.jalnorio.haikujam.refactor.challenge.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.ChallengeDetailsResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;

import java.util.List;

public interface ChallengesViewContract extends BaseViewContract {
    void showError(String errorMessage);

    void showChallengeDetails(ChallengeDetailsResponse details);

    void showLoading();

    void hideLoading();

    void onRetry();

    void showHaikus(List<Haiku> haikus);
}
