package com.jalnorio.haikujam.refactor.modelresponse;

/**
 * Every field starts as an empty string, so a getter returns "" rather than null until a setter
 * stores something else, null included.
 */
public class Country {
    private String mCountryName = "";
    private String mCountryIso = "";
    private String mDialPrefix = "";
    private String mPhoneNumber = "";

    public Country() {
    }

    /**
     * To get the CountryISO
     * @return Country ISO
     */
    public String getmCountryIso() {
        return mCountryIso;
    }


    /**
     * To get the CountryName e.g: United States, India, Venezuela
     * @return Country name
     */
    public String getmCountryName() {
        return mCountryName;
    }

    /**
     * To get the CountryDialPrefix
     * @return Country dial prefix
     */
    public String getmDialPrefix() {
        return mDialPrefix;
    }

    /**
     * To get the PhoneNumber
     * @return PhoneNumber
     */
    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * To set the CountryISO
     * @param countryIso e.g: US, IN(India), VE(Venezuela)
     */
    public void setmCountryIso(String countryIso) {
        mCountryIso = countryIso;
    }

    /**
     * To set the CountryName
     * @param countryName e.g: United States, India, Venezuela
     */
    public void setmCountryName(String countryName) {
        mCountryName = countryName;
    }

    /**
     * To set the CountryDialPrefix
     * @param dialPrefix the dial prefix
     */
    public void setmDialPrefix(String dialPrefix) {
        mDialPrefix = dialPrefix;
    }

    /**
     * The parameter has the same name as the field, so the "this." prefix is needed. Without it
     * the value would be assigned back to the parameter and the field would not change.
     */
    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }
}
