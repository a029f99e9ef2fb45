/*
 * Shows a paywall of up to three subscription options and runs the purchase from tap to server
 * verification. onCreate asks PaymentPresenter for the product list;
 * onProductsLoaded(ProductListResponse) stores it and creates a BillingManager, and
 * onProductsLoaded(List<SkuDetails>) then fills the option buttons by matching store SKUs to
 * product ids. Tapping an option records the selected* fields and launches the billing flow;
 * onPurchasesUpdated handles the result, and each purchase is logged and sent to the presenter for
 * verification. onPaymentVerified broadcasts EventBus events, sets purchaseCompleted and leaves
 * through onBackPressed, which posts further events chosen by fromScreen.
 */
package com.jalnorio.haikujam.refactor.billing

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.ProductListResponse
import com.jalnorio.haikujam.refactor.premium.FadePageTransformer
import com.jalnorio.haikujam.refactor.premium.PremiumSubscriptionFeaturesViewPagerAdapter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import java.util.Currency
import java.util.Locale
import kotlinx.android.synthetic.main.subscription_list_acctivity.*
import org.greenrobot.eventbus.EventBus

class SubscriptionListActivity : BaseActivity(),
    BillingManager.ChallengePurchaseUpdatedListener,
    PaymentContract {

    /**
     * Set only by onProductsLoaded(ProductListResponse); the SkuDetails callback and the reconnect
     * branch dereference it with !!, so they rely on that callback having run first.
     */
    private var productListResponse: ProductListResponse? = null

    private var presenter: PaymentPresenter? = null

    private var skuDetailsList: List<SkuDetails>? = null

    /**
     * Created in onProductsLoaded(ProductListResponse), so anything using it with !! before the
     * product list arrives throws.
     */
    private var billingManager: BillingManager? = null

    /**
     * selectedSku, selectedCurrencyCode, selectedPeriodMonths and selectedPrice are written
     * together by an option's click listener and read by handlePurchase for the analytics event.
     */
    private var selectedSku: String = ""

    private var selectedCurrencyCode: String = ""

    private var selectedPeriodMonths: Int = 0

    private var selectedPrice: Double = 0.0

    private var fromScreen: String = ""

    /**
     * Becomes true only in onPaymentVerified; while false, onBackPressed posts no events and just
     * leaves.
     */
    private var purchaseCompleted = false

    /**
     * Remembers the last tapped option button so a disconnected billing service can be retried by
     * clicking it again.
     */
    private var selectedOptionLayout: ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_list_acctivity)
        // Must run before any back press, since onBackPressed branches on fromScreen.
        readFromScreenExtra()
        presenter = PaymentPresenter(this)
        // The shimmer stays visible until onProductsLoaded(List<SkuDetails>) hides it.
        presenter?.fetchSubscriptionList()

        setupViewPager()
        showShimmer()


        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode


        // Handle the billing service being disconnected: reconnect and retry the last selected option
        if (responseCode == -1) {
            // After reconnecting, the delayed click re-runs the option's listener, which
            // relaunches the billing flow with the same SkuDetails; with no option tapped yet,
            // selectedOptionLayout is null and nothing is clicked.
            billingManager!!.connectAndLoadProducts(productListResponse!!)
            showErrorMessage(resources.getString(R.string.getting_details))

            Handler().postDelayed({
                selectedOptionLayout?.performClick()
            }, 1500)

            // Handle BillingClient.BillingResponse.USER_CANCELED

        } else if (responseCode == 1) {
            // The codes checked here are the Play Billing values: 1 is user cancelled, 7 item
            // already owned, 0 OK; anything else, including OK with a null list, ends the
            // connection.
            billingManager?.endConnection()
            // Handle BillingClient.BillingResponse.ITEM_ALREADY_OWNED
        } else if (responseCode == 7) {
            showErrorMessage(resources.getString(R.string.item_already_purchased))
        } else if (responseCode == 0 && purchases != null) {
            showErrorMessage(resources.getString(R.string.purchase_successfull))

            // Every purchase in the list is verified separately, but all of them log the same
            // selected* values from the last tapped option.
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {

            billingManager?.endConnection()
        }
    }

    /**
     * Each view slides from its current translationX to 120dp over one second; a single target
     * value in ofFloat means the start is read from the view.
     */
    private fun animateViewsTranslation(animatedViews: Array<View>) {
        val lastSlide = Util.dpToPx(this, 120).toFloat()
        for (animatedView in animatedViews) {
            animatedView.clearAnimation()
            val animatorSlide = ObjectAnimator.ofFloat(animatedView, "translationX", lastSlide)
            animatorSlide.duration = 1000
            animatorSlide.interpolator = AccelerateDecelerateInterpolator()
            animatorSlide.start()
        }
    }

    /**
     * Staggers the yellow highlight slides: option 1 at once, option 2 after 500 ms, option 3
     * after 1000 ms.
     */
    private fun animateButtonsIn() {

        val animatedView1Array = arrayOf<View>(button_1_background_yellow_left, button_1_background_yellow_right)
        val animatedView2Array = arrayOf<View>(button_2_background_yellow_left, button_2_background_yellow_right)
        val animatedView3Array = arrayOf<View>(button_3_background_yellow_left, button_3_background_yellow_right)

        animateViewsTranslation(animatedView1Array)

        if (subscription_option_2_container.visibility == View.VISIBLE) {

            Handler().postDelayed({
                animateViewsTranslation(animatedView2Array)
            }, 500)

            // Nested inside the option 2 check, so option 3 is animated only when option 2 is
            // visible as well.
            if (subscription_option_3_container.visibility == View.VISIBLE)
                Handler().postDelayed({
                    animateViewsTranslation(animatedView3Array)
                }, 1000)
        }
    }

    // Extract and assign the value of fromScreen
    private fun readFromScreenExtra() {
        val intent = intent
        // Without the extra, fromScreen keeps its empty default, which matches no branch in
        // onBackPressed.
        if (intent.hasExtra("fromScreen")) {
            fromScreen = intent.getStringExtra("fromScreen")!!
        }
    }

    // Handle purchase, log analytics, and verify purchase
    private fun handlePurchase(purchase: Purchase) {
        // The progress dialog stays up until onPaymentVerified hides it.
        showProgressDialog(resources.getString(R.string.processing_payment))
        AnalyticsUtils.logPremiumBuy(
            selectedPrice,
            selectedCurrencyCode,
            selectedPeriodMonths,
            selectedSku,
            billingManager!!.getLanguageCode(), billingManager!!.getCountryCode()
        )
        // Only the first SKU of the purchase is sent for verification.
        presenter?.verifySubscriptionPurchase(purchase.purchaseToken, purchase.orderId, purchase.skus[0])
    }

    // Handle onBackPress action and back to fromScreen
    override fun onBackPressed() {

        if (purchaseCompleted) {
            // Any fromScreen value not listed here posts nothing, and the screen just closes.
            when (fromScreen) {
                "JAM_CARD" -> {

                    val data = JsonObject()
                    data.addProperty("SKIP_JAM_AFTER_SUBSCRIPTION_PURCHASE", true)
                    EventBus.getDefault().post(data)
                }
                "EDITING_HAIKU" -> {

                    val data = JsonObject()
                    data.addProperty("RESET_JAM_BUTTON_AFTER_SUBSCRIPTION_PURCHASE", true)
                    EventBus.getDefault().post(data)
                }

                "Main Reading Solo Feed" -> {
                    // This source both opens the subscription details and tells the reading screen
                    // to hide its premium path.
                    openSubscriptionDetails("Main Reading Solo Feed", true)

                    val data = JsonObject()
                    data.addProperty("HIDE_PREMIUM_PATH_IN_READING", true)
                    EventBus.getDefault().post(data)
                }

                "SETTINGS", "IN_APP_NOTIFICATION", "BANNER_NOTIFICATION", "profile", "PROFILE_TAP_ON_DIAMOND" -> {
                    openSubscriptionDetails("SUBSCRIPTION_LIST_SCREEN", true)
                }
            }
        }

        // Runs in every case, so the activity finishes after any events have been posted.
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        AppStorage.setVisibleScreen(this, "")
    }

    override fun onPaymentVerified() {

        hideProgressDialog()

        // Posted before onBackPressed, so listeners hear of the purchase before any
        // screen-specific event.
        val data = JsonObject()
        data.addProperty("updateProfileApiData", true)
        data.addProperty("premiumBought", true)
        EventBus.getDefault().post(data)

        // Has to be set before the onBackPressed call below, otherwise no return events would be
        // posted.
        purchaseCompleted = true

        onBackPressed()
    }

    private fun hideShimmer() {
        subscription_items_shimmer.stopShimmer()
        subscription_items_shimmer.visibility = View.GONE
    }

    private fun showShimmer() {
        subscription_items_shimmer.visibility = View.VISIBLE
        subscription_items_shimmer.startShimmer()
    }

    /**
     * Removes a trailing dot followed only by zeros: "$5.00" becomes "$5" and "$5." becomes "$5",
     * while "$5.50" is left unchanged because a non-zero digit follows the dot.
     */
    private fun stripTrailingZeros(value: String): String {
        val regex = "\\.0*$".toRegex()
        return value.replace(regex, "")
    }

    override fun onProductsLoaded(skuDetailsList: List<SkuDetails>) {
        hideShimmer()

        this.skuDetailsList = skuDetailsList

        // Products are ranked by subscriptionPeriod, and rank decides the button: index 0 fills
        // option 1, 1 fills option 2, 2 fills option 3.
        val sortedSubscriptionList = productListResponse!!.data.list.sortedBy { it.subscriptionPeriod }

        var index = 0

        // A product with no SKU of the same id (compared ignoring case) leaves its button group
        // hidden; a fourth or later product matches no branch and is skipped, though index still
        // increases.
        sortedSubscriptionList.forEach { product ->
            when (index) {
                0 -> {

                    skuDetailsList.forEach { skudetails ->
                        if (skudetails.sku.equals(product.productId, true)) {

                            subscription_1_button_elements_group.visibility = View.VISIBLE

                            subscription_1_duration_tv.text = billingManager?.getDurationLabel(
                                skudetails.subscriptionPeriod
                            )

                            // Option 1 shows the store price string as it is with "/mo", with no
                            // division by months.
                            subscription_1_price_tv.text = String.format(
                                "%s%s", stripTrailingZeros(skudetails.price), "/mo"
                            )

                            // Only .second of the returned pair is used here, both as the
                            // analytics price and, for options 2 and 3, as the total that is
                            // divided into a monthly figure.
                            val priceWithTotalDuration = billingManager!!.getSubscriptionPrice(product, skudetails.priceCurrencyCode)

                            val durationMonths = billingManager?.getDurationMonths(skudetails.subscriptionPeriod)

                            subscription_1_button.setOnClickListener {
                                selectedOptionLayout = it as ConstraintLayout
                                selectedPrice = priceWithTotalDuration.second
                                selectedPeriodMonths = durationMonths!!
                                selectedCurrencyCode = skudetails.priceCurrencyCode
                                selectedSku = skudetails.sku
                                selectSkuDetails(skudetails)
                            }

                            // Delayed 500 ms, so the slide-in starts after the labels are set;
                            // animateButtonsIn checks container visibility itself.
                            subscription_1_price_tv.postDelayed({

                                animateButtonsIn()
                            }, 500)
                        }
                    }
                }
                1 -> {

                    skuDetailsList.forEach { skudetails ->
                        if (skudetails.sku.equals(product.productId, true)) {

                            subscription_2_button_elements_group.visibility = View.VISIBLE

                            val priceWithTotalDuration = billingManager!!.getSubscriptionPrice(product, skudetails.priceCurrencyCode)

                            val durationMonths = billingManager?.getDurationMonths(skudetails.subscriptionPeriod)!!

                            subscription_2_duration_tv.text = billingManager?.getDurationLabel(skudetails.subscriptionPeriod)
                            // Monthly price is the total divided by months, prefixed with the
                            // localized currency symbol: e.g. a total of 60.0 over 12 months gives
                            // 5.0 before Util.formatDecimal formats it.
                            subscription_2_price_tv.text = String.format(
                                "%s%s", stripTrailingZeros(
                                    getCurrencySymbol(skudetails.priceCurrencyCode) + " " + Util.formatDecimal(
                                        priceWithTotalDuration.second / durationMonths
                                    )
                                ), "/mo"
                            )

                            // The bottom label shows the store's full price for the whole period,
                            // with trailing zeros stripped and "Total" appended.
                            subscription_2_button_bottom_label.text = String.format(
                                "%s%s", stripTrailingZeros(skudetails.price), " Total"
                            )

                            // If more than one SKU matches the same product, the last match sets
                            // the label texts and the listener.
                            subscription_2_button.setOnClickListener {
                                selectedOptionLayout = it as ConstraintLayout
                                selectedPrice = priceWithTotalDuration.second
                                selectedPeriodMonths = durationMonths
                                selectedCurrencyCode = skudetails.priceCurrencyCode
                                selectedSku = skudetails.sku
                                selectSkuDetails(skudetails)
                            }
                        }

                    }
                }
                2 -> {

                    skuDetailsList.forEach { skudetails ->
                        if (skudetails.sku.equals(product.productId, true)) {

                            subscription_3_button_elements_group.visibility = View.VISIBLE

                            val priceWithTotalDuration = billingManager!!.getSubscriptionPrice(product, skudetails.priceCurrencyCode)

                            val durationMonths = billingManager?.getDurationMonths(skudetails.subscriptionPeriod)!!


                            // Same monthly and total price layout as option 2, drawn on the option
                            // 3 views.
                            subscription_3_price_tv.text = String.format(
                                "%s%s", stripTrailingZeros(
                                    getCurrencySymbol(skudetails.priceCurrencyCode) + " " + Util.formatDecimal(
                                        priceWithTotalDuration.second / durationMonths
                                    )
                                ), "/mo"
                            )

                            subscription_3_button_bottom_label.text = String.format(
                                "%s%s", stripTrailingZeros(skudetails.price), " Total"
                            )

                            subscription_3_duration_tv.text = billingManager?.getDurationLabel(skudetails.subscriptionPeriod

                            )

                            subscription_3_button.setOnClickListener {
                                selectedOptionLayout = it as ConstraintLayout
                                selectedPrice = priceWithTotalDuration.second
                                selectedPeriodMonths = durationMonths
                                selectedCurrencyCode = skudetails.priceCurrencyCode
                                selectedSku = skudetails.sku
                                selectSkuDetails(skudetails)
                            }

                        }

                    }
                }
            }

            index++
        }
    }

    private fun selectSkuDetails(skudetails: SkuDetails) {

        // Does nothing when the billing manager has not been created yet.
        billingManager?.launchBillingFlow(skudetails)
    }

    private fun setupViewPager() {
        val premiumSubscriptionFeaturesViewPagerAdapter = PremiumSubscriptionFeaturesViewPagerAdapter(this)
        // false draws pages in normal order; FadePageTransformer controls how pages change as they
        // scroll.
        viewpager.setPageTransformer(false, FadePageTransformer())
        viewpager.adapter = (premiumSubscriptionFeaturesViewPagerAdapter)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setActiveIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // One dot is created for each adapter page, so the dot count always equals the page count.
        createPageIndicators(premiumSubscriptionFeaturesViewPagerAdapter.count)
    }

    private fun createPageIndicators(result: Int) {
        val indicatorSize = Util.dpToPx(getSafeActivity(), 10)
        val indicatorMargin = Util.dpToPx(getSafeActivity(), 7)
        page_scroll_indicator_container.removeAllViews()

        for (i in 0 until result) {
            val pageIndicator = AppCompatImageView(getSafeActivity())
            pageIndicator.setImageResource(R.drawable.viewpager_progress_item_indicator_dot)
            // The first dot starts selected because the pager opens on page 0; later dots get a 7
            // dp left margin so only gaps between dots are spaced.
            pageIndicator.isSelected = i == 0
            val indicatorLayoutParams = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
            if (i > 0) {
                indicatorLayoutParams.setMargins(indicatorMargin, 0, 0, 0)
            }
            pageIndicator.layoutParams = indicatorLayoutParams
            page_scroll_indicator_container.addView(pageIndicator)
        }
    }

    /**
     * Selects only the dot whose index equals the page position and clears all the others.
     */
    private fun setActiveIndicator(index: Int) {
        val childCount = page_scroll_indicator_container.childCount
        for (i in 0 until childCount) {
            val child = page_scroll_indicator_container.getChildAt(i)
            if (child != null) {
                child.isSelected = index == i
            }
        }
    }

    fun getCurrencySymbol(currencyCode: String): String {
        // Currency.getInstance throws IllegalArgumentException for a code it does not know.
        val currency = Currency.getInstance(currencyCode)
        // The symbol depends on the billing manager's language and country: e.g. USD may show as
        // "$" in one locale and "US$" in another.
        return currency.getSymbol(Locale(billingManager!!.getLanguageCode(), billingManager!!.getCountryCode()))
    }

    override fun onSingleSkuDetails(skudetails: SkuDetails) {
    }

    override fun onSubscriptionPurchased(purchase: Purchase) {
    }

    override fun onOrderCreated(orderId: String) {
    }

    override fun onProductsLoaded(productListResponse: ProductListResponse) {

        // Must be stored before the billing manager loads SKUs, because the SkuDetails callback
        // reads it to order the buttons.
        this.productListResponse = productListResponse

        billingManager =
            BillingManager.create(
                this,
                this
            )

        // Called again on reconnect in onPurchasesUpdated; its SKU result is what drives
        // onProductsLoaded(List<SkuDetails>).
        billingManager!!.connectAndLoadProducts(productListResponse)
    }
}
