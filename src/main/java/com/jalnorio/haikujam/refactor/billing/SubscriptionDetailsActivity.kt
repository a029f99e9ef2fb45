/*
 * Shows the user's current premium subscription. On create it reads which screen launched it,
 * binds the stored own profile, lists the premium features and wires the back and manage buttons.
 * bindProfile picks the first subscription that has the free premium id or status 1. The free id
 * fills the screen with static text. A status-1 one is stored and handed to a BillingManager,
 * whose onProductsLoaded callback fills the title and expiry labels once product details arrive.
 * With an empty or null list, a caller marked SUBSCRIPTION_LIST_SCREEN waits on the stored profile
 * preference for a subscription to appear, and any other caller leaves the screen.
 */
package com.jalnorio.haikujam.refactor.billing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.adapters.PremiumFeaturesAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.modelresponse.PremiumFeature
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.Subscription
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.activity_subscription_details.*

class SubscriptionDetailsActivity: BaseActivity(),
    BillingManager.ChallengePurchaseUpdatedListener{

    // Stays empty unless the launching intent carries a "fromScreen" extra; bindProfile and
    // observeOwnProfile compare it with SUBSCRIPTION_LIST_SCREEN.
    private var fromScreen = ""
    private var billingManager: BillingManager? = null
    // Set only by startBillingFlow; onProductsLoaded and the manage button read it, so both rely
    // on a billing flow having started.
    private var subscription: Subscription? = null
    // Once set, later emissions of the profile preference no longer start another billing flow.
    private var subscriptionFound = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_details)
        // Must run before bindProfile, which branches on fromScreen.
        readIntentExtras()
        bindProfile()
        setupFeaturesList()
        setupClickListeners()

        Glide.with(this)
            .load(R.drawable.manage_subscription_bg_pattern)
            .into(patternBgIv)


    }

    private fun readIntentExtras(){
        intent.apply {
            if (hasExtra("fromScreen")){
                fromScreen= getStringExtra("fromScreen")!!
            }
        }
    }

    // Each feature has a title, a description, an empty third value and an icon; list order is
    // display order.
    private fun createPremiumFeatures(): ArrayList<PremiumFeature>{
        val features = ArrayList< PremiumFeature>()
        features.add(PremiumFeature(resources.getString(R.string.user_insights), resources.getString(R.string.learn_about_yourself),"", R.drawable.user_insights))
        features.add(PremiumFeature(resources.getString(R.string.solo_jamming), resources.getString(R.string.write_jams_in_solo),"", R.drawable.solo_jamming))
        features.add(PremiumFeature(resources.getString(R.string.premium_fonts), resources.getString(R.string.match_your_jams_with_mood),"", R.drawable.premium_fonts))
        features.add(PremiumFeature(resources.getString(R.string.fun_and_patterns), resources.getString(R.string.make_your_jams_pop),"", R.drawable.fun_pattern))
        return features
    }



    private fun setupFeaturesList(){
        val featuresRecycler = featuresRv
        val featureList = createPremiumFeatures()
        featuresRecycler.layoutManager = LinearLayoutManager(this)
        featuresRecycler.overScrollMode = View.OVER_SCROLL_NEVER
        val premiumFeaturesAdapter = PremiumFeaturesAdapter(this, featureList)
        featuresRecycler.adapter = premiumFeaturesAdapter
        // The list sits inside contentScrollView; with focus and nested scrolling turned off, the
        // outer scroll view moves the whole page, list included.
        featuresRecycler.isFocusable = false
        contentScrollView.requestFocus()
        ViewCompat.setNestedScrollingEnabled(featuresRv, false)
    }

    private fun setupClickListeners(){
        backIv.setOnClickListener { onBackPressed() }
        btn_manage.setOnClickListener {
            // If no billing flow has started, subscription is null and the sku parameter becomes
            // the text "null".
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=${subscription?.subscriptionId}&package=${applicationContext.packageName}"))
            startActivity(i)
        }
    }

    // Purchases made elsewhere are not handled on this screen.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    }

    // Fills the labels only for the product whose sku matches the stored subscriptionId, ignoring
    // case; other products are skipped.
    override fun onProductsLoaded(mSkuDetailsList: List<SkuDetails>) {
        for (skuDetails in mSkuDetailsList) {
            if (skuDetails.sku
                    .equals(subscription?.subscriptionId, ignoreCase = true)
            ) {
                screenTitleTv.text =
                    String.format(
                        resources.getString(R.string.subscription_details_screen_title),
                        billingManager?.getDurationLabel(skuDetails.subscriptionPeriod, false)
                    )
                expiryTv.maxLines = 1
                expiryTv.text = String.format(
                    resources.getString(R.string.subscription_valid_till),
                    Util.formatDate(this@SubscriptionDetailsActivity, subscription!!.validTill!!, "dd MMM, yyyy")
                )
                // Picks the singular string when one day or less remains, including zero or
                // negative counts; for example, 36 hours left gives 1 and uses the single variant.
                if (daysUntil(subscription!!.validTill!!) <= 1){
                    expiryBoldTv.text = String.format(resources.getString(R.string.subscription_valid_till_bold_single),
                        daysUntil(subscription!!.validTill!!)
                    )
                }
                else{
                    expiryBoldTv.text = String.format(resources.getString(R.string.subscription_valid_till_bold),
                        daysUntil(subscription!!.validTill!!)
                    )
                }
            }
        }
    }

    // The division truncates toward zero: 36 hours ahead is 1.5 days, giving 1, and 12 hours past
    // is -0.5, giving 0.
    private fun daysUntil(millis: Long) : Int{
        val diff : Float = (millis - System.currentTimeMillis()).toFloat()
        return ((diff) / DateUtils.DAY_IN_MILLIS).toInt()
    }

    private fun bindProfile(){
        val profile = AppStorage.getOwnProfile()
        profileIv.loadUrl(this, profile.image)
        // Both branches break, so only the first matching subscription in list order is used.
        if (profile.subscription != null && profile.subscription!!.size > 0){
            for (subscription in profile.subscription!!){
                // The free id needs no billing connection; the expiry line and manage button are
                // hidden.
                if (subscription.subscriptionId.equals("free.haikujampremium", ignoreCase = true)){
                    expiryBoldTv.visibility = View.GONE
                    screenTitleTv.text = resources.getString(R.string.haikujam_premium)
                    expiryTv.text = resources.getString(R.string.freemium_info_message)
                    btn_manage.visibility = View.GONE
                    break
                }else{
                    if (subscription.status != null && subscription.status == 1){
                        startBillingFlow(subscription)
                        break
                    }
                }
            }

        }else{
            if (fromScreen == "SUBSCRIPTION_LIST_SCREEN") {
                observeOwnProfile()
            } else{
                // Leaves the screen while it is still being created.
                onBackPressed()
            }
        }
    }

    // Stores the subscription before connecting, so onProductsLoaded has an id to match against.
    private fun startBillingFlow(s: Subscription){
        subscription = s
        billingManager = BillingManager.create(this, this)
        billingManager!!.connectAndLoadSubscription(s)
    }

    override fun onSingleSkuDetails(skudetails: SkuDetails) {
    }

    override fun onSubscriptionPurchased(purchase: Purchase) {
    }


    override fun onResume() {
        super.onResume()
    	AppStorage.setVisibleScreen(this, "")
    }

    private fun observeOwnProfile() {
        // Observed for this activity's lifecycle; each emitted string is parsed from JSON into a
        // Profile.
        AppStorage.getPreferences().stringLiveData("own_profile_new", "").observe(this, {
            val g = Gson()
            val profile: Profile? = g.fromJson(it as String, Profile::class.java)
            if (fromScreen == "SUBSCRIPTION_LIST_SCREEN" && !subscriptionFound) {
                if (profile != null && profile.getSubscription() != null && profile.getSubscription().size > 0) {
                    // This loop has no break, so every status-1 subscription in one emission calls
                    // startBillingFlow, and the last one stays stored.
                    for (subscription in profile.subscription!!) {
                        if (subscription?.status != null && subscription.status == 1) {
                            startBillingFlow(subscription)
                            subscriptionFound = true
                        }
                    }
                }
            }
        })
    }

}
