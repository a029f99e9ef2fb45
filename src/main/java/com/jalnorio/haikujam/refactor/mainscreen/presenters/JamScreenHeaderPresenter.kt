/*
 * Presents the jam screen header. It asks HeaderServiceModel for today's calendar stats and routes
 * each result to the view by its web service key, which also picks the type the data is cast to. A
 * profile result is cached in AppStorage as the own profile only when it belongs to the stored
 * user.
 */
package com.jalnorio.haikujam.refactor.mainscreen.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.jam.models.HeaderServiceModel
import com.jalnorio.haikujam.refactor.mainscreen.contracts.JamScreenHeaderViewContract
import com.jalnorio.haikujam.refactor.modelresponse.CalendarDailyStatsResponse
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse
import java.util.Calendar

class JamScreenHeaderPresenter(private val viewCallback: JamScreenHeaderViewContract) : BasePresenter(viewCallback) {

    private var headerServiceModel: HeaderServiceModel = HeaderServiceModel(this)

    override fun onResult(data: Any?, webService: String?) {
        when (webService) {
            "user/calendarDaily" -> {
                val response = data as CalendarDailyStatsResponse
                viewCallback.showDailyStats(response.data!!)
            }
            "user/profile/" -> {
                val response = data as ProfileResponse
                val profileData = response.data
                // The id match ignores case, so only the signed-in user's profile is cached, yet
                // every profile still reaches the view.
                if (profileData!!.userId.equals(AppStorage.getUserId(), true)) {
                    AppStorage.saveOwnProfile(profileData)
                }
                viewCallback.showProfile(profileData)
            }
        }

    }

    fun requestCalendarStats() {
        // When no own profile is cached, no request is sent and the header gets no stats.
        val profile = AppStorage.getOwnProfile()

        if (profile != null) {
            val calendar = Calendar.getInstance()
            val jsonObject = JsonObject().apply {
                addProperty("userId", profile.userId)
                addProperty("date", calendar.get(Calendar.DATE))
                // Calendar.MONTH is zero-based, so on 5 March this sends date 5 and month 2.
                addProperty("month", calendar.get(Calendar.MONTH))
                addProperty("year", calendar.get(Calendar.YEAR))
            }
            headerServiceModel.getCalendarDailyStats(jsonObject)
        }

    }

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
    }

}
