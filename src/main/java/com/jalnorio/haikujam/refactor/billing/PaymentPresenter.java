/*
 * Sends payment requests to the server through ServiceModel and routes the results back to the
 * payment view. Each request method builds a JSON body, starts the call and keeps the returned Rx
 * subscription in one CompositeSubscription. Responses arrive in onResult or onResponseError,
 * keyed by the request url. Order creation yields an order id, verification clears the stored
 * paid-challenge data, and product lists are forwarded only when non-empty.
 */
package com.jalnorio.haikujam.refactor.billing;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.ServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for PaymentHandlingFragment.
 */
public class PaymentPresenter extends BasePresenter {

	private final CompositeSubscription subscriptions;
	private final ServiceModel serviceModel;
	private final PaymentContract view;

	public PaymentPresenter(final PaymentContract view) {
		super(view);
		this.view = view;
		this.subscriptions = new CompositeSubscription();
		this.serviceModel = new ServiceModel(this);
	}

	@Override
	public void onResult(final Object object, final String url) {
		// Each case must match, character for character, the url string ServiceModel reports for
		// that request.
		switch (url) {
			case "payment/createOrder":
				final GenericResponse response = (GenericResponse) object;
				// Only code 0 yields an order. optString gives an empty id if the field is
				// missing, and a parse failure is only logged.
				if (response.getCode() == 0) {
					try {
						final JSONObject myResponse = new JSONObject(response.getObject().toString());
						view.onOrderCreated(myResponse.optString("orderId"));
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case "/payment/verifyPayment":
				// Cleared on success here and on error below, so the pending purchase stored by
				// PaymentHandlingFragment is dropped either way.
				AppStorage.clearPaidChallengeData();
				view.onPaymentVerified();
				break;
			case "/product/list":
				final ProductListResponse productListResponse = (ProductListResponse) object;
				if (productListResponse.getData() != null
						&& productListResponse.getData().getList() != null
						&& productListResponse.getData().getList().size() > 0) {
					view.onProductsLoaded(productListResponse);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponseError(
			final String responseData,
			final String url,
			final int responseCode) {
		switch (url) {
			case "/payment/verifyPayment":
				AppStorage.clearPaidChallengeData();
				break;
			default:
				break;
		}
	}

	/**
	 * Creates orderId
	 **/
	public void createOrder(final String challengeId,
			final String productId,
			final String currency,
			final Double amount) {
		final JsonObject requestBody = new JsonObject();
		requestBody.addProperty("source", 1);
		requestBody.addProperty("challengeId", challengeId);
		requestBody.addProperty("productId", productId);
		// The amount is sent in hundredths, truncated and at least 100: 2.5 becomes 250, while 0.4
		// gives 40 and is raised to 100. amount must be non-null, since it is unboxed.
		requestBody.addProperty("amount", Math.max((int) (amount * 100), 100));
		requestBody.addProperty("currency", currency);
		final Subscription subscription = serviceModel.createOrderId(requestBody);
		subscriptions.add(subscription);
	}

	public void fetchSubscriptionList() {
		final JsonObject requestBody = new JsonObject();
		requestBody.addProperty("subscription", 1);
		final Subscription subscription = serviceModel.getSubscriptionList(requestBody);
		subscriptions.add(subscription);
	}

	/**
	 * Verifies successful payment.
	 **/
	public void verifyPurchase(final String token,
			final String orderId,
			final String productId,
			final String entityId) {
		final JsonObject requestBody = new JsonObject();
		requestBody.addProperty("source", 1);
		requestBody.addProperty("purchaseToken", token);
		requestBody.addProperty("orderId", orderId);
		requestBody.addProperty("productId", productId);
		requestBody.addProperty("challengeId", entityId);
		final Subscription subscription = serviceModel.sendPurchaseDetails(requestBody);
		subscriptions.add(subscription);
	}

	/**
	 * Uses the same endpoint as verifyPurchase, but marks the body with subscription 1 and sends
	 * no challengeId.
	 */
	public void verifySubscriptionPurchase(final String purchaseToken,
			final String orderId,
			final String productId) {
		final JsonObject requestBody = new JsonObject();
		requestBody.addProperty("source", 1);
		requestBody.addProperty("purchaseToken", purchaseToken);
		requestBody.addProperty("orderId", orderId);
		requestBody.addProperty("productId", productId);
		requestBody.addProperty("subscription", 1);

		final Subscription subscription = serviceModel.sendPurchaseDetails(requestBody);
		subscriptions.add(subscription);
	}
}
