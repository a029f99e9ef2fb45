/*
 * Drives the app's direct-message, circle, comment, friend and calendar screens under Robolectric
 * against a local server whose store the tests read back as a JSON snapshot. Each test signs in
 * first, then seeds data through HTTP posts, either as the signed-in user or as a second member
 * that registerOther creates. That member's token, id and handle live in fields that later helpers
 * read, so registerOther must run before any of them. Tests then build activities, tap views and
 * poll with waitFor until list rows, view state or the server snapshot show the expected result.
 * Socket.IO connections opened as the other member push live chat events to the app's own socket.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.comment.views.CommentInputToolbarFragment;
import com.jalnorio.haikujam.refactor.comment.views.CommentsFragment;
import com.jalnorio.haikujam.refactor.dm.views.AddFavouritesActivity;
import com.jalnorio.haikujam.refactor.dm.views.CreateGroupActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectJamHomeActivity;
import com.jalnorio.haikujam.refactor.dm.views.FavUserListFragment;
import com.jalnorio.haikujam.refactor.haiku.views.HaikuOverLayActivity;
import com.jalnorio.haikujam.refactor.dm.views.DirectMessageMainListingFragment;
import com.jalnorio.haikujam.refactor.mainscreen.views.MainScreenActivity;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment;
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.dm.views.DirectMessageExperimentalFragmment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The direct-message jobs (messages tab, a circle) from the app's start (MainScreenActivity)
 * against the stand-in server and its chat stand-in.
 */
public class DmJobsTest extends AppTestCase {

    /** Another member: its session token and id. */
    private String otherToken;
    /**
     * Set by registerOther from the registered profile and overwritten on each call, so tests that
     * need two members copy the first id aside before registering again.
     */
    private String otherId;
    /**
     * Handle given to the latest member registerOther created; tests search for it or expect it
     * shown as "@" plus the handle.
     */
    private String otherHandle;

