/*
 * Holds one mentioned user as decoded by Gson: the JSON key "_id" fills id and "hjHandle" fills
 * the handle. Both fields stay null until they are set or decoded, and toString then prints them
 * as 'null'.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mention implements Serializable {

    @SerializedName("_id")
    private String id;

    @SerializedName("hjHandle")
    private String hjHandle;


     public Mention(){}

    public String getId() {
        return id;
    }

    public String getHjHandle() {
        return hjHandle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHjHandle(String hjHandle) {
        this.hjHandle = hjHandle;
    }

    @Override
    public String toString() {
        return "Mention{"
                + "id='" + id + '\''
                + ", hjHandle='" + hjHandle + '\''
                + '}';
    }
}
