/*
 * Presents the sidebar drawer's new item badge. requestNewItemCount starts a fetch through
 * SideBarDrawerModel and keeps its Subscription, and onResult forwards a positive count to the
 * view. Calling release cancels all pending fetches together.
 */
package com.jalnorio.haikujam.refactor.mainscreen.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BasePresenterContract
import com.jalnorio.haikujam.refactor.mainscreen.contracts.SideBarDrawerViewContract
import com.jalnorio.haikujam.refactor.mainscreen.models.SideBarDrawerModel
import com.jalnorio.haikujam.refactor.modelresponse.ShopItemCountResponse
import rx.subscriptions.CompositeSubscription

class SideBarDrawerPresenter(private val viewContract: SideBarDrawerViewContract) : BasePresenter(viewContract), BasePresenterContract {

    /**
     * Holds every fetch started here. After unsubscribe, any Subscription added later is cancelled
     * at once, so release belongs at the end of the view's life.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    private val model:SideBarDrawerModel = SideBarDrawerModel(this)

    override fun onResult(data: Any, webService: String) {
        when(webService) {
            "/shop/newItemCount" -> {
                val response = data as ShopItemCountResponse
                // For a count of zero or less, showNewItemCount is not called at all.
                if (response.data.count!! > 0)
                    viewContract.showNewItemCount(response.data.count!!)
            }
        }
    }

    fun requestNewItemCount() {
        // The request body is sent as an empty JSON object.
        val jsonObject = JsonObject()
        subscriptions.add(model.fetchNewItemCount(jsonObject))
    }

    fun release() {
        subscriptions.unsubscribe()
    }

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
    }

    fun onHjHandleReceived(hjHandle: String) {
    }

}
