/*
 * Runs image searches against the Unsplash photo endpoints for a view. searchPhotos stores the
 * query, page, page size and client id, then asks ServiceModel for images. The base presenter's
 * callbacks return through onResult or onResponseError, and the request URL decides what the view
 * is shown. startNewSearch and loadNextPage reuse the stored state, so loadNextPage only has a
 * real query after a search has run.
 */
package com.jalnorio.haikujam.refactor.jam.presenters

import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.ServiceModel
import com.jalnorio.haikujam.refactor.jam.contracts.UnsplashViewContract
import com.jalnorio.haikujam.refactor.modelresponse.UnsplashImageResponse
import rx.subscriptions.CompositeSubscription

class UnsplashPresenter(viewCallback: UnsplashViewContract): BasePresenter(viewCallback){

    private val view = viewCallback
    private var model: ServiceModel
    private val subscriptions = CompositeSubscription()
    private var query = ""
    private var perPage = 0
    private var page = 0
    private var clientId = ""
    /**
     * Passed to the view with each non-empty result. It is true after startNewSearch, false after
     * loadNextPage, and stays false if only searchPhotos has been called.
     */
    private var isNewSearch = false

    init {
        model = ServiceModel(this)
    }

   override fun onResult(o: Any?, url: String?) {
        super.onResult(o, url)

        // The request URL decides how o is cast. The search endpoint returns an
        // UnsplashImageResponse that wraps imagesResults, and the photos endpoint returns a bare
        // list. Any other URL is shown as an error message.
        when(url) {

            "https://api.unsplash.com/search/photos" -> {

                val imageResponse= o as UnsplashImageResponse
                if(!imageResponse.imagesResults.isEmpty())
                    view.showUnsplashImages(imageResponse.imagesResults, isNewSearch)
                else
                    view.showUnsplashEmpty()
            }

            "https://api.unsplash.com/photos" ->{

                val imageResponse= o as ArrayList<UnsplashImageResponse.ListResult>
                if(!imageResponse.isEmpty())
                    view.showUnsplashImages(imageResponse, isNewSearch)
                else
                    view.showUnsplashEmpty()
            }

            else -> {
                view.showErrorMessage(url)
            }
        }
    }

    /**
     * Only search failures show the server's response text. For any other URL, the view is given
     * the URL instead.
     */
    override fun onResponseError(responseString: String?, url: String?, responseCode: Int) {

        when(url){

            "https://api.unsplash.com/search/photos" ->
                view.showErrorMessage(responseString)

            else ->
                view.showErrorMessage(url)
        }
    }

    fun triggerDownload(downloadUrl: String, clientId: String) {
        model.callDownloadTriggerPoint(downloadUrl, clientId)
    }

    fun searchPhotos(queryString: String, clientId: String, newPage: Int, perPage: Int){

        query = queryString
        page = newPage
        this.perPage = perPage
        this.clientId = clientId

        val usplashImages = model.getUsplashImages(query,"squarish",clientId,page,perPage)
        subscriptions.add(usplashImages)
    }

    fun loadNextPage(){

        isNewSearch = false
        // Pre-increment: if page is 3, the request asks for page 4 and page stays at 4. The last
        // query, client id and page size are reused.
        searchPhotos(query,clientId,++page,perPage)
    }

    /**
     * Restarts at page 1 with 30 per page. The client id is the one kept from the last
     * searchPhotos call, or empty if there was none.
     */
    fun startNewSearch(newQuery: String){

        isNewSearch = true
        page = 1
        perPage = 30

        searchPhotos(newQuery,clientId,page,perPage)
    }
}
