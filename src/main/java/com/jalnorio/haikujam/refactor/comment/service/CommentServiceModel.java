package com.jalnorio.haikujam.refactor.comment.service;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the comment network calls. Each one reports to the presenter through an APICallSubscriber
 * tagged with a calling string.
 */
public class CommentServiceModel extends ServiceModel {

    private final BasePresenter presenter;

    public CommentServiceModel(BasePresenter presenter) {
        super(presenter);
        this.presenter = presenter;
    }

    public Subscription sendComment(JsonObject jsonObject) {
        // The "haiku/comment" tag must match the cases in CommentInputPresenter.onResult and
        // onResponseError.
        return service.getNetworkService().sendComment(jsonObject)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, "haiku/comment"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, "haiku/comment"));
    }

    @Override
    public Subscription makeGetCall(String callingUrl) {
        // The empty tag matches no case in CommentPresenter or CommentInputPresenter.
        return service.getNetworkService().makeGetApiCall(callingUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APICallSubscriber<>(presenter, ""));
    }

}
