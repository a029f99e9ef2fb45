package com.jalnorio.haikujam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
    private String otherId;

    private JsonObject postAs(String session, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            c.setRequestProperty("Authorization", "Bearer " + session);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    private void registerOther() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("login", "friend" + System.nanoTime() + "@example.org");
        body.addProperty("password", "secret123");
        JsonObject data = postAs(null, "user/register", body).getAsJsonObject("data");
        otherToken = data.get("token").getAsString();
        otherId = new com.google.gson.Gson().fromJson(data.get("profile"), Profile.class).getUserId();
        JsonObject named = new JsonObject();
        named.addProperty("hjHandle", "friend" + (System.nanoTime() % 1000000));
        named.addProperty("name", "Friend");
        postAs(otherToken, "user/update/profile", named);
    }

    /** A circle of the signed-in user and the other member, holding one jam the other started. */
    private String circleWithAJam(String line) throws Exception {
        JsonObject create = new JsonObject();
        JsonArray users = new JsonArray();
        users.add(otherId);
        create.add("userList", users);
        String circleId = post("circle/createAndAdd", create).getAsJsonObject("data").get("_id").getAsString();
        startJam(circleId, line);
        return circleId;
    }

    private void startJam(String circleId, String line) throws Exception {
        JsonObject jam = new JsonObject();
        jam.addProperty("line", line);
        jam.addProperty("title", "Dusk");
        jam.addProperty("lineNumber", 1);
        jam.addProperty("sentToWorld", 0);
        JsonArray circles = new JsonArray();
        circles.add(circleId);
        jam.add("sentToCircles", circles);
        postAs(otherToken, "jam/save", jam);
    }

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

    private static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void messagesTabListsTheCirclesFromTheServer() throws Exception {
        Profile me = signIn(true);
        registerOther();
        circleWithAJam("old pond in the rain");

        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class) != null
                && find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class).getView() != null);
        DirectMessageMainListingFragment listing =
                find(activity.getSupportFragmentManager(), DirectMessageMainListingFragment.class);
        waitFor(() -> rows(listing.getView().findViewById(R.id.dmRv)) >= 1);
        assertTrue("the circle with the other member is listed", rows(listing.getView().findViewById(R.id.dmRv)) >= 1);
        assertNotNull(me.getUserId());
    }

    @Test
    public void circleShowsItsJamsAndLiveJamsOfOtherMembers() throws Exception {
        signIn(true);
        registerOther();
        String circleId = circleWithAJam("old pond in the rain");

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.openDirectJamHome(false, false, circleId, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the circle screen is opened", intent);
        DirectJamHomeActivity circle = Robolectric.buildActivity(DirectJamHomeActivity.class, intent).setup().get();
        RecyclerView jams = circle.findViewById(R.id.direct_jam_rv);
        waitFor(() -> rows(jams) >= 1 && jams.findViewHolderForAdapterPosition(0) != null);

        // A tap on the other member's unfinished jam opens its line for writing, in the list itself.
        RecyclerView.ViewHolder holder = jams.findViewHolderForAdapterPosition(0);
        android.view.View content = holder.itemView.findViewById(R.id.haiku_content);
        float x = content.getLeft() + content.getWidth() / 2f + holder.itemView.getX();
        float y = ((android.view.View) content.getParent()).getTop() + content.getHeight() / 2f + holder.itemView.getY();
        long t = android.os.SystemClock.uptimeMillis();
        jams.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        jams.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) holder.itemView.findViewById(R.id.haiku_lines_incomplete_et)).setText("a heron waits");
        holder.itemView.findViewById(R.id.send_bv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        circle.findViewById(R.id.send).performClick();
        waitFor(() -> serverState().contains("a heron waits"));
        assertTrue("the line written inline reached the server", serverState().contains("a heron waits"));
        waitFor(() -> rows(jams) >= 1);
        int before = rows(jams);

        // The other member, in the same room on the chat server, starts a jam and announces it.
        // A connection of its own: IO.socket hands the same URL's socket to everyone in one process.
        IO.Options own = new IO.Options();
        own.forceNew = true;
        Socket other = IO.socket(System.getProperty("haikujam.chat"), own);
        other.connect();
        JSONObject user = new JSONObject();
        user.put("userId", otherId);
        user.put("fullName", "Friend");
        other.emit("init", user);
        other.emit("joinRoom", circleId, user);
        startJam(circleId, "a frog leaps in");
        Thread.sleep(500);
        JSONObject event = new JSONObject(user.toString());
        event.put("body", "a frog leaps in");
        other.emit("newJam", circleId, event);
        try {
            waitFor(() -> rows(jams) > before);
        } finally {
            other.disconnect();
        }
        assertTrue("the new jam appears without leaving the screen", rows(jams) > before);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A one-line jam the other member sends to the world, with one comment of theirs on it. */
    private String worldJamWithAComment(String comment) throws Exception {
        JsonObject jam = new JsonObject();
        jam.addProperty("line", "cold wind at the gate");
        jam.addProperty("title", "Gate");
        jam.addProperty("lineNumber", 1);
        jam.addProperty("sentToWorld", 1);
        String haikuId = postAs(otherToken, "jam/save", jam).getAsJsonObject("data").get("_id").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("haikuId", haikuId);
        body.addProperty("text", comment);
        postAs(otherToken, "haiku/comment", body);
        return haikuId;
    }

    private HaikuOverLayActivity openJam(String haikuId) {
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.openHaikuOverlayFromBottom(haikuId, "Reading");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the jam is opened", intent);
        return Robolectric.buildActivity(HaikuOverLayActivity.class, intent).setup().get();
    }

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
        String haikuId = worldJamWithAComment("lovely lines");
        HaikuOverLayActivity overlay = openJam(haikuId);
        waitFor(() -> find(overlay.getSupportFragmentManager(), CommentsFragment.class) != null
                && find(overlay.getSupportFragmentManager(), CommentsFragment.class).getView() != null);
        CommentsFragment comments = find(overlay.getSupportFragmentManager(), CommentsFragment.class);
        RecyclerView list = comments.getView().findViewById(R.id.comments_list);
        waitFor(() -> rows(list) >= 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_love).performClick();
        waitFor(() -> serverState().contains("liked your comment"));
        assertTrue("the like reached the server", serverState().contains("liked your comment"));
    }

    @Test
    public void composerPostsAComment() throws Exception {
        signIn(true);
        registerOther();
        String haikuId = worldJamWithAComment("lovely lines");
        HaikuOverLayActivity overlay = openJam(haikuId);
        waitFor(() -> find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class) != null
                && find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class).getView() != null);
        CommentInputToolbarFragment composer = find(overlay.getSupportFragmentManager(), CommentInputToolbarFragment.class);
        ((EditText) composer.getView().findViewById(R.id.comment_et)).setText("what a quiet gate");
        composer.getView().findViewById(R.id.comment_send).performClick();
        waitFor(() -> serverState().contains("what a quiet gate"));
        assertTrue("the comment reached the server", serverState().contains("what a quiet gate"));
    }

    private JsonObject favourite(String session, String userId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        return postAs(session, "user/favourite/add", body);
    }

    private String myFavourites() throws Exception {
        return post("user/favourite/list", new JsonObject()).toString();
    }

    @Test
    public void addFavouritesSuggestsFriendsOfFriendsAndAddsOne() throws Exception {
        signIn(true);
        registerOther();
        String friendToken = otherToken;
        String friendId = otherId;
        registerOther();
        favourite(token, friendId);
        favourite(friendToken, otherId);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.openAddFavourites(false, false);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the add-friends screen is opened", intent);
        AddFavouritesActivity screen = Robolectric.buildActivity(AddFavouritesActivity.class, intent).setup().get();
        RecyclerView suggested = screen.findViewById(R.id.suggested_users_rv);
        waitFor(() -> rows(suggested) >= 1 && suggested.findViewHolderForAdapterPosition(0) != null);
        android.view.View row = suggested.findViewHolderForAdapterPosition(0).itemView;
        for (int id : new int[] {R.id.favourite_tv1, R.id.favoriteProfileTv}) {
            android.view.View button = row.findViewById(id);
            if (button != null && button.getVisibility() == android.view.View.VISIBLE) {
                button.performClick();
                break;
            }
        }
        waitFor(() -> {
            try {
                return myFavourites().contains(otherId);
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue("the suggested jammer is now a friend", myFavourites().contains(otherId));
    }

    @Test
    public void createGroupMakesACircleWithTheChosenFriends() throws Exception {
        signIn(true);
        registerOther();
        favourite(token, otherId);
        favourite(otherToken, com.jalnorio.haikujam.model.AppStorage.getUserId());
        JsonObject open = new JsonObject();
        open.addProperty("chatPrivacy", 1);
        postAs(otherToken, "user/update/profile", open);

        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
        main.openCreateGroup(false, false, "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("the create-group screen is opened", intent);
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        waitFor(() -> find(screen.getSupportFragmentManager(), FavUserListFragment.class) != null
                && find(screen.getSupportFragmentManager(), FavUserListFragment.class).getView() != null);
        FavUserListFragment friends = find(screen.getSupportFragmentManager(), FavUserListFragment.class);
        RecyclerView list = friends.getView().findViewById(R.id.users_rv);
        waitFor(() -> rows(list) >= 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.nextIv).performClick();
        waitFor(() -> serverState().contains(otherId) && serverState().contains("\"circles\"")
                && circleCount() > 0);
        assertTrue("a circle with the chosen friend exists on the server", circleCount() > 0);
    }

    private int circleCount() {
        try {
            JsonObject state = server.store().snapshot();
            return state.has("circles") ? state.get("circles").toString().split(otherId, -1).length - 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
