/*
 * Describes a brand as Gson reads it from JSON: its id, name, web url, app icon and logo image
 * urls with thumbnails, a description, a user id, and the nested app package names for each
 * platform. Several fields use Java names that differ from their JSON keys, so the annotations,
 * not the field names, decide what is read. No field has an initialiser, so any missing key leaves
 * it null. The class and its nested type are Serializable, and toString prints the whole tree,
 * including the package names.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Brand implements Serializable {

    @SerializedName("_id")
    private String brandId;

    @SerializedName("name")
    private String name;

    /**
     * The JSON "url" key becomes brandUrl.
     */
    @SerializedName("url")
    private String brandUrl;

    /**
     * The "iconImage" and "iconThumbnail" keys hold the app icon urls, which are kept apart from
     * the logo urls under "image" and "thumbnail".
     */
    @SerializedName("iconImage")
    private String appIconUrl;

    @SerializedName("iconThumbnail")
    private String appIconThumbUrl;

    @SerializedName("picture")
    private String picture;

    /**
     * JSON "image" is stored as brandLogo and "thumbnail" as brandLogoThumb.
     */
    @SerializedName("image")
    private String brandLogo;

    @SerializedName("thumbnail")
    private String brandLogoThumb;

    @SerializedName("description")
    private String description;

    /**
     * A user id read from the "userId" key.
     */
    @SerializedName("userId")
    private String brandUserId;

    /**
     * Nested object under "app"; it is null when the JSON has no "app" key, so callers of
     * getPackageNames must check it before reading a package.
     */
    @SerializedName("app")
    private appPackage packageNames;

    /**
     * No-argument constructor that Gson calls before it sets fields from JSON.
     */
    public Brand() {}

    public String getAppIconThumbUrl() {
        return appIconThumbUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandLogoThumb() {
        return brandLogoThumb;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public String getBrandUserId() {
        return brandUserId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public appPackage getPackageNames() {
        return packageNames;
    }

    public String getPicture() {
        return picture;
    }

    public void setAppIconThumbUrl(String appIconThumbUrl) {
        this.appIconThumbUrl = appIconThumbUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setBrandLogoThumb(String brandLogoThumb) {
        this.brandLogoThumb = brandLogoThumb;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setBrandUserId(String brandUserId) {
        this.brandUserId = brandUserId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageNames(appPackage packageNames) {
        this.packageNames = packageNames;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public String toString() {
        // String concatenation calls packageNames.toString, and prints null when there is no
        // nested object.
        return "Brand{" +
                "brandId='" + brandId + '\'' +
                ", name='" + name + '\'' +
                ", brandUrl='" + brandUrl + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", appIconThumbUrl='" + appIconThumbUrl + '\'' +
                ", picture='" + picture + '\'' +
                ", brandLogo='" + brandLogo + '\'' +
                ", brandLogoThumb='" + brandLogoThumb + '\'' +
                ", description='" + description + '\'' +
                ", brandUserId='" + brandUserId + '\'' +
                ", packageNames=" + packageNames +
                '}';
    }

    /**
     * Sets every field in declaration order, so the parameter list must be kept in step with the
     * fields when one is added.
     */
    public Brand(String brandId,
                 String name,
                 String brandUrl,
                 String appIconUrl,
                 String appIconThumbUrl,
                 String picture,
                 String brandLogo,
                 String brandLogoThumb,
                 String description,
                 String brandUserId,
                 appPackage packageNames) {
        this.brandId = brandId;
        this.name = name;
        this.brandUrl = brandUrl;
        this.appIconUrl = appIconUrl;
        this.appIconThumbUrl = appIconThumbUrl;
        this.picture = picture;
        this.brandLogo = brandLogo;
        this.brandLogoThumb = brandLogoThumb;
        this.description = description;
        this.brandUserId = brandUserId;
        this.packageNames = packageNames;
    }

    /**
     * A static nested class, so it can be created without a Brand instance; it holds the Android
     * and iOS package names from the "android" and "ios" keys.
     */
    public static class appPackage implements Serializable {

        @SerializedName("android")
        private String androidAppPackage;

        @SerializedName("ios")
        private String iosAppPackage;

        /**
         * Empty constructor that Gson uses when it builds an appPackage from JSON.
         */
        public appPackage() {
        }

        public String getAndroidAppPackage() {
            return androidAppPackage;
        }

        public String getIosAppPackage() {
            return iosAppPackage;
        }

        public void setAndroidAppPackage(String androidAppPackage) {
            this.androidAppPackage = androidAppPackage;
        }

        public void setIosAppPackage(String iosAppPackage) {
            this.iosAppPackage = iosAppPackage;
        }

        @Override
        public String toString() {
            return "appPackage{" +
                    "androidAppPackage='" + androidAppPackage + '\'' +
                    ", iosAppPackage='" + iosAppPackage + '\'' +
                    '}';
        }

        /**
         * Takes the Android name first, then the iOS name.
         */
        public appPackage(String androidAppPackage, String iosAppPackage) {
            this.androidAppPackage = androidAppPackage;
            this.iosAppPackage = iosAppPackage;
        }
    }
}
