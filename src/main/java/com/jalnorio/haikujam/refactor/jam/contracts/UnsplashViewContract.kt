/*
 * View contract for Unsplash image results: showUnsplashImages takes a list of results and a
 * Boolean flag named page, and showUnsplashEmpty covers the case with no results.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.UnsplashImageResponse

interface UnsplashViewContract : BaseViewContract {
    fun showUnsplashImages(results: List<UnsplashImageResponse.ListResult>, page: Boolean)
    fun showUnsplashEmpty()
}
