// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.list;
import static stubs.server.StubServer.ok;

/**
 * Stand-in backend (see StubServer), user/*: sign-up and sign-in, sessions, own profile and its
 * edits, settings, account removal.
 */
class Accounts implements StubServer.Handler {
    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    @Override
    public JsonElement handle(StubServer.Request r) {
        Store.User me = r.user;
        switch (r.path) {
            case "user/register":
                return register(r);
            case "user/login":
                return login(r);
            case "user/social":
                return social(r);
            case "user/smLink":
                {
                    String type = lower(r.str("smType"));
                    me.fields.addProperty(
                            "facebook".equals(type) ? "fbUserId" : "googleUserId", r.str("smId"));
                    return ok(store.profile(me, me));
                }
            case "user/profile":
                return ok(store.profile(me, me));
            case "user/logout":
                store.sessions.values().removeIf(id -> id.equals(me.id));
                return ok(null);
            case "user/resetPassword":
                {
                    String login = lower(r.str("login"));
                    for (Store.User u : store.liveUsers())
                        if (login != null && login.equals(u.login)) {
                            // the new password goes to the address on file; the stand-in keeps it
                            // in the state
                            u.password =
                                    Long.toHexString(Double.doubleToLongBits(Math.random()))
                                            .substring(0, 8);
                            return StubServer.done("A new password has been sent to " + u.login);
                        }
                    return fail(404, "No account is registered with " + r.str("login"));
                }
            case "user/delete":
                me.deleted = true;
                me.fields.addProperty(
                        "deleteReason", r.str("reason") == null ? "" : r.str("reason"));
                store.sessions.values().removeIf(id -> id.equals(me.id));
                return ok();
            case "user/isPhoneAvailable":
                {
                    JsonObject data = new JsonObject();
                    data.addProperty(
                            "available",
                            phoneUser(r.str("phoneNumber"), r.str("countryCode")) == null);
                    return ok(data);
                }
            case "user/hjHandle/suggestion":
                return ok(list(suggestions(r.str("name"))));
            case "user/isHjHandleAvailable":
                {
                    String handle = r.str("hjHandle");
                    JsonObject data = new JsonObject();
                    data.addProperty("valid", validHandle(handle));
                    Store.User owner = handle == null ? null : store.userByHandle(handle);
                    data.addProperty("available", owner == null || owner == me);
                    return ok(data);
                }
            case "user/update/profile":
                return update(r, me);
            case "user/settings":
                return ok(me.settings);
            case "user/settings/update":
                for (String group : new String[] {"push", "email"}) {
                    if (!r.body.has(group)) continue;
                    for (Map.Entry<String, JsonElement> e :
                            r.body.getAsJsonObject(group).entrySet()) {
                        JsonElement v = e.getValue();
                        boolean on =
                                v.getAsJsonPrimitive().isBoolean()
                                        ? v.getAsBoolean()
                                        : v.getAsInt() == 1;
                        me.settings
                                .getAsJsonObject(group)
                                .addProperty(e.getKey().trim(), on ? 1 : 0);
                    }
                }
                return ok(me.settings);
            case "user/setDeviceToken":
                me.deviceToken = r.str("playerId");
                return ok();
            case "user/updateTimeSpent":
                me.timeSpent += r.number("timeSpent", 0);
                return ok();
            case "user/setInstagramDialogShown":
                me.instagramDialogShown = true;
                return ok();
            case "user/setRatingDialogShown":
                me.rated = true;
                return ok();
            case "user/moodFeedback":
                me.moodFeedback.add(r.body);
                return ok();
        }
        if (r.path.startsWith("user/profile/")) {
            Store.User u = store.user(r.tail());
            if (u == null) return fail(404, "This jammer is not on the app any more");
            if (u.blocked.contains(me.id)) return fail(403, "This profile is not available");
            return ok(store.profile(u, me));
        }
        return fail(404, "No such endpoint: " + r.path);
    }

