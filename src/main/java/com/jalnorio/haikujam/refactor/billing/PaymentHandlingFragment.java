/*
 * Drives in-app purchases of a challenge and restores subscriptions for subclass screens. The
 * billing manager and presenter are created lazily in onResume, so startPurchase,
 * showPaymentOptions and onOrderCreated rely on the fragment having resumed. A purchase starts by
 * querying the challenge's SKU; onSingleSkuDetails caches it and reports its price.
 * showPaymentOptions then lets the user pick either the Play billing flow or a server-created
 * order that is handed to the manager's Razorpay checkout. Completed Play purchases mark the
 * stored challenge bought, persist the purchase details and send them to the presenter for
 * verification.
 */
package com.jalnorio.haikujam.refactor.billing;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.ViewStubFragment;
import com.jalnorio.haikujam.refactor.challenge.views.PurchaseSuccessDialog;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.Subscription;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import java.util.List;

import kotlin.Pair;

/**
 * Extends {@link ViewStubFragment} and encapsulates handling payment flows
 */
public abstract class PaymentHandlingFragment extends ViewStubFragment implements BillingManager.ChallengePurchaseUpdatedListener, PaymentContract {

	private BillingManager billingManager = null;
	private SkuDetails skuDetails = null;
	private PaymentPresenter presenter;

	/**
	 * Method 0 launches the Play billing flow with the cached SKU details, and does nothing if
	 * onSingleSkuDetails has not run yet. Method 1 asks the server for an order, which comes back
	 * through onOrderCreated. Any other id is ignored.
	 */
	private void onPaymentMethodSelected(final Challenge challenge,
			String currencyCode,
			Double price,
			final int paymentMethodId) {
		if (paymentMethodId == 0) {
			if (skuDetails != null && billingManager != null) {
				billingManager.launchBillingFlow(skuDetails);
			}
		} else if (paymentMethodId == 1) {
			presenter.createOrder(
					challenge.getId(),
					challenge.getProductId(),
					currencyCode,
					price
			);
		}
	}

	/**
	 * Persists the purchase under the paidChallenge keys before verification, so the details
	 * survive until the presenter clears them on a verify result or error.
	 */
	private void storePaidChallenge(final String purchaseToken,
			final String orderId,
			final String productId) {
		AppStorage.setStringPref("paidChallengeId", AppStorage.getChallenge().getId());
		AppStorage.setStringPref("paidChallengePurchaseToken", purchaseToken);
		AppStorage.setStringPref("paidChallengeProductId", productId);
		AppStorage.setStringPref("paidChallengeOrderId", orderId);
		presenter.verifyPurchase(purchaseToken, orderId, productId, AppStorage.getChallenge().getId());
	}

	/**
	 * The challenge is unlocked locally before the server verifies it, and only the first SKU of
	 * the purchase is sent.
	 */
	private void handlePurchase(final Purchase purchase) {
		onPurchaseCompleted(true);
		storePaidChallenge(purchase.getPurchaseToken(), purchase.getOrderId(), purchase.getSkus().get(0));
	}

	private void showPurchaseSuccessDialog() {
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();

		final PurchaseSuccessDialog purchaseSuccessDialog = new PurchaseSuccessDialog().newInstance(true);
		transaction.add(purchaseSuccessDialog, purchaseSuccessDialog.getScreenName());
		// Allows the commit after state was saved, since billing callbacks can arrive then; in
		// that case the dialog may not be restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onOrderCreated(final String orderId) {
		billingManager.startRazorpayCheckout(AppStorage.getChallenge(), orderId);
	}

	public abstract void onPriceLoaded(final String price);

	protected abstract void onRetryPurchase();

	public abstract void onChallengeUnlocked();

	public void startPurchase(Challenge mChallenge) {
		if (billingManager != null) {
			billingManager.connectAndQuerySku(mChallenge.getProductId());
		}
	}

	protected void showPaymentOptions(final Challenge challenge) {
		// Needs billingManager, which exists only after onResume.
		final Pair<String, Double> currencyPricePair = billingManager.getChallengePrice(challenge);
		final String currencyCode = currencyPricePair.getFirst();
		final Double challengePrice = currencyPricePair.getSecond();

		activity.openPaymentOptions(challenge, skuDetails, currencyCode, challengePrice, paymentMethod -> {
			onPaymentMethodSelected(challenge, currencyCode, challengePrice, paymentMethod);
		});
	}

