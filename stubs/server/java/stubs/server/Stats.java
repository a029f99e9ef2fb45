// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer): figures computed from the stored jams: calendar and daily
 * stats, streaks, insights and persona (word moods from the lexicon in sentiment.json), profile
 * stats, the header, the leaderboard and the profile share card.
 */
class Stats implements StubServer.Handler {
    private final Store store;

    Stats(Store store) {
        this.store = store;
    }

    /** One line the user wrote, with the jam it belongs to. */
    private static class Written {
        Store.Haiku haiku;
        Store.Line line;
        int index;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        Store.User who =
                r.str("userId") != null && store.user(r.str("userId")) != null
                        ? store.user(r.str("userId"))
                        : me;
        Calendar now = Calendar.getInstance();
        int year = r.integer("year", now.get(Calendar.YEAR));
        int month = r.integer("month", now.get(Calendar.MONTH) + 1);
        // the calendar and insights screens send and read the month as Calendar.MONTH does (0 = January)
        if (r.path.startsWith("user/calendar") || r.path.equals("user/insights"))
            month = r.integer("month", now.get(Calendar.MONTH)) + 1;
        switch (r.path) {
            case "user/calendar":
                {
                    JsonObject data = calendar(who, year, month);
                    data.addProperty("month", month - 1);
                    return ok(data);
                }
            case "user/calendarDaily":
                {
                    JsonObject data = new JsonObject();
                    data.add("datesRitualCompleted", days(who, year, month));
                    Calendar day = Calendar.getInstance();
                    if (r.body.has("date"))
                        day.set(year, month - 1, r.integer("date", day.get(Calendar.DAY_OF_MONTH)));
                    int lines = 0, jams = 0, likes = 0, impressions = 0;
                    for (Written w : written(who))
                        if (sameDay(w.line.timeStamp, day)) {
                            lines++;
                            if (w.haiku.complete()) jams++;
                            likes += w.haiku.likes.size();
                            impressions += w.haiku.impressions;
                        }
                    data.addProperty("lineCount", lines);
                    data.addProperty("haikuCount", jams);
                    data.addProperty("likesToday", likes);
                    data.addProperty("impressionsToday", impressions);
                    data.addProperty("month", month - 1);
                    data.addProperty("year", year);
                    return ok(data);
                }
            case "user/insights":
                {
                    JsonObject data = insights(who, year, month);
                    data.addProperty("month", month - 1);
                    Calendar last = Calendar.getInstance();
                    last.set(year, month - 1, 1);
                    last.add(Calendar.MONTH, -1);
                    JsonObject lastMonth =
                            insights(who, last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
                    lastMonth.addProperty("month", last.get(Calendar.MONTH));
                    data.add("lastMonth", lastMonth);
                    return ok(data);
                }
            case "user/stats":
                return ok(profileStats(who, me));
            case "user/header":
                {
                    Set<Integer> seen = new HashSet<>();
                    for (String t : r.strings("types")) seen.add(Integer.parseInt(t));
                    JsonArray items = new JsonArray();
                    int today = 0;
                    for (Written w : written(who))
                        if (sameDay(w.line.timeStamp, Calendar.getInstance())) today++;
                    addHeader(
                            items,
                            seen,
                            23,
                            today == 0
                                    ? "Write your first line of the day"
                                    : "You wrote "
                                            + today
                                            + (today == 1 ? " line" : " lines")
                                            + " today");
                    addHeader(items, seen, 24, store.streak(who.id) + " day streak");
                    addHeader(items, seen, 25, store.likesReceived(who.id) + " loves on your jams");
                    JsonObject data = list(items);
                    return ok(data);
                }
            case "user/share/profile":
                {
                    JsonObject data = new JsonObject();
                    Set<String> coJammers = new HashSet<>();
                    Set<String> countries = new HashSet<>();
                    int lines = 0;
                    for (Written w : written(me)) {
                        lines++;
                        for (Store.Line l : w.haiku.lines)
                            if (!l.userId.equals(me.id)) {
                                coJammers.add(l.userId);
                                String c = country(store.user(l.userId));
                                if (c != null) countries.add(c);
                            }
                    }
                    data.addProperty("haikuCount", store.completeJams(me.id));
                    data.addProperty("lineCount", lines);
                    data.addProperty("coJammers", coJammers.size());
                    data.addProperty("countries", countries.size());
                    return ok(data);
                }
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    private void addHeader(JsonArray items, Set<Integer> seen, int type, String copy) {
        if (seen.contains(type)) return;
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("copy", copy);
        items.add(o);
    }

    private List<Written> written(Store.User u) {
        List<Written> out = new ArrayList<>();
        for (Store.Haiku h : store.haikus.values())
            for (int i = 0; i < h.lines.size(); i++)
                if (h.lines.get(i).userId.equals(u.id)) {
                    Written w = new Written();
                    w.haiku = h;
                    w.line = h.lines.get(i);
                    w.index = i;
                    out.add(w);
                }
        return out;
    }

    private static boolean sameDay(long time, Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return Store.day(c) == Store.day(day);
    }

    private static boolean inMonth(long time, int year, int month) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month;
    }

    private JsonArray days(Store.User u, int year, int month) {
        JsonArray a = new JsonArray();
        List<Integer> days = new ArrayList<>();
        for (int d : store.daysJammed(u.id, TimeZone.getDefault()))
            if (d / 100 == year * 100 + month) days.add(d % 100);
        days.sort(Integer::compare);
        for (int d : days) a.add(d);
        return a;
    }

    private JsonObject calendar(Store.User u, int year, int month) {
        JsonObject data = new JsonObject();
        int lines = 0;
        Set<String> coJammers = new HashSet<>();
        Set<String> countries = new HashSet<>();
        Store.Haiku best = null;
        for (Written w : written(u)) {
            if (!inMonth(w.line.timeStamp, year, month)) continue;
            lines++;
            for (Store.Line l : w.haiku.lines)
                if (!l.userId.equals(u.id)) {
                    coJammers.add(l.userId);
                    String c = country(store.user(l.userId));
                    if (c != null) countries.add(c);
                }
            if (w.haiku.complete() && (best == null || w.haiku.likes.size() > best.likes.size()))
                best = w.haiku;
        }
        data.addProperty("lineCount", lines);
        data.add("datesRitualCompleted", days(u, year, month));
        data.addProperty("timeSpent", u.timeSpent);
        JsonArray countryList = new JsonArray();
        for (String c : countries) countryList.add(c);
        data.add("coJammersCountryList", countryList);
        data.addProperty("coJammersCount", coJammers.size());
        // share of jammers who wrote fewer lines / had fewer co-jammers this month
        int fewerLines = 0, fewerCo = 0, all = 0;
        for (Store.User other : store.liveUsers()) {
            if (other == u) continue;
            all++;
            int l = 0;
            Set<String> co = new HashSet<>();
            for (Written w : written(other))
                if (inMonth(w.line.timeStamp, year, month)) {
                    l++;
                    for (Store.Line x : w.haiku.lines)
                        if (!x.userId.equals(other.id)) co.add(x.userId);
                }
            if (l < lines) fewerLines++;
            if (co.size() < coJammers.size()) fewerCo++;
        }
        data.addProperty("lineCountPercentile", all == 0 ? 100.0 : 100.0 * fewerLines / all);
        data.addProperty("coJammerPercentile", all == 0 ? 100.0 : 100.0 * fewerCo / all);
        if (best != null) data.add("haiku", store.haiku(best, u));
        data.addProperty("month", month);
        data.addProperty("year", year);
        JsonObject week = new JsonObject();
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        int weekLines = 0;
        Set<String> weekCo = new HashSet<>();
        for (Written w : written(u))
            if (w.line.timeStamp >= weekStart.getTimeInMillis()) {
                weekLines++;
                for (Store.Line l : w.haiku.lines) if (!l.userId.equals(u.id)) weekCo.add(l.userId);
            }
        week.addProperty("lineCount", weekLines);
        week.addProperty("coJammersCount", weekCo.size());
        data.add("currentWeek", week);
        Calendar last = Calendar.getInstance();
        last.set(year, month - 1, 1);
        last.add(Calendar.MONTH, -1);
        JsonObject thisMood = insights(u, year, month),
                lastMood = insights(u, last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
        data.addProperty(
                "positivityChange",
                thisMood.get("numberOfWordsPositive").getAsInt()
                        - lastMood.get("numberOfWordsPositive").getAsInt());
        data.addProperty(
                "negativityChange",
                thisMood.get("numberOfWordsNegative").getAsInt()
                        - lastMood.get("numberOfWordsNegative").getAsInt());
        return data;
    }

    /** Word counts and moods of the user's lines in a month, read against sentiment.json. */
    private JsonObject insights(Store.User u, int year, int month) {
        JsonObject lexicon = store.object("sentiment");
        Set<String> positive = words(lexicon.getAsJsonArray("positive"));
        Set<String> negative = words(lexicon.getAsJsonArray("negative"));
        Set<String> past = words(lexicon.getAsJsonArray("pastTense"));
        Set<String> future = words(lexicon.getAsJsonArray("futureTense"));
        Set<String> abstracts = words(lexicon.getAsJsonArray("abstract"));
        JsonObject emotions =
                lexicon.has("emotions") ? lexicon.getAsJsonObject("emotions") : new JsonObject();
        int words = 0,
                shortWords = 0,
                pos = 0,
                neg = 0,
                pastN = 0,
                futureN = 0,
                abstractN = 0,
                uplifting = 0,
                lines = 0;
        int[] byIndex = new int[3];
        Set<String> jams = new HashSet<>();
        Map<String, Integer> posWords = new HashMap<>(), negWords = new HashMap<>();
        Map<Integer, int[]> moodByDay = new HashMap<>();
        JsonObject emotionWords = new JsonObject();
        // the app reads every emotion of the lexicon, a month without its words counting 0
        for (String emotion : emotions.keySet()) {
            JsonObject none = new JsonObject();
            none.addProperty("count", 0);
            none.add("words", new JsonObject());
            emotionWords.add(emotion, none);
        }
        for (Written w : written(u)) {
            if (!inMonth(w.line.timeStamp, year, month)) continue;
            lines++;
            byIndex[Math.min(2, w.index)]++;
            if (w.haiku.complete()) jams.add(w.haiku.id);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(w.line.timeStamp);
            int[] mood = moodByDay.computeIfAbsent(c.get(Calendar.DAY_OF_MONTH), k -> new int[2]);
            int linePos = 0, lineNeg = 0;
            for (String word : w.line.text.toLowerCase().split("[^a-z']+")) {
                if (word.isEmpty()) continue;
                words++;
                if (word.length() <= 3) shortWords++;
                if (positive.contains(word)) {
                    pos++;
                    linePos++;
                    posWords.merge(word, 1, Integer::sum);
                }
                if (negative.contains(word)) {
                    neg++;
                    lineNeg++;
                    negWords.merge(word, 1, Integer::sum);
                }
                if (past.contains(word)) pastN++;
                if (future.contains(word)) futureN++;
                if (abstracts.contains(word)) abstractN++;
                for (Map.Entry<String, JsonElement> e : emotions.entrySet())
                    if (words(e.getValue().getAsJsonArray()).contains(word)) {
                        JsonObject data =
                                emotionWords.has(e.getKey())
                                        ? emotionWords.getAsJsonObject(e.getKey())
                                        : new JsonObject();
                        data.addProperty(
                                "count",
                                (data.has("count") ? data.get("count").getAsInt() : 0) + 1);
                        JsonObject ws =
                                data.has("words")
                                        ? data.getAsJsonObject("words")
                                        : new JsonObject();
                        ws.addProperty(word, (ws.has(word) ? ws.get(word).getAsInt() : 0) + 1);
                        data.add("words", ws);
                        emotionWords.add(e.getKey(), data);
                    }
            }
            if (linePos > lineNeg) uplifting++;
            mood[0] += linePos;
            mood[1] += lineNeg;
        }
        JsonObject o = new JsonObject();
        o.addProperty("year", year);
        o.addProperty("month", month);
        o.addProperty("haikuCount", jams.size());
        o.addProperty("lineCount", lines);
        o.addProperty("line1Count", byIndex[0]);
        o.addProperty("line2Count", byIndex[1]);
        o.addProperty("line3Count", byIndex[2]);
        o.addProperty("wordCount", words);
        o.addProperty("shortWordCount", shortWords);
        o.addProperty("abstractWordCount", abstractN);
        o.addProperty("numberOfWordsPositive", pos);
        o.addProperty("numberOfWordsNegative", neg);
        o.addProperty("pastTenseWordCount", pastN);
        o.addProperty("futureTenseWordCount", futureN);
        o.addProperty("presentTenseWordCount", Math.max(0, words - pastN - futureN - shortWords));
        o.addProperty("upliftingLineCount", uplifting);
        o.addProperty("timeSpent", u.timeSpent);
        JsonObject positivity = new JsonObject(),
                negativity = new JsonObject(),
                dates = new JsonObject();
        JsonArray ritual = new JsonArray();
        for (Map.Entry<Integer, int[]> e : moodByDay.entrySet()) {
            int total = e.getValue()[0] + e.getValue()[1];
            float p = total == 0 ? 0.5f : (float) e.getValue()[0] / total;
            positivity.addProperty(String.valueOf(e.getKey()), p);
            negativity.addProperty(String.valueOf(e.getKey()), 1 - p);
            dates.addProperty(String.valueOf(e.getKey()), p);
            ritual.add(e.getKey());
        }
        o.add("positivity", positivity);
        o.add("negativity", negativity);
        o.add("datesMood", dates);
        o.add("datesRitualCompleted", ritual);
        o.add("positiveWords", counts(posWords));
        o.add("negativeWords", counts(negWords));
        o.add("emotionWords", emotionWords);
        o.add("community", community(year, month, emotions));
        return o;
    }

    /** Every jammer's share of each emotion in the month. */
    private JsonObject community(int year, int month, JsonObject emotions) {
        Map<String, Integer> totals = new HashMap<>();
        int all = 0;
        for (Store.Haiku h : store.haikus.values())
            for (Store.Line l : h.lines) {
                if (!inMonth(l.timeStamp, year, month)) continue;
                for (String word : l.text.toLowerCase().split("[^a-z']+"))
                    for (Map.Entry<String, JsonElement> e : emotions.entrySet())
                        if (words(e.getValue().getAsJsonArray()).contains(word)) {
                            totals.merge(e.getKey(), 1, Integer::sum);
                            all++;
                        }
            }
        JsonObject value = new JsonObject();
        for (String e : emotions.keySet())
            value.addProperty(e, all == 0 ? 0f : (float) totals.getOrDefault(e, 0) / all);
        JsonObject o = new JsonObject();
        o.add("world", value);
        return o;
    }

    private JsonObject profileStats(Store.User u, Store.User viewer) {
        JsonObject p = store.profile(u, viewer);
        JsonObject o = new JsonObject();
        for (String k :
                new String[] {
                    "image",
                    "location",
                    "fullName",
                    "level",
                    "jamStreak",
                    "karma",
                    "karmaLevel",
                    "karmaNextLevel",
                    "hjHandle"
                }) if (p.has(k)) o.add(k, p.get(k));
        o.addProperty("joinedDate", u.created);
        o.add("badges", new Content(store).wonBadges(u));
        o.addProperty("likesGiven", store.likesGiven(u.id));
        o.addProperty("likesReceived", store.likesReceived(u.id));
        int given = 0, received = 0;
        for (Store.Comment c : store.comments.values()) {
            if (c.userId.equals(u.id)) given++;
            Store.Haiku h = store.haikus.get(c.haikuId);
            if (h != null && h.hasLineBy(u.id) && !c.userId.equals(u.id)) received++;
        }
        o.addProperty("commentsGiven", given);
        o.addProperty("commentsReceived", received);
        o.addProperty("favouritesGiven", u.favourites.size());
        o.addProperty("favouritesReceived", store.favouritedBy(u.id));
        o.add("featuredJamCount", p.get("featuredCount"));
        o.addProperty("jamCount", store.completeJams(u.id));
        // the share of the user's written words that the stand-in's word list (words.json) knows
        Set<String> known = new HashSet<>();
        for (JsonElement w : store.array("words")) known.add(w.getAsString());
        int words = 0, spelled = 0;
        for (Written w : written(u))
            for (String word : w.line.text.toLowerCase().split("[^a-z']+"))
                if (!word.isEmpty()) {
                    words++;
                    if (known.contains(word)) spelled++;
                }
        if (words > 0) o.addProperty("spellScore", Math.round(100f * spelled / words));
        o.addProperty("consecutiveDaysJammed", store.streak(u.id));
        o.addProperty("totalDaysJammed", store.daysJammed(u.id, TimeZone.getDefault()).size());
        JsonObject week = new JsonObject();
        Calendar weekStart = Calendar.getInstance();
        weekStart.add(Calendar.DAY_OF_MONTH, -7);
        Set<String> co = new HashSet<>(), countries = new HashSet<>(), jams = new HashSet<>();
        Set<Integer> days = new HashSet<>();
        int lines = 0;
        Map<String, Integer> cloud = new HashMap<>();
        for (Written w : written(u)) {
            for (String word : w.line.text.toLowerCase().split("[^a-z']+"))
                if (word.length() > 3) cloud.merge(word, 1, Integer::sum);
            if (w.line.timeStamp < weekStart.getTimeInMillis()) continue;
            lines++;
            if (w.haiku.complete()) jams.add(w.haiku.id);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(w.line.timeStamp);
            days.add(Store.day(c));
            for (Store.Line l : w.haiku.lines)
                if (!l.userId.equals(u.id)) {
                    co.add(l.userId);
                    String country = country(store.user(l.userId));
                    if (country != null) countries.add(country);
                }
        }
        week.addProperty("coJammersCount", co.size());
        week.addProperty("countriesCount", countries.size());
        week.addProperty("daysJammed", days.size());
        week.addProperty("haikuCount", jams.size());
        week.addProperty("lineCount", lines);
        o.add("weeklyStats", week);
        JsonArray wordCloud = new JsonArray();
        cloud.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(20)
                .forEach(
                        e -> {
                            JsonObject w = new JsonObject();
                            w.addProperty("word", e.getKey());
                            w.addProperty("count", e.getValue());
                            wordCloud.add(w);
                        });
        o.add("wordCloud", wordCloud);
        return o;
    }

    private static String country(Store.User u) {
        if (u == null || !u.fields.has("address") || !u.fields.get("address").isJsonObject())
            return null;
        JsonObject a = u.fields.getAsJsonObject("address");
        return a.has("country") ? a.get("country").getAsString() : null;
    }

    private static Set<String> words(JsonArray a) {
        Set<String> out = new HashSet<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static JsonObject counts(Map<String, Integer> m) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : m.entrySet())
            o.addProperty(e.getKey(), (float) e.getValue());
        return o;
    }
}
