// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer): jammers and the ties between them: favourites (friends when
 * mutual), blocks, see-less, user reports, contact matching, user and conversation search,
 * suggested, recent and active jammers.
 */
class People implements StubServer.Handler {
    private static final int PAGE = 20;
    private static final long ONLINE_MS = 5 * 60_000;
    private final Store store;

    People(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        switch (r.path) {
            case "user/favourite/add":
            case "user/favourite/remove":
                {
                    Set<String> ids = r.strings("userIds");
                    ids.addAll(r.strings("userList"));
                    if (r.str("userId") != null) ids.add(r.str("userId"));
                    for (String id : ids) {
                        Store.User other = store.user(id);
                        if (other == null || other == me) continue;
                        if (r.path.endsWith("add")) {
                            if (me.favourites.add(id))
                                store.notify(
                                        id,
                                        me.id,
                                        Store.NEWS_FAVOURITE,
                                        me.name() + " added you as a favourite",
                                        null,
                                        null,
                                        null);
                        } else {
                            me.favourites.remove(id);
                        }
                    }
                    return ok();
                }
            case "user/favourite/list":
                {
                    Store.User whose = r.str("userId") == null ? me : store.user(r.str("userId"));
                    if (whose == null) return fail(404, "This jammer is not on the app any more");
                    List<Store.User> out = new ArrayList<>();
                    if (r.integer("type", 0) == 1) {
                        for (Store.User u : store.liveUsers())
                            if (u.favourites.contains(whose.id)) out.add(u);
                    } else {
                        for (String id : whose.favourites)
                            if (store.user(id) != null) out.add(store.user(id));
                    }
                    return ok(page(out, me, r));
                }
            case "user/friends/list":
                {
                    Store.User whose = r.str("userId") == null ? me : store.user(r.str("userId"));
                    if (whose == null) return fail(404, "This jammer is not on the app any more");
                    List<Store.User> out = new ArrayList<>();
                    // the calendar asks with "dailyRitual": 1 for the friends on a writing streak
                    for (String id : whose.favourites)
                        if (store.friends(whose.id, id)
                                && (!r.flag("dailyRitual") || store.streak(id) > 0))
                            out.add(store.user(id));
                    return ok(page(out, me, r));
                }
            case "user/blocked/list":
                {
                    List<Store.User> out = new ArrayList<>();
                    for (String id : me.blocked)
                        if (store.user(id) != null) out.add(store.user(id));
                    return ok(page(out, me, r));
                }
            case "user/report":
                {
                    JsonObject report = r.body.deepCopy();
                    report.addProperty("_id", store.newId());
                    report.addProperty("userId", me.id);
                    report.addProperty("timeStamp", System.currentTimeMillis());
                    store.reports.add(report);
                    return ok();
                }
            case "user/report/activity":
                {
                    JsonArray out = new JsonArray();
                    for (JsonObject report : store.reports) {
                        if (!store.reportedAbout(report, me.id)) continue;
                        JsonObject item = report.deepCopy();
                        if (report.has("toBeReportedUserId"))
                            item.add("reportedUserId", report.get("toBeReportedUserId"));
                        if (report.has("haikuId")
                                && store.haikus.containsKey(report.get("haikuId").getAsString()))
                            item.add(
                                    "haikuObj",
                                    store.haiku(
                                            store.haikus.get(report.get("haikuId").getAsString()),
                                            me));
                        if (report.has("commentId")
                                && store.comments.containsKey(
                                        report.get("commentId").getAsString()))
                            item.add(
                                    "commentObj",
                                    store.comment(
                                            store.comments.get(
                                                    report.get("commentId").getAsString()),
                                            me));
                        out.add(item);
                    }
                    return ok(list(out));
                }
            case "user/seeLess":
                if (r.str("userId") != null) me.seeLess.add(r.str("userId"));
                return ok();
            case "user/syncContact":
            case "user/syncEmailContact":
                {
                    store.contactSyncs.add(r.body);
                    // the two syncs are kept apart: each tab lists the jammers its own sync found
                    Set<String> synced =
                            r.path.equals("user/syncContact") ? me.contacts : me.emailContacts;
                    for (String key : new String[] {"add", "delete"}) {
                        JsonElement e = r.body.get(key);
                        if (e == null || !e.isJsonArray()) continue;
                        for (JsonElement c : e.getAsJsonArray())
                            for (String value : contactValues(c))
                                if (key.equals("add")) synced.add(value);
                                else synced.remove(value);
                    }
                    return ok();
                }
            case "search/user":
                {
                    String word = lower(r.str("searchWord"));
                    List<Store.User> out = new ArrayList<>();
                    for (Store.User u : visibleUsers(me)) {
                        if (word != null
                                && !word.isEmpty()
                                && !u.handle().toLowerCase().contains(word)
                                && (r.flag("byHjHandle") || !u.name().toLowerCase().contains(word)))
                            continue;
                        if (r.flag("favourite") && !me.favourites.contains(u.id)) continue;
                        if (r.str("circleId") != null
                                && store.circles.containsKey(r.str("circleId"))
                                && store.circles.get(r.str("circleId")).members.contains(u.id))
                            continue;
                        out.add(u);
                    }
                    JsonObject data = page(out, me, r);
                    data.add("users", data.remove("list"));
                    // "users:<next page>|<offset>": the app reads the page between ':' and '|'
                    // and hands the whole value back for the next page
                    String sent = r.str("pageValue");
                    int next =
                            sent != null && sent.indexOf(':') >= 0 && sent.indexOf('|') > 0
                                    ? Integer.parseInt(
                                                    sent.substring(
                                                            sent.indexOf(':') + 1,
                                                            sent.indexOf('|')))
                                            + 1
                                    : r.integer("page", 1) + 1;
                    data.addProperty(
                            "pageValue", "users:" + next + "|" + data.get("pageValue").getAsString());
                    return ok(data);
                }
            case "search/direct":
                {
                    String word = lower(r.str("searchWord"));
                    JsonArray groups = new JsonArray();
                    for (Store.Circle c : store.circles.values())
                        if (c.members.contains(me.id)
                                && !c.direct
                                && (word == null || c.name.toLowerCase().contains(word)))
                            groups.add(store.circle(c, me));
                    List<Store.User> users = new ArrayList<>();
                    for (Store.User u : visibleUsers(me))
                        if (word == null
                                || u.handle().toLowerCase().contains(word)
                                || u.name().toLowerCase().contains(word)) users.add(u);
                    JsonObject data = new JsonObject();
                    data.add("groups", groups);
                    data.add("users", store.profiles(users, me));
                    return ok(data);
                }
            case "jammers/graph":
            case "jammers/score":
                {
                    List<Store.User> out = new ArrayList<>();
                    Set<String> friendsOfFriends = new HashSet<>();
                    for (String f : me.favourites)
                        if (store.user(f) != null)
                            friendsOfFriends.addAll(store.user(f).favourites);
                    for (Store.User u : visibleUsers(me)) {
                        if (r.path.equals("jammers/graph") && !friendsOfFriends.contains(u.id))
                            continue;
                        if (!r.path.equals("jammers/score") && me.favourites.contains(u.id))
                            continue;
                        out.add(u);
                    }
                    out.sort(
                            Comparator.comparingInt(
                                    (Store.User u) ->
                                            -(store.completeJams(u.id) * 10
                                                    + store.likesReceived(u.id) * 2)));
                    return ok(page(out, me, r));
                }
            case "jammers/recent":
            case "jammers/direct":
                {
                    // people the user wrote jams with, most recent first
                    Map<String, Long> last = new LinkedHashMap<>();
                    for (Store.Haiku h : store.jamsOf(me.id))
                        for (Store.Line l : h.lines)
                            if (!l.userId.equals(me.id))
                                last.merge(l.userId, l.timeStamp, Math::max);
                    if (r.path.equals("jammers/direct"))
                        for (String f : me.favourites) last.putIfAbsent(f, 0L);
                    List<Store.User> out = new ArrayList<>();
                    for (String id : last.keySet()) {
                        Store.User u = store.user(id);
                        if (u != null && !me.blocked.contains(id) && !u.blocked.contains(me.id))
                            out.add(u);
                    }
                    out.sort(Comparator.comparingLong((Store.User u) -> -last.get(u.id)));
                    if (r.path.equals("jammers/direct")) {
                        JsonObject data = new JsonObject();
                        data.add("users", store.profiles(out, me));
                        return ok(data);
                    }
                    return ok(page(out, me, r));
                }
            case "jammers/social":
            case "jammers/facebook":
            case "jammers/contact":
            case "jammers/emailContact":
                {
                    Set<String> keys = new HashSet<>();
                    for (String s : r.strings("userList"))
                        keys.add(s.replaceAll("[^A-Za-z0-9@._]", "").toLowerCase());
                    if (r.path.equals("jammers/social") || keys.isEmpty()) {
                        if (!r.path.equals("jammers/emailContact")) keys.addAll(me.contacts);
                        if (!r.path.equals("jammers/contact")) keys.addAll(me.emailContacts);
                    }
                    List<Store.User> out = new ArrayList<>();
                    for (Store.User u : visibleUsers(me)) {
                        String phone =
                                u.phoneNumber == null
                                        ? null
                                        : u.phoneNumber.replaceAll("[^0-9]", "");
                        String fb =
                                u.fields.has("fbUserId")
                                        ? u.fields.get("fbUserId").getAsString()
                                        : null;
                        boolean match =
                                (u.login != null && keys.contains(u.login))
                                        || (fb != null && keys.contains(fb.toLowerCase()));
                        if (phone != null)
                            for (String k : keys)
                                if (k.endsWith(phone) || (!k.isEmpty() && phone.endsWith(k)))
                                    match = true;
                        if (match) out.add(u);
                    }
                    return ok(page(out, me, r));
                }
            case "jammers/active":
                {
                    List<Store.User> out = new ArrayList<>();
                    for (Store.User u : visibleUsers(me))
                        if (System.currentTimeMillis() - u.lastActive < ONLINE_MS) out.add(u);
                    JsonObject data = list(store.profiles(out, me));
                    data.addProperty("count", out.size());
                    return ok(data);
                }
            case "jammers/active/unique":
                {
                    Set<String> countries = new HashSet<>();
                    int count = 0;
                    for (Store.User u : store.liveUsers())
                        if (System.currentTimeMillis() - u.lastActive < ONLINE_MS) {
                            count++;
                            if (u.fields.has("address")
                                    && u.fields.get("address").isJsonObject()
                                    && u.fields.getAsJsonObject("address").has("country"))
                                countries.add(
                                        u.fields
                                                .getAsJsonObject("address")
                                                .get("country")
                                                .getAsString());
                        }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", count);
                    data.addProperty("countries", countries.size());
                    return ok(data);
                }
        }
        if (r.path.startsWith("user/block/")) {
            Store.User other = store.user(r.tail());
            if (other == null) return fail(404, "This jammer is not on the app any more");
            me.blocked.add(other.id);
            me.favourites.remove(other.id);
            return ok();
        }
        if (r.path.startsWith("user/unblock/")) {
            me.blocked.remove(r.tail());
            return ok();
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    private List<Store.User> visibleUsers(Store.User me) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.liveUsers())
            if (u != me
                    && !u.handle().isEmpty()
                    && !me.blocked.contains(u.id)
                    && !u.blocked.contains(me.id)) out.add(u);
        return out;
    }

