// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in backend (see StubServer): the server's whole state, in memory, plus the content read
 * from the data files in stubs/server/data. Every answer is computed from what is stored here.
 */
public class Store {

    public static class User {
        String id;
        String password;
        String login; // e-mail for "Email" accounts
        String smType; // email, phone, google, facebook, guest
        String smId;
        String phoneNumber;
        String countryCode;
        String deviceToken;
        String hwId;
        boolean deleted;
        boolean rated;
        boolean languageChosen;
        boolean instagramDialogShown;
        long created = System.currentTimeMillis();
        long lastActive = created;
        long timeSpent;

        /** Editable profile fields under the app's JSON names (fullName, hjHandle, about...). */
        JsonObject fields = new JsonObject();

        JsonObject settings = defaultSettings();
        Set<String> favourites = new LinkedHashSet<>();
        Set<String> blocked = new LinkedHashSet<>();
        Set<String> seeLess = new HashSet<>();
        Set<String> hidden = new HashSet<>();
        /** What the phone book's sync sent (user/syncContact), and the Google account's. */
        Set<String> contacts = new HashSet<>();
        Set<String> emailContacts = new HashSet<>();
        List<JsonObject> moodFeedback = new ArrayList<>();

        String handle() {
            return fields.has("hjHandle") ? fields.get("hjHandle").getAsString() : "";
        }

        String name() {
            return fields.has("fullName") ? fields.get("fullName").getAsString() : "";
        }
    }

    public static class Line {
        String userId;
        String text;
        long timeStamp = System.currentTimeMillis();

        Line(String userId, String text) {
            this.userId = userId;
            this.text = text;
        }
    }

    public static class Haiku {
        String id;
        String title = "";
        String pattern = "";
        String background = "";
        String imageUrl = "";
        String fontId = "";
        String fontColor = "";
        String campaignId;
        String circleId;
        String language = "en";
        boolean solo;
        boolean onboarding;
        boolean toWorld = true;
        long lastUpdated = now();
        List<Line> lines = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>();
        /** When each of likes loved the jam. */
        Map<String, Long> likedAt = new HashMap<>();
        Set<String> bookmarks = new LinkedHashSet<>();
        Set<String> readers = new HashSet<>();
        Set<String> featureVotes = new HashSet<>();
        Set<String> sentToUsers = new HashSet<>();
        int impressions;
        int shares;

        /** User the jam is held for while they write its next line, and until when. */
        String heldBy;

        long heldUntil;

        boolean complete() {
            return lines.size() >= 3;
        }

        boolean hasLineBy(String userId) {
            for (Line l : lines) if (l.userId.equals(userId)) return true;
            return false;
        }

        boolean featured() {
            return !featureVotes.isEmpty() || likes.size() >= 3;
        }
    }

    public static class Comment {
        String id;
        String haikuId;
        String userId;
        String text;
        String parentId;
        long timeStamp = System.currentTimeMillis();
        Set<String> likes = new HashSet<>();
        JsonArray mentions = new JsonArray();
    }

    public static class Circle {
        String id;
        String name = "";
        String description = "";
        String picture = "";
        String thumbnail = "";
        String createdBy;
        boolean direct;
        long created = System.currentTimeMillis();
        long lastActive = created;
        Set<String> members = new LinkedHashSet<>();
        List<JsonObject> chats = new ArrayList<>();
        Map<String, Long> seen = new HashMap<>();
    }

    public static class News {
        String id;
        String toUserId;
        String fromUserId;
        int type;
        String message;
        String haikuId;
        String commentId;
        String circleId;
        String campaignId;
        /** Unique, as the app pages the news on its rows' times (beforeTime/afterTime). */
        long timeStamp = now();
        boolean seen;
    }

    /** Notification types, as the app's News screen tells them apart. */
    static final int NEWS_LIKE = 1,
            NEWS_NEW_LINE = 2,
            NEWS_COMPLETED = 3,
            NEWS_COMMENT = 4,
            NEWS_FAVOURITE = 5,
            NEWS_CIRCLE_INVITE = 7,
            NEWS_MENTION = 8,
            NEWS_SHARED = 9,
            NEWS_COMMENT_LIKE = 19,
            NEWS_REPLY = 36;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Haiku> haikus = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Circle> circles = new LinkedHashMap<>();
    final List<News> news = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> contactSyncs = new ArrayList<>();
    final List<JsonObject> payments = new ArrayList<>();
    /** Premium by user id: the subscription a test's own call (setPaid) gave; the app sets none. */
    final Map<String, JsonObject> paid = new HashMap<>();
    final Map<String, JsonObject> campaigns = new LinkedHashMap<>();
    final List<JsonObject> acceptedSuggestions = new ArrayList<>();
    final Map<String, Set<String>> seenShopItems = new HashMap<>();
    final Map<String, JsonElement> data = new HashMap<>();
    final File dataDir;
    private long counter = 0x5f0000;

