/*
 * Gson maps the reply into a top-level code and message plus a Data object whose "list" key holds
 * BannerItem entries from the banner models package. Callers go getData() and then getList(). No
 * field has an initial value, so a missing data or list key yields null and a missing code yields
 * 0.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;
import com.jalnorio.haikujam.refactor.banner.models.BannerItem;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Banners to show on the main screen. Code and message sit at the top level, the payload under "data".
 */
public class BannerListResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Element type comes from another package, so changes to BannerItem's own mapping alter
         * what this list can hold.
         */
        @SerializedName("list")
        private ArrayList<BannerItem> list;

        public ArrayList<BannerItem> getList() {
            return list;
        }

        public void setList(ArrayList<BannerItem> list) {
            this.list = list;
        }
    }
}