    private JsonObject page(List<Store.User> users, Store.User me, StubServer.Request r) {
        int from = r.body.has("page") ? Math.max(0, r.integer("page", 1) - 1) * PAGE : 0;
        if (r.str("pageValue") != null) {
            try {
                // a plain offset, or "<x>:<page>|<offset>" as search/user hands it out
                String value = r.str("pageValue");
                from = Integer.parseInt(value.substring(value.indexOf('|') + 1));
            } catch (NumberFormatException e) {
                from = 0;
            }
        }
        JsonArray a = new JsonArray();
        for (int i = from; i < users.size() && a.size() < PAGE; i++)
            a.add(store.profile(users.get(i), me));
        JsonObject data = list(a);
        data.addProperty("count", users.size());
        data.addProperty("pageValue", String.valueOf(from + a.size()));
        return data;
    }

    /** The phone numbers and e-mail addresses of one synced contact (the app's Contact class). */
    private static List<String> contactValues(JsonElement c) {
        List<String> out = new ArrayList<>();
        if (!c.isJsonObject()) return out;
        JsonObject o = c.getAsJsonObject();
        if (o.has("phoneNumbers") && o.get("phoneNumbers").isJsonArray())
            for (JsonElement p : o.getAsJsonArray("phoneNumbers"))
                if (p.isJsonObject() && p.getAsJsonObject().has("number"))
                    out.add(
                            p.getAsJsonObject()
                                    .get("number")
                                    .getAsString()
                                    .replaceAll("[^0-9]", ""));
        for (String k : new String[] {"number", "emails"})
            if (o.has(k) && o.get(k).isJsonArray())
                for (JsonElement v : o.getAsJsonArray(k))
                    out.add(v.getAsString().replaceAll("[^A-Za-z0-9@._]", "").toLowerCase());
        return out;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
