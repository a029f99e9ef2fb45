/*
 * Wraps the Google Play Billing client and a Razorpay checkout so screens can price, list and buy
 * challenge products and subscriptions. A manager is made through create, which stores the context
 * and one listener. That listener receives purchase updates from the billing client and also the
 * product callbacks this class raises. The connect methods retry startConnection until setup
 * succeeds, then query SKU details, and each result is posted to the main looper before the
 * listener sees it. The billingClient, the connected flag and the skuLists map are shared by all
 * these paths, so a later connect or load call replaces what an earlier one stored.
 */
package com.jalnorio.haikujam.refactor.billing

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.herokuapp.haikujam.R
import com.razorpay.Checkout
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.modelresponse.Challenge
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Subscription
import com.jalnorio.haikujam.refactor.utils.CountryMaster
import java.util.Arrays
import java.util.Currency
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances come from create, because the plain constructor leaves context, listener and client
 * null, and the connect, load and launch methods dereference them with !!.
 */
class BillingManager {

    private val tag = "BillingManager"
    /**
     * Null until create builds it; the connect loops and launchBillingFlow replace it with a new
     * client whenever it is missing or not ready.
     */
    private var billingClient: BillingClient? = null
    /**
     * Holds the last SKU id list per SkuType key; loadProducts and loadSubscription both write the
     * SUBS entry, so whichever ran last wins.
     */
    private var skuLists: HashMap<String, List<String>> = HashMap()
    private var listener: ChallengePurchaseUpdatedListener? = null
    /**
     * Must be an Activity for launchBillingFlow and startRazorpayCheckout, which cast it.
     */
    private var context: Context? = null
    /**
     * Shared stop flag for the retry loops in all three connect methods: set true only when setup
     * reports OK, reset on disconnect, at the start of each connect call and in endConnection.
     */
    private var connected = false
    /**
     * One object serves both roles: the billing client calls its onPurchasesUpdated, and this
     * class calls the three extra methods with query results.
     */
    public interface ChallengePurchaseUpdatedListener : PurchasesUpdatedListener {
        fun onProductsLoaded(purchases: List<SkuDetails>)
        fun onSingleSkuDetails(it: SkuDetails)
        fun onSubscriptionPurchased(purchase: Purchase)
    }

    companion object {

        /**
         * Initializes helper and the BillingClient.
         *
         * @param context context
         * @param purchasesUpdatedListener purchases updated listener
         */
        fun create(context: Context, purchasesUpdatedListener: ChallengePurchaseUpdatedListener): BillingManager {
            val manager = BillingManager()
            manager.context = context
            manager.listener = purchasesUpdatedListener

            // A freshly constructed manager has a null client, so this branch always builds one
            // here.
            if (manager.billingClient == null || !manager.billingClient!!.isReady) {
                manager.billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build()
            }
            return manager
        }

    }


