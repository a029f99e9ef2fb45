package com.jalnorio.haikujam.refactor.contacts.presenters;

import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactChangeViewContract;
import com.jalnorio.haikujam.refactor.dm.models.ContactsServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;
import com.jalnorio.haikujam.refactor.modelresponse.SyncRequest;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends added and deleted contacts in one sync request and reports the caller-given count back on
 * success.
 */
public class ContactChangePresenter extends BasePresenter {

    private final ContactChangeViewContract view;
    private final CompositeSubscription subscriptions;
    private final ContactsServiceModel contactsServiceModel;
    private int syncCount;

    public ContactChangePresenter(ContactChangeViewContract view) {
        super(view);
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.contactsServiceModel = new ContactsServiceModel(this);
    }

    @Override
    public void onResult(Object resultObject, String callingString) {
        switch (callingString) {
            case "/user/syncContact":
                view.onContactsSynced(syncCount);
                break;
        }
    }

    public void syncContacts(ArrayList<Contact> addedContacts, ArrayList<Contact> deletedContacts, int addedContactCount) {
        SyncRequest syncRequest = new SyncRequest();
        // Stored for onResult. A second sync made before the first returns replaces it.
        syncCount = addedContactCount;

        // Null lists are left unset on the request.
        if (null != addedContacts)
            syncRequest.setAddContact(addedContacts);
        if (null != deletedContacts)
            syncRequest.setDelete(deletedContacts);

        Subscription subscription = contactsServiceModel.syncContacts(syncRequest);
        subscriptions.add(subscription);
    }

    /**
     * Errors are ignored, so the view gets no callback on failure.
     */
    @Override
    public void onResponseError(String errorMsg, String callingString, int actionId) {
    }
}