	@Override
	public void onSingleSkuDetails(final SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
		onPriceLoaded(skuDetails.getPrice());
	}

	protected void onPurchaseCompleted(final boolean needNavigateToJamActivity) {
		Challenge challenge = AppStorage.getChallenge();
		challenge.setUserBought(true);
		AppStorage.setChallenge(challenge);
		onChallengeUnlocked();

		// True shows the success dialog; false, used for an already owned item, only refreshes the
		// main screen.
		if (needNavigateToJamActivity) {
			showPurchaseSuccessDialog();
		} else {
			activity.refreshMainScreen();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (billingManager == null) {
			billingManager = BillingManager.Companion.create(activity, this);
		}

		if (presenter == null) {
			presenter = new PaymentPresenter(this);
		}

		// Restores subscriptions when this flag is set and the profile either has no subscriptions
		// or has any with a status other than 1. The flag is cleared afterwards, so the check runs
		// once each time it is set.
		if (AppStorage.getBooleanPref("APP_STARTED_REECENTLY_CHECK_BILLING", false)) {

			final Profile profile = AppStorage.getOwnProfile();

			if (profile != null
					&& profile.getSubscription() != null
					&& profile.getSubscription().size() > 0) {

				// Restore purchases as soon as any subscription is not active
				boolean isSubscriptionNotActive = false;

				for (final Subscription subscription : profile.getSubscription()) {
					if (subscription.getStatus() != 1) {
						isSubscriptionNotActive = true;
						break;
					}
				}

				if (isSubscriptionNotActive) {
					billingManager.restoreSubscriptions();
				}
			} else {
				billingManager.restoreSubscriptions();
			}
		}

		AppStorage.setBooleanPref("APP_STARTED_REECENTLY_CHECK_BILLING", false);
	}

	@Override
	public void onSubscriptionPurchased(final Purchase purchase) {
		// Subscriptions skip the local unlock and go straight to server verification, using the
		// first SKU.
		presenter.verifySubscriptionPurchase(purchase.getPurchaseToken(), purchase.getOrderId(), purchase.getSkus().get(0));
	}

	public void disconnectBilling() {
		if (billingManager != null) {
			billingManager.endConnection();
		}
	}

	@Override
	public void onProductsLoaded(final ProductListResponse product) {
	}

	@Override
	public void onProductsLoaded(final List<? extends SkuDetails> skuDetailsList) {
	}

	@Override
	public void onPaymentVerified() {
	}

	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
		final int responseCode = billingResult.getResponseCode();
		// Codes follow BillingClient responses: 0 OK, 1 user cancelled, 7 item already owned, -1
		// service disconnected.
		if (responseCode == 0 && purchases != null) {
			showErrorMessage("Purchase successful");
			for (final Purchase purchase : purchases) {
				AnalyticsUtils.logChallengePayment("Jam card", "Success", "Google Pay");
				handlePurchase(purchase);
			}
		} else if (responseCode == 1) {
			AnalyticsUtils.logChallengePayment("Jam card", "Failure", "Google Pay");
			if (billingManager != null) {
				billingManager.endConnection();
			}

		} else if (responseCode == 7) {
			showErrorMessage("Item already purchased");
			Challenge challenge = AppStorage.getChallenge();
			// Completes only if the stored challenge is paid and already marked bought; otherwise
			// only the message is shown.
			if (challenge.isChallengePaid() && challenge.hasUserBought()) {
				onPurchaseCompleted(false);
				AnalyticsUtils.logChallengePayment("Jam card", "Item already purchased", "Google Pay");
			}
		} else if (responseCode == -1) {
			if (billingManager != null) {
				// Reconnects and re-queries the current challenge's SKU, then asks the subclass to
				// retry after 1.5 seconds on this thread's Looper.
				billingManager.connectAndQuerySku(AppStorage.getChallenge().getProductId());
				showErrorMessage("Getting details...");
				new Handler().postDelayed(this::onRetryPurchase, 1500);
			}
		} else {
			// Any other code closes the billing connection without a message.
			if (billingManager != null) {
				billingManager.endConnection();
			}
		}
	}

}
