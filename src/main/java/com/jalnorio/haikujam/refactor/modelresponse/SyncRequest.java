/*
 * Request body holding two Contact lists sent under the JSON keys add and delete; both start null,
 * and a Gson with default settings leaves null fields out of its output, so an unset list is
 * simply absent.
 */
package com.jalnorio.haikujam.refactor.modelresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncRequest {

    @SerializedName("add")
    private List<Contact> addContact = null;

    @SerializedName("delete")
    private List<Contact> delete = null;

    public List<Contact> getAddContact() {
        return addContact;
    }

    public List<Contact> getDelete() {
        return delete;
    }

    public void setAddContact(List<Contact> addContact) {
        this.addContact = addContact;
    }

    public void setDelete(List<Contact> delete) {
        this.delete = delete;
    }
}
