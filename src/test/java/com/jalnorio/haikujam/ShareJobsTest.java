/*
 * End-to-end Robolectric tests of sharing, challenges and premium. Each test signs in, builds the
 * main screen, and then follows the app by taking the intents it starts and building the next
 * activity from them by hand. The tests check results three ways: the server store's snapshot,
 * read as text or as payment counts by status; toasts; and views found through recursive fragment
 * and view searches. Polling with waitFor lets main-looper and background work finish between
 * steps. Payment flows are driven by calling purchase and Razorpay callbacks directly, and each
 * time the server answers unpaid and the locked state has to hold.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import com.google.android.material.chip.Chip;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.billing.SubscriptionDetailsActivity;
import com.jalnorio.haikujam.refactor.billing.SubscriptionListActivity;
import com.jalnorio.haikujam.refactor.challenge.views.ChallengeActivity;
import com.jalnorio.haikujam.refactor.challenge.views.PaymentOptionsBottomSheetFragment;
import com.jalnorio.haikujam.refactor.challenge.views.PurchaseSuccessDialog;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.jam.views.JamFragment;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Challenge;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet;
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet;

import com.razorpay.PaymentData;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing, challenges and premium, each job from the app's start (MainScreenActivity,
 * the launcher) against the stand-in server; payments stay unpaid.
 */
public class ShareJobsTest extends AppTestCase {

    // ---- helpers ----

    /**
     * Each test's image tasks get their own threads: AsyncTask's one shared serial queue can still
     * hold a long task an earlier test's screens started.
     */
    @Before
    public void ownAsyncTaskThreads() {
        // A new cached pool is created for each test, so leftover tasks from an earlier test stay
        // on its old pool and cannot block this test's image work.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Posts an empty body to haiku/list and returns the _id of element 0. An empty list makes
     * JsonArray.get throw rather than return null, so callers can rely on a jam existing.
     */
    private String firstJamId() throws Exception {
        JsonArray list = post("haiku/list", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list");
        return list.get(0).getAsJsonObject().get("_id").getAsString();
    }

    /**
     * The whole store snapshot as JSON text. Tests check server effects by substring, for example
     * that the exact bookmarkedBy array holding only the user's id appears or disappears.
     */
    private String serverState() {
        return server.store().snapshot().toString();
    }

    /**
     * Depth-first search. Each fragment is tested, then its child manager is searched before the
     * next sibling, and the first match in that order wins. Nested sheets, such as the card sheet
     * inside the share sheet's child manager, are found only because of this recursion. Returns
     * null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The first activity started since the last look whose intent matches, or null. */
    private Intent started(java.util.function.Predicate<Intent> match) {
        // Each getNextStartedActivity call removes that intent from the shadow's queue, so intents
        // that don't match are thrown away. A later call will not see them, which makes the order
        // of started(...) checks matter.
        Intent next;
        while ((next = shadowOf((Application) context).getNextStartedActivity()) != null) {
            if (match.test(next)) {
                return next;
            }
        }
        return null;
    }

    /** Runs the app until it starts an activity whose intent matches. */
    private Intent awaitStarted(java.util.function.Predicate<Intent> match) throws Exception {
        // A one-element array lets the lambda store its match. Every poll drains more of the
        // started queue through started(match).
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(match)) != null);
        return found[0];
    }

