// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer): content read from the data files (topics/campaigns,
 * challenges, badges, jamming tools, app background, products, dictionaries, word meanings,
 * images), with the figures that depend on stored jams filled in; suggested topics are added to the
 * stored campaigns; payments stay unpaid.
 */
class Content implements StubServer.Handler {
    /** Rows in a numbered page (campaign users, past challenges, suggested topics). */
    private static final int PAGE = 20;

    private final Store store;

    Content(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        switch (r.path) {
            case "live/res/app/profane_dict.json":
                return store.object("profane_dict");
            case "live/res/app/small_word_dict.json":
                return store.object("small_word_dict");
            case "search/photos":
                return images(r);
            case "haiku/feed/background":
                return ok(store.object("background"));
            case "haiku/wordMeaning":
                {
                    String word = r.str("text") == null ? "" : r.str("text").toLowerCase().trim();
                    JsonObject meanings = store.object("word_meanings");
                    JsonObject data = new JsonObject();
                    data.add("meaning", meanings.has(word) ? meanings.get(word) : new JsonObject());
                    return ok(data);
                }
            case "campaign/list":
            case "campaign/onBoardingCampaigns":
                {
                    JsonArray a = new JsonArray();
                    for (JsonObject c : store.campaigns.values())
                        if (isActive(c) && (r.path.equals("campaign/list") || c.has("onboarding")))
                            a.add(withCounts(c));
                    return ok(list(a));
                }
            case "campaign/suggest":
                {
                    String name = r.str("name");
                    if (name == null || name.trim().isEmpty())
                        return fail(400, "Give the topic a name");
                    for (JsonObject c : store.campaigns.values())
                        if (c.get("name").getAsString().equalsIgnoreCase(name.trim()))
                            return fail(409, "This topic already exists");
                    JsonObject c = new JsonObject();
                    c.addProperty("_id", store.newId());
                    c.addProperty("name", name.trim());
                    c.addProperty(
                            "description",
                            r.str("description") == null ? "" : r.str("description"));
                    c.addProperty("color", r.str("color") == null ? "" : r.str("color"));
                    JsonArray image = new JsonArray();
                    if (r.str("picture") != null) image.add(r.str("picture"));
                    c.add("image", image);
                    c.add("suggestedBy", store.profile(me, null));
                    c.addProperty("addedTime", System.currentTimeMillis());
                    c.addProperty("timeStamp", System.currentTimeMillis());
                    c.addProperty("active", 1);
                    store.campaigns.put(c.get("_id").getAsString(), c);
                    return ok(withCounts(c));
                }
            case "campaign/suggest/list":
                {
                    JsonArray a = new JsonArray();
                    for (JsonObject c : store.campaigns.values())
                        if (c.has("suggestedBy") && isActive(c)) a.add(withCounts(c));
                    return ok(list(page(a, r)));
                }
            case "campaign/suggest/stats":
                {
                    JsonObject c = store.campaigns.get(r.str("campaignId"));
                    if (c == null) return fail(404, "This topic is gone");
                    JsonObject counted = withCounts(c);
                    JsonObject data = new JsonObject();
                    data.add("jammerCount", counted.get("uniqueUserCount"));
                    return ok(data);
                }
            case "campaign/users":
                {
                    JsonObject c = store.campaigns.get(r.str("campaignId"));
                    if (c == null) return fail(404, "This topic is gone");
                    Set<String> ids = new java.util.LinkedHashSet<>();
                    for (Store.Haiku h : store.haikus.values())
                        if (c.get("_id").getAsString().equals(h.campaignId))
                            for (Store.Line l : h.lines) ids.add(l.userId);
                    List<Store.User> users = new ArrayList<>();
                    for (String id : ids)
                        if (store.user(id) != null && !me.blocked.contains(id))
                            users.add(store.user(id));
                    JsonObject data = list(page(store.profiles(users, me), r));
                    data.addProperty("count", users.size());
                    return ok(data);
                }
            case "campaign/stats/poll":
                {
                    String id =
                            r.str("challengeId") != null ? r.str("challengeId") : r.str("campaignId");
                    JsonObject challenge = challenge(id);
                    if (challenge == null) return fail(404, "This challenge is over");
                    JsonObject data = new JsonObject();
                    data.add("challenge", challenge);
                    return ok(data);
                }
            case "challenge/list":
                {
                    JsonArray a = new JsonArray();
                    long now = System.currentTimeMillis();
                    for (JsonElement e : store.array("challenges")) {
                        JsonObject c = challenge(e.getAsJsonObject().get("_id").getAsString());
                        boolean past = c.has("endTime") && c.get("endTime").getAsLong() < now;
                        if (r.flag("past") == past || r.flag("challengeWinners")) a.add(c);
                    }
                    return ok(list(page(a, r)));
                }
            case "badge/list":
                return ok(
                        list(
                                wonBadges(
                                        r.str("userId") != null
                                                        && store.user(r.str("userId")) != null
                                                ? store.user(r.str("userId"))
                                                : me,
                                        true)));
            case "jammingTool/list":
                return ok(store.object("jamming_tools"));
            case "shop/newItemCount":
                {
                    int count = 0;
                    Set<String> seen = store.seenShopItems.getOrDefault(me.id, new HashSet<>());
                    for (JsonElement item : store.array("shop"))
                        if (!seen.contains(item.getAsJsonObject().get("title").getAsString()))
                            count++;
                    JsonObject data = new JsonObject();
                    data.addProperty("count", count);
                    return ok(data);
                }
            case "product/list":
                {
                    // the plans screen asks with "subscription": 1 for the products that have a period
                    JsonArray a = new JsonArray();
                    for (JsonElement p : store.array("products"))
                        if (!r.flag("subscription") || p.getAsJsonObject().has("subscriptionPeriod"))
                            a.add(p);
                    return ok(list(a));
                }
            case "payment/createOrder":
                {
                    JsonObject order = r.body.deepCopy();
                    order.addProperty("orderId", "order_" + store.newId());
                    order.addProperty("userId", me.id);
                    order.addProperty("status", "created");
                    store.payments.add(order);
                    JsonObject data = new JsonObject();
                    data.addProperty("orderId", order.get("orderId").getAsString());
                    return ok(data);
                }
            case "payment/verifyPayment":
            case "payment/verifyPaymentRP":
                {
                    JsonObject attempt = r.body.deepCopy();
                    attempt.addProperty("userId", me.id);
                    attempt.addProperty("status", "unpaid");
                    store.payments.add(attempt);
                    return fail(402, "Payment not completed");
                }
        }
        if (r.path.startsWith("campaign/details/")) {
            JsonObject c = store.campaigns.get(r.tail());
            return c == null ? fail(404, "This topic is gone") : ok(withCounts(c));
        }
        if (r.path.startsWith("badge/details/")) {
            for (JsonElement b : wonBadges(me, true))
                if (b.getAsJsonObject().get("_id").getAsString().equals(r.tail())) return ok(b);
            return fail(404, "No such badge");
        }
        if (r.path.startsWith("photos/") && r.path.endsWith("/download")) {
            JsonObject o = new JsonObject();
            o.addProperty("url", r.base + "photos/" + r.path.split("/")[1]);
            return o;
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    /**
     * The numbered page (1, 2, ...) a request names, which the app appends to what it shows; the
     * whole list when it names none.
     */
    private static JsonArray page(JsonArray all, StubServer.Request r) {
        if (!r.body.has("page")) return all;
        JsonArray out = new JsonArray();
        for (int i = (Math.max(1, r.integer("page", 1)) - 1) * PAGE; i < all.size() && out.size() < PAGE; i++)
            out.add(all.get(i));
        return out;
    }

    private static boolean isActive(JsonObject c) {
        return !c.has("active") || c.get("active").getAsInt() == 1;
    }

    /** The campaign with its jam and jammer counts from the stored jams. */
    JsonObject withCounts(JsonObject c) {
        JsonObject o = c.deepCopy();
        int jams = 0;
        Set<String> users = new HashSet<>();
        for (Store.Haiku h : store.haikus.values())
            if (o.get("_id").getAsString().equals(h.campaignId)) {
                if (h.complete()) jams++;
                for (Store.Line l : h.lines) users.add(l.userId);
            }
        o.addProperty("jamCount", jams);
        o.addProperty("uniqueUserCount", users.size());
        return o;
    }

    private JsonObject challenge(String id) {
        for (JsonElement e : store.array("challenges")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("_id").getAsString().equals(id)
                    && !(c.has("campaign")
                            && c.getAsJsonObject("campaign").get("_id").getAsString().equals(id)))
                continue;
            JsonObject o = c.deepCopy();
            // a paid challenge's entry is its product in the one catalogue, products.json
            for (JsonElement p : store.array("products"))
                if (p.getAsJsonObject().get("productId").equals(o.get("productId"))) o.add("product", p);
            Set<String> users = new HashSet<>();
            if (o.has("campaign")) {
                String campaignId = o.getAsJsonObject("campaign").get("_id").getAsString();
                if (store.campaigns.containsKey(campaignId))
                    o.add("campaign", withCounts(store.campaigns.get(campaignId)));
                // the challenge's campaign (its challengeId set by Store) carries the end of its competition
                for (String time : new String[] {"startTime", "endTime"})
                    if (o.has(time))
                        o.getAsJsonObject("campaign").addProperty(time, o.get(time).getAsLong());
                for (Store.Haiku h : store.haikus.values())
                    if (campaignId.equals(h.campaignId))
                        for (Store.Line l : h.lines) users.add(l.userId);
            }
            o.addProperty("participantsCount", users.size());
            // nothing is ever bought here: purchases are verified as unpaid
            o.addProperty("bought", 0);
            return o;
        }
        return null;
    }

    /** The badges of badges.json, each marked won when the user's figures reach its milestone. */
    JsonArray wonBadges(Store.User u) {
        JsonArray won = new JsonArray();
        for (JsonElement b : wonBadges(u, true))
            if (b.getAsJsonObject().get("won").getAsInt() == 1) won.add(b);
        return won;
    }

    private JsonArray wonBadges(Store.User u, boolean all) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.array("badges")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            String metric = b.has("metric") ? b.get("metric").getAsString() : "jams";
            int value;
            switch (metric) {
                case "loves":
                    value = store.likesReceived(u.id);
                    break;
                case "streak":
                    value = store.streak(u.id);
                    break;
                case "favourites":
                    value = store.favouritedBy(u.id);
                    break;
                default:
                    value = store.completeJams(u.id);
            }
            int milestone = b.get("milestone").getAsInt();
            b.addProperty("count", value >= milestone ? value : 0);
            b.addProperty("won", value >= milestone ? 1 : 0);
            b.addProperty("received", value >= milestone ? 1 : 0);
            int winners = 0;
            for (Store.User other : store.liveUsers()) {
                int v =
                        metric.equals("loves")
                                ? store.likesReceived(other.id)
                                : metric.equals("streak")
                                        ? store.streak(other.id)
                                        : metric.equals("favourites")
                                                ? store.favouritedBy(other.id)
                                                : store.completeJams(other.id);
                if (v >= milestone) winners++;
            }
            b.addProperty("jammersWonCount", winners);
            if (all || value >= milestone) out.add(b);
        }
        return out;
    }

    /** Image search over images.json, in the shape of the image service the app reads. */
    private JsonElement images(StubServer.Request r) {
        String query = r.query.get("query");
        int perPage =
                r.query.containsKey("per_page") ? Integer.parseInt(r.query.get("per_page")) : 10;
        // As the image service does, a page below 1 is the first page.
        int page = r.query.containsKey("page") ? Math.max(1, Integer.parseInt(r.query.get("page"))) : 1;
        String orientation = r.query.get("orientation");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : store.array("images")) {
            JsonObject img = e.getAsJsonObject();
            if (query != null
                    && !img.get("tags").getAsString().toLowerCase().contains(query.toLowerCase()))
                continue;
            if (orientation != null
                    && img.has("orientation")
                    && !orientation.equalsIgnoreCase(img.get("orientation").getAsString()))
                continue;
            matches.add(img);
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * perPage;
                i >= 0 && i < matches.size() && results.size() < perPage;
                i++) {
            JsonObject img = matches.get(i);
            String url = img.get("url").getAsString();
            JsonObject urls = new JsonObject();
            // Every size key gets the one stored url, so the app receives the same picture at each
            // size, where the image service gives each size its own rendition.
            for (String k : new String[] {"full", "raw", "regular", "small", "thumb"})
                urls.addProperty(k, url);
            JsonObject links = new JsonObject();
            links.addProperty(
                    "download_location",
                    r.base + "photos/" + img.get("id").getAsString() + "/download");
            JsonObject user = new JsonObject();
            user.addProperty("name", img.get("author").getAsString());
            user.addProperty(
                    "portfolio_url",
                    img.has("authorUrl") ? img.get("authorUrl").getAsString() : "");
            JsonObject result = new JsonObject();
            result.add("urls", urls);
            result.add("links", links);
            result.add("user", user);
            result.add("width", img.get("width"));
            result.add("height", img.get("height"));
            results.add(result);
        }
        // The reply carries only the match total and this page's results, without the count of
        // pages that the image service's search also returns.
        JsonObject o = new JsonObject();
        o.addProperty("total", matches.size());
        o.add("results", results);
        return o;
    }

    /**
     * jam/suggest: spelling suggestions for one word, from the common-misspelling dictionary and
     * the words of small_word_dict within one edit.
     */
    static JsonElement spellSuggestions(Store store, StubServer.Request r) {
        String word = r.str("text") == null ? "" : r.str("text").trim();
        String lower = word.toLowerCase();
        JsonObject dict = store.object("small_word_dict");
        Set<String> known = new HashSet<>();
        JsonArray suggestions = new JsonArray();
        for (Map.Entry<String, JsonElement> e : dict.entrySet()) {
            if (e.getKey().equals(lower))
                for (JsonElement s : e.getValue().getAsJsonArray()) suggestions.add(s);
            for (JsonElement s : e.getValue().getAsJsonArray()) known.add(s.getAsString());
        }
        for (JsonElement w : store.array("words")) known.add(w.getAsString());
        if (suggestions.size() == 0 && !known.contains(lower))
            for (String k : known)
                if (suggestions.size() < 3 && oneEditApart(lower, k)) suggestions.add(k);
        JsonObject data = new JsonObject();
        data.add("list", suggestions);
        data.addProperty("originalText", word);
        data.add("grammarSuggestList", new JsonArray());
        return ok(data);
    }

    private static boolean oneEditApart(String a, String b) {
        if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) return false;
        int i = 0, j = 0, edits = 0;
        while (i < a.length() && j < b.length()) {
            if (a.charAt(i) == b.charAt(j)) {
                i++;
                j++;
                continue;
            }
            if (++edits > 1) return false;
            if (a.length() > b.length()) i++;
            else if (a.length() < b.length()) j++;
            else {
                i++;
                j++;
            }
        }
        return edits + (a.length() - i) + (b.length() - j) <= 1;
    }
}
