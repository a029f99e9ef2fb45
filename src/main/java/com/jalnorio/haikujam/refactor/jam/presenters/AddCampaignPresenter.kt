/*
 * Presenter that creates a campaign: createCampaign builds the request, the service model sends
 * it, and onResult or onResponseError turns the tagged reply into a view call. Build it with
 * create, which wires the model back to the presenter; constructing it directly leaves model
 * uninitialised, and createCampaign would then throw. Requests collect in one
 * CompositeSubscription, which clearSubscriptions cancels.
 */
package com.jalnorio.haikujam.refactor.jam.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.jam.contracts.AddCampaignViewContract
import com.jalnorio.haikujam.refactor.jam.models.AddCampaignServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse

import org.json.JSONException
import org.json.JSONObject

import rx.subscriptions.CompositeSubscription

class AddCampaignPresenter(viewContract: AddCampaignViewContract) : BasePresenter(viewContract) {

    /**
     * This is lateinit because it is set only in create: the model needs the finished presenter as
     * its contract.
     */
    private lateinit var model: AddCampaignServiceModel

    private val view: AddCampaignViewContract = viewContract
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    override fun onResult(data: Any?, webService: String?) {
        super.onResult(data, webService)
        when (webService) {
            "campaign/suggest" -> {
                try {
                    // If the payload fails to parse as JSON, the error is only printed and the
                    // view gets no callback.
                    val genericResponse = data as GenericResponse
                    val suggestedTag =
                            JSONObject(genericResponse.`object`.toString())
                    view.showCampaignAdded(suggestedTag)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
        // Errors for any other web service are ignored here.
        if (webService == "campaign/suggest") {
            view.showAddCampaignError(errorMessageFromServer!!)
        }
    }

    fun createCampaign(title: String, description: String, color: String, image: String?) {
        val params = JsonObject()
        params.addProperty("name", title)
        params.addProperty("description", description)
        params.addProperty("color", color)
        // picture is sent only when image is non-null and non-empty; otherwise the key is left out
        // of the request.
        if (image != null && image.isNotEmpty()) {
            params.addProperty("picture", image)
        }
        val subscription = model.saveSuggestedTag(params)
        subscriptions.add(subscription)
    }

    fun clearSubscriptions() {
        // After unsubscribe, a CompositeSubscription cancels anything added later at once, so any
        // later createCampaign request is cancelled as soon as it is added.
        subscriptions.unsubscribe()
    }

    companion object {

        fun create(addCampaignViewContract: AddCampaignViewContract): AddCampaignPresenter {
            val presenter = AddCampaignPresenter(addCampaignViewContract)
            presenter.model = AddCampaignServiceModel(presenter)
            return presenter
        }
    }
}
