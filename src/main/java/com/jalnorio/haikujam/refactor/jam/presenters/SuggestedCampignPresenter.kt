/*
 * Loads a paged list of suggested campaigns and the stats of a single campaign for a view.
 * Instances must come from create, because model is lateinit and assigned there; calling a fetch
 * method before that throws UninitializedPropertyAccessException. Replies reach onResult keyed by
 * url: each list page is appended to campaigns and the whole accumulated list is handed to the
 * view, while stats are parsed into a JSONObject. loadingMore is only stored for the caller, and
 * release cancels pending requests.
 */
package com.jalnorio.haikujam.refactor.jam.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.jam.contracts.SuggestedCampaignViewContract
import com.jalnorio.haikujam.refactor.jam.models.SuggestedCampaignServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.CampaignListResponse
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import org.json.JSONException
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription

class SuggestedCampignPresenter(viewCallback: SuggestedCampaignViewContract) : BasePresenter(viewCallback) {


    private val view = viewCallback
    private lateinit var model: SuggestedCampaignServiceModel

    private val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Grows across pages and is never cleared here, so reloading page 1 would append duplicates.
     */
    private val campaigns = ArrayList<Campaign>()

    private var loadingMore: Boolean = false



    override fun onResult(result: Any?, url: String?) {

        super.onResult(result, url)
        when (url) {
            "campaign/suggest/stats" -> {
                // Starts as an empty object so the view is still called when parsing fails.
                var jsonObject = JSONObject()
                try {
                    jsonObject = JSONObject((result as GenericResponse).`object`.toString())

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                view.showSuggestedCampaignAdded(jsonObject)
            }

            "campaign/suggest/list" -> {
                result as CampaignListResponse
                // A null data field skips the view update, but the loading view is hidden either
                // way.
                result.data?.let { suggestedCampaignLst ->
                    suggestedCampaignLst.let {
                        campaigns.addAll(it.campaigns)
                        view.showSuggestedCampaigns(campaigns)
                    }
                }
                view.hideLoadingView()
            }


        }


    }

    override fun onResponseError(errorMsg: String?, url: String?, errorCode: Int) {

    }

    fun fetchCampaignStats(id: String) {
        val request = JsonObject()
        request.addProperty("campaignId", id)
        subscriptions.add(model.getActiveCampaignStats(request))
    }

    /**
     * Returns the live list, so changes by the caller also change what later pages are appended
     * to.
     */
    fun getCampaigns(): ArrayList<Campaign> {
        return campaigns
    }

    fun fetchCampaignPage(page: Int) {

        val request = JsonObject()
        request.addProperty("page", page)
        request.addProperty("active", 1)
        subscriptions.add(model.getSuggestedCampaigns(request))
    }

    fun isLoadingMore(): Boolean {
        return loadingMore
    }

    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    fun release() {
        subscriptions.unsubscribe()
    }

    companion object {

        fun create(suggestedCampaignViewContract: SuggestedCampaignViewContract): SuggestedCampignPresenter {

            val suggestedCampignPresenter = SuggestedCampignPresenter(suggestedCampaignViewContract)
            // The model is wired after construction because it needs the finished presenter as its
            // callback.
            suggestedCampignPresenter.model = SuggestedCampaignServiceModel(suggestedCampignPresenter)
            return suggestedCampignPresenter
        }


    }


}
