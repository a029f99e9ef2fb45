/*
 * Sends haiku comment and hide requests to the network service as RxJava calls. Each request runs
 * on the IO scheduler and is retried through RetryWithDelay with a count of 3. Its result arrives
 * on the Android main thread at an APICallSubscriber bound to the presenter and a request tag.
 */
package com.jalnorio.haikujam.refactor.haiku.models;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.network.APICallSubscriber;
import com.jalnorio.haikujam.refactor.utils.RetryWithDelay;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HaikuListServiceModel extends ServiceModel {
	/**
	 * Held here because every subscriber built below reports to it.
	 */
	private final BasePresenter presenter;

	public HaikuListServiceModel(BasePresenter presenter) {
		super(presenter);
		this.presenter = presenter;
	}

	/**
	 * The Subscription is returned so the caller can unsubscribe if the screen goes away before
	 * the reply arrives.
	 */
	public Subscription sendComment(JsonObject bodyData) {
		return service.getNetworkService().sendComment(bodyData)
				.subscribeOn(Schedulers.io())
				.retryWhen(new RetryWithDelay(3, "haiku/comment"))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new APICallSubscriber<>(presenter, "haiku/comment"));
	}

	/**
	 * Same chain as sendComment but tagged "haiku/hide". Keep both tag strings in step when
	 * renaming.
	 */
	public Subscription hideHaiku(JsonObject bodyData) {
		return service.getNetworkService().hideHaiku(bodyData)
				.subscribeOn(Schedulers.io())
				.retryWhen(new RetryWithDelay(3, "haiku/hide"))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new APICallSubscriber<>(presenter, "haiku/hide"));
	}
}
