// Stand-in for Branch's link service (not the real Branch server): see README.
package stubs.branch;

import android.net.Uri;

import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for Branch's link service, the server that the served Branch SDK (5.0.1) opens its
 * sessions with; the SDK reaches it through its own network layer ({@link BranchRemoteInterface},
 * handed to Branch.setBranchRemoteInterface) instead of the Branch API.
 *
 * <p>An open or install (v1/open, v1/install) gets a new session, the identity's own link and the
 * data of the link the SDK sends (the app link, else the intent's URI): the link's query
 * parameters, as Branch answers for a long link, with +clicked_branch_link and the link itself;
 * an install is the device's first session. Without a link the session has no click. Every other
 * request succeeds with no data. An open or install answers at once unless a test's own call
 * ({@link #hold}) has it wait for the test's {@link #release}.
 */
public class BranchLinkService extends BranchRemoteInterface {

    /** The key a test hands the SDK for this service (the app's manifest names none). */
    public static final String KEY = "key_live_stand_in";
    /**
     * The domain of the app's links on this service (each session's own link is one): a host of
     * the app's own link hosts (*.poemlink.example), which its manifest opens the main screen for.
     */
    public static final String DOMAIN = "https://start.poemlink.example/";

    private volatile CountDownLatch held;

    /** From now on an open or install waits (on the SDK's network thread) until {@link #release}. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    /** Lets the held open or install, and every later one, answer. */
    public void release() {
        held.countDown();
    }

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", 200);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        boolean install = url.endsWith("v1/install");
        if (!install && !url.endsWith("v1/open")) {
            return new BranchResponse("{}", 200);
        }
        try {
            CountDownLatch latch = held;
            if (latch != null) {
                latch.await();
            }
            String link = payload.optString("android_app_link_url", payload.optString("external_intent_uri", ""));
            JSONObject data = new JSONObject().put("+clicked_branch_link", !link.isEmpty())
                    .put("+is_first_session", install);
            if (!link.isEmpty()) {
                Uri uri = Uri.parse(link);
                for (String name : uri.getQueryParameterNames()) {
                    data.put(name, uri.getQueryParameter(name));
                }
                data.put("~referring_link", link);
            }
            String identity = payload.optString("identity_id", UUID.randomUUID().toString());
            JSONObject session = new JSONObject().put("session_id", UUID.randomUUID().toString())
                    .put("identity_id", identity)
                    .put("device_fingerprint_id", payload.optString("device_fingerprint_id", UUID.randomUUID().toString()))
                    .put("link", DOMAIN + "?%24identity_id=" + identity)
                    .put("data", data.toString());
            return new BranchResponse(session.toString(), 200);
        } catch (JSONException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_INVALID_REQUEST);
        } catch (InterruptedException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_REQ_TIMED_OUT);
        }
    }
}
