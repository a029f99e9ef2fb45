/*
 * Holds one banner entry as Gson maps it from JSON. The title, message, thumbnail and btnText keys
 * bind to fields of the same names, and the getters and setters read and write those fields
 * directly. They add no checks or defaults beyond Java's own: null for the strings and zero for
 * thumbnail.
 */
package com.jalnorio.haikujam.refactor.banner.models;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("thumbnail")
    private int thumbnail;
    @SerializedName("btnText")
    private String btnText;

    public String getBtnText() {
        return btnText;
    }

    public String getMessage() {
        return message;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
