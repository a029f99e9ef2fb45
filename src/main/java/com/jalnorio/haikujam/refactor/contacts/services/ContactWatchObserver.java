package com.jalnorio.haikujam.refactor.contacts.services;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactChangeViewContract;
import com.jalnorio.haikujam.refactor.contacts.presenters.ContactChangePresenter;
import com.jalnorio.haikujam.refactor.modelresponse.Contact;
import com.jalnorio.haikujam.refactor.modelresponse.PhoneNumberForSync;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches the device contacts and compares their total count with the stored count to find
 * deletions or insertions. If the own phone number is verified, changes are synced through the
 * presenter and applied locally once the sync finishes. Otherwise they are applied locally at
 * once. Most view callbacks are no-ops because there is no UI.
 */
public class ContactWatchObserver extends ContentObserver implements ContactChangeViewContract {
    Context context;
    private ArrayList<Contact> pendingContacts;
    private ArrayList<Contact> insertedContacts = new ArrayList<>();
    private Set<String> pendingIds;
    private Set<String> syncedIds;
    private ContactChangePresenter presenter;
    private ArrayList<Contact> contacts;
    private Set<String> contactIds;
    private int contactCount;

    public ContactWatchObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    /**
     * Merges the entries into the cached list and id set and saves both. The stored size is a
     * fresh count of all device contacts, not just those with phones. It falls back to the cached
     * list size when the query returns null.
     */
    private void addContacts(ArrayList<Contact> contacts, Set<String> contactIds) {
        this.contacts.addAll(contacts);
        this.contactIds.addAll(contactIds);

        AppStorage.setUserContacts(this.contacts);
        AppStorage.setUserContactIdSet(this.contactIds);

        Cursor cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        if (cur != null) {
            AppStorage.setUserContactSize(cur.getCount());
            cur.close();
        } else {
            AppStorage.setUserContactSize(this.contacts.size());
        }
    }

    /**
     * Mirror of addContacts: removes the entries, saves, then recounts all device contacts.
     */
    private void removeContacts(ArrayList<Contact> contacts, Set<String> contactIds) {
        this.contacts.removeAll(contacts);
        this.contactIds.removeAll(contactIds);

        AppStorage.setUserContacts(this.contacts);
        AppStorage.setUserContactIdSet(this.contactIds);


        Cursor cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        if (cur != null) {
            AppStorage.setUserContactSize(cur.getCount());
            cur.close();
        } else {
            AppStorage.setUserContactSize(this.contacts.size());
        }
    }

