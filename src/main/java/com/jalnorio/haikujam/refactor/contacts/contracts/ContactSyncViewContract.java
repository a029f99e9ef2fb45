package com.jalnorio.haikujam.refactor.contacts.contracts;

import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;

import java.util.ArrayList;

public interface ContactSyncViewContract extends BaseViewContract {

    void onContactsLoaded(ArrayList<Contact> contacts);

    void onSyncFailed();

    /**
     * Called on a successful sync response. A failed one calls onSyncFailed instead.
     */
    void onSyncStarted();

}
