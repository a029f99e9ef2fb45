/*
 * Wraps a Profile payload with a status code and message. Its code is exposed only through
 * explicit getter and setter methods.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProfileResponse : Serializable {

    @SerializedName("code")
    @Expose
    private var code: Int = 0

    fun getCode(): Int {
        return code
    }

    /**
     * Takes a nullable Int but unwraps it with !!, so passing null throws a NullPointerException.
     */
    fun setCode(code: Int?) {
        this.code = code!!
    }

    @SerializedName("data")
    var data: Profile? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
