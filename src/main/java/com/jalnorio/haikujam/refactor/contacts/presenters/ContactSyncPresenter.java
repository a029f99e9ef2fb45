package com.jalnorio.haikujam.refactor.contacts.presenters;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactSyncViewContract;
import com.jalnorio.haikujam.refactor.contacts.views.MyFriendsOnHaikuJamFragment.MyContactListType;
import com.jalnorio.haikujam.refactor.dm.models.ContactsServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;
import com.jalnorio.haikujam.refactor.modelresponse.PhoneNumberForSync;
import com.jalnorio.haikujam.refactor.modelresponse.SyncRequest;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads device contacts, keeps those from the matching accounts, sends them for sync and hands the
 * list to the view.
 */
public class ContactSyncPresenter extends BasePresenter {

    private final ContactSyncViewContract view;
    private final CompositeSubscription subscriptions;
    private final ContactsServiceModel contactsServiceModel;

    public ContactSyncPresenter(ContactSyncViewContract view) {
        super(view);
        this.view = view;
        this.subscriptions = new CompositeSubscription();
        this.contactsServiceModel = new ContactsServiceModel(this);
    }

    @Override
    public void onResult(Object resultObject, String callingString) {
        switch (callingString) {
            case "/user/syncContact":
            case "/user/syncEmailContact":
                view.onSyncStarted();
                break;
        }
    }

    @Override
    public void onResponseError(String errorMsg, String callingString, int actionId) {
        switch (callingString) {
            case "/user/syncContact":
            case "/user/syncEmailContact":
                view.onSyncFailed();
                break;

        }
    }

    /**
     * The query runs on the calling thread. The cursor is passed to ContactSyncCallable and closed
     * in finishSync.
     */
    public void syncContacts(ContentResolver cr, String userEmail, MyContactListType type) {

        final long contactSyncStartTime = System.currentTimeMillis();
        final ArrayList<Contact> sublist = new ArrayList<>();
        final ArrayList<String> allContactsWithNames = new ArrayList<>();

        // Order matters: collectContacts reads these columns by index 0 to 8.
        String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.CommonDataKinds.Contactables.PHOTO_THUMBNAIL_URI,
                ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET,
                ContactsContract.RawContacts.ACCOUNT_NAME,
                ContactsContract.Data._ID,
                ContactsContract.RawContacts.CONTACT_ID
        };

        // These two values fill the two placeholders in SELECTION, so only email and phone rows
        // come back.
        String[] MIME = new String[2];
        MIME[0] = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
        MIME[1] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

        String SELECTION = ContactsContract.Data.MIMETYPE + " in (?, ?)";

        // Sorted by display name, so contacts are collected in name order. The cursor may be null,
        // and finishSync and collectContacts both allow that.
        final Cursor cursor = cr.query(
                ContactsContract.CommonDataKinds.Contactables.CONTENT_URI,
                PROJECTION,
                SELECTION,
                MIME,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " ASC"
        );