    private Intent started(Class<?> screen) {
        // Matches only explicit intents by component class name. Implicit ones such as choosers
        // have no component and are skipped, and consumed.
        return started(i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /**
     * The controller from the latest startMain call. Tests use it to pause the main screen, or to
     * stop and destroy it before a second start. It is null until startMain runs.
     */
    private ActivityController<MainScreenActivity> mainScreen;

    private MainScreenActivity startMain() throws Exception {
        // setup() takes the activity through create, start, resume and visible. The 700 ms idle
        // then runs main-looper tasks posted with delays up to that length.
        mainScreen = Robolectric.buildActivity(MainScreenActivity.class).setup();
        MainScreenActivity main = mainScreen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // the writing tab, where the app opens, has set up its card
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Both checks are needed: the fragment may be attached before its binding is set in view
        // creation.
        waitFor(() -> writingTab(main) != null && writingTab(main).binding != null);
        return main;
    }

    /** What Razorpay's checkout hands back for a payment of the order (the SDK fills these). */
    private static PaymentData razorpayAnswer(String orderId) throws Exception {
        // The PaymentData setters are reached by reflection. getDeclaredMethod finds methods
        // declared on PaymentData whatever their access, and setAccessible allows the call. Each
        // row pairs a setter name with its value: payment id pay_1, the given order id, and
        // signature "sig".
        PaymentData data = new PaymentData();
        for (String[] field : new String[][] {{"setPaymentId", "pay_1"}, {"setOrderId", orderId}, {"setSignature", "sig"}}) {
            java.lang.reflect.Method set = PaymentData.class.getDeclaredMethod(field[0], String.class);
            set.setAccessible(true);
            set.invoke(data, field[1]);
        }
        return data;
    }

    /**
     * Returns the order id of the first payment record whose status is "created", which is the
     * order made when the Razorpay option was tapped. Returns null when there is none.
     */
    private String createdOrderId() {
        for (JsonElement e : server.store().snapshot().getAsJsonArray("payments")) {
            if ("created".equals(e.getAsJsonObject().get("status").getAsString())) {
                return e.getAsJsonObject().get("orderId").getAsString();
            }
        }
        return null;
    }

    /** The challenge the main screen stores from the server's list (the first running one). */
    private Challenge storedChallenge() throws Exception {
        // The main screen stores the challenge after its list request returns, so this waits
        // rather than reading at once.
        waitFor(() -> AppStorage.getChallenge() != null);
        return AppStorage.getChallenge();
    }

    /** The server's paid challenge becomes its running one (the test's own call to the stand-in server). */
    private void runPaidChallenge() throws Exception {
        // Posts challenge/list with past set to 0, turns each element into a Challenge with Gson,
        // and tells the store to run only the first paid one. It must run before startMain so that
        // the main screen's list request already sees the paid challenge. Throws AssertionError
        // when the list holds no paid challenge.
        JsonObject body = new JsonObject();
        body.addProperty("past", 0);
        for (JsonElement e : post("challenge/list", body).getAsJsonObject("data").getAsJsonArray("list")) {
            Challenge c = new Gson().fromJson(e, Challenge.class);
            if (c.isChallengePaid()) {
                server.store().runOnly(c.getId());
                return;
            }
        }
        throw new AssertionError("no paid challenge on the server");
    }

    /**
     * Counts payment records whose status equals the argument exactly. Tests compare exact counts,
     * so for example two unpaid records after a Play and a Razorpay attempt means each attempt was
     * recorded once.
     */
    private int payments(String status) {
        int n = 0;
        for (JsonElement e : server.store().snapshot().getAsJsonArray("payments")) {
            if (status.equals(e.getAsJsonObject().get("status").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static PaymentOptionsBottomSheetFragment paymentOptions(FragmentManager fm) {
        // Finds the sheet by its TAG, so this returns null until the sheet has been added to this
        // manager.
        return (PaymentOptionsBottomSheetFragment) fm.findFragmentByTag(PaymentOptionsBottomSheetFragment.TAG);
    }

    /** The jam opened from its card on the reading tab, and its share sheet from the menu icon. */
    private ShareDialogBottomSheet openShareSheet(String haikuId) throws Exception {
        // startMain comes first because tapJamInReading needs the built main screen, and
        // started(...) after the tap picks up the overlay's intent.
        MainScreenActivity main = startMain();
        tapJamInReading(main, haikuId);
        Intent intent = started(HaikuOverLayActivity.class);
        // the main screen goes to the background as the jam opens over it
        mainScreen.pause();
        // The overlay is built from the captured intent, so it gets the same extras the app put on
        // it.
        HaikuOverLayActivity overlay = Robolectric.buildActivity(HaikuOverLayActivity.class, intent).setup().get();
        // the jam has loaded (its pages are set) before the menu opens the share sheet
        waitFor(() -> ((ViewPager) overlay.findViewById(R.id.viewPagerVp)).getAdapter() != null
                && overlay.findViewById(R.id.iv_menu).isShown());
        // The menu is clicked only after both the pager adapter is set and the icon is shown, so
        // the share sheet opens for a loaded jam.
        overlay.findViewById(R.id.iv_menu).performClick();
        waitFor(() -> find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class) != null
                && find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class).getView() != null);
        return find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class);
    }

    /** A share-card sheet opened from the share sheet's tile, with its first card rendered. */
    private MultiTypeShareJamBottomSheet openCards(ShareDialogBottomSheet sheet, int tile) throws Exception {
        // The permission is granted before the tile is tapped, so the tile's flow runs with
        // storage access already allowed.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.getView().findViewById(tile).performClick();
        // The sheet appears before its first card is drawn, so this also waits for a selected
        // bitmap before handing the sheet back.
        waitFor(() -> find(sheet.getChildFragmentManager(), MultiTypeShareJamBottomSheet.class) != null
                && find(sheet.getChildFragmentManager(), MultiTypeShareJamBottomSheet.class).getSelectedBitmap() != null);
        return find(sheet.getChildFragmentManager(), MultiTypeShareJamBottomSheet.class);
    }

    // ---- 1. in-app share sheet ----

    @Test
    public void shareSheetBookmarksAndSendsTheJamToAFriendWithAMessage() throws Exception {
        Profile me = signIn(true);
        String haikuId = firstJamId();
        // postAs with null registers a second, separate account with a unique login. The signed-in
        // user then adds it as a favourite, so the friend list has exactly this one entry.
        JsonObject other = postAs(null, "user/register", loginBody());
        JsonObject friend = new JsonObject();
        friend.add("userId", other.getAsJsonObject("data").getAsJsonObject("profile").get("_id"));
        post("user/favourite/add", friend);
        // The exact JSON fragment for a bookmark held only by this user. Because the match is
        // exact, its absence after the second tap shows the bookmark was removed.
        String bookmarked = "\"bookmarkedBy\":[\"" + me.getUserId() + "\"]";

        ShareDialogBottomSheet sheet = openShareSheet(haikuId);
        sheet.getView().findViewById(R.id.bookmarkCl).performClick();
        // The label changes at once on the tap, before the server answers, which is why the server
        // check below has to wait.
        assertEquals(context.getString(R.string.saved_to_bookmarks),
                ((TextView) sheet.getView().findViewById(R.id.bookmarkTv)).getText().toString());
        waitFor(() -> serverState().contains(bookmarked));
        sheet.getView().findViewById(R.id.bookmarkCl).performClick();
        waitFor(() -> !serverState().contains(bookmarked));

        RecyclerView friendsList = sheet.getView().findViewById(R.id.friendsRv);
        // Rows are bound asynchronously once the friend list loads, so position 0 has no holder
        // until then.
        waitFor(() -> friendsList.findViewHolderForAdapterPosition(0) != null);
        friendsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The title counts the selected friends. One tapped row gives "Sharing with 1 friend".
        assertEquals("Sharing with 1 friend", ((TextView) sheet.getView().findViewById(R.id.titleTv)).getText().toString());
        ((EditText) sheet.getView().findViewById(R.id.messageEt)).setText("for you");
        sheet.getView().findViewById(R.id.sendIv).performClick();
        waitFor(() -> serverState().contains("for you"));
        // Besides the typed message, the server also holds a notification text for the friend.
        assertTrue(serverState().contains("shared a jam with you"));
    }

    @Test
    public void shareSheetAsksForAFriendBeforeSending() throws Exception {
        // No friend is added here, so the friend list stays empty.
        signIn(true);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        // With no friends, the message tile does not open an input; it only toasts.
        sheet.getView().findViewById(R.id.messageCl).performClick();
        assertEquals("Keep writing to make friends!", ShadowToast.getTextOfLatestToast());
        sheet.getView().findViewById(R.id.sendIv).performClick();
        // Sending with no friend selected is refused on the device, before any server call.
        assertEquals("Select friend to share jam", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareTheServerRefusesEndsItsProgressAndSaysWhy() throws Exception {
        signIn(true);
        JsonObject other = postAs(null, "user/register", loginBody());
        JsonObject friend = new JsonObject();
        friend.add("userId", other.getAsJsonObject("data").getAsJsonObject("profile").get("_id"));
        post("user/favourite/add", friend);
        // a jam the list showed but the server no longer has
        JsonObject listed = post("haiku/list", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        // The listed jam gets a unique id that the server has never stored, built from "gone" and
        // nanoTime. Every other field still parses into a Haiku.
        listed.addProperty("_id", "gone" + System.nanoTime());
        MainScreenActivity main = startMain();
        // The jam is opened through openHaikuOverlay directly, because no reading card shows this
        // id.
        main.openHaikuOverlay(new Gson().fromJson(listed, com.jalnorio.haikujam.refactor.modelresponse.Haiku.class), "Reading");
        mainScreen.pause();
        HaikuOverLayActivity overlay = Robolectric.buildActivity(HaikuOverLayActivity.class, started(HaikuOverLayActivity.class)).setup().get();
        waitFor(() -> overlay.findViewById(R.id.iv_menu).isShown());
        overlay.findViewById(R.id.iv_menu).performClick();
        waitFor(() -> find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class) != null
                && find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class).getView() != null);
        View sheet = find(overlay.getSupportFragmentManager(), ShareDialogBottomSheet.class).getView();
        RecyclerView friendsList = sheet.findViewById(R.id.friendsRv);
        waitFor(() -> friendsList.findViewHolderForAdapterPosition(0) != null);
        friendsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        sheet.findViewById(R.id.sendIv).performClick();
        // The latest dialog is read right after the send tap, while the request is still pending.
        // This shows that the progress dialog opens for the request.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof com.jalnorio.haikujam.refactor.customviews.HJProgressDialog && progress.isShowing());
        // A refused share must still close the progress dialog, and then the toast carries the
        // reason.
        waitFor(() -> !progress.isShowing());
        assertEquals("This jam is gone", ShadowToast.getTextOfLatestToast());
    }

    /**
     * nanoTime makes each login unique, so several registrations in one run don't collide. The
     * password is fixed.
     */
    private JsonObject loginBody() {
        JsonObject body = new JsonObject();
        body.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        return body;
    }

    // ---- 2. share cards ----

    @Test
    public void pickedShareCardGoesToTheShareChooser() throws Exception {
        signIn(true);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        // The moreCl tile opens the card sheet whose button reads the share string, as the next
        // line checks.
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.moreCl);
        assertEquals(context.getString(R.string.share), ((TextView) cards.getView().findViewById(R.id.shareBtn)).getText().toString());
        // each card renders on its own: the user picks the third once its preview shows
        waitFor(() -> cards.getView().findViewById(R.id.pb_multitype_share_jam_preview_plane_white).getVisibility() == View.GONE);
        cards.getView().findViewById(R.id.variant_3_radio_selection).performClick();
        waitFor(() -> cards.getSelectedBitmap() != null);
        cards.getView().findViewById(R.id.shareBtn).performClick();
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the image type and the
        // stream are read from the inner intent.
        Intent chooser = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent card = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", card.getType());
        assertNotNull(card.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void colouredJamsWaveCardWritesEveryLineInTheJamsFontColour() throws Exception {
        signIn(true);
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", "night over the bay");
        jam.addProperty("lineTwo", "harbour lights waver");
        jam.addProperty("lineThree", "a ferry hums home");
        jam.addProperty("bgColor", "#1A237E");
        jam.addProperty("fontColor", "#FFFFFF");
        // saveSoloJam answers with the new jam's _id, which then opens that jam's own share sheet.
        String haikuId = post("jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
        ShareDialogBottomSheet sheet = openShareSheet(haikuId);
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.moreCl);
        waitFor(() -> cards.getView().findViewById(R.id.pb_multitype_share_jam_preview_wave_right).getVisibility() == View.GONE);
        // the wave card as it was drawn into its preview
        View wave = (View) cards.getView().findViewById(R.id.wave_clipped_view).getParent();
        for (int line : new int[] {R.id.haiku_line_1, R.id.haiku_line_2, R.id.haiku_line_3}) {
            // The jam's fontColor "#FFFFFF" must reach each of the three lines as Color.WHITE.
            assertEquals(Color.WHITE, ((TextView) wave.findViewById(line)).getCurrentTextColor());
        }
    }

    @Test
    public void savedShareCardIsWrittenToTheGallery() throws Exception {
        signIn(true);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.saveCl);
        // The saveCl tile opens the same card sheet, but with a save label, and its button saves
        // instead of sharing.
        assertEquals(context.getString(R.string.save), ((TextView) cards.getView().findViewById(R.id.shareBtn)).getText().toString());
        cards.getView().findViewById(R.id.shareBtn).performClick();
        waitFor(() -> "Your Jam is saved to Gallery".equals(ShadowToast.getTextOfLatestToast()));
        // The app's external Pictures directory, subfolder Jams, must hold exactly one non-empty
        // file after one save. listFiles gives null if the folder was never created.
        File[] written = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Jams").listFiles();
        assertEquals(1, written.length);
        assertTrue(written[0].length() > 0);
        // and registered with the gallery under its name
        assertTrue(shadowOf(context.getContentResolver()).getInsertStatements().stream().anyMatch(insert ->
                insert.getUri().toString().startsWith(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY).toString())
                        && written[0].getName().equals(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME))));
    }

    // ---- 3. share to social apps ----

    @Test
    public void shareCardGoesToTheInstalledApp() throws Exception {
        signIn(true);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        ComponentName picker = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, send);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.whatsappCl);
        cards.getView().findViewById(R.id.shareBtn).performClick();
        Intent sent = awaitStarted(i -> Intent.ACTION_SEND.equals(i.getAction()));
        // The send intent is addressed to the installed package directly, not through a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void twitterSignsInThroughTheSdksSignInStepThenTheComposerGetsTheCard() throws Exception {
        signIn(true);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.twitterCl);
        cards.getView().findViewById(R.id.shareBtn).performClick();
        // no Twitter session yet: Twitter Kit's sign-in step runs first, its result back to the share
        HaikuOverLayActivity overlay = (HaikuOverLayActivity) sheet.getActivity();
        ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        // Each poll takes one for-result launch. Launches that are not Twitter Kit's sign-in
        // activity are dropped until that one appears.
        waitFor(() -> (signIn[0] = shadowOf(overlay).getNextStartedActivityForResult()) != null
                && new ComponentName(context, OAuthActivity.class).equals(signIn[0].intent.getComponent()));
        // Request code 140 is the code the overlay's result for the sign-in arrives under.
        assertEquals(140, signIn[0].requestCode);
        OAuthActivity step = Robolectric.buildActivity(OAuthActivity.class, signIn[0].intent).setup().get();
        // The sign-in screen's first content child is its WebView.
        WebView page = (WebView) ((ViewGroup) step.findViewById(android.R.id.content)).getChildAt(0);
        // the browser submits the page's form: its action, its hidden token and the typed user name
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("action=\"([^\"]+)\".*name=\"oauth_token\" value=\"([^\"]+)\"")
                .matcher(android.net.Uri.decode(shadowOf(page).getLastLoadedUrl()));
        assertTrue(form.find());
        // Returning true means the client took over this URL as the callback. The sign-in step
        // then sets its result and finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                form.group(1) + "?oauth_token=" + form.group(2) + "&oauth_verifier=haikufan"));
        assertTrue(step.isFinishing());
        // The sign-in step's result code and intent go back to the overlay under the original
        // intent, so the share resumes with a session.
        shadowOf(overlay).receiveResult(signIn[0].intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());

