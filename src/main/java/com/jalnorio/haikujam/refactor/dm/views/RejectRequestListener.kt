/*
 * Same as AcceptRequestListener: re-parses the first JSONObject argument with Gson, sets
 * updateDjRequestList to true, and posts the object on the default EventBus.
 */
package com.jalnorio.haikujam.refactor.dm.views

import com.github.nkzawa.emitter.Emitter
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

internal object RejectRequestListener : Emitter.Listener {

    override fun call(vararg args: Any) {
        val response = args[0] as JSONObject
        var mainObj = JsonParser().parse(response.toString()) as JsonObject
        mainObj.addProperty("updateDjRequestList", true)
        EventBus.getDefault().post(mainObj)
    }
}