    public Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data files in " + dataDir.getAbsolutePath());
        for (File f : files) {
            String name = f.getName().substring(0, f.getName().length() - 5);
            data.put(
                    name,
                    JsonParser.parseString(
                            new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        for (JsonElement c : array("campaigns"))
            campaigns.put(c.getAsJsonObject().get("_id").getAsString(), c.getAsJsonObject());
        // a challenge's topic carries the challenge's id, which the app matches to the running one
        for (JsonObject topic : campaigns.values()) {
            JsonObject challenge = challengeOfCampaign(topic.get("_id").getAsString());
            if (challenge != null) topic.add("challengeId", challenge.get("_id"));
        }
        seed();
    }

    /** stubs/server/data, or the folder the "haikujam.server.data" system property names. */
    public static File dataDir() {
        String dir = System.getProperty("haikujam.server.data");
        if (dir != null) return new File(dir);
        File here = new File("stubs/server/data");
        return here.isDirectory() ? here : new File("../stubs/server/data");
    }

    JsonArray array(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    JsonObject object(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static long lastTime;

    /** The time now, later than any given before: feeds page on these times, so no two jams share one. */
    static synchronized long now() {
        return lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
    }

    String newId() {
        counter++;
        return String.format("%024x", counter);
    }

    /** Jammers and their unfinished jams from seed.json, so a new user has lines to continue. */
    private void seed() {
        JsonObject seed = object("seed");
        Map<String, String> byHandle = new HashMap<>();
        if (seed.has("users"))
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                User user = newUser("email", u.get("hjHandle").getAsString());
                user.fields.addProperty("fullName", u.get("fullName").getAsString());
                user.fields.addProperty("hjHandle", u.get("hjHandle").getAsString());
                if (u.has("location"))
                    user.fields.addProperty("location", u.get("location").getAsString());
                if (u.has("about")) user.fields.addProperty("about", u.get("about").getAsString());
                // an editor's account (accountLevel 1 and up), who signs in with its e-mail
                if (u.has("accountLevel")) user.fields.add("accountLevel", u.get("accountLevel"));
                if (u.has("login")) {
                    user.login = u.get("login").getAsString();
                    user.password = u.get("password").getAsString();
                }
                byHandle.put(user.handle(), user.id);
            }
        if (seed.has("jams"))
            for (JsonElement e : seed.getAsJsonArray("jams")) {
                JsonObject j = e.getAsJsonObject();
                Haiku h = newHaiku();
                h.title = j.has("title") ? j.get("title").getAsString() : "";
                if (j.has("pattern")) h.pattern = j.get("pattern").getAsString();
                if (j.has("campaignId")) h.campaignId = j.get("campaignId").getAsString();
                for (JsonElement l : j.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    h.lines.add(
                            new Line(
                                    byHandle.get(line.get("by").getAsString()),
                                    line.get("line").getAsString()));
                }
                h.solo = j.has("solo") && j.get("solo").getAsBoolean();
                h.onboarding = j.has("onboarding") && j.get("onboarding").getAsBoolean();
            }
    }

    User newUser(String smType, String key) {
        User u = new User();
        u.id = newId();
        u.smType = smType;
        u.smId = key;
        u.fields.addProperty("fullName", "");
        u.fields.addProperty("hjHandle", "");
        // chats with friends both ways (Profile.isAvailableToChat); the app has no control that sets it
        u.fields.addProperty("chatPrivacy", 2);
        users.put(u.id, u);
        return u;
    }

    Haiku newHaiku() {
        Haiku h = new Haiku();
        h.id = newId();
        haikus.put(h.id, h);
        return h;
    }

    String newSession(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    User userForToken(String token) {
        String id = sessions.get(token);
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    User user(String id) {
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    User userByHandle(String handle) {
        for (User u : users.values())
            if (!u.deleted && u.handle().equalsIgnoreCase(handle)) return u;
        return null;
    }

    Collection<User> liveUsers() {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (!u.deleted) out.add(u);
        return out;
    }

    void notify(
            String toUserId,
            String fromUserId,
            int type,
            String message,
            Haiku haiku,
            String commentId,
            String circleId) {
        if (toUserId == null || toUserId.equals(fromUserId) || user(toUserId) == null) return;
        User to = user(toUserId);
        if (fromUserId != null && to.blocked.contains(fromUserId)) return;
        News n = new News();
        n.id = newId();
        n.toUserId = toUserId;
        n.fromUserId = fromUserId;
        n.type = type;
        n.message = message;
        n.haikuId = haiku == null ? null : haiku.id;
        n.commentId = commentId;
        n.circleId = circleId;
        news.add(n);
    }

    static JsonObject defaultSettings() {
        JsonObject email = new JsonObject();
        for (String k :
                new String[] {
                    "circleInvite",
                    "competition",
                    "fbFriendJoin",
                    "featuredJam",
                    "jamMilestone",
                    "karmaLevel",
                    "likeMilestone",
                    "newsletter",
                    "productUpdates"
                }) email.addProperty(k, 1);
        JsonObject push = new JsonObject();
        for (String k :
                new String[] {
                    "campaignInsight",
                    "campaignJam",
                    "campaignMileStone",
                    "circleFollow",
                    "circleInvitation",
                    "circleNewLine",
                    "circlePending",
                    "directJam",
                    "fbFriendJoin",
                    "featuredJam",
                    "jamShared",
                    "karmaLevel",
                    "likeReceived",
                    "mention",
                    "newComment",
                    "newLine",
                    "personAdded"
                }) push.addProperty(k, 1);
        JsonObject s = new JsonObject();
        s.add("email", email);
        s.add("push", push);
        return s;
    }

    // ---- figures computed from the stored jams ----

    List<Haiku> jamsOf(String userId) {
        List<Haiku> out = new ArrayList<>();
        for (Haiku h : haikus.values()) if (h.hasLineBy(userId)) out.add(h);
        return out;
    }

    int completeJams(String userId) {
        int n = 0;
        for (Haiku h : jamsOf(userId)) if (h.complete()) n++;
        return n;
    }

    int likesReceived(String userId) {
        int n = 0;
        for (Haiku h : jamsOf(userId)) n += h.likes.size();
        return n;
    }

    int likesGiven(String userId) {
        int n = 0;
        for (Haiku h : haikus.values()) if (h.likes.contains(userId)) n++;
        return n;
    }

    int favouritedBy(String userId) {
        int n = 0;
        for (User u : liveUsers()) if (u.favourites.contains(userId)) n++;
        return n;
    }

    boolean friends(String a, String b) {
        User ua = user(a), ub = user(b);
        return ua != null && ub != null && ua.favourites.contains(b) && ub.favourites.contains(a);
    }

    int friendCount(String userId) {
        int n = 0;
        User u = user(userId);
        if (u != null) for (String f : u.favourites) if (friends(userId, f)) n++;
        return n;
    }

    /** Days (yyyymmdd in the given zone) on which the user wrote a line. */
    Set<Integer> daysJammed(String userId, TimeZone zone) {
        Set<Integer> days = new HashSet<>();
        Calendar c = Calendar.getInstance(zone);
        for (Haiku h : haikus.values())
            for (Line l : h.lines)
                if (l.userId.equals(userId)) {
                    c.setTimeInMillis(l.timeStamp);
                    days.add(
                            c.get(Calendar.YEAR) * 10000
                                    + (c.get(Calendar.MONTH) + 1) * 100
                                    + c.get(Calendar.DAY_OF_MONTH));
                }
        return days;
    }

    /** Consecutive days with a line, ending today (or yesterday when today has none yet). */
    int streak(String userId) {
        Set<Integer> days = daysJammed(userId, TimeZone.getDefault());
        Calendar c = Calendar.getInstance();
        int n = 0;
        if (!days.contains(day(c))) c.add(Calendar.DAY_OF_MONTH, -1);
        while (days.contains(day(c))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000
                + (c.get(Calendar.MONTH) + 1) * 100
                + c.get(Calendar.DAY_OF_MONTH);
    }

    int circleCount(String userId) {
        int n = 0;
        for (Circle c : circles.values()) if (!c.direct && c.members.contains(userId)) n++;
        return n;
    }

    /** Whether a report is against the user: of them, their jams, comments or chats. */
    boolean reportedAbout(JsonObject report, String userId) {
        Haiku jam = report.has("haikuId") ? haikus.get(report.get("haikuId").getAsString()) : null;
        Comment comment =
                report.has("commentId")
                        ? comments.get(report.get("commentId").getAsString())
                        : null;
        return (report.has("reportId") && userId.equals(report.get("reportId").getAsString()))
                || (report.has("toBeReportedUserId")
                        && userId.equals(report.get("toBeReportedUserId").getAsString()))
                || (jam != null && jam.hasLineBy(userId))
                || (comment != null && userId.equals(comment.userId));
    }

    // ---- JSON shapes the app reads ----

    /** A Profile as the app's Profile class reads it; viewer may be null. */
    JsonObject profile(User u, User viewer) {
        JsonObject p = u.fields.deepCopy();
        p.addProperty("_id", u.id);
        if (u.login != null) p.addProperty("userName", u.login);
        if (u.phoneNumber != null) {
            p.addProperty("phoneNumber", u.phoneNumber);
            p.addProperty("countryCode", u.countryCode);
        }
        if (!p.has("image")) p.addProperty("image", "");
        if (!p.has("thumbnail")) p.addProperty("thumbnail", p.get("image").getAsString());
        p.addProperty("timeStamp", u.created);
        p.addProperty("joinedTimeStamp", u.created);
        p.addProperty("lastActiveTime", u.lastActive);
        int jams = completeJams(u.id);
        p.addProperty("jamsCount", jams);
        p.addProperty("pendingJamsCount", jamsOf(u.id).size() - jams);
        p.addProperty("likeCount", likesReceived(u.id));
        p.addProperty("likesGivenCount", likesGiven(u.id));
        int featured = 0;
        for (Haiku h : jamsOf(u.id)) if (h.complete() && h.featured()) featured++;
        p.addProperty("featuredCount", featured);
        p.addProperty("favouriteReceivedCount", favouritedBy(u.id));
        p.addProperty("favouritedCount", u.favourites.size());
        p.addProperty("friendCount", friendCount(u.id));
        p.addProperty("circleCount", circleCount(u.id));
        int streak = streak(u.id);
        p.addProperty("jamStreak", streak);
        p.addProperty("currentStreak", streak);
        int karma = jams * 10 + likesReceived(u.id) * 2;
        p.addProperty("karma", karma);
        p.addProperty("karmaLevel", karma / 100 + 1);
        p.addProperty("level", karma / 100 + 1);
        p.addProperty("karmaNextLevel", (karma / 100 + 1) * 100);
        p.addProperty("rated", u.rated ? 1 : 0);
        p.addProperty("online", System.currentTimeMillis() - u.lastActive < 5 * 60_000 ? 1 : 0);
        p.add("dictVersion", object("versions").get("dictVersion"));
        p.add("profaneDictVersion", object("versions").get("profaneDictVersion"));
        p.add("forcedPlaystoreAppVersion", object("versions").get("forcedPlaystoreAppVersion"));
        p.add("stablePlaystoreAppVersion", object("versions").get("stablePlaystoreAppVersion"));
        int reported = 0;
        for (JsonObject report : reports) if (reportedAbout(report, u.id)) reported++;
        p.addProperty("reportCount", reported);
        JsonObject monthly = new JsonObject();
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
        now.add(Calendar.MONTH, -1);
        int lastMonth = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
        int daysThis = 0, daysLast = 0;
        for (int d : daysJammed(u.id, TimeZone.getDefault())) {
            if (d / 100 == thisMonth) daysThis++;
            if (d / 100 == lastMonth) daysLast++;
        }
        monthly.addProperty("daysJammed", daysThis);
        monthly.addProperty("lastMonthDaysJammed", daysLast);
        p.add("monthlyStats", monthly);
        JsonArray subscription = new JsonArray();
        if (paid.containsKey(u.id)) subscription.add(paid.get(u.id));
        p.add("subscription", subscription);
        if (viewer != null) {
            p.addProperty("isMyProfile", viewer.id.equals(u.id));
            p.addProperty("favourited", viewer.favourites.contains(u.id) ? 1 : 0);
            p.addProperty("favouriteReceived", u.favourites.contains(viewer.id) ? 1 : 0);
            p.addProperty("isBlocked", viewer.blocked.contains(u.id));
            int with = 0;
            for (Haiku h : jamsOf(u.id))
                if (!viewer.id.equals(u.id) && h.hasLineBy(viewer.id)) with++;
            p.addProperty("jammedWithCount", with);
        }
        return p;
    }

    JsonObject line(Line l, User viewer) {
        JsonObject o = new JsonObject();
        User u = user(l.userId);
        o.addProperty("userId", l.userId);
        o.addProperty("line", l.text);
        o.addProperty("timeStamp", l.timeStamp);
        if (u != null) {
            o.addProperty("fullName", u.name());
            o.addProperty("hjHandle", u.handle());
            String image = u.fields.has("image") ? u.fields.get("image").getAsString() : "";
            o.addProperty("image", image);
            o.addProperty(
                    "thumbnail",
                    u.fields.has("thumbnail") ? u.fields.get("thumbnail").getAsString() : image);
            if (u.fields.has("location"))
                o.addProperty("location", u.fields.get("location").getAsString());
            if (u.fields.has("about")) o.addProperty("about", u.fields.get("about").getAsString());
            // the writer's place, for the jam's map
            if (u.fields.has("address")) o.add("address", u.fields.get("address"));
            if (u.fields.has("hideLocation")) o.add("hideLocation", u.fields.get("hideLocation"));
            o.addProperty("likeCount", likesReceived(u.id));
            o.addProperty("haikuCount", completeJams(u.id));
            o.addProperty("favouriteReceivedCount", favouritedBy(u.id));
            if (viewer != null)
                o.addProperty("favourited", viewer.favourites.contains(u.id) ? 1 : 0);
        }
        return o;
    }

    /** A jam as the app's Haiku class reads it (chatType 2 in mixed haiku/chat lists). */
    JsonObject haiku(Haiku h, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("chatType", 2);
        o.addProperty("_id", h.id);
        o.addProperty("title", h.title);
        JsonArray lines = new JsonArray();
        for (Line l : h.lines) lines.add(line(l, viewer));
        o.add("lines", lines);
        o.addProperty("background", h.background);
        o.addProperty("imageUrl", h.imageUrl);
        o.addProperty("pattern", h.pattern);
        o.addProperty("fontId", h.fontId);
        o.addProperty("fontColor", h.fontColor);
        o.addProperty("language", h.language);
        if (h.campaignId != null && campaigns.containsKey(h.campaignId))
            o.add("campaign", campaigns.get(h.campaignId));
        if (h.circleId != null) o.addProperty("circleId", h.circleId);
        JsonObject challenge = challengeEntry(h);
        if (challenge != null) o.add("challenge", challenge);
        o.addProperty("likes", h.likes.size());
        o.addProperty("isLiked", viewer != null && h.likes.contains(viewer.id));
        o.addProperty("isBookmark", viewer != null && h.bookmarks.contains(viewer.id));
        int count = 0;
        List<JsonObject> newestFirst = new ArrayList<>();
        for (Comment c : comments.values())
            if (c.haikuId.equals(h.id)) {
                count++;
                // the card previews the newest comments, each with its replies
                if (c.parentId == null && (viewer == null || !viewer.blocked.contains(c.userId)))
                    newestFirst.add(0, comment(c, viewer));
            }
        o.addProperty("countComments", count);
        o.add("commentList", GSON.toJsonTree(newestFirst));
        o.addProperty("impressionCount", h.impressions);
        o.addProperty("shares", h.shares);
        o.addProperty("isFeatured", h.featured());
        o.addProperty("isSoloJam", h.solo);
        o.addProperty("lastUpdatedTime", h.lastUpdated);
        // the app pages a feed on its last row's date (the featured feed on featuredAt): the time feeds are ordered by
        o.addProperty("date", h.lastUpdated);
        if (h.featured()) o.addProperty("featuredAt", h.lastUpdated);
        return o;
    }

    /** The challenge (challenges.json) whose campaign this is, or null. */
    JsonObject challengeOfCampaign(String campaignId) {
        if (campaignId == null) return null;
        for (JsonElement e : array("challenges")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("campaign")
                    && campaignId.equals(c.getAsJsonObject("campaign").get("_id").getAsString()))
                return c;
        }
        return null;
    }

    /**
     * A jam's challenge as a jam carries it: once the challenge's voting has ended, its completed
     * jams ranked by loves take the challenge's badges from the highest winType down (2 winner,
     * 1 editor's pick, 0 commendation), with the badge's name; every other entry has winType -1.
     */
    JsonObject challengeEntry(Haiku h) {
        JsonObject c = challengeOfCampaign(h.campaignId);
        if (c == null || h.circleId != null) return null;
        JsonObject o = c.deepCopy();
        o.addProperty("winType", -1);
        long votingEnd =
                c.has("votingEndTime") ? c.get("votingEndTime").getAsLong() : Long.MAX_VALUE;
        if (!h.complete() || System.currentTimeMillis() <= votingEnd || !c.has("badges"))
            return o;
        List<Haiku> entries = new ArrayList<>();
        for (Haiku x : haikus.values())
            if (x.complete() && x.circleId == null && h.campaignId.equals(x.campaignId))
                entries.add(x);
        entries.sort(
                java.util.Comparator.comparingInt((Haiku x) -> -x.likes.size())
                        .thenComparingLong(x -> x.lastUpdated));
        List<JsonObject> awards = new ArrayList<>();
        for (JsonElement b : c.getAsJsonArray("badges"))
            if (b.getAsJsonObject().has("winType")) awards.add(b.getAsJsonObject());
        awards.sort(java.util.Comparator.comparingInt(b -> -b.get("winType").getAsInt()));
        int rank = entries.indexOf(h);
        if (rank < awards.size()) {
            o.addProperty("winType", awards.get(rank).get("winType").getAsInt());
            o.addProperty("badgeName", awards.get(rank).get("name").getAsString());
        }
        return o;
    }

    JsonObject comment(Comment c, User viewer) {
        JsonObject o = new JsonObject();
        User u = user(c.userId);
        o.addProperty("_id", c.id);
        o.addProperty("haikuId", c.haikuId);
        o.addProperty("userId", c.userId);
        o.addProperty("comment", c.text);
        o.addProperty("timeStamp", c.timeStamp);
        o.add("mention", c.mentions);
        if (u != null) {
            o.addProperty("fullName", u.name());
            o.addProperty("hjHandle", u.handle());
            String image = u.fields.has("image") ? u.fields.get("image").getAsString() : "";
            o.addProperty("picture", image);
            o.addProperty("thumbnail", image);
            o.addProperty("haikuCount", completeJams(u.id));
            o.addProperty("favouriteReceivedCount", favouritedBy(u.id));
            if (viewer != null)
                o.addProperty("favourited", viewer.favourites.contains(u.id) ? 1 : 0);
        }
        o.addProperty("isYou", viewer != null && viewer.id.equals(c.userId));
        o.addProperty("commentLikeCount", c.likes.size());
        o.addProperty("isCommentLiked", viewer != null && c.likes.contains(viewer.id) ? 1 : 0);
        if (c.parentId != null) o.addProperty("parentCommentId", c.parentId);
        JsonArray child = new JsonArray();
        if (c.parentId == null)
            for (Comment r : comments.values())
                if (c.id.equals(r.parentId)) child.add(comment(r, viewer));
        o.add("child", child);
        o.addProperty("subCommentCount", child.size());
        return o;
    }

    JsonObject circle(Circle c, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", c.id);
        String name = c.name;
        // a conversation, or a group made without a name, is named after its other members
        if ((c.direct || c.name.isEmpty()) && viewer != null) {
            List<String> names = new ArrayList<>();
            for (String m : c.members)
                if (!m.equals(viewer.id) && user(m) != null) names.add(user(m).name());
            name = String.join(", ", names);
        }
        o.addProperty("name", name);
        o.addProperty("description", c.description);
        o.addProperty("picture", c.picture);
        o.addProperty("thumbnail", c.thumbnail);
        o.addProperty("createdAt", c.created);
        o.addProperty("lastActiveTime", c.lastActive);
        o.addProperty("userCount", c.members.size());
        o.addProperty("followerCount", c.members.size());
        int haikuCount = 0,
                likes = 0,
                incomplete = 0,
                unseenComplete = 0,
                unseenIncomplete = 0,
                forMe = 0,
                unseenChats = 0,
                unseenShared = 0;
        long seen = viewer == null ? 0 : c.seen.getOrDefault(viewer.id, 0L);
        Haiku latest = null;
        for (Haiku h : haikus.values())
            if (c.id.equals(h.circleId)) {
                haikuCount++;
                likes += h.likes.size();
                if (!h.complete()) incomplete++;
                if (h.lastUpdated > seen) {
                    if (h.complete()) unseenComplete++;
                    else unseenIncomplete++;
                    if (!h.complete() && viewer != null && !h.hasLineBy(viewer.id)) forMe++;
                }
                if (latest == null || h.lastUpdated > latest.lastUpdated) latest = h;
            }
        for (JsonObject chat : c.chats)
            if (chat.get("timeStamp").getAsLong() > seen
                    && (viewer == null || !viewer.id.equals(chat.get("userId").getAsString()))) {
                // a jam shared into the chat counts as a share, not as a chat (the list adds both)
                if (chat.has("haiku")) unseenShared++;
                else unseenChats++;
            }
        o.addProperty("haikuCount", haikuCount);
        o.addProperty("haikuLikesCount", likes);
        o.addProperty("incompleteJamCount", incomplete);
        JsonObject unseen = new JsonObject();
        unseen.addProperty("unSeenChatCount", unseenChats);
        unseen.addProperty("unSeenHaikuComplete", unseenComplete);
        unseen.addProperty("unSeenHaikuIncomplete", unseenIncomplete);
        unseen.addProperty("unSeenHaikuIncompleteForMe", forMe);
        unseen.addProperty("unSeenShareHaikuCount", unseenShared);
        o.add("unseenHaikuCount", unseen);
        // a jam shared into the conversation after its newest jam is previewed as shared
        JsonObject shared = null;
        for (JsonObject chat : c.chats)
            if (chat.has("haiku")
                    && (latest == null || chat.get("timeStamp").getAsLong() > latest.lastUpdated))
                shared = chat;
        Haiku shown =
                shared == null
                        ? latest
                        : haikus.get(shared.getAsJsonObject("haiku").get("_id").getAsString());
        if (shown != null) {
            // the newest jam as the conversation list previews it (Group.Haiku)
            JsonObject preview = new JsonObject();
            preview.addProperty("title", shown.title);
            preview.addProperty("circleId", c.id);
            Line last = shown.lines.get(shown.lines.size() - 1);
            String by = shared != null ? shared.get("userId").getAsString() : last.userId;
            preview.addProperty("userId", by);
            preview.addProperty("message", shared != null ? shared.get("body").getAsString() : last.text);
            preview.addProperty("byMe", viewer != null && viewer.id.equals(by) ? 1 : 0);
            if (shared != null) preview.addProperty("share", 1);
            preview.addProperty("delivered", 1);
            JsonArray texts = new JsonArray();
            for (int i = 0; i < shown.lines.size(); i++) {
                texts.add(shown.lines.get(i).text);
                preview.add("line" + (i + 1), line(shown.lines.get(i), viewer));
            }
            preview.add("lines", texts);
            o.add("haiku", preview);
        }
        if (!c.chats.isEmpty()) {
            JsonObject chat = c.chats.get(c.chats.size() - 1).deepCopy();
            chat.addProperty(
                    "byMe",
                    viewer != null && viewer.id.equals(chat.get("userId").getAsString()) ? 1 : 0);
            o.add("chat", chat);
        }
        if (c.direct && viewer != null) {
            boolean mutual = true;
            for (String m : c.members)
                if (!m.equals(viewer.id) && !friends(viewer.id, m)) mutual = false;
            o.addProperty("favourite", mutual ? 1 : 0);
        }
        // who wrote last in the conversation, as the list rows and its live updates read it
        JsonObject updatedBy = new JsonObject();
        String by = latest != null ? latest.lines.get(latest.lines.size() - 1).userId : c.createdBy;
        updatedBy.addProperty("userId", by);
        updatedBy.addProperty("fullName", user(by) != null ? user(by).name() : "");
        updatedBy.addProperty("timeStamp", c.lastActive);
        o.add("updatedBy", updatedBy);
        o.addProperty("privacy", c.direct ? 1 : 0);
        o.addProperty("isMember", viewer != null && c.members.contains(viewer.id));
        o.addProperty("following", viewer != null && c.members.contains(viewer.id));
        JsonObject createdBy = new JsonObject();
        createdBy.addProperty("userId", c.createdBy);
        createdBy.addProperty("timeStamp", c.created);
        o.add("createdBy", createdBy);
        JsonArray members = new JsonArray();
        for (String m : c.members) if (user(m) != null) members.add(profile(user(m), viewer));
        o.add("users", members);
        return o;
    }

    /** A notification as the app's News class reads it. */
    JsonObject news(News n, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", n.id);
        o.addProperty("type", n.type);
        o.addProperty("message", n.message);
        o.addProperty("timeStamp", n.timeStamp);
        o.addProperty("seen", n.seen ? 1 : 0);
        User from = user(n.fromUserId);
        JsonArray userList = new JsonArray();
        if (from != null) {
            o.addProperty("user", from.name());
            o.addProperty(
                    "user_image_cdn",
                    from.fields.has("image") ? from.fields.get("image").getAsString() : "");
            o.addProperty("favourited", viewer.favourites.contains(from.id) ? 1 : 0);
            userList.add(profile(from, viewer));
        }
        o.add("userList", userList);
        Haiku h = n.haikuId == null ? null : haikus.get(n.haikuId);
        if (h != null) {
            o.addProperty("haikuId", h.id);
            o.addProperty("haikuTitle", h.title);
            o.addProperty("isLiked", h.likes.contains(viewer.id));
            o.addProperty("bgImage", h.imageUrl);
            o.addProperty("bgColor", h.background);
            o.add("haikuObj", haiku(h, viewer));
        }
        if (n.commentId != null) {
            o.addProperty("commentId", n.commentId);
            Comment c = comments.get(n.commentId);
            if (c != null) {
                JsonObject co = new JsonObject();
                co.addProperty("_id", c.id);
                co.addProperty("comment", c.text);
                o.add("commentObj", co);
            }
        }
        if (n.circleId != null) {
            o.addProperty("circleId", n.circleId);
            Circle c = circles.get(n.circleId);
            o.addProperty("directJam", c != null && c.direct ? 1 : 0);
        }
        return o;
    }

    JsonArray profiles(Collection<User> list, User viewer) {
        JsonArray a = new JsonArray();
        for (User u : list) a.add(profile(u, viewer));
        return a;
    }

    /**
     * A test's own call (nothing the app sends does this): the user has paid for the plan of
     * products.json, active from now for its subscriptionPeriod in days.
     */
    public synchronized void setPaid(String userId, String productId) {
        for (JsonElement e : array("products")) {
            JsonObject product = e.getAsJsonObject();
            if (!product.get("productId").getAsString().equals(productId)) continue;
            long now = System.currentTimeMillis();
            JsonObject s = new JsonObject();
            s.addProperty("status", 1);
            s.addProperty("subscriptionId", productId);
            s.addProperty("type", product.get("purchaseType").getAsInt());
            s.addProperty("timeStamp", now);
            s.addProperty("lastUpdatedTime", now);
            s.addProperty("validTill", now + product.get("subscriptionPeriod").getAsLong() * 86_400_000L);
            paid.put(userId, s);
        }
    }

    /** A test's own call: the user joined at the given time (ms). */
    public synchronized void setJoined(String userId, long time) {
        users.get(userId).created = time;
    }

    /** A test's own call: of the running challenges only this one stays; the others end now. */
    public synchronized void runOnly(String challengeId) {
        long now = System.currentTimeMillis();
        for (JsonElement e : array("challenges")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("_id").getAsString().equals(challengeId) && c.get("endTime").getAsLong() > now)
                c.addProperty("endTime", now - 1);
        }
    }

    /** Everything stored, as JSON: what the app has sent, for tests and for GET /_state. */
    public synchronized JsonObject snapshot() {
        JsonObject o = new JsonObject();
        JsonArray u = new JsonArray();
        for (User x : users.values()) {
            JsonObject p = profile(x, x);
            p.addProperty("smType", x.smType);
            p.addProperty("deleted", x.deleted);
            p.addProperty("deviceToken", x.deviceToken);
            p.add("settings", x.settings);
            p.add("favourites", GSON.toJsonTree(x.favourites));
            p.add("blocked", GSON.toJsonTree(x.blocked));
            u.add(p);
        }
        o.add("users", u);
        JsonArray h = new JsonArray();
        for (Haiku x : haikus.values()) {
            JsonObject j = haiku(x, null);
            j.addProperty("campaignId", x.campaignId);
            j.add("likedBy", GSON.toJsonTree(x.likes));
            j.add("bookmarkedBy", GSON.toJsonTree(x.bookmarks));
            h.add(j);
        }
        o.add("haikus", h);
        JsonArray c = new JsonArray();
        for (Comment x : comments.values()) c.add(comment(x, null));
        o.add("comments", c);
        JsonArray g = new JsonArray();
        for (Circle x : circles.values()) {
            JsonObject j = circle(x, null);
            j.add("chats", GSON.toJsonTree(x.chats));
            g.add(j);
        }
        o.add("circles", g);
        JsonArray n = new JsonArray();
        for (News x : news) {
            JsonObject j = new JsonObject();
            j.addProperty("to", x.toUserId);
            j.addProperty("from", x.fromUserId);
            j.addProperty("type", x.type);
            j.addProperty("message", x.message);
            j.addProperty("seen", x.seen);
            n.add(j);
        }
        o.add("news", n);
        o.add("campaigns", GSON.toJsonTree(campaigns.values()));
        o.add("reports", GSON.toJsonTree(reports));
        o.add("payments", GSON.toJsonTree(payments));
        o.add("contactSyncs", GSON.toJsonTree(contactSyncs));
        return o;
    }

    static final Gson GSON = new GsonBuilder().create();
}
