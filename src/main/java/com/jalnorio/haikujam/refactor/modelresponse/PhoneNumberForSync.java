/*
 * Carries one phone number to send to the server as a country code, the number and a WhatsApp
 * flag, under the JSON keys countryCode, number and isWhatsapp.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberForSync {

    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("number")
    private String number;
    /**
     * The false initializer is always overwritten, because the only constructor takes the flag as
     * an argument.
     */
    @SerializedName("isWhatsapp")
    private boolean isWhatsapp = false;

    public PhoneNumberForSync(String countryCode, String number, boolean isWhatsapp) {
        this.countryCode = countryCode;
        this.number = number;
        this.isWhatsapp = isWhatsapp;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    public boolean isWhatsapp() {
        return isWhatsapp;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setWhatsapp(boolean whatsapp) {
        isWhatsapp = whatsapp;
    }
}
