/*
 * Holder for one contact's id, name and thumbnail, with two forms of phone numbers
 * (PhoneNumberForSync entries and plain strings under the key number), a list of emails and a
 * selection flag. Each field is bound to a JSON key for Gson.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Contact {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("thumb")
    String thumb;

    @SerializedName("phoneNumbers")
    private ArrayList<PhoneNumberForSync> phoneNumbers = null;

    /**
     * Read and written through getSimpleNumber and setSimpleNumber rather than accessors named
     * after the field.
     */
    @SerializedName("number")
    private ArrayList<String> number = null;

    @SerializedName("emails")
    private ArrayList<String> emails = null;

    /**
     * Annotated like the data fields, so a selection made with setSelected is part of the
     * serialized form.
     */
    @SerializedName("isSelected")
    boolean isSelected;

    /**
     * Takes the plain number list third and the thumbnail fourth, an order that differs from the
     * field declarations; isSelected stays false.
     */
    public Contact(String id, String name, ArrayList<String> number, String thumb, ArrayList<PhoneNumberForSync> phoneNumbers, ArrayList<String> emails) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.thumb = thumb;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PhoneNumberForSync> getPhoneNumbers() {
        return phoneNumbers;
    }

    public ArrayList<String> getSimpleNumber() {
        return number;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setEmails(ArrayList<String> emails) {
        this.emails = emails;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumberForSync> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSimpleNumber(ArrayList<String> number) {
        this.number = number;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

}
