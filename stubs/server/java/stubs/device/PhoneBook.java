// Stand-in for the device's phone book (the system's contacts provider, not the real one): see README.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's phone book (the contacts provider), registered by the tests that read contacts under
 * ContactsContract.AUTHORITY: one contact a row, {id, name, phone} on a WhatsApp account, or
 * {id, name, email, account} an address on that Google account.
 */
public class PhoneBook extends ContentProvider {
    public static final List<String[]> people = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] p : people) {
            // Only a contact_id selection filters, by its first argument; the real provider
            // applies any selection.
            if (args != null && selection != null && selection.contains("contact_id") && !p[0].equals(args[0])) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("_id", p[0]);
            row.put("contact_id", p[0]);
            row.put("display_name", p[1]);
            row.put("has_phone_number", 1);
            boolean google = p.length > 3;
            row.put("mimetype", google ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    : ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            row.put("data1", p[2]);
            row.put("photo_thumb_uri", null);
            row.put("account_type_and_data_set", google ? "com.google" : "com.whatsapp");
            row.put("account_name", google ? p[3] : "phone");
            // Any path ending in /emails gets no rows, where the real provider returns email data.
            if (!path.endsWith("/emails")) {
                rows.add(row);
            }
        }
        String[] columns = projection != null ? projection
                : new String[] {"_id", "contact_id", "display_name", "has_phone_number", "data1"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update change nothing and return null or 0, unlike the real provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