    private JsonElement register(StubServer.Request r) {
        if ("Phone".equalsIgnoreCase(r.str("smType"))) {
            if (!tokenNamesNumber(r)) return fail(401, "This number is not verified");
            if (phoneUser(r.str("phoneNumber"), r.str("countryCode")) != null)
                return fail(409, "This number is already registered, please log in");
            Store.User u = store.newUser("phone", r.str("phoneNumber"));
            u.phoneNumber = r.str("phoneNumber");
            u.countryCode = r.str("countryCode");
            u.fields.addProperty("phoneNumberVerified", 1);
            u.hwId = r.str("hwId");
            return ok(session(u, true));
        }
        String login = lower(r.str("login"));
        String password = r.str("password");
        if (login == null || !login.contains("@"))
            return fail(400, "Please enter a valid e-mail address");
        if (password == null || password.length() < 4)
            return fail(400, "The password needs at least 4 characters");
        for (Store.User u : store.liveUsers())
            if (login.equals(u.login))
                return fail(409, "This e-mail is already registered, please log in");
        Store.User u = store.newUser("email", login);
        u.login = login;
        u.password = password;
        u.hwId = r.str("hwId");
        return ok(session(u, true));
    }

    private JsonElement login(StubServer.Request r) {
        if ("Phone".equalsIgnoreCase(r.str("smType"))) {
            if (!tokenNamesNumber(r)) return fail(401, "This number is not verified");
            Store.User u = phoneUser(r.str("phoneNumber"), r.str("countryCode"));
            if (u == null) return fail(404, "No account with this number, please sign up");
            return ok(session(u, false));
        }
        String login = lower(r.str("login"));
        for (Store.User u : store.liveUsers())
            if (login != null
                    && login.equals(u.login)
                    && u.password != null
                    && u.password.equals(r.str("password"))) return ok(session(u, false));
        return fail(401, "Incorrect e-mail or password");
    }

    private JsonElement social(StubServer.Request r) {
        String type = lower(r.str("smType"));
        String key = r.str("smId");
        if (key == null || key.isEmpty()) key = r.str("smToken");
        if (key == null || key.isEmpty()) return fail(400, "Sign-in token missing");
        for (Store.User u : store.liveUsers())
            if (type != null && type.equals(u.smType) && key.equals(u.smId))
                return ok(session(u, false));
        Store.User u = store.newUser(type, key);
        u.fields.addProperty("facebook".equals(type) ? "fbUserId" : "googleUserId", key);
        u.hwId = r.str("hwId");
        return ok(session(u, true));
    }

    /** The data of SocialLoginResponse (and of OnBoardingHaikuSavedResponse's user). */
    JsonObject session(Store.User u, boolean firstLogin) {
        JsonObject data = new JsonObject();
        data.addProperty("token", store.newSession(u));
        data.addProperty("_id", u.id);
        data.addProperty("hjHandle", u.handle());
        data.addProperty("firstFbLogin", firstLogin);
        data.addProperty("fourCircleViewed", false);
        data.addProperty("languageChosen", u.languageChosen ? 1 : 0);
        data.addProperty("FbDialogueRejections", 0);
        data.addProperty("instagramDialogShown", u.instagramDialogShown ? 1 : 0);
        data.addProperty("rated", u.rated ? 1 : 0);
        data.add("profile", store.profile(u, u));
        return data;
    }