    @Override
    public void onUnauthenticated() {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public final void showErrorRes(int resId) {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showMessage(int resId) {
    }

    @Override
    public void showLoadingBar() {
    }

    @Override
    public void showProgressDialogRes(int resId) {
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void onResult(Object response, String tag) {
    }

    @Override
    public void showCancelableProgressDialogRes(int resId) {
    }

    @Override
    public void showAlert(String title, String message) {
    }

    @Override
    public void showCancelableProgressDialog(String message) {
    }

    @Override
    public void onProfileLoaded(Profile profile) {
    }

    @Override
    public void showDefaultProgressDialog() {
    }

    @Override
    public void showErrorMessage(String message) {
    }

    /**
     * Made on the first sync, not at registration: the app registers this observer while it
     * starts, before the network client may be built.
     */
    private ContactChangePresenter presenter() {
        if (presenter == null) {
            presenter = new ContactChangePresenter(this);
        }
        return presenter;
    }

    /**
     * 0 means removed and 1 means added, matching the third argument onChange passes to
     * syncContacts. The lists applied are the ones saved before that sync started.
     */
    @Override
    public void onContactsSynced(int contactType) {
        switch (contactType) {
            case 0:  // Removed
                removeContacts(pendingContacts, pendingIds);
                break;
            case 1:  // Added
                addContacts(insertedContacts, syncedIds);
                break;
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Self notifications are delivered, but onChange returns right away for them.
        return true;
    }

    /**
     * Throttle state. After a handled change, further changes are dropped, not deferred, until
     * minIntervalMillis has passed. For example, handled at t=10000 gives nextAllowedTime 12000,
     * so a change at 11500 is ignored and one at 12001 is processed.
     */
    long lastChangeTime = 0;

    long nextAllowedTime = 0;

    long minIntervalMillis = 2000;

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if (selfChange) return;

        lastChangeTime = System.currentTimeMillis();

        // The comparison is strict, so a change at exactly nextAllowedTime is still skipped.
        if (nextAllowedTime < lastChangeTime) { // If allowed time is less than last change time that means user has take a pause

            // Without contact permission or a stored user id nothing is scanned, but the throttle
            // window below still advances.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && !TextUtils.isEmpty(AppStorage.getUserId())) {
                contacts = AppStorage.getUserContacts();
                contactCount = AppStorage.getUserContactSize();
                contactIds = AppStorage.getUserContactIdSet();
                AppStorage.getEmptyContactSize();
                Set<String> newIds = new HashSet<>();

                Cursor cur;
                final ContentResolver cr = context.getContentResolver();
                // The last-updated timestamp column exists only from API 18. The order does not
                // change the result because every branch walks the whole cursor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + " Desc");

                } else {
                    cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                }
                if (cur != null) {
                    // Detection relies on the total count alone. If one contact is deleted and
                    // another added, the count stays equal and nothing is detected.
                    if (cur.getCount() < contactCount) {
                        // Contact deleted: contact count is less than the old count

                        Set<String> pendingIds = new HashSet<>();
                        Log.e("Status", "Deletion");

                        while (cur.moveToNext()) {
                            String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                                String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                                Cursor phoneCurCheck = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, selection, new String[]{contactId}, null);
                                if (phoneCurCheck != null) {
                                    phoneCurCheck.moveToFirst();

                                    // Every row matches the selection, so each adds the same
                                    // contactId. In effect this collects the ids of contacts that
                                    // still have a phone number.
                                    for (int index = 0; index < phoneCurCheck.getCount(); index++) {
                                        String cid = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                        pendingIds.add(cid);
                                        phoneCurCheck.moveToNext();
                                    }
                                    phoneCurCheck.close();
                                }
                            }
                        }
                        cur.close();

                        ArrayList<Contact> pendingContacts = new ArrayList<>();
                        int i = 0;

                        // Any stored id missing from the current set counts as deleted. Matching
                        // cached entries are found by id, ignoring case.
                        for (String id : contactIds) {
                            if (!pendingIds.contains(id)) // Contact was deleted as it is not present in cursor array(pendingIds)
                            {
                                if (contacts != null && contacts.size() >= i) {
                                    for (Contact eachContact : contacts) {
                                        if (!TextUtils.isEmpty(eachContact.getId()) && eachContact.getId().equalsIgnoreCase(id)) {
                                            pendingContacts.add(eachContact);
                                            newIds.add(id);
                                        }
                                    }
                                }
                            }
                            i++;
                        }
                        // When the phone is verified, removal waits for onContactsSynced(0).
                        // Otherwise the cache is updated here directly.
                        if (AppStorage.getOwnProfile().getPhoneNumberVerified() == 1) {
                            this.pendingContacts = pendingContacts;
                            this.pendingIds = newIds;
                            if (pendingContacts.size() > 0) {
                                presenter().syncContacts(null, pendingContacts, 0);
                            } else {
                                removeContacts(pendingContacts, newIds);
                            }
                        } else {
                            removeContacts(pendingContacts, newIds);
                        }

                    } else if (cur.getCount() != contactCount) {

                        // New Contact Created

                        Log.e("Status", "Insertion");
                        String id = null;

                        ArrayList<Contact> pendingContacts = new ArrayList<>();
                        while (cur.moveToNext()) {


                            String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

                                String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                                Cursor phoneCurCheck = null;
                                try {
                                    phoneCurCheck = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                                                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                                                    ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET}, selection, new String[]{contactId}, null);
                                    // The id comes from the first phone row. Contacts whose id is
                                    // already stored are skipped, so only new ones are collected.
                                    if (phoneCurCheck != null && phoneCurCheck.moveToFirst()) {
                                        id = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                        if (!TextUtils.isEmpty(id) && !contactIds.contains(id)) {

                                            String name = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                            String phoneId = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

                                            //Get all the email id associated with contact
                                            ArrayList<String> emailIds = new ArrayList<>();
                                            Cursor emailCur = cr.query(
                                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                                    new String[]{contactId}, null);
                                            while (emailCur.moveToNext()) {
                                                // This would allow you get several email addresses
                                                String email = emailCur.getString(
                                                        emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                                                emailIds.add(email);
                                            }
                                            emailCur.close();

                                            ArrayList<PhoneNumberForSync> phoneNumbers = new ArrayList<>();
                                            ArrayList<String> contactPhones = new ArrayList<>();
                                            phoneCurCheck.moveToFirst();
                                            JsonObject phoneObj;

                                            for (int index = 0; index < phoneCurCheck.getCount(); index++) {
                                                String phoneNo = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                                String phoneType = phoneCurCheck.getString(phoneCurCheck.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE_AND_DATA_SET));
                                                // Dashes, parentheses and spaces are stripped first,
                                                // so "(555) 123-4567" becomes "5551234567". The
                                                // result must hold countryCode and finalNumber, or
                                                // the next line fails.
                                                phoneObj = LogicalUtils.buildPhoneNumberJson(phoneNo.replaceAll("[-() ]", ""));
                                                // A number is flagged for WhatsApp when its account
                                                // type equals "com.whatsapp", ignoring case.
                                                phoneNumbers.add(new PhoneNumberForSync(phoneObj.get("countryCode").getAsString(), phoneObj.get("finalNumber").getAsString(), !TextUtils.isEmpty(phoneType) && phoneType.equalsIgnoreCase("com.whatsapp")));
                                                contactPhones.add(phoneNo);
                                                phoneCurCheck.moveToNext();
                                            }

                                            phoneCurCheck.close();

                                            Contact eachContact = new Contact(id, name, contactPhones, phoneId, phoneNumbers, emailIds);
                                            pendingContacts.add(eachContact);
                                            newIds.add(id);
                                        }
                                    }
                                } catch (Throwable e) {
                                    if (phoneCurCheck != null) {
                                        phoneCurCheck.close();
                                    }
                                    throw e;
                                }
                                if (phoneCurCheck != null) {
                                    phoneCurCheck.close();
                                }
                            }
                        }
                        cur.close();

                        // When the phone is verified, insertion waits for onContactsSynced(1).
                        // Otherwise the new contacts are added to the cache here.
                        if (AppStorage.getOwnProfile() != null && AppStorage.getOwnProfile().getPhoneNumberVerified() == 1) {
                            insertedContacts = pendingContacts;
                            syncedIds = newIds;
                            if (pendingContacts.size() > 0) {
                                presenter().syncContacts(pendingContacts, null, 1);
                            } else {
                                addContacts(pendingContacts, newIds);
                            }
                        } else {
                            addContacts(pendingContacts, newIds);
                        }
                    } else {
                        cur.close();
                    }
                }
            }
            Log.e("change", "occured");
            // The window moves forward only when a change passed the throttle check, measured from
            // that change's time.
            nextAllowedTime = lastChangeTime + minIntervalMillis;
        }
    }

}
