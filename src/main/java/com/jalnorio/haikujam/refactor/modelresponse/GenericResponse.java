package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenericResponse implements Serializable {

    @Expose
    @SerializedName("code")
    private int code;

    public int getCode(){
        return code;
    }

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage(){
        return message;
    }

    /**
     * The "data" payload is kept as a raw JsonObject, so one response type serves every endpoint.
     * Callers convert it into their own concrete type.
     */
    @SerializedName("data")
    private JsonObject object;

    public JsonObject getObject(){
        return object;
    }

    @SerializedName("responseTime")
    private String responseTime;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject(JsonObject object) {
        this.object = object;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String toString() {
        return "GenericResponse{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", object=" + object +
                ", responseTime='" + responseTime + '\'' +
                '}';
    }
}
