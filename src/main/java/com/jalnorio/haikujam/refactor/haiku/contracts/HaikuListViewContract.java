/*
 * Callbacks a haiku list screen exposes to its presenter: progress and loading indicators, refresh
 * and retry states, empty and error views, the campaign header, comment insertion, a hidden-haiku
 * notice and inserted-item notification.
 */
package com.jalnorio.haikujam.refactor.haiku.contracts;

import androidx.annotation.NonNull;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Campaign;
import com.jalnorio.haikujam.refactor.modelresponse.Comment;

public interface HaikuListViewContract extends BaseViewContract {
    void showProgress();

    void hideRefreshing();

    void clearHaikus();

    void showRetry();

    void showLoadingIndicator();

    void showCampaign(@NonNull Campaign campaign);

    void showEmptyView();

    void refreshList();

    void hideLoadingIndicator();

    void reloadHaikus();

    void addComment(String haikuId, @NonNull Comment comment);

    void showHaikuHidden();

    void showNetworkError();

    void notifyHaikusInserted(int count);
}