    private JsonElement update(StubServer.Request r, Store.User me) {
        JsonObject b = r.body;
        if (r.str("hjHandle") != null) {
            String handle = r.str("hjHandle");
            if (!validHandle(handle))
                return fail(400, "A handle has 3 to 20 letters, digits, dots or underscores");
            Store.User owner = store.userByHandle(handle);
            if (owner != null && owner != me) return fail(409, "This handle is taken");
            me.fields.addProperty("hjHandle", handle);
        }
        if (r.str("name") != null) me.fields.addProperty("fullName", r.str("name"));
        if (r.str("avatar") != null) {
            String avatar = r.str("avatar");
            // a picture sent inline (base64) is kept as a data URL the image loader can show
            if (!avatar.isEmpty() && !avatar.startsWith("http") && !avatar.startsWith("data:"))
                avatar = "data:image/jpeg;base64," + avatar;
            me.fields.addProperty("image", avatar);
            me.fields.addProperty("thumbnail", avatar);
        }
        if (b.has("language")) {
            me.fields.add("language", b.get("language"));
            me.languageChosen = true;
            JsonArray langs =
                    b.get("language").isJsonArray()
                            ? b.getAsJsonArray("language")
                            : new JsonArray();
            if (langs.size() > 0) me.fields.add("primaryLanguage", langs.get(0));
        }
        for (String key :
                new String[] {
                    "about",
                    "location",
                    "address",
                    "birthday",
                    "hideLocation",
                    "latitude",
                    "longitude",
                    "twitterHandle",
                    "instagramHandle",
                    "dailyHabitReasons",
                    "chatPrivacy"
                }) if (b.has(key)) me.fields.add(key, b.get(key));
        // the app sends the gender as its code (1 Male, 2 Female, 3 Non-binary) and reads its name
        if (r.str("gender") != null) {
            String[] names = {"", "Male", "Female", "Non-binary"};
            int code = r.integer("gender", 0);
            me.fields.addProperty("gender", code > 0 && code < names.length ? names[code] : "");
        }
        if (b.has("address") && b.get("address").isJsonObject() && r.str("location") == null) {
            // the place shown on the profile, from the address the device resolved
            JsonObject a = b.getAsJsonObject("address");
            StringBuilder place = new StringBuilder();
            for (String k : new String[] {"city", "country"})
                if (a.has(k) && !a.get(k).isJsonNull())
                    place.append(place.length() > 0 ? ", " : "").append(a.get(k).getAsString());
            if (place.length() > 0) me.fields.addProperty("location", place.toString());
        }
        if (r.str("phoneNumber") != null) {
            Store.User owner = phoneUser(r.str("phoneNumber"), r.str("countryCode"));
            if (owner != null && owner != me)
                return fail(409, "This number belongs to another account");
            me.phoneNumber = r.str("phoneNumber");
            me.countryCode = r.str("countryCode");
            me.fields.addProperty("phoneNumberVerified", tokenNamesNumber(r) ? 1 : 0);
        }
        return ok(store.profile(me, me));
    }

    private Store.User phoneUser(String number, String country) {
        if (number == null) return null;
        String digits = number.replaceAll("[^0-9]", "");
        for (Store.User u : store.liveUsers())
            if (u.phoneNumber != null
                    && u.phoneNumber.replaceAll("[^0-9]", "").equals(digits)
                    && (country == null || u.countryCode == null || country.equals(u.countryCode)))
                return u;
        return null;
    }

    /**
     * Whether the idToken sent with the number is one the phone-auth stand-in issued for it: its
     * "phone_number" claim is the country code (with or without its leading 00) and the number.
     */
    private static boolean tokenNamesNumber(StubServer.Request r) {
        String token = r.str("idToken"), number = r.str("phoneNumber");
        if (token == null || number == null) return false;
        try {
            byte[] payload = Base64.getUrlDecoder().decode(token.split("\\.")[1]);
            JsonObject claims =
                    JsonParser.parseString(new String(payload, StandardCharsets.UTF_8))
                            .getAsJsonObject();
            String country = r.str("countryCode") == null ? "" : r.str("countryCode");
            country = country.replaceAll("[^0-9]", "");
            return claims.get("phone_number").getAsString().replaceAll("[^0-9]", "")
                    .equals(country.replaceFirst("^0+", "") + number.replaceAll("[^0-9]", ""));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean validHandle(String handle) {
        return handle != null && handle.matches("[A-Za-z0-9._]{3,20}");
    }

    /** Free handles made from the name: the name itself, then with numbers; the app takes 4 or more characters. */
    private JsonArray suggestions(String name) {
        String base = name == null ? "" : name.toLowerCase().replaceAll("[^a-z0-9]", "");
        if (base.length() < 3) base = base + "jammer";
        if (base.length() > 16) base = base.substring(0, 16);
        JsonArray out = new JsonArray();
        String[] candidates = {
            base,
            base + "_",
            "the" + base,
            base + (int) (Math.random() * 90 + 10),
            base + (int) (Math.random() * 900 + 100)
        };
        for (String c : candidates)
            if (out.size() < 4 && c.length() > 3 && store.userByHandle(c) == null) out.add(c);
        return out;
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase();
    }
}
