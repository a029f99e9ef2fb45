package com.jalnorio.haikujam.refactor.contacts.presenters;

import android.database.Cursor;

import com.jalnorio.haikujam.refactor.contacts.views.MyFriendsOnHaikuJamFragment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs presenter.readContacts with the captured arguments, for use with an executor or similar. It
 * returns the same results list it was given, holding whatever readContacts left in it.
 */
public final class ContactSyncCallable implements Callable {
    public final ContactSyncPresenter presenter;
    public final ArrayList results;
    public final Cursor cursor;
    public final String filter;
    public final ArrayList contacts;
    public final long lastUpdated;
    public final MyFriendsOnHaikuJamFragment.MyContactListType contactListType;

    public ContactSyncCallable(ContactSyncPresenter presenter, Cursor cursor, MyFriendsOnHaikuJamFragment.MyContactListType contactListType, String filter, ArrayList contacts, ArrayList results, long lastUpdated) {
        super();
        this.presenter = presenter;
        this.cursor = cursor;
        this.contactListType = contactListType;
        this.filter = filter;
        this.contacts = contacts;
        this.results = results;
        this.lastUpdated = lastUpdated;
    }

    @Override
    public final Object call() {
        presenter.readContacts(cursor, contactListType, filter, contacts, results, lastUpdated);
        return results;
    }
}
