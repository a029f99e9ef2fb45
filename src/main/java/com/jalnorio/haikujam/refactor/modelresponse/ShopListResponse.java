/*
 * Decodes a shop listing reply: code and message at the top level and, under "data", a ShopData
 * whose "list" key fills an ArrayList of ShopItem.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopListResponse {

    @SerializedName("data")
    private ShopData data;

    @SerializedName("message")
    @Expose private String message;

    @SerializedName("code")
    @Expose    private int code;

    public ShopData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setData(ShopData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public class ShopData {
        /**
         * Starts null and stays null when the reply has no "list" key. getList() can therefore
         * return null as well as an empty list, and callers should handle both.
         */
        @SerializedName("list")
        private ArrayList<ShopItem> list = null;

        public ArrayList<ShopItem> getList() {
            return list;
        }

        public void setList(ArrayList<ShopItem> list) {
            this.list = list;
        }
    }
}
