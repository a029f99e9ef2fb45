/*
 * Interface the for-you reading presenter uses to tell its screen that new featured haikus exist
 * and to hand it the jars to show.
 */
package com.jalnorio.haikujam.refactor.home.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Jar

interface ForYouReadingViewContract : BaseViewContract {

    fun showNewHaikuAvailable()

    fun showJars(jarDataObj: List<Jar>)
}
