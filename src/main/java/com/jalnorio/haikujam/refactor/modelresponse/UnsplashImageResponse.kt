/*
 * Maps an image search reply for Gson. The reply holds a total count and a list of results. Each
 * result carries several image URL sizes, a download location link, the author's name and
 * portfolio URL, and the pixel width and height.
 */
package com.jalnorio.haikujam.refactor.modelresponse

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UnsplashImageResponse {
    @SerializedName("total")
    @Expose
    var totalImages:Int = 0;

    /**
     * This is lateinit, so reading it before a reply with "results" has been parsed throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("results")
    @Expose
    lateinit var imagesResults:List<ListResult>

    class ListResult{
        @SerializedName("urls")
        @Expose
        var urls:Urls? = null;

        @SerializedName("links")
        @Expose
        var links:Links? = null;

        // Each size defaults to an empty string when its key is missing, because Gson keeps the
        // no-argument constructor's defaults. An explicit JSON null still writes null, despite the
        // non-null type.
        class Urls{
            @SerializedName("full")
            @Expose
            var full:String = "";

            @SerializedName("raw")
            @Expose
            var raw:String = "";

            @SerializedName("regular")
            @Expose
            var regular:String = "";

            @SerializedName("small")
            @Expose
            var small:String = "";

            @SerializedName("thumb")
            @Expose
            var thumb:String = "";
        }

        class Links{
            @SerializedName("download_location")
            @Expose
            var downloadUrl:String = "";
        }

        @SerializedName("user")
        @Expose
        var user:User? = null;
            class User{
                @SerializedName("name")
                @Expose
                var username:String = ""

                @SerializedName("portfolio_url")
                @Expose
                var portfolioUrl:String = ""
            }

        @SerializedName("width")
        @Expose
        var width:Int = 0

        @SerializedName("height")
        @Expose
        var height:Int = 0
    }
}