        // The callable gets the open cursor, so the cursor must not be closed before finishSync
        // runs.
        Observable<ArrayList> observable = Observable.fromCallable(new ContactSyncCallable(this, cursor, type, userEmail, sublist, allContactsWithNames, contactSyncStartTime));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> finishSync(cursor, contacts), throwable -> {
                    if (cursor != null) {
                        cursor.close();
                    }
                    view.onSyncFailed();
                });

    }

    /**
     * Closes the cursor only after the contacts are read, then passes them to the view.
     */
    private void finishSync(Cursor cursor, ArrayList contacts) {
        if (cursor != null) {
            cursor.close();
        }
        view.onContactsLoaded(contacts);
    }

    private void sendSyncRequest(ArrayList<Contact> finalSubList, ArrayList<Contact> deletedList, MyContactListType type) {
        SyncRequest syncRequest = new SyncRequest();
        if (null != finalSubList) {
            syncRequest.setAddContact(finalSubList);
        }

        if (null != deletedList)
            syncRequest.setDelete(deletedList);

        // GOOGLE lists go to the email-contact sync. Every other type goes to the phone-contact
        // sync.
        if (type == MyContactListType.GOOGLE) {
            Subscription subscription = contactsServiceModel.syncEmailContacts(syncRequest);
            subscriptions.add(subscription);
        } else {
            Subscription subscription = contactsServiceModel.syncContacts(syncRequest);
            subscriptions.add(subscription);
        }
    }

    /**
     * GOOGLE matches when the account name equals a non-empty userEmail, ignoring case. CONTACTS
     * matches when the account type is "com.whatsapp" or contains the lowercased manufacturer;
     * that containment check is case-sensitive, so manufacturer "Acme" matches "com.acme.x" but
     * not "com.ACME.x". Any other type never matches.
     */
    private boolean isContactMatch(MyContactListType type, String userEmail, String accountName, String accountType) {
        return ((type == MyContactListType.GOOGLE && !TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(accountName) && accountName.equalsIgnoreCase(userEmail))
                || (type == MyContactListType.CONTACTS && !TextUtils.isEmpty(accountType) && (accountType.equalsIgnoreCase("com.whatsapp") || accountType.contains(Build.MANUFACTURER.toLowerCase()))));
    }

    private void onSyncDone(ArrayList<String> allContactsWithNames, long startTime) {
    }

    private void onContactAdded(boolean isPhone, String diplayName, String mimetype, String value, long dataId, long contactId) {
    }

    /**
     * Lets collectContacts' checked Exception escape without a throws clause. The exception is
     * rethrown unchanged, and the returned list is the mainList passed in.
     */
    public ArrayList readContacts(Cursor phones, MyContactListType type, String userEmail, ArrayList<String> allContactsWithNames, ArrayList<Contact> mainList, long startTime) {
        try {
            collectContacts(phones, type, userEmail, allContactsWithNames, mainList, startTime);
            return mainList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private ArrayList collectContacts(Cursor phones, MyContactListType type, String userEmail, ArrayList<String> allContactsWithNames, ArrayList<Contact> mainList, long startTime) throws Exception {
        ArrayList<PhoneNumberForSync> phoneNumberList = new ArrayList<>();
        ArrayList<String> phoneList = new ArrayList<>();
        ArrayList<String> emailList = new ArrayList<>();

        // A null or empty cursor skips the loop, but a sync request with an empty list is still
        // sent.
        while (phones != null && phones.moveToNext()) {
            long contactId = phones.getLong(0);
            String displayName = phones.getString(1);
            String mimeType = phones.getString(2);
            String value = phones.getString(3);
            String photo = phones.getString(4);
            String accountType = phones.getString(5);
            String accountName = phones.getString(6);
            long dataId = phones.getLong(7);
            long rawContactId = phones.getLong(8);

            phoneNumberList = new ArrayList<>();
            phoneList = new ArrayList<>();
            emailList = new ArrayList<>();

            // A row has one mime type, so at most one branch adds a Contact. A person with two
            // numbers becomes two entries.
            if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) && isContactMatch(type, userEmail, accountName, accountType)) {
                allContactsWithNames.add(displayName);
                emailList.add(value);
                // Email rows take their id from column 8 and phone rows from column 0.
                mainList.add(new Contact(String.valueOf(rawContactId), displayName, phoneList, photo, phoneNumberList, emailList));
                onContactAdded(false, displayName, mimeType, value, dataId, rawContactId);
            }

            if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) && isContactMatch(type, userEmail, accountName, accountType)) {
                allContactsWithNames.add(displayName);

                // Strips dashes, parentheses and spaces but keeps "+", so "(555) 123-4567" becomes
                // "5551234567".
                String phoneNumberAfterRemovedChar = value.replaceAll("[-() ]", "");
                JsonObject phoneNumberCountryCode = LogicalUtils.buildPhoneNumberJson(phoneNumberAfterRemovedChar);
                // The built JSON must contain both the countryCode and finalNumber keys.
                phoneNumberList.add(new PhoneNumberForSync(phoneNumberCountryCode.get("countryCode").getAsString(),
                        phoneNumberCountryCode.get("finalNumber").getAsString(), false));
                phoneList.add(value);
                mainList.add(new Contact(String.valueOf(contactId), displayName, phoneList, photo, phoneNumberList, emailList));
                onContactAdded(true, displayName, mimeType, value, dataId, contactId);
            }
        }
        // Sends the whole list with no deleted list, on whichever thread runs collectContacts.
        sendSyncRequest(mainList, null, type);
        onSyncDone(allContactsWithNames, startTime);
        return mainList;
    }
}
