/*
 * Wraps a server reply as a status code, message, response time and a raw JSON data object left
 * for callers to map further. Java serialization is customised: the three plain fields go through
 * the default mechanism, while the JSON object is written after them as its text and parsed back
 * when read, so writeObject and readObject must keep the same order.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class GenericResponse implements Serializable {

    /**
     * Restricts defaultWriteObject and defaultReadObject to these three fields, so the JsonObject
     * is not written by the default mechanism.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("code", int.class),
            new ObjectStreamField("message", String.class),
            new ObjectStreamField("responseTime", String.class)
    };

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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null object is written as a null string so readObject can restore null.
        out.writeObject(object == null ? null : object.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String data = (String) in.readObject();
        // Parsed text must be a JSON object, or getAsJsonObject throws.
        object = data == null ? null : new JsonParser().parse(data).getAsJsonObject();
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
