/*
 * Fetches a user's writing statistics and turns them into three persona labels. fetchPersona posts
 * the userId with a persona flag through UserPersonaServiceModel. onResult casts the data to
 * UserPersonaModel and shows it for the "user/insights" service. The three getXPersona methods
 * depend only on their arguments: each returns a persona name, a description and a drawable id,
 * and uses isUser to choose "You/your" or "They/their".
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.profile.contracts.UserPersonaViewContract
import com.jalnorio.haikujam.refactor.profile.service.UserPersonaModel
import com.jalnorio.haikujam.refactor.profile.service.UserPersonaServiceModel
import rx.subscriptions.CompositeSubscription

class ProfilePersonaPresenter(private val view: UserPersonaViewContract?) : BasePresenter(view) {

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    private var serviceModel = UserPersonaServiceModel(this)

    override fun onResult(data: Any?, webService: String?) {
        val response = data as UserPersonaModel
        when(webService) {
            "user/insights" -> {
                view?.showPersona(response)
            }
        }
    }

    override fun onResponseError(errorMessageFromServer: String?, webService: String?, errorCode: Int) {
        // no implementation
    }

    /**
     * Finds the most written line, then divides its count by each of the other two with integer
     * division; a zero divisor gives ratio 0. The larger ratio, which belongs to the less written
     * line, is reported. A ratio of 2 or more gives the "Nx more" text. Otherwise ties become
     * Mixed Liner and anything else falls back to a share of lineCount. Example: counts 10, 2, 5
     * give ratios 5 and 2, so "You write 5x more first lines than second lines".
     */
    fun getLinerPersona(data: UserPersonaModel.Data, isUser: Boolean): Triple<String, String, Int> {
        val max = Math.max(Math.max(data.line1Count, data.line2Count), data.line3Count)
        // These are the defaults for the second-line branch, which never sets mostlyLiner.
        // comparedLiner stays "third" when the third line wins the ratio comparison in the first-
        // or second-line branch.
        var mostlyLiner = "second"
        var comparedLiner = "third"

        var valueToMax: Int
        var valueToMin = 0
        val description: String

        var icResId: Int
        var persona = "First Liner"

        // the most written line is compared with the least written of the other two
        if (max == data.line1Count) {
            icResId = R.drawable.ic_first_liner
            valueToMax = if (data.line2Count == 0) 0 else max / data.line2Count
            if (data.line3Count != 0) {
                valueToMin = max / data.line3Count
            }
            mostlyLiner = "first"

            if (valueToMax > valueToMin) {
                comparedLiner = "second"
            } else {
                valueToMax = valueToMin
            }
        } else if (max == data.line2Count){
            icResId = R.drawable.ic_second_liner
            valueToMax = if (data.line1Count == 0) 0 else max / data.line1Count
            if (data.line3Count != 0) {
                valueToMin = max / data.line3Count
            }

            if (valueToMax > valueToMin) {
                comparedLiner = "first"
            } else {
                valueToMax = valueToMin
            }
            persona = "Second Liner"
        } else {
            icResId = R.drawable.ic_third_liner
            valueToMax = if (data.line1Count == 0) 0 else max / data.line1Count
            if (data.line2Count != 0) {
                valueToMin = max / data.line2Count
            }
            mostlyLiner = "third"
            persona = "Third Liner"

            if (valueToMax > valueToMin) {
                comparedLiner = "first"
            } else {
                valueToMax = valueToMin
                comparedLiner = "second"
            }
        }

        val who = if (isUser) "You" else "They"

        if (valueToMax >= 2) {
            description = "$who write ${valueToMax}x more $mostlyLiner lines than $comparedLiner lines"
        } else if (data.line1Count == data.line2Count && data.line2Count == data.line3Count) {
            description = "$who write the same amount of all lines"
            persona = "Mixed Liner"
            icResId = R.drawable.ic_mixed_writer
        } else if (data.line1Count == data.line2Count && data.line1Count == max) {
            description = "$who write first and second lines the most"
            persona = "Mixed Liner"
            icResId = R.drawable.ic_mixed_writer
        } else if (data.line2Count == data.line3Count && data.line2Count == max) {
            description = "$who write second and third lines the most"
            persona = "Mixed Liner"
            icResId = R.drawable.ic_mixed_writer
        } else if (data.line1Count == data.line3Count && data.line1Count == max) {
            description = "$who write first and third lines the most"
            persona = "Mixed Liner"
            icResId = R.drawable.ic_mixed_writer
        } else {
            // This is the top line's share of data.lineCount, with the divisor floored at 1 to
            // avoid dividing by zero. Counts 5, 4, 3 with lineCount 12 give 5 * 100 / 12 = 41%.
            val percentage = max * 100 / Math.max(1, data.lineCount)
            description = "$percentage% of ${if (isUser) "your" else "their"} lines are $mostlyLiner"
        }
        return Triple(persona, description, icResId)
    }

    /**
     * Any pair of equal tense counts yields Time Traveller, and these ties are checked before the
     * maximum. So past 5, present 5, future 20 reads "write equally about the past and present".
     * Only when all three counts differ is the largest tense named, with its share of the summed
     * counts.
     */
    fun getTensePersona(data: UserPersonaModel.Data, isUser: Boolean): Triple<String, String, Int> {
        var description: String
        val persona: String
        val icResId: Int

        if (data.pastTenseWordCount == data.presentTenseWordCount &&
            data.presentTenseWordCount == data.futureTenseWordCount) {
            description = "${if (isUser) "You" else "They"} write equally about the past, present and future"
            icResId = R.drawable.ic_nostalgia_junkie
            persona = "Time Traveller"
        } else
            if (data.pastTenseWordCount == data.presentTenseWordCount) {
            description = "${if (isUser) "You" else "They"} write equally about the past and present"
            icResId = R.drawable.ic_nostalgia_junkie
            persona = "Time Traveller"
        } else if (data.presentTenseWordCount == data.futureTenseWordCount) {
            description = "${if (isUser) "You" else "They"} write equally about the present and future"
            icResId = R.drawable.ic_nostalgia_junkie
            persona = "Time Traveller"
        } else if (data.pastTenseWordCount == data.futureTenseWordCount) {
            description = "${if (isUser) "You" else "They"} write equally about the past and future"
            icResId = R.drawable.ic_nostalgia_junkie
            persona = "Time Traveller"
        } else {
            val max = Math.max(Math.max(data.presentTenseWordCount, data.pastTenseWordCount), data.futureTenseWordCount)
            val subject: String

            when (max) {
                data.pastTenseWordCount -> {
                    persona = "Nostalgic Ninja"
                    subject = "past"
                    icResId = R.drawable.ic_nostalgia_junkie
                }
                data.presentTenseWordCount -> {
                    persona = "Mindful Monk"
                    subject = "present"
                    icResId = R.drawable.ic_mindful_ninja
                }
                data.futureTenseWordCount -> {
                    persona = "Futurist"
                    subject = "future"
                    icResId = R.drawable.ic_futurist
                }
                else -> {
                    subject = ""
                    persona = ""
                    icResId = R.drawable.ic_nostalgia_junkie
                }
            }
            // Integer percentage over the sum, with the divisor floored at 1. Past 2, present 5,
            // future 3 give Mindful Monk and 5 * 100 / 10 = 50%.
            val percent = max * 100 / Math.max(1, data.presentTenseWordCount + data.pastTenseWordCount + data.futureTenseWordCount)
            description = "${if (isUser) "You" else "They"} write about the $subject $percent% of the time"
        }

        return Triple(persona, description, icResId)
    }

    /**
     * Short words from 40% to 60% of wordCount (inclusive) give Balanced. Above that gives Concise
     * with the short share, and below gives Elaborate with the remaining share. With 20 words, 14
     * short gives "70% ... under 5 letters", and 4 short gives 100 - 20 = "80% ... over 5
     * letters". A wordCount of 0 with no short words counts as Balanced. The icon is the same for
     * all three.
     */
    fun getWordLengthPersona(data: UserPersonaModel.Data, isUser: Boolean): Triple<String, String, Int> {
        val description: String
        val persona: String
        val percent: Int
        if (data.shortWordCount >= data.wordCount * .4 && data.shortWordCount <= data.wordCount * .6) {
            description = "${if (isUser) "You" else "They"} use an equal number of long and short words"
            persona = "Balanced"
        } else if(data.shortWordCount > data.wordCount / 2) {
            percent = data.shortWordCount * 100 / Math.max(1, data.wordCount)
            description = "$percent% of ${if (isUser) "your" else "their"} words are under 5 letters"
            persona = "Concise"
        } else {
            percent = 100 - data.shortWordCount * 100 / Math.max(1, data.wordCount)
            description = "$percent% of ${if (isUser) "your" else "their"} words are over 5 letters"
            persona = "Elaborate"
        }
        return Triple(persona, description, R.drawable.ic_short_worder)
    }

    fun fetchPersona(userId: String) {
        val requestJson = JsonObject().apply {
            addProperty("persona", 1)
            addProperty("userId", userId)
        }
        serviceModel.fetchUserPersonas(requestJson)

    }

    fun cancelRequests() {

        subscriptions.unsubscribe()
    }
}
