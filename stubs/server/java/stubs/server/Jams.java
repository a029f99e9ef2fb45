// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer): jam/*, haiku/* and search/haiku: writing lines (a new jam, a
 * line added to another's jam, solo jams, the onboarding jam), the jam handed out to continue,
 * feeds computed from the stored jams, loves, bookmarks, hides, reports, shares, comments with
 * replies and likes.
 */
class Jams implements StubServer.Handler {
    private static final int PAGE = 20;

    /** How long a jam stays held for the user it was handed to. */
    private static final long HOLD_MS = 10 * 60_000;

    private final Store store;

    Jams(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) throws Exception {
        Store.User me = r.user;
        switch (r.path) {
            case "jam":
                return jamToContinue(r, me);
            case "jam/save":
                return save(r, me);
            case "jam/saveSoloJam":
                return saveSolo(r, me);
            case "jam/getIncompleteHaikuOnboarding":
                return onboardingJam(r, me);
            case "jam/saveHaikuOnboarding":
                return saveOnboarding(r, me);
            case "jam/delete":
                return deleteConversations(r, me);
            case "jam/suggest":
                return Content.spellSuggestions(store, r);
            case "jam/acceptedSuggest":
                store.acceptedSuggestions.add(r.body);
                return ok();
            case "haiku/list":
            case "search/haiku":
                return feed(r, me);
            case "haiku/like":
            case "haiku/unlike":
                {
                    Store.Haiku h = store.haikus.get(r.str("haikuId"));
                    if (h == null) return fail(404, "This jam is gone");
                    if (r.path.equals("haiku/like")) {
                        // one notice for each writer, however many lines they wrote
                        Set<String> writers = new java.util.LinkedHashSet<>();
                        for (Store.Line l : h.lines) writers.add(l.userId);
                        if (h.likes.add(me.id)) {
                            h.likedAt.put(me.id, Store.now());
                            for (String writer : writers)
                                store.notify(
                                        writer,
                                        me.id,
                                        Store.NEWS_LIKE,
                                        me.name() + " loved your jam",
                                        h,
                                        null,
                                        null);
                        }
                    } else {
                        h.likes.remove(me.id);
                        h.likedAt.remove(me.id);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("likes", h.likes.size());
                    return ok(data);
                }
            case "haiku/like/list":
                {
                    Store.Haiku h = store.haikus.get(r.str("haikuId"));
                    if (h == null) return fail(404, "This jam is gone");
                    List<Store.User> likers = new ArrayList<>();
                    for (String id : h.likes)
                        if (store.user(id) != null && !me.blocked.contains(id))
                            likers.add(store.user(id));
                    return ok(profileList(likers, me, r.integer("page", 1)));
                }
            case "haiku/hide":
                {
                    Set<String> ids = r.strings("haikuIds");
                    if (r.str("haikuId") != null) ids.add(r.str("haikuId"));
                    me.hidden.addAll(ids);
                    return ok();
                }
            case "haiku/bookmark":
            case "haiku/removeBookmark":
                {
                    Store.Haiku h = store.haikus.get(r.str("haikuId"));
                    if (h == null) return fail(404, "This jam is gone");
                    if (r.path.equals("haiku/bookmark")) h.bookmarks.add(me.id);
                    else h.bookmarks.remove(me.id);
                    return ok();
                }
            case "haiku/report":
                {
                    JsonObject report = r.body.deepCopy();
                    report.addProperty("_id", store.newId());
                    report.addProperty("userId", me.id);
                    report.addProperty("timeStamp", System.currentTimeMillis());
                    store.reports.add(report);
                    me.hidden.add(r.str("haikuId"));
                    return ok();
                }
            case "haiku/share":
                {
                    Store.Haiku h = store.haikus.get(r.str("haikuId"));
                    if (h == null) return fail(404, "This jam is gone");
                    h.shares++;
                    return ok();
                }
            case "haiku/shareCircle":
                return shareInApp(r, me);
            case "haiku/suggest/feature":
                {
                    Store.Haiku h = store.haikus.get(r.str("haikuId"));
                    if (h == null) return fail(404, "This jam is gone");
                    // only editors (accountLevel 1 and up) suggest jams for featuring
                    if (!me.fields.has("accountLevel") || me.fields.get("accountLevel").getAsInt() < 1)
                        return fail(403, "Only editors can suggest a jam for featuring");
                    h.featureVotes.add(me.id);
                    return ok();
                }
            case "haiku/stats/update":
                {
                    Set<String> ids = r.strings("haikuIds");
                    if (r.str("haikuId") != null) ids.add(r.str("haikuId"));
                    for (String id : ids) {
                        Store.Haiku h = store.haikus.get(id);
                        if (h != null && h.readers.add(me.id)) h.impressions++;
                    }
                    return ok();
                }
            case "haiku/count":
                {
                    long after = r.number("afterTime", 0);
                    int count = 0;
                    for (Store.Haiku h : visible(me))
                        if (h.complete()
                                && h.lastUpdated > after
                                && (!r.flag("featured") || h.featured())) count++;
                    JsonObject data = new JsonObject();
                    data.addProperty("count", count);
                    return ok(data);
                }
            case "haiku/comment":
                return addComment(r, me);
            case "haiku/comment/list":
                {
                    String haikuId = r.str("haikuId");
                    String parent = r.str("parentCommentId");
                    JsonArray out = new JsonArray();
                    // the jam's comments with their replies, or the replies of one comment
                    for (Store.Comment c : store.comments.values())
                        if (c.haikuId.equals(haikuId)
                                && (parent == null ? c.parentId == null : parent.equals(c.parentId))
                                && !me.blocked.contains(c.userId)) out.add(store.comment(c, me));
                    return ok(list(out));
                }
            case "haiku/comment/like":
            case "haiku/comment/unlike":
                {
                    Store.Comment c = store.comments.get(r.str("commentId"));
                    if (c == null) return fail(404, "This comment was deleted");
                    if (r.path.endsWith("/like")) {
                        if (c.likes.add(me.id))
                            store.notify(
                                    c.userId,
                                    me.id,
                                    Store.NEWS_COMMENT_LIKE,
                                    me.name() + " liked your comment",
                                    store.haikus.get(c.haikuId),
                                    c.id,
                                    null);
                    } else {
                        c.likes.remove(me.id);
                    }
                    return ok();
                }
        }
        if (r.path.startsWith("haiku/details/")) {
            Store.Haiku h = store.haikus.get(r.tail());
            if (h == null || me.hidden.contains(h.id)) return fail(404, "This jam is gone");
            JsonArray a = new JsonArray();
            a.add(store.haiku(h, me));
            JsonObject data = list(a);
            data.addProperty("jamsAvailable", 1);
            return ok(data);
        }
        if (r.path.startsWith("haiku/comment/delete/")) {
            Store.Comment c = store.comments.get(r.tail());
            if (c == null) return fail(404, "This comment was deleted");
            Store.Haiku h = store.haikus.get(c.haikuId);
            if (!c.userId.equals(me.id) && (h == null || !h.hasLineBy(me.id)))
                return fail(403, "Only the writer can delete this comment");
            store.comments.values().removeIf(x -> x == c || c.id.equals(x.parentId));
            return ok();
        }
        if (r.path.startsWith("haiku/comment/report/")) {
            JsonObject report = r.body.deepCopy();
            report.addProperty("_id", store.newId());
            report.addProperty("commentId", r.tail());
            report.addProperty("userId", me.id);
            report.addProperty("timeStamp", System.currentTimeMillis());
            store.reports.add(report);
            return ok();
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    /** Jams the user may see: not hidden, not by someone either side blocked. */
    List<Store.Haiku> visible(Store.User me) {
        List<Store.Haiku> out = new ArrayList<>();
        for (Store.Haiku h : store.haikus.values()) {
            if (me.hidden.contains(h.id)) continue;
            boolean ok = true;
            for (Store.Line l : h.lines) {
                Store.User writer = store.users.get(l.userId);
                if (me.blocked.contains(l.userId)
                        || writer == null
                        || writer.deleted
                        || writer.blocked.contains(me.id)) ok = false;
            }
            if (h.circleId != null) {
                Store.Circle c = store.circles.get(h.circleId);
                if (c == null || !c.members.contains(me.id)) ok = false;
            } else if (!h.toWorld && !h.hasLineBy(me.id) && !h.sentToUsers.contains(me.id)) {
                ok = false;
            }
            if (ok) out.add(h);
        }
        return out;
    }

    /** "jam": an unfinished jam the user has no line in, held for them while they write. */
    private JsonElement jamToContinue(StubServer.Request r, Store.User me) {
        Set<String> exclude = r.strings("excludeOnboardingHaikuIds");
        String campaignId = r.str("campaignId");
        String circleId = r.str("circleId");
        String userId = r.str("userId");
        boolean friends = r.flag("friends");
        long now = System.currentTimeMillis();
        List<Store.Haiku> candidates = new ArrayList<>();
        for (Store.Haiku h : visible(me)) {
            if (h.complete()
                    || h.solo
                    || h.lines.isEmpty()
                    || h.hasLineBy(me.id)
                    || exclude.contains(h.id)) continue;
            if (h.heldBy != null && !h.heldBy.equals(me.id) && h.heldUntil > now) continue;
            if (campaignId != null && !campaignId.equals(h.campaignId)) continue;
            if (circleId != null && !circleId.equals(h.circleId)) continue;
            if (campaignId == null && circleId == null && h.circleId != null) continue;
            if (userId != null && !h.lines.get(0).userId.equals(userId)) continue;
            if (friends && !store.friends(me.id, h.lines.get(0).userId)) continue;
            if (me.seeLess.contains(h.lines.get(0).userId)) continue;
            candidates.add(h);
        }
        // jams closest to completion first, then the ones waiting longest
        candidates.sort(
                Comparator.comparingInt((Store.Haiku h) -> -h.lines.size())
                        .thenComparingLong(h -> h.lastUpdated));
        JsonArray a = new JsonArray();
        if (!candidates.isEmpty()) {
            // "count" goes up with every jam handed out, so asking again moves on to the next one
            Store.Haiku h = candidates.get(Math.max(0, r.integer("count", 0)) % candidates.size());
            for (Store.Haiku x : store.haikus.values()) if (me.id.equals(x.heldBy)) x.heldBy = null;
            h.heldBy = me.id;
            h.heldUntil = now + HOLD_MS;
            a.add(store.haiku(h, me));
        }
        JsonObject data = list(a);
        data.addProperty("jamsAvailable", candidates.size() > 1 ? 1 : 0);
        return ok(data);
    }

    private JsonElement save(StubServer.Request r, Store.User me) {
        String text = r.str("line");
        if (text == null || text.trim().isEmpty()) return fail(400, "Write a line first");
        String haikuId = r.str("haikuId");
        Store.Haiku h;
        JsonObject data = new JsonObject();
        if (haikuId != null) {
            h = store.haikus.get(haikuId);
            if (h == null) return fail(404, "This jam is gone");
            if (h.complete()) return fail(409, "Someone finished this jam first");
            // in the world one line each; in a circle or conversation writers take turns
            boolean lastIsMine = h.lines.get(h.lines.size() - 1).userId.equals(me.id);
            if (h.circleId == null ? h.hasLineBy(me.id) : lastIsMine)
                return fail(409, "You already wrote a line in this jam");
            if (h.heldBy != null
                    && !h.heldBy.equals(me.id)
                    && h.heldUntil > System.currentTimeMillis())
                return fail(409, "Someone else is writing this jam's next line");
            addLine(h, me, text);
        } else {
            h = store.newHaiku();
            h.title = r.str("title") == null ? "" : r.str("title");
            styleFrom(r, h);
            h.lines.add(new Store.Line(me.id, text));
            h.toWorld = r.integer("sentToWorld", 1) == 1;
            Set<String> circles = r.strings("sentToCircles");
            Set<String> users = r.strings("sentToUsers");
            if (!circles.isEmpty()) {
                h.circleId = circles.iterator().next();
                Store.Circle c = store.circles.get(h.circleId);
                if (c != null) {
                    c.lastActive = System.currentTimeMillis();
                    for (String m : c.members)
                        store.notify(
                                m,
                                me.id,
                                Store.NEWS_NEW_LINE,
                                me.name() + " started a jam in " + c.name,
                                h,
                                null,
                                c.id);
                }
            } else if (!users.isEmpty()) {
                Store.Circle c = Circles.directCircle(store, me, users);
                h.circleId = c.id;
                h.sentToUsers.addAll(users);
                JsonObject circle = new JsonObject();
                circle.addProperty("_id", c.id);
                data.add("circle", circle);
                for (String u : users)
                    store.notify(
                            u,
                            me.id,
                            Store.NEWS_NEW_LINE,
                            me.name() + " sent you a jam",
                            h,
                            null,
                            c.id);
            }
        }
        data.addProperty("_id", h.id);
        if (h.complete()) shareTexts(h, data);
        return ok(data);
    }

    private void addLine(Store.Haiku h, Store.User me, String text) {
        h.lines.add(new Store.Line(me.id, text));
        h.lastUpdated = Store.now();
        h.heldBy = null;
        for (Store.Line l : h.lines) {
            if (l.userId.equals(me.id)) continue;
            if (h.complete())
                store.notify(
                        l.userId,
                        me.id,
                        Store.NEWS_COMPLETED,
                        me.name() + " completed your jam",
                        h,
                        null,
                        h.circleId);
            else
                store.notify(
                        l.userId,
                        me.id,
                        Store.NEWS_NEW_LINE,
                        me.name() + " added a line to your jam",
                        h,
                        null,
                        h.circleId);
        }
        if (h.circleId != null && store.circles.containsKey(h.circleId))
            store.circles.get(h.circleId).lastActive = h.lastUpdated;
    }

    private void styleFrom(StubServer.Request r, Store.Haiku h) {
        if (r.str("pattern") != null) h.pattern = r.str("pattern");
        if (r.str("campaignId") != null && store.campaigns.containsKey(r.str("campaignId")))
            h.campaignId = r.str("campaignId");
        // the circle jam screen sends its topic's id as bg: the jam takes that topic's backdrop,
        // its picture as that screen shows it, or its colour when it has none
        JsonObject topic = r.str("bg") == null ? null : store.campaigns.get(r.str("bg"));
        if (topic != null && topic.has("image") && topic.getAsJsonArray("image").size() > 0)
            h.imageUrl = topic.getAsJsonArray("image").get(0).getAsString();
        else if (topic != null && topic.has("color")) h.background = topic.get("color").getAsString();
        else if (r.str("bg") != null) h.imageUrl = r.str("bg");
        else if (r.str("campaignImageUrl") != null) h.imageUrl = r.str("campaignImageUrl");
        else if (r.str("bgColor") != null) h.background = r.str("bgColor");
        if (r.str("fontFamilyId") != null) h.fontId = r.str("fontFamilyId");
        if (r.str("fontColor") != null) h.fontColor = r.str("fontColor");
    }

    private void shareTexts(Store.Haiku h, JsonObject data) {
        StringBuilder poem = new StringBuilder();
        for (Store.Line l : h.lines) poem.append(l.text).append('\n');
        String text = (h.title.isEmpty() ? "" : h.title + "\n") + poem.toString().trim();
        data.addProperty("facebookShareText", text);
        data.addProperty("twitterShareText", text);
        data.addProperty("instagramShareText", text);
        data.addProperty("whatsappShareText", text);
        data.addProperty("emailShareText", text);
        data.addProperty("shareImage", "");
    }

    private JsonElement saveSolo(StubServer.Request r, Store.User me) {
        String one = r.str("lineOne"), two = r.str("lineTwo"), three = r.str("lineThree");
        if (one == null || two == null || three == null)
            return fail(400, "A solo jam needs all three lines");
        Store.Haiku h = store.newHaiku();
        h.solo = true;
        h.title = r.str("title") == null ? "" : r.str("title");
        styleFrom(r, h);
        for (String t : new String[] {one, two, three}) h.lines.add(new Store.Line(me.id, t));
        JsonObject data = new JsonObject();
        data.addProperty("_id", h.id);
        shareTexts(h, data);
        return ok(data);
    }

    /** An unfinished jam with lineNumber - 1 lines for the onboarding writer to continue. */
    private JsonElement onboardingJam(StubServer.Request r, Store.User me) {
        int lines = Math.max(1, r.integer("lineNumber", 2) - 1);
        Set<String> exclude = r.strings("excludeId");
        Store.Haiku pick = null;
        for (Store.Haiku h : store.haikus.values()) {
            if (h.solo || h.circleId != null || h.lines.size() != lines || exclude.contains(h.id))
                continue;
            if (me != null && h.hasLineBy(me.id)) continue;
            if (pick == null || (h.onboarding && !pick.onboarding)) pick = h;
        }
        if (pick == null) return fail(404, "No jam is waiting for a line right now");
        return ok(store.haiku(pick, me));
    }

    /** The onboarding line; a writer without an account gets a guest one, handed back as "user". */
    private JsonElement saveOnboarding(StubServer.Request r, Store.User me) {
        Store.Haiku h = store.haikus.get(r.str("onBoardingHaikuId"));
        String text = r.str("line");
        if (h == null) return fail(404, "This jam is gone");
        if (text == null || text.trim().isEmpty()) return fail(400, "Write a line first");
        if (h.complete()) return fail(409, "Someone finished this jam first");
        JsonObject data = new JsonObject();
        if (me == null) {
            me = store.newUser("guest", null);
            data.add("user", new Accounts(store).session(me, true));
        }
        if (h.hasLineBy(me.id)) return fail(409, "You already wrote a line in this jam");
        addLine(h, me, text);
        data.addProperty("_id", h.id);
        return ok(data);
    }

    /** jam/delete: the user leaves the listed conversations (circles and one-to-one jams). */
    private JsonElement deleteConversations(StubServer.Request r, Store.User me) {
        for (String id : r.strings("circleList")) {
            Store.Circle c = store.circles.get(id);
            if (c != null) c.members.remove(me.id);
        }
        Set<String> users = r.strings("userList");
        for (Store.Circle c : store.circles.values())
            if (c.direct && c.members.contains(me.id))
                for (String u : users) if (c.members.contains(u)) c.members.remove(me.id);
        return ok();
    }

    private JsonElement shareInApp(StubServer.Request r, Store.User me) {
        Store.Haiku h = store.haikus.get(r.str("haikuId"));
        if (h == null) return fail(404, "This jam is gone");
        Set<String> to = r.strings("userList");
        for (String u : to) {
            Store.Circle c = Circles.directCircle(store, me, Collections.singleton(u));
            JsonObject chat =
                    Circles.chat(store, c, me, r.str("message") == null ? "" : r.str("message"));
            chat.add("haiku", store.haiku(h, null));
            store.notify(
                    u,
                    me.id,
                    Store.NEWS_SHARED,
                    me.name() + " shared a jam with you",
                    h,
                    null,
                    c.id);
        }
        h.shares += to.size();
        return ok();
    }

    private JsonElement addComment(StubServer.Request r, Store.User me) {
        Store.Haiku h = store.haikus.get(r.str("haikuId"));
        String text = r.str("text");
        if (h == null) return fail(404, "This jam is gone");
        if (text == null || text.trim().isEmpty()) return fail(400, "Write a comment first");
        Store.Comment c = new Store.Comment();
        c.id = store.newId();
        c.haikuId = h.id;
        c.userId = me.id;
        c.text = text;
        String parent = r.str("parentCommentId");
        if (parent != null && store.comments.containsKey(parent)) {
            Store.Comment p = store.comments.get(parent);
            c.parentId = p.parentId != null ? p.parentId : p.id;
            store.notify(
                    p.userId,
                    me.id,
                    Store.NEWS_REPLY,
                    me.name() + " replied to your comment",
                    h,
                    c.id,
                    null);
        }
        store.comments.put(c.id, c);
        for (Store.Line l : h.lines)
            store.notify(
                    l.userId,
                    me.id,
                    Store.NEWS_COMMENT,
                    me.name() + " commented on your jam",
                    h,
                    c.id,
                    null);
        for (String word : text.split("\\s+"))
            if (word.startsWith("@")) {
                Store.User mentioned =
                        store.userByHandle(word.substring(1).replaceAll("[^A-Za-z0-9._]", ""));
                if (mentioned != null && !c.mentions.toString().contains("\"" + mentioned.id + "\"")) {
                    // the comment carries who it mentions: the app links each @handle to them
                    JsonObject mention = new JsonObject();
                    mention.addProperty("_id", mentioned.id);
                    mention.addProperty("hjHandle", mentioned.handle());
                    c.mentions.add(mention);
                    store.notify(
                            mentioned.id,
                            me.id,
                            Store.NEWS_MENTION,
                            me.name() + " mentioned you",
                            h,
                            c.id,
                            null);
                }
            }
        return ok(store.comment(c, me));
    }

    /**
     * haiku/list and search/haiku: one list of stored jams chosen and ordered by the body's flags.
     */
    private JsonElement feed(StubServer.Request r, Store.User me) {
        // a search names the list it searches by sortType, in the order of the app's SEARCH_ list
        // types: 0 newest, 1 oldest, 2 most loved, 3 liked, 4 in progress, 5 featured, 6 shuffled, 7 mutual
        String[] lists = {"", "ascending", "sortByLikes", "isLike", "inProgress", "featured", "shuffle", "mutual"};
        int sortType = r.integer("sortType", 0);
        if (r.path.equals("search/haiku") && sortType > 0 && sortType < lists.length)
            r.body.addProperty(lists[sortType], 1);
        String userId = emptyToNull(r.str("userId"));
        String circleId = emptyToNull(r.str("circleId"));
        String campaignId = emptyToNull(r.str("campaignId"));
        String search = emptyToNull(r.str("searchWord"));
        // the app sends the jams it holds with every list, but pages only the For You feed by
        // them (its next pages, with pageValue); the rest page by beforeTime or page, and a
        // refresh asks for the list afresh
        Set<String> exclude =
                r.flag("myFeed") && r.body.has("pageValue")
                        ? r.strings("excludeHaikuIds")
                        : new java.util.HashSet<>();
        long before = r.number("beforeTime", 0);
        boolean ascending = r.flag("sort") || r.flag("ascending");
        boolean inProgress = r.flag("inProgress");
        // loved jams are ordered and paged by when they were loved, the time their rows carry
        String liker = userId != null ? userId : me.id;
        java.util.function.ToLongFunction<Store.Haiku> time =
                h -> r.flag("isLike") ? h.likedAt.getOrDefault(liker, 0L) : h.lastUpdated;
        Set<String> jarCampaigns = null;
        if (r.str("jarId") != null) {
            jarCampaigns = new java.util.HashSet<>();
            for (JsonElement jar : store.array("jars"))
                if (jar.getAsJsonObject().get("_id").getAsString().equals(r.str("jarId")))
                    for (JsonElement id : jar.getAsJsonObject().getAsJsonArray("campaignIds"))
                        jarCampaigns.add(id.getAsString());
        }
        List<Store.Haiku> out = new ArrayList<>();
        for (Store.Haiku h : visible(me)) {
            if (circleId == null && (inProgress ? h.complete() : !h.complete())) continue;
            // beforeTime is the last row's date: the next page holds the rows past it in the list's order
            if (before > 0
                    && (ascending ? time.applyAsLong(h) <= before : time.applyAsLong(h) >= before))
                continue;
            if (circleId != null
                    ? !circleId.equals(h.circleId)
                    : h.circleId != null && !r.flag("isBookmark") && userId == null) continue;
            if (campaignId != null && !campaignId.equals(h.campaignId)) continue;
            if (jarCampaigns != null
                    && (h.campaignId == null || !jarCampaigns.contains(h.campaignId))) continue;
            if (r.flag("challengeWinners")
                    && (store.challengeEntry(h) == null
                            || store.challengeEntry(h).get("winType").getAsInt() < 0)) continue;
            if (r.flag("solo") && !h.solo) continue;
            if (r.flag("featured") && !h.featured()) continue;
            if (r.flag("isBookmark") && !h.bookmarks.contains(me.id)) continue;
            if (r.flag("isLike") && !h.likes.contains(userId != null ? userId : me.id)) continue;
            if (r.flag("isComment") && !commentedBy(h, userId != null ? userId : me.id)) continue;
            if (r.flag("mutual") && !(h.hasLineBy(me.id) && userId != null && h.hasLineBy(userId)))
                continue;
            if (r.flag("favourite")) {
                boolean byFav = false;
                for (Store.Line l : h.lines)
                    if (me.favourites.contains(l.userId) || l.userId.equals(me.id)) byFav = true;
                if (!byFav) continue;
            }
            if (userId != null
                    && !r.flag("isLike")
                    && !r.flag("isComment")
                    && !r.flag("isBookmark")
                    && !h.hasLineBy(userId)) continue;
            if (userId == null && circleId == null && !r.flag("isBookmark") && seenLess(h, me))
                continue;
            if (search != null && !matches(h, search)) continue;
            out.add(h);
        }
        Comparator<Store.Haiku> order = Comparator.comparingLong(time).reversed();
        if (r.flag("sortByLikes") || r.flag("likeSort"))
            order =
                    Comparator.comparingInt((Store.Haiku h) -> h.likes.size())
                            .reversed()
                            .thenComparing(order);
        // the latest challenge's winners first, each challenge's from its winner down
        if (r.flag("challengeWinners"))
            order =
                    Comparator.comparingLong(
                                    (Store.Haiku h) ->
                                            -store.challengeEntry(h).get("votingEndTime").getAsLong())
                            .thenComparingInt(h -> -store.challengeEntry(h).get("winType").getAsInt());
        // the reading tab's trending list sends "trendingNew", a challenge's "trending"
        if (r.flag("trendingNew") || r.flag("trending"))
            order = Comparator.comparingDouble((Store.Haiku h) -> -trend(h));
        if (ascending) order = Comparator.comparingLong(time);
        out.sort(order);
        if (r.flag("feelingLucky") || r.flag("shuffle")) Collections.shuffle(out);
        int page = r.integer("page", 1);
        // the app asks for numbered pages of ten, of twenty for trending and jar lists
        int size = r.body.has("page") && !r.flag("trendingNew") && r.str("jarId") == null ? 10 : PAGE;
        int from = r.body.has("page") ? (page - 1) * size : 0;
        if (r.body.has("pageValue") && !r.body.get("pageValue").isJsonNull()) {
            try {
                from = Integer.parseInt(r.str("pageValue"));
            } catch (NumberFormatException ignored) {
                from = 0;
            }
        }
        // the page counts from the whole list; the For You jams the app already holds are left out
        JsonArray a = new JsonArray();
        int i = from;
        for (; i < out.size() && a.size() < size; i++) {
            if (exclude.contains(out.get(i).id)) continue;
            JsonObject row = store.haiku(out.get(i), me);
            if (r.flag("isLike")) {
                row.addProperty("likedTimeStamp", time.applyAsLong(out.get(i)));
                row.addProperty("date", time.applyAsLong(out.get(i)));
            }
            a.add(row);
        }
        // a circle's chats come with its first page; the app appends every later page
        if (circleId != null && r.flag("chat") && from == 0) Circles.mergeChats(store, circleId, a, me);
        JsonObject data = list(a);
        data.addProperty("pageValue", String.valueOf(Math.max(from, i)));
        if (circleId != null && store.circles.get(circleId) != null)
            data.addProperty("canChat", canChat(store.circles.get(circleId), me) ? 1 : 0);
        return ok(data);
    }

    /**
     * Whether every other member's chat privacy lets me chat, as the app reads it
     * (Profile.isAvailableToChat): 1 anyone, 2 friends both ways, else no one.
     */
    private boolean canChat(Store.Circle c, Store.User me) {
        for (String id : c.members) {
            Store.User m = store.user(id);
            if (m == null || m == me) continue;
            int privacy = m.fields.has("chatPrivacy") ? m.fields.get("chatPrivacy").getAsInt() : 0;
            boolean friends = m.favourites.contains(me.id) && me.favourites.contains(id);
            if (privacy != 1 && !(privacy == 2 && friends)) return false;
        }
        return true;
    }

    private boolean commentedBy(Store.Haiku h, String userId) {
        for (Store.Comment c : store.comments.values())
            if (c.haikuId.equals(h.id) && c.userId.equals(userId)) return true;
        return false;
    }

    private boolean seenLess(Store.Haiku h, Store.User me) {
        for (Store.Line l : h.lines) if (me.seeLess.contains(l.userId)) return true;
        return false;
    }

    private double trend(Store.Haiku h) {
        double hours = (System.currentTimeMillis() - h.lastUpdated) / 3600_000.0;
        return (h.likes.size() * 3 + h.impressions + h.shares * 2 + 1) / Math.pow(hours + 2, 1.5);
    }

    private boolean matches(Store.Haiku h, String word) {
        String w = word.toLowerCase().replace("#", "");
        if (h.title.toLowerCase().contains(w)) return true;
        for (Store.Line l : h.lines) {
            if (l.text.toLowerCase().contains(w)) return true;
            Store.User u = store.user(l.userId);
            if (u != null && u.handle().toLowerCase().contains(w)) return true;
        }
        return false;
    }

    private JsonObject profileList(List<Store.User> users, Store.User me, int page) {
        JsonArray a = new JsonArray();
        int from = Math.max(0, page - 1) * PAGE;
        for (int i = from; i < users.size() && a.size() < PAGE; i++)
            a.add(store.profile(users.get(i), me));
        JsonObject data = list(a);
        data.addProperty("count", users.size());
        data.addProperty("pageValue", String.valueOf(from + a.size()));
        return data;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
