package com.jalnorio.haikujam.refactor.onboarding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.haikujam.model.AppStorage;

import org.junit.After;
import org.junit.Before;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts the stand-in server for each test and points the app at it (the "haikujam.server"
 * setting and is_live_server=false, read when the first request is built).
 */
public abstract class ServerTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp(0, 0);
        AppStorage.getPreferences().edit().putBoolean("is_live_server", false).commit();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Registers an e-mail account on the server and stores its session as the app does after login. */
    protected Profile signedInUser(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("login", email);
        body.addProperty("password", "quill42");
        body.addProperty("smType", "Email");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("data");
        Profile profile = new Gson().fromJson(data.get("profile"), Profile.class);
        AppStorage.setStringPref("uid", data.get("token").getAsString());
        AppStorage.setStringPref("user_id", profile.getUserId());
        AppStorage.saveOwnProfile(profile);
        return profile;
    }

    /**
     * Runs the main looper (advancing its clock 50 ms a round, for delayed posts and animations)
     * until the condition holds; requests answer on other threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        fail("condition not reached");
    }
}
