// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer), notification/*: the news the other handlers create, their
 * counts and read state.
 */
class Notifications implements StubServer.Handler {
    private static final int PAGE = 30;
    private final Store store;

    Notifications(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        List<Store.News> mine = new ArrayList<>();
        for (int i = store.news.size() - 1; i >= 0; i--) {
            Store.News n = store.news.get(i);
            if (n.toUserId.equals(me.id)
                    && (n.fromUserId == null || !me.blocked.contains(n.fromUserId))) mine.add(n);
        }
        switch (r.path) {
            case "notification/list":
                {
                    Set<String> types = r.strings("types");
                    long before = r.number("beforeTime", 0), after = r.number("afterTime", 0);
                    JsonArray a = new JsonArray();
                    for (Store.News n : mine) {
                        if (!types.isEmpty() && !types.contains(String.valueOf(n.type))) continue;
                        // the app's refresh sends beforeTime, its newest row's date, for newer
                        // news; its paging sends afterTime, its oldest row's date, for older news
                        if (before > 0 && n.timeStamp <= before) continue;
                        if (after > 0 && n.timeStamp >= after) continue;
                        if (r.str("circleId") != null && !r.str("circleId").equals(n.circleId))
                            continue;
                        if (a.size() < PAGE) a.add(store.news(n, me));
                    }
                    return ok(list(a));
                }
            case "notification/count":
                {
                    int count = 0, jam = 0, love = 0, fav = 0, comment = 0;
                    for (Store.News n : mine) {
                        if (n.seen) continue;
                        count++;
                        if (n.type == Store.NEWS_NEW_LINE || n.type == Store.NEWS_COMPLETED) jam++;
                        if (n.type == Store.NEWS_LIKE) love++;
                        if (n.type == Store.NEWS_FAVOURITE) fav++;
                        if (n.type == Store.NEWS_COMMENT || n.type == Store.NEWS_REPLY) comment++;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("count", count);
                    data.addProperty("jamCount", jam);
                    data.addProperty("loveCount", love);
                    data.addProperty("favCount", fav);
                    data.addProperty("commentCount", comment);
                    return ok(data);
                }
            case "notification/seen":
                {
                    long upTo = r.number("time", System.currentTimeMillis());
                    for (Store.News n : mine) if (n.timeStamp <= upTo) n.seen = true;
                    return ok();
                }
        }
        return fail(404, "No such endpoint: " + r.path);
    }
}
