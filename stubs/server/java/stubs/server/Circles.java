// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer), circle/* and jar/list: circles and one-to-one conversations,
 * their members, chat and read marks.
 */
class Circles implements StubServer.Handler {
    private final Store store;

    Circles(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        if (r.path.equals("jar/list")) {
            JsonArray jars = new JsonArray();
            for (JsonElement j : store.array("jars")) {
                JsonObject jar = j.getAsJsonObject().deepCopy();
                int count = 0;
                for (Store.Haiku h : store.haikus.values())
                    if (h.complete()
                            && h.campaignId != null
                            && jar.has("campaignIds")
                            && jar.get("campaignIds")
                                    .toString()
                                    .contains("\"" + h.campaignId + "\"")) count++;
                jar.addProperty("haikuCount", count);
                JsonArray campaigns = new JsonArray();
                if (jar.has("campaignIds"))
                    for (JsonElement id : jar.getAsJsonArray("campaignIds"))
                        if (store.campaigns.containsKey(id.getAsString()))
                            campaigns.add(new Content(store).withCounts(store.campaigns.get(id.getAsString())));
                jar.add("campaignList", campaigns);
                jars.add(jar);
            }
            return ok(list(jars));
        }
        if (r.path.equals("circle/list")) return circleList(r, me);
        if (r.path.equals("circle/createAndAdd")) {
            Set<String> users = r.strings("userList");
            users.remove(me.id);
            Store.Circle c =
                    users.size() == 1 ? directCircle(store, me, users) : create(me, users, "");
            return ok(store.circle(c, me));
        }
        if (r.path.equals("circle/sendChat")) {
            StringBuilder text = new StringBuilder();
            JsonElement m = r.body.get("message");
            if (m != null && m.isJsonArray())
                for (JsonElement x : m.getAsJsonArray())
                    text.append(text.length() > 0 ? "\n" : "").append(x.getAsString());
            else if (m != null) text.append(m.getAsString());
            List<Store.Circle> targets = new ArrayList<>();
            if (r.str("circleId") != null && store.circles.containsKey(r.str("circleId")))
                targets.add(store.circles.get(r.str("circleId")));
            for (String u : r.strings("userList"))
                if (store.user(u) != null)
                    targets.add(directCircle(store, me, java.util.Collections.singleton(u)));
            if (targets.isEmpty()) return fail(400, "Nobody to send this to");
            for (Store.Circle c : targets) chat(store, c, me, text.toString());
            return ok();
        }
        if (r.path.equals("circle/lastCircleUser")) {
            // the conversation with the newest activity from someone else, and who was active in it
            Store.Circle latest = null;
            for (Store.Circle c : store.circles.values())
                if (c.members.contains(me.id)
                        && (latest == null || c.lastActive > latest.lastActive)) latest = c;
            JsonObject data = new JsonObject();
            JsonArray profiles = new JsonArray();
            if (latest != null) {
                data.addProperty("circleId", latest.id);
                long seen = latest.seen.getOrDefault(me.id, 0L);
                Set<String> active = new HashSet<>();
                for (Store.Haiku h : store.haikus.values())
                    if (latest.id.equals(h.circleId))
                        for (Store.Line l : h.lines)
                            if (l.timeStamp > seen && !l.userId.equals(me.id)) active.add(l.userId);
                for (String u : active)
                    if (store.user(u) != null) profiles.add(store.profile(store.user(u), me));
            }
            data.add("profile", profiles);
            data.addProperty("count", profiles.size());
            return ok(data);
        }
        if (r.path.equals("circle/help")) {
            // a conversation with the app's help account, holding the ticket
            Store.User help = helpAccount();
            Store.Circle conversation =
                    directCircle(store, me, java.util.Collections.singleton(help.id));
            String ticket = store.newId();
            JsonObject chat =
                    chat(
                            store,
                            conversation,
                            me,
                            r.str("message") == null ? "Need help" : r.str("message"));
            chat.addProperty("ticketId", ticket);
            JsonObject data = new JsonObject();
            data.addProperty("ticketId", ticket);
            data.add("group", store.circle(conversation, me));
            return ok(data);
        }
        Store.Circle c = store.circles.get(r.str("circleId"));
        if (c == null) return fail(404, "This circle no longer exists");
        switch (r.path) {
            case "circle/getInfo":
                if (!c.members.contains(me.id))
                    return fail(403, "You are not in this circle");
                c.seen.put(me.id, System.currentTimeMillis());
                return ok(store.circle(c, me));
            case "circle/update":
                if (!c.members.contains(me.id)) return fail(403, "You are not in this circle");
                if (r.str("name") != null) c.name = r.str("name");
                if (r.str("description") != null) c.description = r.str("description");
                if (r.str("image") != null) c.picture = r.str("image");
                if (r.str("thumbnail") != null) c.thumbnail = r.str("thumbnail");
                return ok(store.circle(c, me));
            case "circle/addMember":
                if (!c.members.contains(me.id)) return fail(403, "You are not in this circle");
                for (String u : r.strings("userList")) {
                    Store.User other = store.user(u);
                    if (other == null || other.blocked.contains(me.id)) continue;
                    if (c.members.add(u))
                        store.notify(
                                u,
                                me.id,
                                Store.NEWS_CIRCLE_INVITE,
                                me.name() + " added you to " + c.name,
                                null,
                                null,
                                c.id);
                }
                return ok(store.circle(c, me));
            case "circle/leave":
                c.members.remove(me.id);
                return ok();
            case "circle/users":
                {
                    List<Store.User> members = new ArrayList<>();
                    for (String u : c.members)
                        if (store.user(u) != null) members.add(store.user(u));
                    JsonObject data = new JsonObject();
                    data.add("users", store.profiles(members, me));
                    return ok(data);
                }
            case "circle/chat/upload":
                {
                    String file = r.str("file");
                    if (file == null || file.isEmpty()) return fail(400, "No picture sent");
                    JsonObject data = new JsonObject();
                    data.addProperty(
                            "path",
                            file.startsWith("data:") ? file : "data:image/jpeg;base64," + file);
                    return ok(data);
                }
            case "circle/chat/report":
                {
                    JsonObject report = r.body.deepCopy();
                    report.addProperty("_id", store.newId());
                    report.addProperty("userId", me.id);
                    report.addProperty("timeStamp", System.currentTimeMillis());
                    store.reports.add(report);
                    return ok();
                }
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    private Store.User helpAccount() {
        Store.User help = store.userByHandle("help");
        if (help == null) {
            help = store.newUser("email", "help");
            help.fields.addProperty("fullName", "Help");
            help.fields.addProperty("hjHandle", "help");
        }
        return help;
    }

    private Store.Circle create(Store.User me, Collection<String> users, String name) {
        Store.Circle c = new Store.Circle();
        c.id = store.newId();
        c.name = name;
        c.createdBy = me.id;
        c.members.add(me.id);
        for (String u : users)
            if (store.user(u) != null && !store.user(u).blocked.contains(me.id)) {
                c.members.add(u);
                store.notify(
                        u,
                        me.id,
                        Store.NEWS_CIRCLE_INVITE,
                        me.name() + " added you to a circle",
                        null,
                        null,
                        c.id);
            }
        store.circles.put(c.id, c);
        return c;
    }

    /** The one-to-one (or fixed group) conversation of me and users, made on first use. */
    static Store.Circle directCircle(Store store, Store.User me, Collection<String> users) {
        Set<String> wanted = new HashSet<>(users);
        wanted.add(me.id);
        for (Store.Circle c : store.circles.values())
            if (c.direct && c.members.equals(wanted)) return c;
        Store.Circle c = new Store.Circle();
        c.id = store.newId();
        c.direct = true;
        c.createdBy = me.id;
        c.members.add(me.id);
        c.members.addAll(users);
        store.circles.put(c.id, c);
        return c;
    }

    /** Stores a chat message in the circle, as the app's Chat class reads it (chatType 1). */
    static JsonObject chat(Store store, Store.Circle c, Store.User from, String text) {
        JsonObject chat = new JsonObject();
        chat.addProperty("chatType", 1);
        chat.addProperty("chatId", store.newId());
        chat.addProperty("circleId", c.id);
        chat.addProperty("userId", from.id);
        chat.addProperty("fullName", from.name());
        chat.addProperty("hjHandle", from.handle());
        chat.addProperty(
                "picture", from.fields.has("image") ? from.fields.get("image").getAsString() : "");
        chat.addProperty("body", text);
        chat.addProperty("timeStamp", System.currentTimeMillis());
        chat.addProperty("delivered", 1);
        chat.addProperty("type", 1);
        c.chats.add(chat);
        c.lastActive = System.currentTimeMillis();
        return chat;
    }

    /** The circle's chat messages joined into its jam list, newest first. */
    static void mergeChats(Store store, String circleId, JsonArray items, Store.User me) {
        Store.Circle c = store.circles.get(circleId);
        if (c == null) return;
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : items) all.add(e.getAsJsonObject());
        for (JsonObject chat : c.chats) {
            JsonObject copy = chat.deepCopy();
            Store.Haiku jam =
                    chat.has("haiku")
                            ? store.haikus.get(chat.getAsJsonObject("haiku").get("_id").getAsString())
                            : null;
            if (jam != null) {
                // a jam shared into the conversation comes as the jam, with who shared it and why
                copy = store.haiku(jam, me);
                copy.addProperty("share", 1);
                copy.addProperty("sharedBy", chat.get("userId").getAsString());
                copy.add("message", chat.get("body"));
                copy.add("timeStamp", chat.get("timeStamp"));
            }
            copy.addProperty("byMe", me.id.equals(chat.get("userId").getAsString()) ? 1 : 0);
            all.add(copy);
        }
        all.sort(
                Comparator.comparingLong(
                                (JsonObject o) ->
                                        o.has("timeStamp")
                                                ? o.get("timeStamp").getAsLong()
                                                : o.get("lastUpdatedTime").getAsLong())
                        .reversed());
        while (items.size() > 0) items.remove(0);
        for (JsonObject o : all) items.add(o);
        c.seen.put(me.id, System.currentTimeMillis());
    }

    private JsonElement circleList(StubServer.Request r, Store.User me) {
        List<Store.Circle> mine = new ArrayList<>();
        int unread = 0;
        for (Store.Circle c : store.circles.values()) {
            if (!c.members.contains(me.id)) continue;
            long seen = c.seen.getOrDefault(me.id, 0L);
            if (c.direct && c.lastActive > seen) unread++;
            mine.add(c);
        }
        mine.sort(Comparator.comparingLong((Store.Circle c) -> c.lastActive).reversed());
        JsonArray a = new JsonArray();
        int page = r.integer("page", 1);
        for (int i = (page - 1) * 20; i < mine.size() && a.size() < 20; i++)
            a.add(store.circle(mine.get(i), me));
        JsonObject data = list(a);
        data.addProperty("count", mine.size());
        // the app reads the next page to ask for between ":" and "|"
        data.addProperty("pageValue", "page:" + (page + 1) + "|" + mine.size());
        data.addProperty("unreadDMCount", unread);
        return ok(data);
    }
}
