// Stand-in for the device's photo store (the system's media store provider, not the real one): see README.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The system's media store, registered by the test that takes a photo under the authority
 * "media": a scan of a file gives the content Uri the camera writes to.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final Uri CONTENT = Uri.parse("content://media/external/images/media/1");
    /** The file last scanned (where the camera's photo goes). */
    public static File scanned;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri file = extras != null ? extras.getParcelable(Intent.EXTRA_STREAM) : Uri.parse(arg);
        scanned = new File(file.getPath());
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, CONTENT);
        return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