    /**
     * Registers a member with a login made unique by System.nanoTime, posting with a null session.
     * It keeps the returned token and profile id, then names the member through a profile update
     * made with that member's own token.
     */
    private void registerOther() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        JsonObject data = postAs(null, "user/register", body).getAsJsonObject("data");
        otherToken = data.get("token").getAsString();
        // The profile is parsed with Gson so the id comes from Profile.getUserId rather than from
        // a raw JSON key.
        otherId = new com.google.gson.Gson().fromJson(data.get("profile"), Profile.class).getUserId();
        JsonObject named = new JsonObject();
        // The handle keeps the last six digits of nanoTime at most: a reading of 123456789012
        // gives 789012, so the handle is "friend789012". Leading zeros are dropped, so it can be
        // shorter.
        otherHandle = "friend" + (System.nanoTime() % 1000000);
        named.addProperty("hjHandle", otherHandle);
        named.addProperty("name", "Friend");
        postAs(otherToken, "user/update/profile", named);
    }

    /** A circle of the signed-in user and the other member, holding one jam the other started. */
    private String circleWithAJam(String line) throws Exception {
        // The signed-in user creates the circle, and the user list names only the other member;
        // the id comes from data._id of the reply.
        JsonObject create = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(otherId);
        create.add("userList", users);
        String circleId = post("circle/createAndAdd", create).getAsJsonObject("data").get("_id").getAsString();
        startJam(circleId, line);
        return circleId;
    }

    /**
     * Posts a first line (lineNumber 1) as the other member, not sent to the world (sentToWorld 0)
     * and sent only to the one circle. It returns the new jam's id, so otherToken must already be
     * set.
     */
    private String startJam(String circleId, String line) throws Exception {
        JsonObject jam = new JsonObject();
        jam.addProperty("line", line);
        jam.addProperty("title", "Dusk");
        jam.addProperty("lineNumber", 1);
        jam.addProperty("sentToWorld", 0);
        JsonArray circles = new JsonArray();
        circles.add(circleId);
        jam.add("sentToCircles", circles);
        return postAs(otherToken, "jam/save", jam).getAsJsonObject("data").get("_id").getAsString();
    }

    /**
     * Depth-first search: each fragment is checked before its children, and only added fragments
     * have their child manager searched. It returns the first match in that order, or null when
     * none matches at any depth.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reports 0 rather than throwing when the list or its adapter is still null, so waits can poll
     * before the screen has built its list.
     */
    private static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The messages tab of the main screen, once its list of conversations is on screen. */
    private static DirectMessageMainListingFragment openMessagesTab(MainScreenActivity activity) throws Exception {
        // The lookup is repeated on each poll because the fragment may be created, and get its
        // view, only after the tab switch has been processed.
        tap(activity, R.id.directMessageTab);
        waitFor(() -> find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class) != null
                && find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class).getView() != null);
        return find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class);
    }

    /** The other member as the chat server's events name them. */
    private JSONObject otherMember() throws Exception {
        // The fullName matches the name registerOther sets, and the same object is the payload of
        // init and joinRoom and the base of newJam events.
        JSONObject user = new JSONObject();
        user.put("userId", otherId);
        user.put("fullName", "Friend");
        return user;
    }

    /**
     * The other member's own connection to the chat server, in the circle's room (IO.socket hands
     * the same URL's socket to everyone in one process unless told to make a new one).
     */
    private Socket otherMemberIn(String circleId) throws Exception {
        // The chat server's URL comes from the haikujam.chat system property. The caller owns the
        // returned socket and must disconnect it.
        IO.Options own = new IO.Options();
        own.forceNew = true;
        Socket other = IO.socket(System.getProperty("haikujam.chat"), own);
        other.connect();
        // init is sent before joinRoom so the chat server knows the member before placing them in
        // the room.
        other.emit("init", otherMember());
        other.emit("joinRoom", circleId, otherMember());
        return other;
    }

    @Test
    public void circleShowsItsJamsAndLiveJamsOfOtherMembers() throws Exception {
        // The signed-in profile is kept so the room stats can later be searched for this user's
        // id.
        Profile me = signIn(true);
        registerOther();
        String circleId = circleWithAJam("old pond in the rain");

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // its row on the messages tab
        tap(main, R.id.directMessageTab);
        // The circle row's foreground is tapped; started then returns the intent the main screen
        // tried to launch, or null.
        tap(main, R.id.view_foreground);
        Intent intent = started(main, DirectJamHomeActivity.class);
        assertNotNull("the circle screen is opened", intent);
        DirectJamHomeActivity circle = Robolectric.buildActivity(DirectJamHomeActivity.class, intent).setup().get();
        // Layout check: the title's left edge must sit at or to the right of the Back icon's right
        // edge.
        assertTrue("the title starts clear of Back", circle.findViewById(R.id.toolbarTitle).getLeft() >= circle.findViewById(R.id.backIv).getRight());
        RecyclerView jams = circle.findViewById(R.id.direct_jam_rv);
        // Waits for a row to be both counted and bound, since the tap below needs its view holder.
        waitFor(() -> rows(jams) >= 1 && jams.findViewHolderForAdapterPosition(0) != null);
        assertFalse("the send-to sheet waits for a line to send", circle.findViewById(R.id.send).isShown());

        // A tap on the other member's unfinished jam opens its line for writing, in the list itself.
        RecyclerView.ViewHolder holder = jams.findViewHolderForAdapterPosition(0);
        // Tap point in the list's own coordinates. x is the content's centre plus the row's x
        // offset. y uses the top of the content's parent plus half the content's height plus the
        // row's y: a parent top of 40, content height of 60 and row y of 200 give 270.
        android.view.View content = holder.itemView.findViewById(R.id.haiku_content);
        float x = content.getLeft() + content.getWidth() / 2f + holder.itemView.getX();
        float y = ((android.view.View) content.getParent()).getTop() + content.getHeight() / 2f + holder.itemView.getY();
        long t = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make the list see a tap rather than a drag.
        jams.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        jams.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click handling that opens the line for writing before
        // text is typed into it.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) holder.itemView.findViewById(R.id.haiku_lines_incomplete_et)).setText("a heron waits");
        holder.itemView.findViewById(R.id.send_bv).performClick();
        // Runs main-thread work posted up to 800 ms ahead before the sheet's visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        assertTrue("sending the line opens the send-to sheet", circle.findViewById(R.id.send).isShown());
        circle.findViewById(R.id.send).performClick();
        // The wait is on the server snapshot, so the assertion below only confirms the line did
        // arrive.
        waitFor(() -> serverState().contains("a heron waits"));
        assertTrue("the line written inline reached the server", serverState().contains("a heron waits"));
        waitFor(() -> rows(jams) >= 1);
        // Row count once the inline send has settled; the live event must raise it by exactly one.
        int before = rows(jams);

        // The other member, in the same room on the chat server once the chat server counts the
        // app in it, starts a jam and announces it twice at once (two events, one reload each).
        Socket other = otherMemberIn(circleId);
        // A one-element array lets the socket listener, running on another thread, hand the stats
        // text back to the polling lambda.
        String[] room = {""};
        // Stores the first argument of each getRoomStats reply as text, which is searched for the
        // signed-in user's id.
        other.on("getRoomStats", args -> room[0] = String.valueOf(args[0]));
        // The jam is saved on the server before it is announced, so the reloads the events trigger
        // can find it.
        startJam(circleId, "a frog leaps in");
        JSONObject event = otherMember();
        event.put("body", "a frog leaps in");
        try {
            waitFor(() -> {
                // The request is re-sent on every poll until the stats include the app's user,
                // meaning the app's socket has joined the room.
                other.emit("getRoomStats", circleId, 1);
                return room[0].contains(me.getUserId());
            });
            // both reach the app before its main thread runs again (its listener is the socket's first)
            java.util.concurrent.atomic.AtomicInteger heard = new java.util.concurrent.atomic.AtomicInteger();
            // Without forceNew, IO.socket returns the shared socket the app itself uses in this
            // process. The counting listener is added after the app's own, so it hears each event
            // just after the app's listener has.
            IO.socket(System.getProperty("haikujam.chat")).on("newJam", args -> heard.incrementAndGet());
            other.emit("newJam", circleId, event);
            other.emit("newJam", circleId, event);
            // Busy-waits on the test thread, without idling the main looper, until both events are
            // heard or 10 s pass. That way both arrive before the app's main thread runs again.
            for (long end = System.currentTimeMillis() + 10_000; heard.get() < 2 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            // After the list grows, a further 1.5 s passes so a second reload would have time to
            // add a duplicate row before the count is checked.
            waitFor(() -> rows(jams) > before);
            long settled = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > settled);
        } finally {
            // Disconnecting in finally keeps the other member's socket from outliving a failed
            // wait.
            other.disconnect();
        }
        assertEquals("the new jam appears once without leaving the screen", before + 1, rows(jams));
    }

    /** The jam, opened from its card on the reading tab. */
    private HaikuOverLayActivity openJam(String haikuId) {
        // A fresh main screen is built, the jam's card is tapped on the reading tab, and the
        // intent it started is used to build the overlay.
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        tapJamInReading(main, haikuId);
        Intent intent = started(main, HaikuOverLayActivity.class);
        assertNotNull("the jam is opened", intent);
        return Robolectric.buildActivity(HaikuOverLayActivity.class, intent).setup().get();
    }

    /**
     * The whole snapshot is turned into JSON text, so callers search it with contains. Any
     * exception gives an empty string, so polling waits never throw.
     */
    private String serverState() {
        try {
            return server.store().snapshot().toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void commentsListShowsTheJamsCommentsAndTakesALike() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        commentAs(otherToken, haikuId, "lovely lines");
        RecyclerView list = commentsList(openJam(haikuId));
        waitFor(() -> rows(list) >= 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_love).performClick();
        // The server state is expected to hold the "liked your comment" text once the like has
        // been handled.
        waitFor(() -> serverState().contains("liked your comment"));
        assertTrue("the like reached the server", serverState().contains("liked your comment"));
    }

    /**
     * Adds userId as a favourite of whoever the session belongs to: token for the signed-in user,
     * or a registered member's token.
     */
    private JsonObject favourite(String session, String userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        return postAs(session, "user/favourite/add", body);
    }

    /**
     * The signed-in user's favourites list as JSON text; callers check it for a user id.
     */
    private String myFavourites() throws Exception {
        return post("user/favourite/list", new JsonObject()).toString();
    }

    /** Signs in with a friend who has a friend of their own (otherId), then opens the add-friends screen's intent. */
    private Intent openAddFavouritesWithAFriendOfAFriend() throws Exception {
        // The first registered member is the friend, and their token and id are copied aside. The
        // second registerOther overwrites the fields, so otherId becomes the friend's friend. The
        // signed-in user favourites the friend, and the friend favourites that second member.
        signIn(true);
        registerOther();
        String friendToken = otherToken;
        String friendId = otherId;
        registerOther();
        favourite(token, friendId);
        favourite(friendToken, otherId);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.openAddFavourites(false, false);
        // Returns the intent the main screen started, taken from its shadow.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void addFavouritesSuggestsFriendsOfFriendsAndAddsOne() throws Exception {
        Intent intent = openAddFavouritesWithAFriendOfAFriend();
        assertNotNull("the add-friends screen is opened", intent);
        AddFavouritesActivity screen = Robolectric.buildActivity(AddFavouritesActivity.class, intent).setup().get();
        RecyclerView suggested = screen.findViewById(R.id.suggested_users_rv);
        waitFor(() -> rows(suggested) >= 1 && suggested.findViewHolderForAdapterPosition(0) != null);
        // The first suggestion is expected to be the friend's friend, the only member two steps
        // away.
        View row = suggested.findViewHolderForAdapterPosition(0).itemView;
        // the card shows one variant: its own handle and one button to add the jammer
        String addFriend = context.getString(R.string.add_friend);
        // shownTexts keeps only shown views whose text equals one of those given, in tree order.
        // The card must show the handle and then the add button, each once.
        assertEquals(java.util.Arrays.asList("@" + otherHandle, addFriend), shownTexts(row, "@" + otherHandle, addFriend));
        row.findViewById(R.id.favoriteProfileTv).performClick();
        // myFavourites throws checked exceptions, so each poll catches them and counts a failure
        // as not yet.
        waitFor(() -> {
            try {
                return myFavourites().contains(otherId);
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue("the suggested jammer is now a friend", myFavourites().contains(otherId));
        // The row is looked up again after the add. Only the handle may remain shown: neither the
        // add button nor the request-sent text.
        View added = suggested.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(java.util.Collections.singletonList("@" + otherHandle),
                shownTexts(added, "@" + otherHandle, addFriend, context.getString(R.string.request_sent)));
    }

    @Test
    public void leavingAddFavouritesBeforeItsSuggestionsComeLeavesTheClosedScreenAlone() throws Exception {
        Intent intent = openAddFavouritesWithAFriendOfAFriend();
        // the user goes back at once, while the suggestions are on their way
        AddFavouritesActivity screen = Robolectric.buildActivity(AddFavouritesActivity.class, intent)
                .create().start().resume().pause().stop().destroy().get();
        RecyclerView suggested = screen.findViewById(R.id.suggested_users_rv);
        // Forty rounds give 2 s of main-looper time (40 × 50 ms) and 0.8 s of real time (40 × 20
        // ms). Replies on network threads can land and their posted callbacks run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The destroyed screen's list must never have received rows.
        assertEquals(0, rows(suggested));
    }

    /** The texts on screen under view that are one of the given texts, in the order they are found. */
    private static java.util.List<String> shownTexts(View view, String... texts) {
        // Recursive walk. A TextView counts when it is shown and its whole text equals one of the
        // given texts. Children are then searched because the loop condition re-checks that the
        // view is a ViewGroup, and non-groups end the loop at once.
        java.util.List<String> found = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown() && java.util.Arrays.asList(texts).contains(((TextView) view).getText().toString())) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shownTexts(((ViewGroup) view).getChildAt(i), texts));
        }
        return found;
    }

    @Test
    public void createGroupMakesACircleWithTheChosenFriends() throws Exception {
        signIn(true);
        java.util.List<String> friendIds = new java.util.ArrayList<>();
        String[] names = {"Tova", "Ugo"};
        // Two friends are made, each favoured both ways, and each is given a name by a profile
        // update made with their own token.
        for (int i = 0; i < 2; i++) {
            registerOther();
            friendIds.add(otherId);
            favourite(token, otherId);
            // AppStorage.getUserId is the signed-in user's id here, so this favourite points back
            // at that user.
            favourite(otherToken, AppStorage.getUserId());
            JsonObject open = new JsonObject();
            open.addProperty("name", names[i]);
            postAs(otherToken, "user/update/profile", open);
        }

        // "new group" on the messages tab's toolbar
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        DirectMessageMainListingFragment listing = openMessagesTab(main);
        View tab = find(main.getSupportFragmentManager(), DirectMessageExperimentalFragmment.class).getView();
        // Waits until the toolbar's new-group icon has a click listener, since it is wired after
        // the tab's view exists.
        waitFor(() -> tab.findViewById(R.id.extremeRightIv).hasOnClickListeners());
        tab.findViewById(R.id.extremeRightIv).performClick();
        // The create-group screen is built from the intent the main screen started.
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class, started(main, CreateGroupActivity.class)).setup().get();
        waitFor(() -> find(screen.getSupportFragmentManager(), FavUserListFragment.class) != null
                && find(screen.getSupportFragmentManager(), FavUserListFragment.class).getView() != null);
        FavUserListFragment friends = find(screen.getSupportFragmentManager(), FavUserListFragment.class);
        RecyclerView list = friends.getView().findViewById(R.id.users_rv);
        // Exactly two rows are expected, one per friend, with the second bound so both can be
        // clicked.
        waitFor(() -> rows(list) == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // the white names lie on the pick list's dark backdrop
        assertEquals(screen.getColor(R.color.black_27), ((android.graphics.drawable.ColorDrawable) list.getBackground()).getColor());
        // Both friends are picked, and the looper is idled so the selection is handled before Next
        // is pressed.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.nextIv).performClick();

        // the group is listed in the messages tab, with both friends in it on the server
        RecyclerView conversations = listing.getView().findViewById(R.id.dmRv);
        // Waits for one conversation in the list and for the first stored conversation's members
        // on the server to include the second friend; the line after checks the first friend.
        waitFor(() -> rows(conversations) == 1 && members(AppStorage.getDmList().get(0).getId()).contains(friendIds.get(1)));
        assertTrue(members(AppStorage.getDmList().get(0).getId()).contains(friendIds.get(0)));
        // the app sends no name: the group is titled with its members, as a conversation is
        waitFor(() -> conversations.findViewHolderForAdapterPosition(0) != null);
        String title = ((TextView) conversations.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_handle)).getText().toString();
        // The title is split on ", " and compared as sets, so the order of the two names doesn't
        // matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(names)), new java.util.HashSet<>(java.util.Arrays.asList(title.split(", "))));
    }
    // ---- comments and the composer ----

    /** A finished jam the other member wrote alone. */
    private String otherSoloJam() throws Exception {
        // The three lines and the title go in one saveSoloJam call as the other member, giving a
        // finished jam; the new jam's id is returned.
        JsonObject jam = new JsonObject();
        jam.addProperty("lineOne", "cold wind at the gate");
        jam.addProperty("lineTwo", "a lantern sways");
        jam.addProperty("lineThree", "no one comes");
        jam.addProperty("title", "Gate");
        return postAs(otherToken, "jam/saveSoloJam", jam).getAsJsonObject("data").get("_id").getAsString();
    }

    /**
     * Posts a comment as the given session and returns the comment's id from data._id.
     */
    private String commentAs(String session, String haikuId, String text) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("haikuId", haikuId);
        body.addProperty("text", text);
        return postAs(session, "haiku/comment", body).getAsJsonObject("data").get("_id").getAsString();
    }

    /**
     * Waits for the comments fragment and its view before reading the list out of it.
     */
    private static RecyclerView commentsList(HaikuOverLayActivity overlay) throws Exception {
        waitFor(() -> find(overlay.getSupportFragmentManager(), CommentsFragment.class) != null
                && find(overlay.getSupportFragmentManager(), CommentsFragment.class).getView() != null);
        return find(overlay.getSupportFragmentManager(), CommentsFragment.class).getView().findViewById(R.id.comments_list);
    }

    /**
     * Same wait as commentsList, for the comment input fragment, which is returned itself so tests
     * can reach its view and activity.
     */
    private static CommentInputToolbarFragment composer(HaikuOverLayActivity overlay) throws Exception {
        waitFor(() -> find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class) != null
                && find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class).getView() != null);
        return find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class);
    }

    /** The comment row on screen whose text holds text. */
    private static TextView commentRow(RecyclerView list, String text) {
        // Only rows attached to the list are scanned, so a comment scrolled out of view isn't
        // found. The match is by contains, and null is returned when no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.user_message);
            if (message != null && message.getText().toString().contains(text)) {
                return message;
            }
        }
        return null;
    }

    /** Picks the only item the comment's long-press menu shows (a popup list). */
    private static void pickOnlyMenuItem() {
        // Takes the latest popup window the application shadow recorded. It asserts exactly one
        // item and clicks position 0 with a null view, then idles so the item's action runs.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        assertEquals("one action is offered", 1, items.getAdapter().getCount());
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first ListView at or under view; null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void commentMenuDeletesYourOwnCommentAndReportsAnothers() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        String rude = commentAs(otherToken, haikuId, "rude words here");
        commentAs(token, haikuId, "my own words");
        RecyclerView list = commentsList(openJam(haikuId));
        // Both comments must be on screen, one by each member, before either is long-pressed.
        waitFor(() -> commentRow(list, "my own words") != null && commentRow(list, "rude words here") != null);

        // a long press on one's own comment offers delete, and the confirmation deletes it
        commentRow(list, "my own words").performLongClick();
        // On one's own comment the single item is delete, which opens a confirmation dialog.
        pickOnlyMenuItem();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the comment is gone from both the server snapshot and the rows on screen.
        waitFor(() -> !serverState().contains("my own words") && commentRow(list, "my own words") == null);

        // on another's comment it offers report, and the reason reaches the server with the comment
        commentRow(list, "rude words here").performLongClick();
        pickOnlyMenuItem();
        // The list's context is the overlay activity, whose fragment manager holds the report
        // dialog.
        HaikuOverLayActivity overlay = (HaikuOverLayActivity) list.getContext();
        waitFor(() -> find(overlay.getSupportFragmentManager(), ReportBlockDialogFragment.class) != null
                && find(overlay.getSupportFragmentManager(), ReportBlockDialogFragment.class).getView() != null);
        View dialog = find(overlay.getSupportFragmentManager(), ReportBlockDialogFragment.class).getView();
        dialog.findViewById(R.id.reasonOneTv).performClick();
        dialog.findViewById(R.id.submitTv).performClick();
        // The comment's id is searched for in the reports array, so the report is tied to that
        // comment.
        waitFor(() -> server.store().snapshot().get("reports").toString().contains(rude));
        assertTrue(server.store().snapshot().get("reports").toString().contains(rude));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aPartlyShownTopCommentCountsAsVisibleButNotCompletely() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        for (int i = 0; i < 12; i++) {
            commentAs(otherToken, haikuId, "comment number " + i);
        }
        RecyclerView list = commentsList(openJam(haikuId));
        // Scrolling needs more than one attached row and room to scroll down.
        waitFor(() -> list.getChildCount() > 1 && list.canScrollVertically(1));
        // the list (below the jam) is scrolled past its first row and half the next: that row is
        // only partly shown
        list.scrollBy(0, list.getChildAt(0).getHeight() + list.getChildAt(1).getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idle();
        int top = list.getChildAdapterPosition(list.getChildAt(0));
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        // The top attached row is only half shown, so it is first visible while the next one is
        // first completely visible.
        assertEquals(top, rows.findFirstVisibleItemPosition());
        assertEquals(top + 1, rows.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void aJamWithoutCommentsSuggestsItsWriterAsAFriend() throws Exception {
        signIn(true);
        registerOther();
        RecyclerView list = commentsList(openJam(otherSoloJam()));
        // The container is looked up through the list, and the wait ends once it exists and is
        // VISIBLE.
        waitFor(() -> list.findViewById(R.id.suggestedUser1Container) != null
                && list.findViewById(R.id.suggestedUser1Container).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.suggestedUser1Container).performClick();
        waitFor(() -> {
            try {
                return myFavourites().contains(otherId);
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue("the jam's writer is now a friend", myFavourites().contains(otherId));
    }

    @Test
    public void composerSearchesAMentionAndTheCommentMentionsThePickedJammer() throws Exception {
        signIn(true);
        registerOther();
        CommentInputToolbarFragment composer = composer(openJam(otherSoloJam()));
        EditText input = composer.getView().findViewById(R.id.comment_et);
        // append always adds at the end, so the text becomes "nice @" plus the handle without its
        // last character: "friend789012" gives "@friend78901".
        input.setSelection(0);
        input.append("nice @" + otherHandle.substring(0, otherHandle.length() - 1));
        // the handles found on the server drop down from the input
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView) != null);
        RecyclerView handles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.recyclerView);
        // The popup's list is measured and laid out by hand at exactly 600 px wide and at most 600
        // px high so its first row gets a view holder.
        handles.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        handles.layout(0, 0, 600, handles.getMeasuredHeight());
        handles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_content).performClick();
        // Picking the result completes the handle and adds a space after it.
        assertTrue(input.getText().toString().contains("@" + otherHandle + " "));
        composer.getView().findViewById(R.id.comment_send).performClick();
        waitFor(() -> serverState().contains("mentioned you"));
        assertTrue("the picked jammer is told of the mention", serverState().contains("mentioned you"));
        // the posted comment links the mention to the picked jammer
        RecyclerView comments = commentsList((HaikuOverLayActivity) composer.getActivity());
        // Exactly one ClickableSpan must overlap characters 0 to 99 of the posted comment's text.
        waitFor(() -> commentRow(comments, "@" + otherHandle) != null && ((android.text.Spanned) commentRow(comments, "@" + otherHandle)
                .getText()).getSpans(0, 99, android.text.style.ClickableSpan.class).length == 1);
    }

    /** The system rebuilds the fragment shown in container through its no-arg constructor, with its arguments. */
    private static <T extends Fragment> T rebuilt(HaikuOverLayActivity overlay, T shown, int container) {
        // Instantiates the same class by name through the manager's fragment factory, which needs
        // a no-argument constructor. It gives the new fragment the shown fragment's arguments, and
        // commitNow replaces the container's content at once. The unchecked cast holds because the
        // class is the same.
        FragmentManager manager = overlay.getSupportFragmentManager();
        Fragment again = manager.getFragmentFactory().instantiate(shown.getClass().getClassLoader(), shown.getClass().getName());
        again.setArguments(shown.getArguments());
        manager.beginTransaction().replace(container, again).commitNow();
        @SuppressWarnings("unchecked") T same = (T) again;
        return same;
    }

    @Test
    public void aRebuiltCommentsListStillStartsAReplyToAComment() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        commentAs(otherToken, haikuId, "lovely lines");
        HaikuOverLayActivity overlay = openJam(haikuId);
        RecyclerView first = commentsList(overlay);
        waitFor(() -> commentRow(first, "lovely lines") != null);
        // The rebuilt comments fragment goes into the commentFL container, where the original was
        // shown.
        CommentsFragment again = rebuilt(overlay, find(overlay.getSupportFragmentManager(), CommentsFragment.class), R.id.commentFL);
        RecyclerView list = again.getView().findViewById(R.id.comments_list);
        waitFor(() -> commentRow(list, "lovely lines") != null);
        // a tap on Reply addresses the comment's writer in the composer
        ((View) commentRow(list, "lovely lines").getParent()).findViewById(R.id.reply_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((EditText) composer(overlay).getView().findViewById(R.id.comment_et)).getText().toString().contains("@" + otherHandle + " "));
    }

    @Test
    public void aRebuiltComposerStillPutsThePostedCommentInTheList() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        HaikuOverLayActivity overlay = openJam(haikuId);
        RecyclerView list = commentsList(overlay);
        // the jam's comments have loaded, so their reply can't come after the post and replace it
        waitFor(() -> find(overlay.getSupportFragmentManager(), CommentsFragment.class).getView()
                .findViewById(R.id.comments_progress_bar).getVisibility() == View.GONE);
        // The composer is rebuilt in the commentInputFL container before anything is typed into
        // it.
        CommentInputToolbarFragment again = rebuilt(overlay, composer(overlay), R.id.commentInputFL);
        ((EditText) again.getView().findViewById(R.id.comment_et)).setText("kind words");
        again.getView().findViewById(R.id.comment_send).performClick();
        waitFor(() -> serverState().contains("kind words"));
        // The posted comment must reach the list fetched before the rebuild.
        waitFor(() -> commentRow(list, "kind words") != null);
    }

    @Test
    public void composerKeepsSendOffForACommentOverTheLimit() throws Exception {
        signIn(true);
        registerOther();
        CommentInputToolbarFragment composer = composer(openJam(otherSoloJam()));
        EditText input = composer.getView().findViewById(R.id.comment_et);
        // A char array starts out all NUL characters, so replacing them gives a string of 251
        // 'a's.
        input.setText(new String(new char[251]).replace('\0', 'a'));
        assertFalse(composer.getView().findViewById(R.id.comment_send).isEnabled());
    }

    @Test
    public void composerQuickReactionIsPostedAndTheLoveReachesTheJam() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = otherSoloJam();
        CommentInputToolbarFragment composer = composer(openJam(haikuId));
        // The smiley icon puts the emoji into the input; the same emoji is built from its code
        // point to check the input and the server.
        composer.getView().findViewById(R.id.smiley_icon).performClick();
        String smiley = new String(Character.toChars(0x1F603));
        assertTrue(((EditText) composer.getView().findViewById(R.id.comment_et)).getText().toString().contains(smiley));
        composer.getView().findViewById(R.id.comment_send).performClick();
        // Love is tapped right after send, so both requests are in flight at once.
        composer.getView().findViewById(R.id.love_iv).performClick();
        // The wait needs both the emoji comment and the love notice in the server state.
        waitFor(() -> serverState().contains(smiley) && serverState().contains("loved your jam"));
        assertTrue("the reaction is a comment on the jam", serverState().contains(smiley));
    }

    // ---- the messages tab ----

    @Test
    public void aLiveJamMovesItsCircleToTheTopWithItsUnreadCountRaised() throws Exception {
        signIn(true);
        registerOther();
        // The first member is kept as third. The second registerOther makes otherId the member who
        // starts jams in the older circle.
        String third = otherId;
        registerOther();
        String older = circleWithAJam("old pond in the rain");
        JsonObject create = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(third);
        create.add("userList", users);
        // The newer circle holds only the third member and the signed-in user, and it has no jam.
        String newer = post("circle/createAndAdd", create).getAsJsonObject("data").get("_id").getAsString();

        DirectMessageMainListingFragment listing = openMessagesTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get());
        RecyclerView list = listing.getView().findViewById(R.id.dmRv);
        waitFor(() -> rows(list) == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The circle created last is listed first.
        assertEquals(newer, AppStorage.getDmList().get(0).getId());
        // the older circle's jam from the other member is unread
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_counter)).getText().toString().trim());
        // the list's own connection tells the chat server who it is shortly after connecting
        waitFor(() -> server.chat().knows(AppStorage.getUserId()));

        // the other member starts a jam in the older circle and tells the chat server
        Socket other = otherMemberIn(older);
        JSONObject event = otherMember();
        // The event carries the new jam's id and line.
        event.put("haikuId", startJam(older, "a frog leaps in"));
        event.put("body", "a frog leaps in");
        other.emit("newJam", older, event);
        try {
            // The older circle must move to row 0 and its unread counter rise from "1" to "2".
            waitFor(() -> older.equals(AppStorage.getDmList().get(0).getId()) && list.findViewHolderForAdapterPosition(0) != null
                    && "2".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_counter)).getText().toString().trim()));
        } finally {
            other.disconnect();
        }

        // leaving the newer conversation, moved down without being bound again, takes its own row off
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The newer circle, moved to position 1, is left through its delete icon and the
        // confirmation's positive button.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for one row left and for the signed-in user to be gone from the newer circle's
        // members on the server; the remaining row's counter must still read "2".
        waitFor(() -> rows(list) == 1 && !members(newer).contains(AppStorage.getUserId()));
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_counter)).getText().toString().trim());
    }

    @Test
    public void aFirstOpenOfMoreThanAPageOfConversationsListsEachOnce() throws Exception {
        signIn(true);
        registerOther();
        String third = otherId;
        registerOther();
        // one page holds 20 conversations: the 21st comes on the next page
        JsonObject create = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(third);
        users.add(otherId);
        create.add("userList", users);
        // Twenty-one circles with the same two members; each call creates one.
        for (int i = 0; i < 21; i++) {
            post("circle/createAndAdd", create);
        }

        DirectMessageMainListingFragment listing = openMessagesTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get());
        RecyclerView list = listing.getView().findViewById(R.id.dmRv);
        // After the count passes 20, another 2 s of looper time pass (40 × 50 ms), so a doubled
        // page would show in the count.
        waitFor(() -> rows(list) > 20);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(21, rows(list));
    }

    @Test
    public void leavingAGroupConversationFromTheListTakesYouOutOfIt() throws Exception {
        Profile me = signIn(true);
        registerOther();
        String third = otherId;
        registerOther();
        // the other member sends a jam to the two of us: a conversation of three
        JsonObject jam = new JsonObject();
        jam.addProperty("line", "old pond in the rain");
        jam.addProperty("title", "Dusk");
        jam.addProperty("lineNumber", 1);
        jam.addProperty("sentToWorld", 0);
        JsonArray to = new JsonArray();
        to.add(me.getUserId());
        to.add(third);
        jam.add("sentToUsers", to);
        // A jam sent to users rather than circles comes back with the circle it made, under
        // data.circle._id.
        String circleId = postAs(otherToken, "jam/save", jam).getAsJsonObject("data")
                .getAsJsonObject("circle").get("_id").getAsString();

        DirectMessageMainListingFragment listing = openMessagesTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get());
        RecyclerView list = listing.getView().findViewById(R.id.dmRv);
        waitFor(() -> rows(list) == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_icon).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must start with the part of the leave-group format string before
        // its first %s.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
                .startsWith(context.getString(R.string.leave_group_confirmation_msg).split("%s")[0]));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 0 && !members(circleId).contains(me.getUserId()));
        // Only the signed-in user leaves; both other members are still on the server's circle.
        assertTrue("the others stay", members(circleId).contains(third) && members(circleId).contains(otherId));
    }

    @Test
    public void closingTheMessagesTabBeforeItsConversationsComeLeavesTheClosedListAlone() throws Exception {
        signIn(true);
        registerOther();
        circleWithAJam("old pond in the rain");
        ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
        // the server holds its replies while the user opens the messages tab, stays a few seconds
        // (the writing tab's jammer sheet asks for its jammers) and closes the app
        synchronized (server.store()) {
            openMessagesTab(main.get());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            main.pause().stop().destroy();
        }
        // Once the lock is released, held replies can complete and any callbacks they post can
        // run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // a late page or jammer list that reached the closed screen would fail there for want of its view
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("onError")) {
            // Messages logged under the onError tag must not start with circle/ or jammers/.
            assertFalse(item.msg, item.msg.startsWith("circle/") || item.msg.startsWith("jammers/"));
        }
    }

    /**
     * Returns the users array, as JSON text, of the circle with that id in the server snapshot. A
     * missing circle or any exception gives an empty string, so contains checks on it fail.
     */
    private String members(String circleId) {
        try {
            for (com.google.gson.JsonElement c : server.store().snapshot().getAsJsonArray("circles")) {
                if (circleId.equals(c.getAsJsonObject().get("_id").getAsString())) {
                    return c.getAsJsonObject().get("users").toString();
                }
            }
        } catch (Exception e) {
            // not there
        }
        return "";
    }

    @Test
    public void messagesTabToolbarOpensSearch() throws Exception {
        signIn(true);
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        openMessagesTab(main);
        View tab = find(main.getSupportFragmentManager(), DirectMessageExperimentalFragmment.class).getView();
        waitFor(() -> tab.findViewById(R.id.extremeRightIv2).hasOnClickListeners());
        // Layout check: the new-group icon's left edge must sit at or right of the hamburger
        // icon's right edge.
        assertTrue("new group lies clear of More", tab.findViewById(R.id.extremeRightIv).getLeft() >= main.findViewById(R.id.hamburger_icon).getRight());
        tab.findViewById(R.id.extremeRightIv2).performClick();
        // Tapping the second toolbar icon must add a SearchDialogFragment to the main screen's
        // fragments.
        waitFor(() -> find(main.getSupportFragmentManager(), SearchDialogFragment.class) != null);
    }

    // ---- a circle and opening one without its group ----

    @Test
    public void aFinishedJamLeftOnScreenInACircleIsMarkedRead() throws Exception {
        signIn(true);
        registerOther();
        String circleId = circleWithAJam("old pond in the rain");
        // A jam started in the circle gets a second line from the signed-in user and a third from
        // the other member, giving three lines in all.
        String haikuId = startJam(circleId, "a frog leaps in");
        JsonObject line = new JsonObject();
        line.addProperty("haikuId", haikuId);
        line.addProperty("line", "a heron waits");
        post("jam/save", line);
        line.addProperty("line", "the frog is gone");
        postAs(otherToken, "jam/save", line);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        tap(main, R.id.directMessageTab);
        tap(main, R.id.view_foreground);
        org.robolectric.android.controller.ActivityController<DirectJamHomeActivity> circle =
                Robolectric.buildActivity(DirectJamHomeActivity.class, started(main, DirectJamHomeActivity.class)).setup();
        RecyclerView jams = circle.get().findViewById(R.id.direct_jam_rv);
        waitFor(() -> rows(jams) >= 1 && jams.findViewHolderForAdapterPosition(0) != null);
        // the list comes to rest with the finished jam on screen; four seconds later it counts as read
        jams.smoothScrollBy(0, 1);
        // Five seconds of looper time pass the four the comment above names.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // Pausing the screen comes before the server's count is read.
        circle.pause();
        // Each poll reads the jam's impressionCount from the snapshot.
        waitFor(() -> jam(haikuId).get("impressionCount").getAsInt() == 1);
        assertEquals(1, jam(haikuId).get("impressionCount").getAsInt());
    }

    @Test
    public void leavingACircleBeforeItsJamsComeLeavesTheClosedScreenAlone() throws Exception {
        signIn(true);
        registerOther();
        circleWithAJam("old pond in the rain");
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        tap(main, R.id.directMessageTab);
        tap(main, R.id.view_foreground);
        // the user goes back at once, while the circle's jams are on their way
        DirectJamHomeActivity circle = Robolectric.buildActivity(DirectJamHomeActivity.class, started(main, DirectJamHomeActivity.class))
                .create().start().resume().pause().stop().destroy().get();
        RecyclerView jams = circle.findViewById(R.id.direct_jam_rv);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The destroyed screen's list must stay empty after the idling rounds.
        assertEquals(0, rows(jams));
    }

    /**
     * Returns the haiku in the server snapshot whose _id matches, or null when none does.
     */
    private JsonObject jam(String haikuId) {
        for (com.google.gson.JsonElement h : server.store().snapshot().getAsJsonArray("haikus")) {
            if (haikuId.equals(h.getAsJsonObject().get("_id").getAsString())) {
                return h.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aChatOpenedWithoutItsGroupShowsItsMessage() throws Exception {
        signIn(true);
        registerOther();
        String circleId = circleWithAJam("old pond in the rain");
        JsonObject message = new JsonObject();
        message.addProperty("circleId", circleId);
        message.addProperty("message", "are you there");
        postAs(otherToken, "circle/sendChat", message);

        // a tapped chat push (OneSignal's data names the conversation as its haikuId) opens it by its id alone
        waitFor(() -> HaikuApp.getApiHelper() != null); // HaikuApp sets OneSignal up on its background thread, then this
        android.os.Bundle extras = new android.os.Bundle();
        // The custom extra holds the push's data as JSON text, with the conversation's id under
        // haikuId.
        extras.putString("custom", new JSONObject().put("i", "n1").put("a", new JSONObject().put("type", 17).put("haikuId", circleId)).toString());
        extras.putString("alert", "are you there");
        // The broadcast goes to the notification library's opened-receiver, as a tapped push
        // would.
        context.sendBroadcast(new Intent(context, com.onesignal.NotificationOpenedReceiver.class).putExtras(extras));
        Intent[] opened = {null};
        // The lambda stores each started intent and ends the wait only on one that carries the
        // typePushNotification extra.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].hasExtra("typePushNotification"));
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, opened[0]).setup().get();
        // The main screen built from that intent goes on to start the circle screen.
        waitFor(() -> (opened[0] = started(main, DirectJamHomeActivity.class)) != null);
        DirectJamHomeActivity circle = Robolectric.buildActivity(DirectJamHomeActivity.class, opened[0]).setup().get();
        RecyclerView rows = circle.findViewById(R.id.direct_jam_rv);
        // After the message first shows, another 1.5 s passes so a duplicate row would have time
        // to appear before the count is checked.
        waitFor(() -> !shownTexts(rows, "are you there").isEmpty());
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals("the message shows once", 1, shownTexts(rows, "are you there").size());
        View chat = rows.findViewHolderForAdapterPosition(0).itemView;
        // Layout check: the time's top must be at or below the bottom of the message text.
        assertTrue("the message's time sits below its text", chat.findViewById(R.id.receivedTimeTV).getTop() >= chat.findViewById(R.id.otherUserMsgTV).getBottom());
    }

    @Test
    public void aFriendsAvatarOnTheCalendarOpensTheirProfile() throws Exception {
        Profile me = signIn(true);
        registerOther();
        JsonObject line = new JsonObject();
        line.addProperty("line", "rain on the tin roof");
        // The other member posts a single line with no circle or recipients.
        postAs(otherToken, "jam/save", line);
        favourite(otherToken, me.getUserId());
        // Both favourites are added, so each member has the other as a friend.
        favourite(token, otherId);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        // The ritual button opens the calendar screen, built from the started intent.
        tap(main, R.id.ritual_button_container);
        com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity calendar = Robolectric.buildActivity(
                com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity.class,
                started(main, com.jalnorio.haikujam.refactor.calendar.views.CalendarActivity.class)).setup().get();
        RecyclerView[] friends = {null};
        // Each poll lays the friends list out at 1080×1920 px so its rows are created, and the
        // wait ends once it has a child.
        waitFor(() -> {
            friends[0] = calendar.findViewById(R.id.friends_list_rv);
            if (friends[0] != null) {
                friends[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                friends[0].layout(0, 0, 1080, 1920);
            }
            return friends[0] != null && friends[0].getChildCount() > 0;
        });
        friends[0].getChildAt(0).findViewById(R.id.user_iv).performClick();
        Intent profile = shadowOf(calendar).getNextStartedActivity();
        assertEquals(com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity.class.getName(),
                profile.getComponent().getClassName());
        // The profile intent must carry the other member's id under userId.
        assertEquals(otherId, profile.getStringExtra("userId"));
        View screen = Robolectric.buildActivity(com.jalnorio.haikujam.refactor.profile.views.SingleProfileActivity.class, profile)
                .setup().get().getWindow().getDecorView();
        // The profile screen built from that intent must show the other member's handle.
        waitFor(() -> !shownTexts(screen, "@" + otherHandle).isEmpty());
    }
}
