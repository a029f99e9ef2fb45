/*
 * Callbacks through which the payment presenter reports a created order id, a non-empty product
 * list and a verified payment.
 */
package com.jalnorio.haikujam.refactor.billing;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse;

interface PaymentContract extends BaseViewContract {

	void onOrderCreated(final String orderId);

	void onProductsLoaded(final ProductListResponse productListResponse);

	void onPaymentVerified();

}