        Intent composer = awaitStarted(i -> i.getComponent() != null
                && ComposerActivity.class.getName().equals(i.getComponent().getClassName()));
        // The composer's user name is the same value that was sent as oauth_verifier.
        assertEquals("haikufan", composer.getStringExtra("EXTRA_USER_NAME"));
        // The composer's text ends with " #HaikuJAM", after whatever text comes before it.
        assertTrue(composer.getStringExtra("EXTRA_TEXT").endsWith(" #HaikuJAM"));
        assertNotNull(composer.getParcelableExtra("EXTRA_IMAGE_URI"));
    }

    @Test
    public void facebookShareHandsTheCardToTheShareDialog() throws Exception {
        // what the manifest's FacebookInitProvider does on a device (Robolectric runs no providers)
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // The Facebook SDK makes network calls, so INTERNET is granted before any of it runs.
        shadowOf((Application) context).grantPermissions(Manifest.permission.INTERNET);
        signIn(true);
        // the account linked on the server and the token Facebook's sign-in leaves behind
        JsonObject link = new JsonObject();
        link.addProperty("smToken", "fb-token");
        link.addProperty("smId", "1001");
        link.addProperty("smType", "facebook");
        // The server links the account with token fb-token and id 1001 for type facebook, and the
        // next profile refresh reports it.
        post("user/smLink", link);
        // The SDK's current token uses the same token string and user id as the server link, with
        // the app id taken from resources. Only the source is set among the remaining arguments.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", context.getString(R.string.facebook_app_id), "1001",
                null, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        // the main screen has refreshed the stored profile, now linked
        waitFor(() -> "1001".equals(AppStorage.getOwnProfile().getFbUserId()));
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.fbCl);
        cards.getView().findViewById(R.id.shareBtn).performClick();
        HaikuOverLayActivity overlay = (HaikuOverLayActivity) sheet.getActivity();
        ShadowActivity.IntentForResult[] dialog = new ShadowActivity.IntentForResult[1];
        // Launches for other request codes are consumed. Code 104 marks the share dialog launch.
        waitFor(() -> (dialog[0] = shadowOf(overlay).getNextStartedActivityForResult()) != null && dialog[0].requestCode == 104);
        // no Facebook app: the SDK's web share dialog gets the card's image
        assertEquals(new ComponentName(context, FacebookActivity.class), dialog[0].intent.getComponent());
        Bundle share = dialog[0].intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("share", share.getString("action"));
        String[] media = share.getBundle("params").getStringArray("media");
        assertEquals(1, media.length);
        // Exactly one media entry, a content URI under the app's own ".provider" authority for a
        // .jpg file.
        assertTrue(media[0].startsWith("content://" + context.getPackageName() + ".provider/") && media[0].endsWith(".jpg"));
        // The current token is global SDK state, so it is reset to null here.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void shareToAnAppThatIsNotInstalledPointsToItsStorePage() throws Exception {
        signIn(true);
        ShareDialogBottomSheet sheet = openShareSheet(firstJamId());
        MultiTypeShareJamBottomSheet cards = openCards(sheet, R.id.instagramCl);
        // No Instagram package is installed in this test, so the tap cannot share.
        cards.getView().findViewById(R.id.shareBtn).performClick();
        // no store app here either, so the app says so
        waitFor(() -> context.getString(R.string.no_playstore_error).equals(ShadowToast.getTextOfLatestToast()));
        // This also drains the started queue, so it proves no started intent was addressed to the
        // Instagram package.
        assertNull(started(i -> "com.instagram.android".equals(i.getPackage())));
    }

    // ---- 4. challenges ----

    @Test
    public void challengeScreenShowsTheChallengeItsPollAndPastOnesAndJoins() throws Exception {
        signIn(true);
        MainScreenActivity main = startMain();
        // The stored challenge is read before the drawer opens, so the screen's title can be
        // checked against it.
        Challenge current = storedChallenge();
        fromDrawer(main, R.id.myChallenges);
        ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class, started(ChallengeActivity.class))
                .setup().get();
        assertEquals(current.getTitle(), ((TextView) screen.findViewById(R.id.challenge_name_tv)).getText().toString());
        RecyclerView past = screen.findViewById(R.id.pastChallengesRv);
        // The past list and the stat text load separately, so the test waits for both.
        waitFor(() -> past.getAdapter().getItemCount() > 0
                && ((TextView) screen.findViewById(R.id.challengeStatTv)).getText().length() > 0);
        // The list is measured and laid out within 1000 by 2000, so its first row gets a view
        // holder.
        past.measure(0, 0);
        past.layout(0, 0, 1000, 2000);
        TextView pastTitle = past.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.past_challenge_title_tv);
        // The first past challenge's title comes from the server's data.
        assertEquals("Autumn leaves", pastTitle.getText().toString());

        screen.findViewById(R.id.bannerBtn).performClick();
        // The banner button shares an image through a chooser, with the stream carried on the
        // inner intent.
        Intent chooser = awaitStarted(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.joinBtn).performClick();
        // The join tap's fragment transaction runs on the main looper, so the looper is idled
        // before looking for the JamFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the challenge jam opens in the writing screen",
                find(screen.getSupportFragmentManager(), JamFragment.class));
        // The jam's card, once it shows the jam's line, sits whole on the screen.
        View card = screen.findViewById(R.id.parent_jam_card_view);
        waitFor(() -> card.isShown() && ((TextView) screen.findViewById(R.id.pending_jam_first_line_tv)).getText().length() > 0);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The card's left position in the window plus its width must not pass the decor view's
        // width. For example, left 40 plus width 1000 needs a decor at least 1040 wide.
        assertTrue("the card's right edge lies within the window", at[0] + card.getWidth() <= screen.getWindow().getDecorView().getWidth());
    }

    @Test
    public void theWordLimitPromptKeepsItsTextAndReportsItsCloseAfterTheChallengeScreenIsRebuilt() throws Exception {
        signIn(true);
        MainScreenActivity main = startMain();
        storedChallenge();
        fromDrawer(main, R.id.myChallenges);
        // what the main screen's pause leaves (else the challenge screen goes back to it on resume)
        AppStorage.setLongPref("last_saved", System.currentTimeMillis());
        ActivityController<ChallengeActivity> screen = Robolectric.buildActivity(ChallengeActivity.class, started(ChallengeActivity.class)).setup();
        screen.get().findViewById(R.id.joinBtn).performClick();
        // The line editor shows only once the JamFragment's binding exists and the card has
        // loaded.
        waitFor(() -> jamBinding(screen.get()) != null && jamBinding(screen.get()).jamEditLine.isShown());
        jamBinding(screen.get()).jamEditLine.requestFocus();
        // the keyboard puts in more words than a line takes: the app explains the limit
        jamBinding(screen.get()).jamEditLine.onCreateInputConnection(new android.view.inputmethod.EditorInfo())
                .commitText("one two three four five six seven eight nine", 1);
        String title = context.getString(R.string.word_limit_title);
        waitFor(() -> title.equals(promptTitle(screen.get())));
        // the system rebuilds the screen (a rotation) with the prompt showing
        screen.recreate();
        // After recreate the controller holds a new activity, so both the prompt and the jam
        // binding are looked up again.
        waitFor(() -> promptTitle(screen.get()) != null && jamBinding(screen.get()) != null);
        assertEquals(title, promptTitle(screen.get()));
        // The flag is cleared first, so the wait below passes only when closing the prompt gives
        // the card the keyboard back.
        screen.get().keyboardVisible = false;
        // The prompt's main button is found on the restored "reminders_fragment", so the tap goes
        // to the rebuilt instance.
        screen.get().getSupportFragmentManager().findFragmentByTag("reminders_fragment").requireView().findViewById(R.id.main_button).performClick();
        // the jam's card takes the typing again
        waitFor(() -> screen.get().keyboardVisible);
    }

    /** The challenge jam's card, once it is set up. */
    private static com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding jamBinding(ChallengeActivity screen) {
        // The binding is read from the fragment's "binding" field by reflection. The result is
        // null when no JamFragment exists, and may also be null before its view is made.
        JamFragment jam = find(screen.getSupportFragmentManager(), JamFragment.class);
        return jam == null ? null : org.robolectric.util.ReflectionHelpers.getField(jam, "binding");
    }

    /** The title of the prompt the screen shows over the jam, once it shows. */
    private static String promptTitle(ChallengeActivity screen) {
        // Null until the "reminders_fragment" is added and its view created. Otherwise the text of
        // its title view.
        Fragment prompt = screen.getSupportFragmentManager().findFragmentByTag("reminders_fragment");
        return prompt == null || prompt.getView() == null ? null
                : ((TextView) prompt.getView().findViewById(R.id.autostart_title)).getText().toString();
    }

    /** Join on the locked challenge, until its payment options offer Play (once the store has the price). */
    private PaymentOptionsBottomSheetFragment optionsWithPlay(ChallengeActivity screen) throws Exception {
        // A one-element array keeps the last sheet across polls.
        PaymentOptionsBottomSheetFragment[] options = new PaymentOptionsBottomSheetFragment[1];
        waitFor(() -> {
            // The previous sheet is dismissed and the looper idled before the next join tap, so
            // only one options sheet exists at a time.
            if (options[0] != null) {
                options[0].dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
            screen.findViewById(R.id.joinBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            options[0] = paymentOptions(screen.getSupportFragmentManager());
            // The Play option becomes visible only once the store's price has loaded. Until then
            // each poll repeats the join.
            return options[0].getView().findViewById(R.id.gpay_option_container).getVisibility() == View.VISIBLE;
        });
        return options[0];
    }

    @Test
    public void paidChallengeEntryIsLockedUntilPaidAndUnverifiedPaymentsLeaveItLocked() throws Exception {
        signIn(true);
        // The paid challenge must be running on the server before the main screen starts, so that
        // the screen stores it.
        runPaidChallenge();
        MainScreenActivity main = startMain();
        Challenge paid = storedChallenge();
        assertTrue(paid.isChallengePaid());
        fromDrawer(main, R.id.myChallenges);
        ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class, started(ChallengeActivity.class))
                .setup().get();
        // The price shows because the stored challenge is paid and not yet bought.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.priceTv).getVisibility());
        // the user leaves the store's purchase sheet without paying, and is told
        optionsWithPlay(screen).getView().findViewById(R.id.gpay_option_container).performClick();
        waitFor(() -> context.getString(R.string.purchase_not_completed).equals(ShadowToast.getTextOfLatestToast()));
        // a purchase the store completes goes to the server, which answers unpaid: still locked
        playStore.completeNextPurchase();
        optionsWithPlay(screen).getView().findViewById(R.id.gpay_option_container).performClick();
        // The first unpaid record comes from the Play attempt. The cancelled attempt before it
        // sent nothing.
        waitFor(() -> payments("unpaid") == 1 && "Failed to verify Purchase".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppStorage.getChallenge().hasUserBought());
        assertEquals(context.getString(R.string.unlock_challenge), ((TextView) screen.findViewById(R.id.joinBtn)).getText().toString());

        PaymentOptionsBottomSheetFragment options = optionsWithPlay(screen);
        options.getView().findViewById(R.id.razorpay_option_container).performClick();
        // Tapping Razorpay makes the app create an order on the server, which appears as one
        // "created" payment.
        waitFor(() -> payments("created") == 1);

        // The success callback is called directly, with the order id the server created, just as
        // checkout would call it.
        screen.onPaymentSuccess("pay_1", razorpayAnswer(createdOrderId()));
        // The Razorpay verification adds the second unpaid record.
        waitFor(() -> payments("unpaid") == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppStorage.getChallenge().hasUserBought());
        // Without a bought entry, join never opens the JamFragment, and the stored challenge is
        // still the paid one.
        assertNull(find(screen.getSupportFragmentManager(), JamFragment.class));
        assertEquals(paid.getId(), AppStorage.getChallenge().getId());
    }

    // ---- 5. premium ----

    @Test
    public void premiumPlansShowTheFeaturePagesAndAnUnverifiedPurchaseChangesNothing() throws Exception {
        signIn(true);
        MainScreenActivity main = startMain();
        fromDrawer(main, R.id.premium);
        SubscriptionListActivity plans = Robolectric.buildActivity(SubscriptionListActivity.class,
                started(SubscriptionListActivity.class)).setup().get();
        ViewPager pages = plans.findViewById(R.id.viewpager);
        // Four feature pages, and a matching count of four indicator children.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) plans.findViewById(R.id.page_scroll_indicator_container)).getChildCount());
        // the plan buttons with the store's prices
        TextView monthly = plans.findViewById(R.id.subscription_1_price_tv);
        waitFor(monthly::isShown);
        // Both price labels come from the store's product details, so they appear only after the
        // list shows.
        assertEquals("$2.99/mo", monthly.getText().toString());
        assertEquals("$19.99 Total", ((TextView) plans.findViewById(R.id.subscription_2_button_bottom_label)).getText().toString());

        // the user leaves the store's purchase sheet without paying: nothing goes to the server
        plans.findViewById(R.id.subscription_1_button).performClick();
        // Two seconds of main-looper time let a cancelled purchase finish, after which the
        // payments array must still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, server.store().snapshot().getAsJsonArray("payments").size());
        // a purchase the store completes is verified by the server, which answers unpaid
        playStore.completeNextPurchase();
        plans.findViewById(R.id.subscription_1_button).performClick();
        // The completed purchase reaches the server, which records it as unpaid.
        waitFor(() -> payments("unpaid") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored profile must not become premium from an unverified purchase.
        assertFalse(AppStorage.getOwnProfile().isPremiumUser());
    }

    @Test
    public void premiumCardOnTheWritingTabOpensThePlans() throws Exception {
        signIn(true);
        // past onboarding, with 12 jams written (the count the app keeps): the card offers premium
        AppStorage.setBooleanPref("first_line_written", true);
        AppStorage.setIntPref("jam_count_for_rating_prompt", 12);
        MainJammingFragmentImpl jam = writingTab(startMain());
        // Waiting until no layout is requested means the card's position is final before the
        // visibility check.
        waitFor(() -> jam.challengeCard != null && !jam.challengeCard.isLayoutRequested());
        View premium = jam.challengeCard.findViewById(R.id.premiumButton);
        // getGlobalVisibleRect returns true only if some part of the button is visible on screen.
        assertTrue("the card and its button are on screen", premium.getGlobalVisibleRect(new Rect()));
        premium.performClick();
        assertNotNull(started(SubscriptionListActivity.class));
    }

    @Test
    public void subscriptionDetailsShowThePlanAndManageOpensTheStore() throws Exception {
        Profile me = signIn(true);
        // the user has paid on the server (the test's own call); the main screen refreshes the profile
        server.store().setPaid(me.getUserId(), "premium_monthly");
        MainScreenActivity main = startMain();
        // The main screen refreshes the stored profile from the server, and the test waits for it
        // to report premium.
        waitFor(() -> AppStorage.getOwnProfile().isPremiumUser());
        fromDrawer(main, R.id.premium);
        // For a premium user, the drawer's premium item starts the details screen rather than the
        // plans list.
        SubscriptionDetailsActivity details = Robolectric.buildActivity(SubscriptionDetailsActivity.class,
                started(SubscriptionDetailsActivity.class)).setup().get();
        assertFalse(details.isFinishing());
        RecyclerView features = details.findViewById(R.id.featuresRv);
        assertEquals(4, features.getAdapter().getItemCount());
        details.findViewById(R.id.btn_manage).performClick();
        // The manage button opens a view intent whose data contains sku=premium_monthly, the
        // product set on the server.
        Intent store = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertTrue(store.getData().toString().contains("sku=premium_monthly"));
    }

    // ---- 6. a paid challenge from the writing screen ----

    @Test
    public void paidChallengeCardOffersPaymentAndStaysLockedWhenUnpaid() throws Exception {
        signIn(true);
        // the server's running challenge is the paid one: the app stores it, and the writing
        // screen of the next start reads it
        runPaidChallenge();
        // The first start stores the paid challenge. It is then destroyed, so that the second
        // start's writing tab reads it.
        startMain();
        storedChallenge();
        mainScreen.pause().stop().destroy();
        MainScreenActivity main = startMain();
        MainJammingFragmentImpl jam = writingTab(main);
        // the user picks the challenge's topic: the writing screen brings up the challenge's card
        String topic = AppStorage.getChallenge().getCampaign().getTitle();
        waitFor(() -> jam.haiku != null && chip(jam.binding.getRoot(), topic) != null);
        chip(jam.binding.getRoot(), topic).performClick();
        waitFor(() -> jam.binding.contentLayout.findViewById(R.id.paidChanllengeButton) != null);
        TextView pay = jam.binding.contentLayout.findViewById(R.id.paidChanllengeButton);
        // the entry's price from the store
        waitFor(() -> "$0.99".equals(pay.getText().toString()));
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options sheet is added to the main screen's manager, not to the writing fragment's.
        PaymentOptionsBottomSheetFragment options = paymentOptions(main.getSupportFragmentManager());
        assertNotNull(options);
        options.getView().findViewById(R.id.razorpay_option_container).performClick();
        waitFor(() -> payments("created") == 1);

        // The success callback is driven by hand with the created order id. The server's unpaid
        // answer must leave the pay button in place and show no success dialog.
        main.onPaymentSuccess("pay_1", razorpayAnswer(createdOrderId()));
        waitFor(() -> payments("unpaid") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jam.binding.contentLayout.findViewById(R.id.paidChanllengeButton));
        assertNull(find(main.getSupportFragmentManager(), PurchaseSuccessDialog.class));
    }

    @Test
    public void joinOnAFreeChallengeCardGoesOnToTheNextJam() throws Exception {
        signIn(true);
        // The pref is set before the first start, so every start in this test reads it.
        AppStorage.setBooleanPref("first_line_written", true);
        // the server's running challenge is the free one: the app stores it for the next start
        startMain();
        // The stored challenge is free here, so the card's button joins instead of offering
        // payment.
        assertFalse(storedChallenge().isChallengePaid());
        mainScreen.pause().stop().destroy();
        MainJammingFragmentImpl jam = writingTab(startMain());
        // the third jam skipped (dragged off to the left) brings up the challenge's card
        for (int i = 0; i < 3; i++) {
            // Each swipe is checked against the id shown before it, so the loop counts three real
            // skips.
            waitFor(() -> jam.haiku != null);
            String skipped = jam.haiku.getId();
            long t = SystemClock.uptimeMillis();
            // Each row gives an action and an x position, with y fixed at 100. The swipe goes down
            // at 700, moves through 400 to 100, and lifts at 100. The first argument reads t
            // before the second advances it by 50 ms, so the events fall 50 ms apart: t+50, t+100,
            // t+150, t+200.
            for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 700}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                jam.binding.contentLayout.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 100, 0));
            }
            waitFor(() -> jam.haiku != null && !skipped.equals(jam.haiku.getId()));
        }
        waitFor(() -> jam.challengeCard != null && jam.challengeCard.isShown());
        String shown = jam.haiku.getId();
        jam.challengeCard.findViewById(R.id.paidChanllengeButton).performClick();
        // Joining a free challenge moves on to another jam and hides the card.
        waitFor(() -> !shown.equals(jam.haiku.getId()) && !jam.challengeCard.isShown());
    }

    /** The header's topic chip that reads the text, or null. */
    private static Chip chip(View view, String text) {
        // Checks the view itself first, then searches its children depth-first. The loop's
        // instanceof test skips children for views that are not groups. Returns the first chip
        // whose text equals the argument exactly.
        if (view instanceof Chip && text.equals(((Chip) view).getText().toString())) {
            return (Chip) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Chip found = chip(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static MainJammingFragmentImpl writingTab(MainScreenActivity activity) {
        // Searches the whole fragment tree, because the tab sits inside the pager's managers.
        // Returns null until the tab is attached.
        return find(activity.getSupportFragmentManager(), MainJammingFragmentImpl.class);
    }
}