    /**
     * Executes callback when Google Play service is ready.
     * @param onReady callback to be executed
     */
    private fun executeWhenReady(onReady: Runnable?) {
        // Runs the task at once when the client is ready; otherwise it starts a connection and
        // runs the task only if setup returns OK. On any other code or a disconnect the task is
        // dropped, so the caller gets no callback at all.
        if (billingClient!!.isReady) {
            onReady?.run()
        } else {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.i(tag, "onBillingSetupFinished() response: $responseCode")
                        onReady?.run()
                    } else {
                        Log.w(tag, "onBillingSetupFinished() error code: $responseCode")
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.w(tag, "onBillingServiceDisconnected()")
                }
            })
        }
    }

    private fun getLocalCurrencyCode(): String {
        val countryMaster = CountryMaster.getInstance(context)
        val country = countryMaster.getSimCountryCode()
        val locale = Locale("", country)
        // A blank SIM country gives a Locale with an empty country and falls back to INR; a
        // non-empty code that Currency does not know makes getInstance throw
        // IllegalArgumentException. Example: SIM code "gb" becomes country "GB" and returns "GBP".
        if (TextUtils.isEmpty(locale.country)) {
            return "INR"
        }
        val currency = Currency.getInstance(locale)
        return currency.currencyCode
    }


    private fun querySkuDetails(productId: String) {
        val skuList = ArrayList<String>()
        skuList.add(productId)
        val params = SkuDetailsParams.newBuilder()
        // Queries as INAPP, whereas the load methods query SUBS through requestSkuDetails; it
        // calls the client directly without executeWhenReady because it is invoked from the OK
        // setup callback in connectAndQuerySku.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        billingClient!!.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            val responseCode = billingResult.responseCode
            // Process the result.
            if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Only the entry whose sku equals productId is forwarded; a missing id or a non-OK
                // response means onSingleSkuDetails is never called.
                for (skuDetail in skuDetailsList) {
                    val sku = skuDetail.sku
                    if (productId == sku) {
                        // the billing library (4.0) answers on a background thread; the listener shows the price
                        Handler(Looper.getMainLooper()).post { listener!!.onSingleSkuDetails(skuDetail) }
                    }
                }
            }
        }
    }

    fun restoreSubscriptions() {
        if (billingClient != null) {
            // Opens a new connection on every call rather than checking isReady; nothing happens
            // when the client is null or setup fails.
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // queryPurchases reads the locally cached subscription purchases
                        // synchronously, and only the first purchase in the list is reported to
                        // the listener.
                        val result = billingClient!!.queryPurchases(BillingClient.SkuType.SUBS)
                        if (result != null && result.purchasesList != null && result.purchasesList!!.isNotEmpty()) {
                            if (listener != null)
                                listener!!.onSubscriptionPurchased(result.purchasesList!![0])
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {

                }

            })
        }
    }

    fun connectAndQuerySku(productId: String) {
        // Clearing the flag first lets the loop below start even after an earlier connect
        // succeeded.
        connected = false
        val stateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponseCode = billingResult.responseCode
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    connected = true
                    querySkuDetails(productId)
                }
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        }

        // Retries the connection every 2 seconds until it is established
        var handler = Handler()
        // The no-arg Handler takes the calling thread's looper, so this must run on a thread with
        // one, such as the main thread. Each pass rebuilds the client if needed, starts a
        // connection and reschedules itself; the loop stops at the first pass that finds connected
        // true, so a setup slower than one interval leads to further startConnection calls.
        handler.post(object : Runnable {
            override fun run() {
                if (!connected) {
                    if (billingClient == null || !billingClient!!.isReady) {
                        billingClient = BillingClient.newBuilder(context!!).setListener(listener!!).enablePendingPurchases().build()
                    }
                    billingClient!!.startConnection(stateListener)
                    Log.i("billingClient", "startConnection")
                    handler.postDelayed(this, 2000)
                }
            }
        })
    }

    fun connectAndLoadProducts(response: ProductListResponse) {
        connected = false
        val stateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponseCode = billingResult.responseCode
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    connected = true
                    // Same retry loop as connectAndQuerySku, but an OK setup hands the whole
                    // server product list to loadProducts.
                    loadProducts(response)
                }
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        }

        var handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                if (!connected) {
                    if (billingClient == null || !billingClient!!.isReady) {
                        billingClient = BillingClient.newBuilder(context!!).setListener(listener!!).enablePendingPurchases().build()
                    }
                    billingClient!!.startConnection(stateListener)
                    Log.i("billingClient", "startConnection")
                    handler.postDelayed(this, 2000)
                }
            }
        })
    }

    fun connectAndLoadSubscription(subscription: Subscription) {
        connected = false
        val stateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val billingResponseCode = billingResult.responseCode
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    connected = true
                    // Same retry loop again; an OK setup loads only the one subscription id.
                    loadSubscription(subscription)
                }
            }

            override fun onBillingServiceDisconnected() {
                connected = false
            }
        }

        var handler = Handler()
        handler.post(object : Runnable {
            override fun run() {
                if (!connected) {
                    if (billingClient == null || !billingClient!!.isReady) {
                        billingClient = BillingClient.newBuilder(context!!).setListener(listener!!).enablePendingPurchases().build()
                    }
                    billingClient!!.startConnection(stateListener)
                    Log.i("billingClient", "startConnection")
                    handler.postDelayed(this, 2000)
                }
            }
        })
    }

    /**
     * Closes the billing client.
     */
    fun endConnection() {
        // Ends only a ready client; a client that is still connecting is left alone and connected
        // keeps its value.
        if (billingClient != null) {
            if (billingClient!!.isReady) {
                billingClient!!.endConnection()
                connected = false

            }
        }
    }

    fun getCountryCode(): String {
        val countryMaster = CountryMaster.getInstance(context)
        val country = countryMaster.getSimCountryCode()
        val locale = Locale("", country)
        // Locale upper-cases the country, so SIM code "gb" returns "GB", while an empty code
        // returns lowercase "in".
        return if (TextUtils.isEmpty(locale.country)) {
            "in"
        } else locale.country
    }

    fun getChallengePrice(challenge: Challenge): Pair<String, Double> {
        val currency = getLocalCurrencyCode()
        var price = 1.0
        // Scans every price entry with a case-sensitive match; the last entry whose currency
        // equals the local code wins, and 1.0 stays when none match. Example: local GBP with
        // entries USD 2.0 and GBP 1.5 gives Pair("GBP", 1.5).
        challenge.productDetails.priceList.forEach {
            if (it.currency.equals(currency)) {
                price = it.price
            }
        }
        return Pair(currency, price)
    }

    fun getSubscriptionPrice(priceList: ProductListResponse.SubscriptionList, priceCurrencyCode: String): Pair<String, Double> {
        var price = 1.0
        // Same last-match rule as getChallengePrice, but the caller supplies the currency code,
        // and that code is returned unchanged with the price.
        priceList.prices.forEach {
            if (it.currency.equals(priceCurrencyCode)) {
                price = it.price
            }
        }
        return Pair(priceCurrencyCode, price)
    }

    fun getLanguageCode(): String {
        val countryMaster = CountryMaster.getInstance(context)
        val country = countryMaster.getSimCountryCode()
        // The Locale is built with an empty language, so locale.language is empty here and the
        // method returns "en".
        val locale = Locale("", country)
        return if (TextUtils.isEmpty(locale.language)) {
            "en"
        } else locale.language
    }


    fun getSkuList(type: String): List<String>? {
        // Returns null for a type never loaded; after loadProducts or loadSubscription the SUBS
        // key is set.
        return skuLists[type]
    }

    fun getDurationLabel(duration: String?, small: Boolean = true): String {
        // Maps ISO 8601 period strings to labels; P1Y gives "12 month", the small flag only
        // changes capitalisation, and any other value, including null, gives an empty string.
        when (duration) {
            "P1W" -> {
                return if (small)
                    "1 week"
                else
                    "1 Week"
            }
            "P1M" -> {
                return if (small)
                    "1 month"
                else
                    "1 Month"
            }
            "P3M" -> {
                return if (small)
                    "3 month"
                else
                    "3 Month"
            }
            "P6M" -> {
                return if (small)
                    "6 month"
                else
                    "6 Month"
            }
            "P1Y" -> {
                return if (small)
                    "12 month"
                else
                    "12 Month"            }
        }
        return ""
    }

    fun getDurationMonths(duration: String?): Int {
        // P1W is not listed, so a weekly period, like null or any unknown value, yields 0 months.
        when (duration) {

            "P1M" -> {
                return 1
            }
            "P3M" -> {
                return 3
            }
            "P6M" -> {
                return 6
            }
            "P1Y" -> {
                return 12
            }
        }
        return 0
    }

    fun loadProducts(response : ProductListResponse) {
        // Create a list that includes the product ID you want to fetch details for
        val skuList = ArrayList<String>()
        // Every product id from the server response goes into one SUBS query, in response order.
        for (list in response.data.list) {
            skuList.add(list.productId)
        }
        skuLists[BillingClient.SkuType.SUBS] = skuList

        val skuDetailsListener =
                SkuDetailsResponseListener { billingResult, skuDetailsList ->
                    val responseCode = billingResult.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                        // Only an OK response with a list reaches the listener, already on the
                        // main thread through requestSkuDetails; errors are dropped without a
                        // callback.
                        listener?.onProductsLoaded(skuDetailsList)

                    }
                }

        // The !! holds because the SUBS entry was written just above.
        requestSkuDetails(
                BillingClient.SkuType.SUBS,
                getSkuList(BillingClient.SkuType.SUBS)!!,
                skuDetailsListener
        )

    }

    fun loadSubscription(subscription : Subscription) {
        // Create a list that includes the product ID you want to fetch details for
        val skuList = ArrayList<String>()
        skuList.add(subscription.subscriptionId)
        // Replaces the SUBS list with this single id, discarding any list loadProducts stored.
        skuLists[BillingClient.SkuType.SUBS] = skuList

        val skuDetailsListener =
                SkuDetailsResponseListener { billingResult, skuDetailsList ->
                    val responseCode = billingResult.responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                        listener?.onProductsLoaded(skuDetailsList)

                    }
                }

        requestSkuDetails(
                BillingClient.SkuType.SUBS,
                getSkuList(BillingClient.SkuType.SUBS)!!,
                skuDetailsListener
        )

    }

    fun launchBillingFlow(skuDetails: SkuDetails) {

        val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        // When the client is missing or not ready a fresh one is built with the stored listener;
        // the purchase outcome is delivered to that listener's onPurchasesUpdated, not returned
        // here.
        if (billingClient == null || !billingClient!!.isReady) {
            billingClient = BillingClient.newBuilder(context!!).setListener(listener!!).enablePendingPurchases().build()
        }
        // The stored context is the activity from which the billing flow is launched
        billingClient!!.launchBillingFlow(context as Activity, flowParams)
    }

    fun startRazorpayCheckout(challenge: Challenge, orderId: String) {

        /**
         * Instantiate Checkout
         */
        val checkout = Checkout()

        /**
         * Set your logo here
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkout.setImage(R.drawable.ic_hj_logo)
        } else {
            checkout.setImage(R.drawable.hj_splash_logo)
        }

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        val options = JSONObject()
        try {

            // Keys are written as flat strings, dots included, exactly as given.
            options.put("name", context!!.getString(R.string.haikujam))
            options.put("description", challenge.title)
            // Currency and amount are fixed strings here and do not come from the challenge or
            // from getChallengePrice.
            options.put("currency", "GBP")
            options.put("amount", "100")

            // The stored own profile supplies the notes and prefill values; email and phone are
            // added only when non-empty.
            val appUser = AppStorage.getOwnProfile()
            options.put("notes.userId", appUser.userId)
            options.put("notes.hjHandle", appUser.userHandle)
            options.put("prefill.name", appUser.userName)
            if (!TextUtils.isEmpty(appUser.email))
                options.put("prefill.email", appUser.email)
            if (!TextUtils.isEmpty(appUser.phoneNumber))
                options.put("prefill.contact", appUser.phoneNumber)

            options.put("theme.color", "#E5403D")


            options.put("order_id", orderId)
        } catch (e: JSONException) {
            // A JSON failure is only logged; every value put before it stays, and the checkout
            // below still opens with those options.
            Log.i("Razorpay error", Arrays.toString(e.stackTrace))
            e.printStackTrace()
        }

        // A context that is not an Activity throws ClassCastException here, and a null one fails
        // at the !! on the next line.
        val activity = context as Activity?
        checkout.open(activity!!, options)
    }

    /**
     * Performs a network query to get SKU details and return the result asynchronously.
     */
    private fun requestSkuDetails(
            itemType: String,
            skuList: List<String>,
            listener: SkuDetailsResponseListener
    ) {

        // Wrapped in executeWhenReady, so the query waits for a ready client and is skipped
        // entirely if setup fails.
        executeWhenReady(Runnable {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(itemType)

            // The caller's listener is re-posted to the main looper, so onProductsLoaded runs on
            // the thread that owns the UI.
            billingClient!!.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
                    // the billing library (4.0) answers on a background thread; the listeners show the plans
                    Handler(Looper.getMainLooper()).post { listener.onSkuDetailsResponse(billingResult, skuDetailsList) }
                }
            })
        })
    }

}
