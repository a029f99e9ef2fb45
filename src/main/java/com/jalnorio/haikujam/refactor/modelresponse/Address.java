/*
 * A Gson-mapped location of city, state and country, each read and written through its own getter
 * and setter; no field has an initial value, so a key missing from the JSON leaves it null, and no
 * value is checked or normalised here.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
