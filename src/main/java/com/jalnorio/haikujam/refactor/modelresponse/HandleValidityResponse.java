/*
 * Maps a response that wraps two independent booleans, valid and available, inside data, next to
 * the usual code and message.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HandleValidityResponse implements Serializable
{
    public class ValidAndAvailableResponse implements Serializable
    {
        /**
         * Gson leaves a missing key at false, so a data object without these keys reads as neither
         * available nor valid; the class never relates the two flags.
         */
        @SerializedName("available")
        private boolean available;

        @SerializedName("valid")
        private boolean valid;

        public boolean isAvailable()
        {
            return available;
        }

        public boolean isValid()
        {
            return valid;
        }

        public void setAvailable(final boolean available)
        {
            this.available = available;
        }

        public void setValid(final boolean valid)
        {
            this.valid = valid;
        }
    }

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Null when the response lacks data, so check it before calling isValid or isAvailable.
     */
    @SerializedName("data")
    private ValidAndAvailableResponse data;

    /**
     * @return The code
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @return The dataContainer
     */
    public ValidAndAvailableResponse getData()
    {
        return data;
    }

    /**
     * @return The message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param code The code
     */
    public void setCode(final int code)
    {
        this.code = code;
    }

    /**
     * @param data The dataContainer
     */
    public void setData(final ValidAndAvailableResponse data)
    {
        this.data = data;
    }

    /**
     * @param message The message
     */
    public void setMessage(final String message)
    {
        this.message = message;
    }
}
