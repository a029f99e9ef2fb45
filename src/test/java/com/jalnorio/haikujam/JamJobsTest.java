/*
 * Drives the writing screens from the launcher activity through real user gestures and checks the
 * result on the test server's stored data. Each test signs in, often registers other users and
 * links them as mutual favourites through direct API calls, then opens the writing tab with
 * openWritingTab and types, taps or drags. Results are read back from server.store().snapshot(),
 * whose "haikus", "circles" and "users" arrays are searched by substring. The static view helpers
 * walk view trees depth first and return the first match. The reflection helpers read private
 * fields of the app's fragments and views.
 */
package com.jalnorio.haikujam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.databinding.FragmentJamLegacyBinding;
import com.jalnorio.haikujam.refactor.customviews.haikuview.HaikuView;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.jam.views.AddCampaignFragment;
import com.jalnorio.haikujam.refactor.jam.views.DJBottomSheetFragment;
import com.jalnorio.haikujam.refactor.jam.views.JamFragment;
import com.jalnorio.haikujam.refactor.jam.views.MainJammingFragmentImpl;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;


/**
 * The writing (jam) jobs, from the app's start (MainScreenActivity, the launcher) against the
 * stand-in server.
 */
public class JamJobsTest extends AppTestCase {

    /**
     * Scans only the activity's top-level fragments and returns the first writing fragment. It
     * returns null while the pager has not attached it yet, so callers wrap it in waitFor and
     * check its binding too, since the fragment can exist before its views are bound.
     */
    private static MainJammingFragmentImpl writingTab(MainScreenActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainJammingFragmentImpl) {
                return (MainJammingFragmentImpl) f;
            }
        }
        return null;
    }

    @Test
    public void writingTabAddsALineToAJamFromTheServer() throws Exception {
        // Passes true to the base class's signIn; the test's own comments call this seeded run
        // onboarding.
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // Lets the main looper run 700 ms of queued work before the pager is touched. Page index 2
        // is the writing tab here and in openWritingTab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> writingTab(activity) != null && writingTab(activity).binding != null);
        MainJammingFragmentImpl jam = writingTab(activity);

        // A seeded unfinished jam is handed out and shown on the card.
        waitFor(() -> jam.haiku != null);
        // The id is kept to tell the handed-out jam apart from the one that replaces it after the
        // send.
        String haikuId = jam.haiku.getId();
        assertNotNull(haikuId);

        jam.binding.firstLineEdit.setText("quiet pond at dusk");
        jam.binding.submitButton.performClick();
        // Matches on the raw JSON text of the whole store, so the line is found wherever it was
        // saved. The next assertion then ties it to this jam's id.
        waitFor(() -> server.store().snapshot().toString().contains("quiet pond at dusk"));
        String state = server.store().snapshot().toString();
        assertTrue("the line was added to the jam on the card", state.contains(haikuId));
        // While onboarding runs, the next onboarding jam follows.
        waitFor(() -> jam.haiku != null && !haikuId.equals(jam.haiku.getId()));
        // The header's Friends tab is on screen, and a finger on it (the card sent back to its
        // place, under the tabs) switches to the friends' jams.
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // A TabLayout's only direct child is its tab strip, so child 1 of that strip is the second
        // tab's view. Here that is Friends, and the assertion expects position 1 to be selected
        // after the tap.
        View friends = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        // A tab that is not shown or has zero width would make the tap below land nowhere, so both
        // are checked first.
        assertTrue(friends.isShown() && friends.getWidth() > 0);
        fingerTap(friends);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void newJamWithATitleIsSentAndTheNextJamTakesALine() throws Exception {
        signIn(true);
        // Marks the first line as written, so this run is past onboarding and new jams go through
        // the recipient sheet.
        com.jalnorio.haikujam.model.AppStorage.setBooleanPref("first_line_written", true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        // Selects the first non-challenge topic on the header and returns its id. The other
        // writer's jam below is saved on the same topic, so it is the one handed out next.
        String topicId = pickAnOpenTopic(jam);
        // another writer's jam of one line on the topic, to be handed out next
        JsonObject theirs = new JsonObject();
        theirs.addProperty("line", "fog over the harbour");
        theirs.addProperty("campaignId", topicId);
        // register() returns the new user's data including its token, and as() posts with that
        // token, so the jam belongs to another writer.
        as(register(), "jam/save", theirs);
        jam.binding.titleEdit.setText("Lighthouse");
        jam.binding.firstLineEdit.setText("a beam sweeps the night");
        // Past onboarding, a new jam first opens the sheet that chooses who gets the line.
        assertEquals(View.GONE, jam.binding.imageFrame.getVisibility());
        jam.binding.submitButton.performClick();
        // The sheet slides up (500 ms) before a finger taps its Send.
        waitFor(() -> jam.binding.imageFrame.getVisibility() == View.VISIBLE && jam.binding.imageFrame.getTranslationY() == 0);
        fingerTap(jam.bottomSheet.getView().findViewById(R.id.send));
        // savedJam returns null until a stored haiku contains the line, so this waits for the
        // server write.
        waitFor(() -> savedJam("a beam sweeps the night") != null);
        assertEquals("Lighthouse", savedJam("a beam sweeps the night").get("title").getAsString());
        assertEquals("the new jam is on the picked topic", topicId, savedJam("a beam sweeps the night").get("campaignId").getAsString());

        // Sent: the card is cleared and the next jam is handed out, to be continued line by line.
        waitFor(() -> jam.haiku != null && jam.binding.firstLineEdit.getText().length() == 0);
        String next = jam.haiku.getId();
        // A jam of one line also goes through the sheet.
        assertEquals(1, jam.haiku.getLines().length);
        jam.binding.firstLineEdit.setText("gulls fold into the dark");
        jam.binding.submitButton.performClick();
        waitFor(() -> jam.binding.imageFrame.getVisibility() == View.VISIBLE);
        jam.bottomSheet.getView().findViewById(R.id.send).performClick();
        waitFor(() -> savedJam("gulls fold into the dark") != null);
        // The second line was stored on the jam whose id was taken from the card, so it was
        // appended rather than starting a new jam.
        assertEquals("the line went to the jam on the card", next, savedJam("gulls fold into the dark").get("_id").getAsString());
    }

    @Test
    public void friendsTabHandsOutFriendsJamsThenANewJam() throws Exception {
        // A friend (favourited both ways) with two open jams, written from another device.
        JsonObject friend = register();
        // The friend's profile id is read from the registration data. Every later check compares
        // the card's first author against it.
        String friendId = friend.getAsJsonObject("profile").get("_id").getAsString();
        Profile me = signIn(true);
        com.jalnorio.haikujam.model.AppStorage.setBooleanPref("first_line_written", true);
        // Favouriting both ways makes the two users mutual friends; a null first argument acts as
        // the signed-in user.
        favourite(null, friendId);
        favourite(friend, me.getUserId());
        // Two separate saves give the friend two open one-line jams. The first send below uses one
        // and the second send uses the other.
        for (String line : new String[]{"snow on the cedar", "a kettle starts to sing"}) {
            JsonObject theirs = new JsonObject();
            theirs.addProperty("line", line);
            as(friend, "jam/save", theirs);
        }
        // A crash on the main thread, which ends the app on a device, is kept here to fail the test.
        Throwable[] crash = new Throwable[1];
        // The handler writes into a one-element array because a lambda can only capture
        // effectively final locals. Any throwable that reaches the handler is kept for the final
        // assertion.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        fingerTap(((ViewGroup) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        // The Friends tab is tapped through its strip child, as in the first test. The wait holds
        // until the card's first line is the friend's.
        waitFor(() -> jam.haiku != null && friendId.equals(jam.haiku.getLines()[0].getUserProfile().getUserId()));

        // A line sent on Friends: the next jam is the friend's other one.
        String first = jam.haiku.getId();
        // sendLine types the line, submits, taps Send on the recipient sheet and waits until the
        // server stores the line.
        sendLine(jam, "frost on the window");
        waitFor(() -> jam.haiku != null && !first.equals(jam.haiku.getId()));
        assertEquals("the next jam is a friend's", friendId, jam.haiku.getLines()[0].getUserProfile().getUserId());

        // With no friend's jam left, a new jam's card shows and the app keeps running.
        sendLine(jam, "steam curls past the clock");
        // A null haiku means nothing was handed out. A gone shimmer means loading has ended, and a
        // shown title field means the new-jam card is displayed.
        waitFor(() -> jam.haiku == null && jam.binding.shimmerLayout.getVisibility() == View.GONE && jam.binding.titleEdit.isShown());
        // The handler is cleared before the assertion, so a failure here does not leave it set on
        // the thread for later tests.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals("the app ended", null, crash[0]);
    }

    @Test
    public void aJamSharedToWhatsappFromTheRecipientSheetKeepsItsFirstLine() throws Exception {
        // A friend's open one-line jam, written from another device.
        JsonObject friend = register();
        // The friend's id is needed to find the friend's jam on the card.
        String friendId = friend.getAsJsonObject("profile").get("_id").getAsString();
        Profile me = signIn(true);
        com.jalnorio.haikujam.model.AppStorage.setBooleanPref("first_line_written", true);
        favourite(null, friendId);
        favourite(friend, me.getUserId());
        JsonObject theirs = new JsonObject();
        theirs.addProperty("line", "snow on the cedar");
        as(friend, "jam/save", theirs);
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        android.content.ComponentName picker = new android.content.ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, send);
        // Write access to external storage is granted before the activity starts.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        fingerTap(((ViewGroup) ((TabLayout) activity.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        waitFor(() -> jam.haiku != null && friendId.equals(jam.haiku.getLines()[0].getUserProfile().getUserId()));
        // The second line opens the recipient sheet, whose WhatsApp row asks a friend to finish it.
        jam.binding.firstLineEdit.setText("a kettle starts to sing");
        jam.binding.submitButton.performClick();
        // The third-party row only counts once the sheet has a view and the row is visible.
        waitFor(() -> jam.bottomSheet != null && jam.bottomSheet.getView() != null
                && jam.bottomSheet.getView().findViewById(R.id.sendToThirdPartyAppLayout).getVisibility() == View.VISIBLE);
        jam.bottomSheet.getView().findViewById(R.id.sendToThirdPartyAppLayout).performClick();
        // The share sheet is a child fragment of the recipient sheet. Its share button is only
        // pressed once it has a selected bitmap to send.
        waitFor(() -> firstOf(jam.bottomSheet, com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet.class) != null
                && firstOf(jam.bottomSheet, com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet.class).getSelectedBitmap() != null);
        firstOf(jam.bottomSheet, com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet.class).getView()
                .findViewById(R.id.shareBtn).performClick();
        // getNextStartedActivity removes each intent it returns. This loop therefore drops earlier
        // starts until an ACTION_SEND appears.
        waitFor(() -> {
            Intent next = shadowOf((android.app.Application) context).getNextStartedActivity();
            return next != null && Intent.ACTION_SEND.equals(next.getAction());
        });
        // Once shared, the jam on the card has its one line again, the friend's.
        waitFor(() -> jam.haiku.getLines().length == 1);
        assertEquals("snow on the cedar", jam.haiku.getLines()[0].getLine());
    }

    /**
     * Searches only the parent's direct child fragments and returns the first instance of the
     * type. It returns null if none is attached yet.
     */
    private static <T extends Fragment> T firstOf(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Used on the Friends tab, where each line goes through the recipient sheet; it returns once
     * the server holds the line.
     */
    private void sendLine(MainJammingFragmentImpl jam, String line) throws Exception {
        jam.binding.firstLineEdit.setText(line);
        jam.binding.submitButton.performClick();
        waitFor(() -> jam.binding.imageFrame.getVisibility() == View.VISIBLE);
        jam.bottomSheet.getView().findViewById(R.id.send).performClick();
        waitFor(() -> savedJam(line) != null);
    }

    /** The jam on the server that holds the line. */
    private JsonObject savedJam(String line) {
        // Substring match on each haiku's JSON text, so the line must be unique across the store
        // for the right jam to come back. The first matching haiku is returned.
        for (com.google.gson.JsonElement h : server.store().snapshot().getAsJsonArray("haikus")) {
            if (h.toString().contains(line)) {
                return h.getAsJsonObject();
            }
        }
        return null;
    }

    private static MainJammingFragmentImpl openWritingTab(MainScreenActivity activity) throws Exception {
        // Same start as in the first test: idle 700 ms, switch to page 2, wait for a bound writing
        // fragment, then wait for a handed-out jam.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> writingTab(activity) != null && writingTab(activity).binding != null);
        MainJammingFragmentImpl jam = writingTab(activity);
        waitFor(() -> jam.haiku != null);
        return jam;
    }

    /**
     * Taps the header's chip of the first topic that is not a challenge's (a challenge's jams go to
     * the world only); gives the topic's id.
     */
    /** Opens a new jam on an open topic with its toolbox, the keyboard up. */
    private static MainJammingFragmentImpl openToolboxOnANewJam(MainScreenActivity activity) throws Exception {
        MainJammingFragmentImpl jam = openWritingTab(activity);
        // The toolbox's data must be in AppStorage before the topic is picked.
        waitFor(() -> com.jalnorio.haikujam.model.AppStorage.getJammingToolboxData() != null);
        pickAnOpenTopic(jam);
        // The keyboard comes up on the new jam (what the platform reports to the main screen).
        activity.keyboardVisible = true;
        com.jalnorio.haikujam.model.AppStorage.setIntPref("keyboard_height", 800);
        return jam;
    }

    private static String pickAnOpenTopic(MainJammingFragmentImpl jam) throws Exception {
        // Picks the first topic whose challenge id is null or empty. The stream's get() throws
        // NoSuchElementException when every listed topic belongs to a challenge.
        waitFor(() -> jam.availableCampaigns != null && !jam.availableCampaigns.isEmpty());
        com.jalnorio.haikujam.refactor.modelresponse.Campaign topic = jam.availableCampaigns.stream()
                .filter(c -> android.text.TextUtils.isEmpty(c.getChallengeId())).findFirst().get();
        // viewWithText returns the first view whose text contains the title. The wait holds until
        // that view, or one inside it, is a Chip, so the tap below lands on the header chip and
        // not on some other text.
        waitFor(() -> viewOfType(viewWithText(jam.binding.getRoot(), topic.getTitle()), com.google.android.material.chip.Chip.class) != null);
        viewWithText(jam.binding.getRoot(), topic.getTitle()).performClick();
        // The tap is confirmed by the fragment's selected campaign id, not by the chip's look.
        waitFor(() -> topic.getId().equals(jam.selectedCampaignId));
        return topic.getId();
    }

    private static boolean showsText(View view, String text) {
        // True when any TextView inside the view contains the text as a substring.
        return viewWithText(view, text) != null;
    }

    /**
     * Pre-order search that returns the first TextView whose text contains the given text. A
     * partial match counts: for example, "moon" finds "the moon climbs slowly".
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getDeclaredField only looks at the object's runtime class, not at its superclasses. A field
     * declared on a parent class throws NoSuchFieldException. The accessibility override lets
     * private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAWordOfTheCardShowsItsMeaning() throws Exception {
        // The handed-out jam's card carries the text whose word is tapped below.
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);

        // The card shows the handed-out jam's line (the server's "the moon climbs slowly"); a tap
        // on its word "moon" opens the word's meaning.
        ClickableTextView line = jam.binding.clickableLabel;
        // The text layout only exists after layout has run. The native graphics mode gives it real
        // glyph positions to aim at.
        waitFor(() -> line.getText().toString().contains("moon") && line.getLayout() != null);
        android.text.Layout text = line.getLayout();
        // The offset points inside the word rather than at its first letter. For example, in "the
        // moon climbs slowly" indexOf gives 4, so offset 6 is the second 'o'.
        int moon = line.getText().toString().indexOf("moon") + 2;
        float x = line.getTotalPaddingLeft() + text.getPrimaryHorizontal(moon);
        // Touch coordinates are view-local. The text layout's coordinates start inside the
        // padding, so the padding is added, and y is the middle of the line holding that offset.
        float y = line.getTotalPaddingTop() + (text.getLineTop(text.getLineForOffset(moon)) + text.getLineBottom(text.getLineForOffset(moon))) / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down then an up 50 ms later at the same point is a tap. Both events go straight to the
        // text view.
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The meaning shows in a popup window, so the latest popup's content view is searched for
        // the definition text.
        waitFor(() -> showsText(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "natural satellite"));
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void circleJamScreenStartsAJamInTheCircle() throws Exception {
        // A friend (favourited both ways) to share the circle with, registered from another device.
        JsonObject friend = register();
        String friendId = friend.getAsJsonObject("profile").get("_id").getAsString();
        Profile me = signIn(true);
        favourite(null, friendId);
        favourite(friend, me.getUserId());
        // The circle is created for the signed-in user with the friend in its user list. The
        // circle's id is read from the returned data.
        JsonObject body = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(friendId);
        body.add("userList", users);
        String circleId = post("circle/createAndAdd", body).getAsJsonObject("data").get("_id").getAsString();
        // The friend has the circle open on their own device: in its room on the chat server.
        IO.Options own = new IO.Options();
        // forceNew gives this socket its own connection, separate from any the app opens, so it
        // acts as the friend's device.
        own.forceNew = true;
        Socket friendsCircle = IO.socket(System.getProperty("haikujam.chat"), own);
        // Socket callbacks run on the client's threads while the test thread reads the list, so a
        // copy-on-write list is used.
        java.util.List<Object> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The listener is registered before connect, so no newJam event is missed.
        friendsCircle.on("newJam", args -> heard.add(args[0]));
        friendsCircle.connect();
        java.util.concurrent.atomic.AtomicBoolean joined = new java.util.concurrent.atomic.AtomicBoolean();
        // The join is emitted with an acknowledgement callback. Waiting for that callback means
        // the friend is in the room before the app sends anything.
        friendsCircle.emit("joinRoom", new Object[] {circleId, new JSONObject().put("userId", friendId)}, args -> joined.set(true));
        waitFor(joined::get);

        // The circle's screen lists the topics; a tap on one opens the circle's jam screen on it
        // (the first topic that is not a challenge's: a world-only challenge's is not taken in a circle).
        String open = null, topicPicture = null;
        // The campaign list is fetched directly from the server. The first entry without a
        // challengeId gives the topic name and its first picture URL.
        for (com.google.gson.JsonElement c : post("campaign/list", new JsonObject()).getAsJsonObject("data").getAsJsonArray("list")) {
            if (open == null && !c.getAsJsonObject().has("challengeId")) {
                open = c.getAsJsonObject().get("name").getAsString();
                topicPicture = c.getAsJsonObject().getAsJsonArray("image").get(0).getAsString();
            }
        }
        // open is reassigned in the loop and so is not effectively final. This copy lets the
        // lambdas below use it.
        String topic = open;
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // the circle's row on the messages tab
        tap(main, R.id.directMessageTab);
        tap(main, R.id.view_foreground);
        // The circle home is built from the intent the main screen started, so it gets the same
        // extras the app passed.
        DirectJamHomeActivity home = Robolectric.buildActivity(DirectJamHomeActivity.class, started(main, DirectJamHomeActivity.class)).setup().get();
        RecyclerView topics = home.findViewById(R.id.campaignRv);
        // Two users means the signed-in user and the friend are both loaded into the current
        // circle.
        waitFor(() -> hasItems(topics, 1) && home.currentGroup.getUsers().size() == 2);
        // A RecyclerView creates rows only after measure and layout, which do not happen on their
        // own here.
        layOut(topics, 200);
        // The click goes to the whole row that holds the topic's text, not to the text view.
        topics.findContainingItemView(viewWithText(topics, topic)).performClick();
        DirectJamActivity activity = Robolectric.buildActivity(DirectJamActivity.class, started(home, DirectJamActivity.class)).setup().get();
        // field0 returns null while the field is missing or unset. The wait therefore holds until
        // the Banner fragment exists and its binding is assigned.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Banner") != null
                && field0(activity.getSupportFragmentManager().findFragmentByTag("Banner"), "binding") != null);
        JamFragment fragment = (JamFragment) activity.getSupportFragmentManager().findFragmentByTag("Banner");
        FragmentJamLegacyBinding binding = (FragmentJamLegacyBinding) field(fragment, "binding");
        // The card is a new jam on the tapped topic, which stands as its title.
        waitFor(() -> topic.equals(binding.pendingJamTitleText.getText().toString()));
        // A first line of just five syllables keeps its send button.
        binding.jamEditLine.setText("rain on the old stone");
        assertEquals(View.VISIBLE, binding.sendButton.getVisibility());
        binding.jamEditLine.setText("rain on the stone");
        // The line is white on the topic's darkened picture, which lies behind all of it; the
        // view the code measures the line with stays unseen.
        android.graphics.Rect line = new android.graphics.Rect(), picture = new android.graphics.Rect();
        // getGlobalVisibleRect fills the rect and returns true only while part of the view is
        // visible.
        waitFor(() -> binding.jamEditLine.isShown() && binding.jamEditLine.getGlobalVisibleRect(line));
        binding.haikuBackground.getGlobalVisibleRect(picture);
        assertTrue("the picture lies behind the typed line", picture.contains(line));
        assertFalse("the measuring view is not shown", binding.fakeText.isShown());
        binding.sendButton.performClick();
        // A new jam first opens the sheet that chooses who gets the line: the circle's other
        // member is picked for it; its send sends the line to them.
        waitFor(() -> field0(fragment, "bottomSheet") != null
                && ((DJBottomSheetFragment) field0(fragment, "bottomSheet")).getSelectedDirectJammers().size() == 1);
        DJBottomSheetFragment sheet = (DJBottomSheetFragment) field(fragment, "bottomSheet");
        assertEquals(friendId, ((Profile) sheet.getSelectedDirectJammers().get(0)).getUserId());
        // The sheet slides up (500 ms) before a finger taps its Send.
        waitFor(() -> binding.djSheetLayout.isShown() && binding.djSheetLayout.getTranslationY() == 0);
        fingerTap(sheet.getView().findViewById(R.id.send));
        waitFor(() -> savedJam("rain on the stone") != null);
        // The saved jam carries the circle's id, and the topic's name is its title.
        assertEquals(circleId, savedJam("rain on the stone").get("circleId").getAsString());
        assertEquals("the jam is on the tapped topic", topic, savedJam("rain on the stone").get("title").getAsString());
        // The friend's open circle is told of the new jam (a circle screen reloads on it, DmJobsTest).
        String jamId = savedJam("rain on the stone").get("_id").getAsString();
        // Each event heard by the friend's socket is a JSONObject. The wait holds until one names
        // the new jam's id.
        waitFor(() -> heard.stream().anyMatch(e -> jamId.equals(((JSONObject) e).optString("haikuId"))));
        friendsCircle.disconnect();
        // The author's own circle home lists it at once (the chat server tells only the others),
        // its white lines on the topic's picture, as on the jam screen, not on a blank white card.
        int shade = android.graphics.BitmapFactory.decodeStream(new java.net.URL(topicPicture).openStream()).getPixel(0, 0);
        RecyclerView jams = home.findViewById(R.id.direct_jam_rv);
        waitFor(() -> viewWithText(jams, "rain on the stone") != null);
        // The backdrop is looked up inside the list row that holds the new jam's line.
        android.widget.ImageView backdrop = jams.findContainingItemView(viewWithText(jams, "rain on the stone")).findViewById(R.id.image_haiku_bg_incomplete);
        waitFor(() -> backdrop.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) backdrop.getDrawable()).getBitmap().getPixel(0, 0) == shade);
    }

    /**
     * Same as field, but any failure, including a missing field, becomes null, so it can be polled
     * inside waitFor.
     */
    private static Object field0(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due in that
     * span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void greetingsAndPhoneNumbersBlockSending() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);

        jam.binding.firstLineEdit.setText("hello");
        // The 200 ms lets the text checks run before the button's blocked state is read.
        idleFor(200);
        assertTrue("a greeting blocks the send button", jam.binding.submitButton.getIsBlocked());
        jam.binding.submitButton.performClick();
        idleFor(1000);
        // The quotes make this match only a stored string that is exactly "hello", not a longer
        // line containing it.
        assertFalse(server.store().snapshot().toString().contains("\"hello\""));

        jam.binding.firstLineEdit.setText("call me on 6502530000");
        idleFor(200);
        assertTrue("a phone number blocks the send button", jam.binding.submitButton.getIsBlocked());

        // A line with no number comes between the two numbers, so the dashed form is checked after
        // the field has moved away from the undashed one.
        jam.binding.firstLineEdit.setText("call me later");
        idleFor(200);
        jam.binding.firstLineEdit.setText("call me on 650-253-0000");
        idleFor(200);
        assertTrue("a number written with dashes blocks the send button", jam.binding.submitButton.getIsBlocked());
    }

    @Test
    public void aPhraseFromTheKeyboardCountsItsWordsAgainstTheLineLimit() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        jam.binding.firstLineEdit.requestFocus();
        // This is the connection an input method writes through, so commitText acts like a
        // keyboard inserting a whole phrase at once.
        android.view.inputmethod.InputConnection keyboard = jam.binding.firstLineEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo());

        // The keyboard puts in a whole phrase at once (its clipboard, voice typing). Nine words are
        // more than a line takes, so the phrase is refused; a short one goes in.
        keyboard.commitText("one two three four five six seven eight nine", 1);
        // The nine-word phrase left the field empty, so none of it was inserted.
        assertEquals("", jam.binding.firstLineEdit.getText().toString());
        keyboard.commitText("old pond frog", 1);
        assertEquals("old pond frog", jam.binding.firstLineEdit.getText().toString());
    }

    @Test
    public void aProfaneWordBlocksSendingAndOpensTheSpeakNoEvilDialog() throws Exception {
        signIn(true);
        // The user writes in English, so the server's English list of words that can't be sent applies.
        JsonObject languages = new JsonObject();
        JsonArray en = new JsonArray();
        en.add("en");
        languages.add("language", en);
        post("user/update/profile", languages);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        // Both the prefetched profane lists and English as a secondary language must be loaded, or
        // the word below would not be checked.
        waitFor(() -> !com.jalnorio.haikujam.utils.PreferencePrefetcher.Companion.getProfaneDictionaries().isEmpty()
                && com.jalnorio.haikujam.utils.PreferencePrefetcher.Companion.getSecondaryLanguages().contains("en"));

        // A word of the server's list (not of the app's own short list, which stops the send earlier).
        jam.binding.firstLineEdit.setText("rain on the roof crap");
        idleFor(200);
        jam.binding.submitButton.performClick();
        idleFor(1000);
        assertTrue("a profane word blocks the send button", jam.binding.submitButton.getIsBlocked());
        // The footer shows the no-profanity message as the reason the send is refused.
        assertEquals(activity.getString(R.string.no_profanity), jam.binding.footerText.getText().toString());
        assertFalse(server.store().snapshot().toString().contains("rain on the roof"));

        // The word's warning opens the dialog that explains why the line can't go out.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        idleFor(200);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SpeakNoEvilDialogFragment"));
    }

    @Test
    public void soloJamSendsAllThreeLines() throws Exception {
        Profile me = signIn(true);
        // Solo jams are a premium feature: the user has paid on the server (the test's own call).
        server.store().setPaid(me.getUserId(), "premium_monthly");
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        waitFor(() -> com.jalnorio.haikujam.model.AppStorage.getOwnProfile().isPremiumUser());
        pickAnOpenTopic(jam);

        // On a new jam the second avatar switches to writing all three lines alone.
        jam.binding.sharerProfile.performClick();
        assertTrue(jam.isWordLimitEnabled());
        jam.binding.firstLineEdit.setText("old stone bridge");
        jam.binding.secondLineEdit.setText("the river forgets its name");
        jam.binding.thirdLineEdit.setText("moss counts the years");
        // A solo jam goes out without the recipient sheet.
        jam.binding.submitButton.performClick();
        // The frame is checked right after the click. It stays hidden, so the solo jam skips the
        // recipient sheet.
        assertEquals(View.GONE, jam.binding.imageFrame.getVisibility());
        waitFor(() -> savedJam("moss counts the years") != null);
        // All three lines must be in one stored haiku, found by its third line.
        assertTrue(savedJam("moss counts the years").toString().contains("old stone bridge")
                && savedJam("moss counts the years").toString().contains("the river forgets its name"));
    }

    @Test
    public void skippingAJamHandsOutTheNextOne() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        String skipped = jam.haiku.getId();

        // The card dragged off to the left is skipped and the next jam is handed out.
        View card = jam.binding.contentLayout;
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from x 700 to 100 over 150 ms, with a small drift in y, is mostly horizontal and
        // leftward, which the card treats as a skip.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 110, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 120, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 120, 0));
        waitFor(() -> jam.haiku != null && !skipped.equals(jam.haiku.getId()));
    }

    @Test
    public void feedCardLovesTheJamOnADoubleTapAndOpensItsCommentsOnATap() throws Exception {
        Profile me = signIn(true);
        // the reading tab's feed
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        tap(activity, R.id.readingTab);
        // A one-element array lets the wait's lambda hand the found card back to the test.
        HaikuView[] card = {null};
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.haikuListRv);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 2) {
                return false;
            }
            // The large height lets the list lay out many rows at once, so a three-line card that
            // is not yet liked can be found among them.
            layOut(list, 6000);
            return (card[0] = threeLineCard(list)) != null;
        });
        // This is the card's own Haiku object. isLiked below reads the change made on the tap,
        // before any server reply.
        Haiku haiku = (Haiku) field(card[0], "haiku");
        View background = card[0].findViewById(R.id.haiku_background);
        long t = android.os.SystemClock.uptimeMillis();
        background.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        background.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The second tap starts 100 ms after the first ends, inside the platform's double-tap
        // timeout, so the pair counts as a double tap.
        background.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
        background.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(haiku.isLiked());
        JsonObject body = new JsonObject();
        body.addProperty("haikuId", haiku.getId());
        // The like list is read straight from the server. Failed calls count as not yet done, so
        // the wait keeps polling.
        waitFor(() -> {
            try {
                return String.valueOf(post("haiku/like/list", body).get("data")).contains(me.getUserId());
            } catch (Exception e) {
                return false;
            }
        });

        // A single tap opens the jam on its comments.
        long t2 = android.os.SystemClock.uptimeMillis() + 1000;
        background.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 5, 5, 0));
        background.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(1000);
        Intent opened = started(activity, com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity.class);
        assertTrue("opened " + opened, opened != null && haiku.getId().equals(opened.getStringExtra("haikuId")));
    }

    /**
     * Pre-order search for a card whose haiku has three lines and is not liked. A HaikuView that
     * fails the test returns null without searching its children.
     */
    private static HaikuView threeLineCard(View view) {
        if (view instanceof HaikuView) {
            Haiku haiku = (Haiku) field0(view, "haiku");
            return haiku != null && haiku.getLines().length == 3 && !haiku.isLiked() ? (HaikuView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HaikuView found = threeLineCard(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measures the view exactly 1080 wide and the given height, then places it at the origin. A
     * RecyclerView then creates only the rows that fit that height.
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    @Test
    public void ownTopicIsCreatedOnTheServer() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);

        // The header's add-topic button opens the form.
        waitFor(() -> activity.findViewById(R.id.addTopicIv) != null && activity.findViewById(R.id.addTopicIv).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.addTopicIv).performClick();
        waitFor(() -> jam.getChildFragmentManager().findFragmentByTag(AddCampaignFragment.Companion.getTAG()) != null
                && jam.getChildFragmentManager().findFragmentByTag(AddCampaignFragment.Companion.getTAG()).getView() != null);
        // The add-topic form is the child fragment found under AddCampaignFragment's tag, and its
        // fields are filled directly.
        View form = jam.getChildFragmentManager().findFragmentByTag(AddCampaignFragment.Companion.getTAG()).getView();
        ((TextView) form.findViewById(R.id.topic_name_et)).setText("Paper boats");
        ((TextView) form.findViewById(R.id.tag_description_et)).setText("things that float away");
        idleFor(200);
        form.findViewById(R.id.send_add_tags_iv).performClick();
        idleFor(200);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store().snapshot().toString().contains("Paper boats"));
        // The new topic is picked for the jam being written.
        waitFor(() -> jam.selectedCampaignId != null && !jam.selectedCampaignId.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void stylingToolboxColoursTheCardAndLocksPremiumFonts() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The fixed screen qualifier gives the toolbox rows a known size, and native graphics lets
        // the swatch be drawn and its pixel read.
        MainJammingFragmentImpl jam = openToolboxOnANewJam(activity);
        View toolbox = jam.jammingToolboxFragment.getView();
        waitFor(() -> hasItems(toolbox.findViewById(R.id.rvSolidColors), 1));
        RecyclerView colours = toolbox.findViewById(R.id.rvSolidColors);
        waitFor(() -> colours.getChildCount() > 0);
        fingerTap(colours.getChildAt(0));
        // The first swatch's colour must be the card's solid ColorDrawable background.
        assertTrue("the card takes the picked colour", jam.binding.menuIcon.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) jam.binding.menuIcon.getBackground()).getColor() == android.graphics.Color.parseColor("#1E2A5A"));
        View swatch = colours.getChildAt(0).findViewById(R.id.colorIv);
        // The swatch is drawn into a bitmap of its own size. The centre pixel shows what the user
        // sees, not just a stored colour value.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        swatch.draw(new android.graphics.Canvas(drawn));
        assertEquals("the swatch shows its colour", android.graphics.Color.parseColor("#1E2A5A"), drawn.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 2));
        assertTrue("the colour fills the card", jam.binding.menuIcon.isShown()
                && jam.binding.menuIcon.getWidth() == jam.binding.inputCard.getWidth());

        // An image from the image search becomes the card's background.
        toolbox.findViewById(R.id.unsplashTabIv).performClick();
        waitFor(() -> hasItems(toolbox.findViewById(R.id.stagRecycleView), 1));
        RecyclerView images = toolbox.findViewById(R.id.stagRecycleView);
        // The image list needs a layout before getChildAt can return a row to click.
        layOut(images, 600);
        images.getChildAt(0).performClick();
        assertTrue(jam.backgroundKey.startsWith(server.baseUrl()));

        // A premium font is applied but, for a user who has not bought premium, sending is locked.
        toolbox.findViewById(R.id.fontTabIv).performClick();
        waitFor(() -> hasItems(toolbox.findViewById(R.id.fontRv), 2));
        RecyclerView fonts = toolbox.findViewById(R.id.fontRv);
        layOut(fonts, 300);
        // Row 1 is the font that is locked for users who have not paid, so the submit button is
        // blocked at once.
        fonts.getChildAt(1).performClick();
        assertTrue(jam.binding.submitButton.getIsBlocked());
        jam.binding.firstLineEdit.setText("ink on rice paper");
        idleFor(200);
        assertTrue("still locked after typing", jam.binding.submitButton.getIsBlocked());
        jam.binding.submitButton.performClick();
        idleFor(500);
        // The blocked submit starts the subscription screen instead of sending, and the line never
        // reaches the server.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue("started " + started, started != null && started.getComponent().getClassName().endsWith("SubscriptionListActivity"));
        assertFalse(server.store().snapshot().toString().contains("ink on rice paper"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewImageSearchShowsNoThumbnailOfTheEarlierRows() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openToolboxOnANewJam(activity);
        View toolbox = jam.jammingToolboxFragment.getView();
        waitFor(() -> hasItems(toolbox.findViewById(R.id.rvSolidColors), 1));
        toolbox.findViewById(R.id.unsplashTabIv).performClick();
        waitFor(() -> hasItems(toolbox.findViewById(R.id.stagRecycleView), 2));
        RecyclerView images = toolbox.findViewById(R.id.stagRecycleView);
        layOut(images, 600);
        // Every laid-out row must have its thumbnail before the search, so any thumbnail left
        // afterwards would be an earlier row's.
        waitFor(() -> {
            for (int i = 0; i < images.getChildCount(); i++) {
                if (((android.widget.ImageView) images.getChildAt(i).findViewById(com.jalnorio.haikujam.R.id.imageView)).getDrawable() == null) {
                    return false;
                }
            }
            return images.getChildCount() > 0;
        });

        // A search for the forest while the network is slow (the new thumbnails still loading):
        // the rows now show the forest, and none of them keeps a thumbnail of the earlier rows.
        com.bumptech.glide.Glide.with(activity).pauseRequests();
        ((TextView) toolbox.findViewById(R.id.searchEditText)).setText("forest");
        waitFor(() -> images.getAdapter().getItemCount() == 1);
        layOut(images, 600);
        // The re-bound row shows no image while its own load is paused, so it kept nothing from
        // the earlier rows.
        org.junit.Assert.assertNull(((android.widget.ImageView) images.getChildAt(0).findViewById(com.jalnorio.haikujam.R.id.imageView)).getDrawable());
        // Once requests resume, the paused load finishes and the row gets its own thumbnail.
        com.bumptech.glide.Glide.with(activity).resumeRequests();
        waitFor(() -> ((android.widget.ImageView) images.getChildAt(0).findViewById(com.jalnorio.haikujam.R.id.imageView)).getDrawable() != null);
    }

    @Test
    public void cameraAndGalleryPhotosBecomeTheCardBackgroundAndAreSent() throws Exception {
        signIn(true);
        // Write access to external storage is granted before the activity starts. addCameraApp
        // comes from the base class.
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addCameraApp();
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openToolboxOnANewJam(activity);
        View toolbox = jam.jammingToolboxFragment.getView();
        toolbox.findViewById(R.id.unsplashTabIv).performClick();
        waitFor(() -> toolbox.findViewById(R.id.imageSourceImageView) != null);

        // The camera writes its photo through the app's own provider to the app's file; the
        // result comes back empty.
        pickImageSource(toolbox, R.id.camera);
        // Takes the capture intent from the activity's queue of requests started for a result.
        ShadowActivity.IntentForResult camera = startedForResult(activity, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(context.getPackageName() + ".provider", output.getAuthority());
        // The test plays the camera's part: it writes a 40 by 40 PNG to the output Uri through the
        // content resolver, then returns a null data intent.
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // The photo file lives in the app's external Pictures directory.
        assertEquals(context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getPath(),
                new File(jam.imageUri.getPath()).getParent());
        waitFor(() -> jam.binding.menuIcon.getDrawable() != null);

        // The gallery hands back the picked image's Uri.
        pickImageSource(toolbox, R.id.gallery);
        ShadowActivity.IntentForResult gallery = startedForResult(activity, Intent.ACTION_GET_CONTENT);
        // The picked image is written to the cache directory as a file. Its file Uri is the
        // result's data, as a gallery would return.
        File picked = new File(context.getCacheDir(), "picked.png");
        writeImage(picked);
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        assertEquals(android.net.Uri.fromFile(picked), jam.imageUri);

        // The jam goes out with the photo as its background (while onboarding runs, without the
        // recipient sheet).
        jam.binding.firstLineEdit.setText("my window at dawn");
        jam.binding.submitButton.performClick();
        assertEquals(View.GONE, jam.binding.imageFrame.getVisibility());
        waitFor(() -> savedJam("my window at dawn") != null);
        // The stored background must be set and must not start with http, so it is not an
        // image-search URL.
        String background = savedJam("my window at dawn").get("imageUrl").getAsString();
        assertTrue("the picked image went as the background: " + background,
                !background.isEmpty() && !background.startsWith("http"));
    }

    /** The activity the app asked for, with the given action (other screens may have asked for theirs). */
    private static ShadowActivity.IntentForResult startedForResult(android.app.Activity activity, String action) {
        // Drains the activity's queue of intents started for a result, discarding each whose
        // action differs. It throws an AssertionError once the queue is empty without a match.
        for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
                next = shadowOf(activity).getNextStartedActivityForResult()) {
            if (action.equals(next.intent.getAction())) {
                return next;
            }
        }
        throw new AssertionError("nothing asked for " + action);
    }

    /** Opens the image source menu and taps the item, as a tap on the menu's row does. */
    private static void pickImageSource(View toolbox, int item) {
        toolbox.findViewById(R.id.imageSourceImageView).performClick();
        idleFor(200);
        // The image-source menu opens as a popup whose content holds a ListView of menu items. The
        // first ListView found there is used.
        android.widget.ListView rows = (android.widget.ListView) viewOfType(
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                android.widget.ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is a MenuItem, so the wanted row is found by item id. A click on
            // that position is then performed, as a tap on the row would.
            if (((android.view.MenuItem) rows.getAdapter().getItem(i)).getItemId() == item) {
                rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
                idleFor(200);
                return;
            }
        }
        // Reached only when no row of the menu has the item's id.
        throw new AssertionError("the menu offers no such item");
    }

    /**
     * Pre-order search for the first view of the given class, starting with the view itself. The
     * loop condition skips children of views that are not ViewGroups.
     */
    private static View viewOfType(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewOfType(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A blank 40 by 40 ARGB bitmap is saved as PNG. PNG is lossless, so the quality argument has
     * no effect.
     */
    private static void writeImage(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void suggestedTopicIsPickedFromTheCommunityTopics() throws Exception {
        signIn(true);
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "Harbour lights");
        topic.addProperty("description", "boats coming home");
        // The suggested topic is created by a direct call before the app starts. Its id is
        // compared with the selection at the end.
        String topicId = post("campaign/suggest", topic).getAsJsonObject("data").get("_id").getAsString();
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);

        // The header's last topic chip opens the community's suggested topics.
        String community = activity.getString(R.string.community_topics);
        waitFor(() -> viewWithText(jam.binding.getRoot(), community) != null);
        viewWithText(jam.binding.getRoot(), community).performClick();
        // The suggestions come up in a child fragment tagged SuggestedCampaignFragment. The wait
        // also needs the new topic's name to be shown in it.
        waitFor(() -> jam.getChildFragmentManager().findFragmentByTag("SuggestedCampaignFragment") != null
                && viewWithText(jam.getChildFragmentManager().findFragmentByTag("SuggestedCampaignFragment").getView(), "Harbour lights") != null);
        viewWithText(jam.getChildFragmentManager().findFragmentByTag("SuggestedCampaignFragment").getView(), "Harbour lights").performClick();
        assertTrue(topicId.equals(jam.selectedCampaignId));
    }

    @Test
    public void misspeltWordIsUnderlinedAndASuggestionReplacesIt() throws Exception {
        signIn(true);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);

        // Leaving the line checks its last word on the server.
        jam.binding.firstLineEdit.requestFocus();
        jam.binding.firstLineEdit.setText("the rivr");
        // Clearing focus is what starts the check of the line's last word.
        jam.binding.firstLineEdit.clearFocus();
        // The range 0 to 8 covers all of "the rivr". A ColoredUnderlineSpan there shows the word
        // was marked.
        waitFor(() -> jam.binding.firstLineEdit.getText().getSpans(0, 8, com.jalnorio.haikujam.utils.ColoredUnderlineSpan.class).length > 0);
        // The suggestions are in the latest popup. Its list needs a layout before its first row
        // can be clicked.
        RecyclerView suggestions = shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        layOut(suggestions, 300);
        suggestions.getChildAt(0).performClick();
        assertTrue(jam.binding.firstLineEdit.getText().toString().equals("the river"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void recipientSheetFindsAFriendBySearchAndSendsThemTheLine() throws Exception {
        // A friend (favourited both ways) with a handle, registered from another device.
        JsonObject friend = register();
        String friendId = friend.getAsJsonObject("profile").get("_id").getAsString();
        // The nanoTime suffix, from 0 to 99999, makes it unlikely that runs share a handle.
        String handle = "kestrel" + System.nanoTime() % 100000;
        JsonObject update = new JsonObject();
        update.addProperty("hjHandle", handle);
        as(friend, "user/update/profile", update);
        Profile me = signIn(true);
        favourite(null, friendId);
        favourite(friend, me.getUserId());
        // Past onboarding (its first line written), a new jam's line goes through the sheet.
        com.jalnorio.haikujam.model.AppStorage.setBooleanPref("first_line_written", true);

        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        pickAnOpenTopic(jam);
        jam.binding.firstLineEdit.setText("kites over the dunes");
        jam.binding.submitButton.performClick();
        // The sheet lists the user's friends; a search finds the friend by handle to pick.
        waitFor(() -> jam.bottomSheet != null && jam.bottomSheet.getView() != null
                && !jam.bottomSheet.getDirectJammers().isEmpty());
        View sheet = jam.bottomSheet.getView();
        RecyclerView list = sheet.findViewById(R.id.suggestedJammersRv);
        // The friends' adapter is kept so the wait below can see the list switch to a different
        // adapter for the search results.
        RecyclerView.Adapter<?> friends = list.getAdapter();
        fingerTap(sheet.findViewById(R.id.searchSv));
        ((TextView) sheet.findViewById(R.id.searchEt)).setText(handle);
        waitFor(() -> list.getAdapter() != friends && viewWithText(list, handle) != null);
        // The first row after the search is the one showing the handle.
        fingerTap(list.getChildAt(0));
        fingerTap(sheet.findViewById(R.id.send));
        waitFor(() -> server.store().snapshot().toString().contains("kites over the dunes"));
        for (com.google.gson.JsonElement h : server.store().snapshot().getAsJsonArray("haikus")) {
            if (h.toString().contains("kites over the dunes")) {
                assertTrue("the line went to the friend's direct circle", h.getAsJsonObject().has("circleId"));
                boolean toFriend = false;
                // The stored haiku's circleId must match a circle whose user list includes the
                // friend. The |= keeps the result true once any circle matches.
                for (com.google.gson.JsonElement c : server.store().snapshot().getAsJsonArray("circles")) {
                    toFriend |= c.getAsJsonObject().get("_id").equals(h.getAsJsonObject().get("circleId"))
                            && c.getAsJsonObject().get("users").toString().contains(friendId);
                }
                assertTrue("the found friend is in that circle", toFriend);
            }
        }
    }

    @Test
    public void recipientSheetAddsASuggestedFriend() throws Exception {
        // A friend of this user's friend added this user as a friend, from another device.
        JsonObject mutual = register();
        JsonObject friend = register();
        String friendId = friend.getAsJsonObject("profile").get("_id").getAsString();
        JsonObject update = new JsonObject();
        update.addProperty("hjHandle", "heron" + System.nanoTime() % 100000);
        as(friend, "user/update/profile", update);
        Profile me = signIn(true);
        favourite(null, mutual.getAsJsonObject("profile").get("_id").getAsString());
        favourite(mutual, friendId);
        favourite(friend, me.getUserId());
        com.jalnorio.haikujam.model.AppStorage.setBooleanPref("first_line_written", true);

        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        MainJammingFragmentImpl jam = openWritingTab(activity);
        // A visit to the direct-jam tab loads the suggested friends, which the sheet takes too.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> jam.bottomSheet != null && !jam.bottomSheet.getSuggestedFavourites().isEmpty());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        pickAnOpenTopic(jam);
        jam.binding.firstLineEdit.setText("gulls on the pier");
        jam.binding.submitButton.performClick();
        // The sheet suggests the person who sent the request; adding them makes them a friend.
        waitFor(() -> jam.bottomSheet.getView() != null);
        RecyclerView list = jam.bottomSheet.getView().findViewById(R.id.suggestedJammersRv);
        // Layout runs on each poll, because rows are bound only after the data has arrived and the
        // list has been laid out.
        waitFor(() -> {
            layOut(list, 1200);
            return list.findViewById(R.id.favourite_tv1) != null;
        });
        list.findViewById(R.id.favourite_tv1).performClick();
        waitFor(() -> {
            // The signed-in user's stored favourites must now include the friend.
            for (com.google.gson.JsonElement u : server.store().snapshot().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("_id").getAsString().equals(me.getUserId())
                        && u.getAsJsonObject().get("favourites").toString().contains(friendId)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The saved token is cleared for the registration call, so the call is made without the
     * signed-in user's token, and restored afterwards. The returned data holds the new user's
     * profile and token.
     */
    private JsonObject register() throws Exception {
        JsonObject login = new JsonObject();
        // nanoTime gives each registration a different login.
        login.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        login.addProperty("password", "secret123");
        String signedIn = token;
        token = null;
        JsonObject data = post("user/register", login).getAsJsonObject("data");
        token = signedIn;
        return data;
    }

    /** A call as another registered user (null: the signed-in user). */
    private JsonObject as(JsonObject user, String path, JsonObject body) throws Exception {
        // A null user means the signed-in token. Otherwise the call uses the token from that
        // user's registration data.
        return postAs(user == null ? token : user.get("token").getAsString(), path, body);
    }

    /**
     * Adds userId to the favourites of by, which is the signed-in user when by is null.
     */
    private void favourite(JsonObject by, String userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        as(by, "user/favourite/add", body);
    }

    /**
     * Null-safe: false while the list or its adapter is missing. Otherwise true when the adapter
     * holds at least count items.
     */
    private static boolean hasItems(RecyclerView list, int count) {
        return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
    }
}
