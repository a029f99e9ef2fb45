/*
 * Builds the app's Retrofit client and the two service objects layered on it. buildRetrofit
 * assembles an OkHttp client whose first interceptor refuses every request while the device is
 * offline. For online requests not bound for one exempt host, it adds JSON, API-version and
 * time-zone headers, plus a bearer token when a uid is stored. It also rewrites /jam and /jam/save
 * responses to carry the measured round-trip time. Gson picks the HaikuOrChat subtype from a
 * chatType field. createNetworkService and createService then wrap that Retrofit instance in turn.
 */
package com.jalnorio.haikujam.refactor.dependency.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnorio.haikujam.HaikuApp;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.experiments.ExperimentUtils;
import com.jalnorio.haikujam.refactor.modelresponse.Chat;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChat;
import com.jalnorio.haikujam.refactor.network.NetworkService;
import com.jalnorio.haikujam.refactor.network.NoConnectivityException;
import com.jalnorio.haikujam.refactor.network.RuntimeTypeAdapterFactory;
import com.jalnorio.haikujam.refactor.network.Service;
import com.jalnorio.haikujam.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkModule {
    /**
     * Directory for the 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) HTTP response cache; it is
     * not final, so it can be replaced before buildRetrofit reads it.
     */
    File cacheDir;
    /**
     * Used only to reach the system ConnectivityManager.
     */
    private final HaikuApp app;


    public NetworkModule(File dir, HaikuApp application) {
        this.cacheDir = dir;
        this.app = application;
    }

    /**
     * True only when there is an active network that reports itself connected; a null active
     * network counts as offline. The interceptor calls this on every request, so connectivity is
     * checked per call rather than once.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }


    /**
     * Settings are read once, when this method runs, so a later change to the stored token's
     * presence or to isLiveServer() only takes effect for headers per request, never for the base
     * URL.
     */
    Retrofit buildRetrofit() {
        Cache cache = null;

        // If the cache cannot be created, the exception is only printed and cache stays null;
        // client.cache(null) below then leaves the client with no disk cache.
        try {
            cache = new Cache(cacheDir, 10 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain while it logs nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request requested;
                Request original = chain.request();
                // When offline, the request never proceeds down the chain: the else branch throws
                // NoConnectivityException instead.
                if (hasNetworkConnection()) {
                    // Requests to this host are rebuilt as copies of the original, with no headers
                    // added or removed.
                    if (original.url().url().getAuthority().equals("api.unsplash.com")) {

                        Request.Builder requestBuilder =
                                (original.newBuilder());
                        requested = requestBuilder.build();
                    } else {
                        // A non-empty stored uid selects the authenticated branch. Both null and
                        // empty fall to the anonymous branch, which sends the same headers minus
                        // Authorization.
                        if (AppStorage.getUid() != null && !AppStorage.getUid().isEmpty()) {
                            Request.Builder requestBuilder =
                                    (original.newBuilder());
                            requestBuilder.header("Content-Type", "application/json");
                            requestBuilder.removeHeader("Pragma");
                            requestBuilder.header("X-Api-Version", "2.7");
                            // addHeader appends rather than replaces, so an Authorization header
                            // already on the request is kept alongside this one.
                            requestBuilder.addHeader("Authorization", String.format("Bearer %s", AppStorage.getUid()));
                            requestBuilder.addHeader("timeZone",String.valueOf(Util.getTimeZone()));
                            // Only this exact path, including its trailing slash, also sends the
                            // variant for the EXPERIMENT_PUSH_RETENTION experiment.
                            if (original.url().url().getPath().equals("/user/profile/")) {
                                requestBuilder.addHeader("x-firebase-variant", ExperimentUtils.INSTANCE.getVariant("EXPERIMENT_PUSH_RETENTION"));
                            }
                            requested = requestBuilder.build();
                        } else {
                            Request.Builder requestBuilder =
                                    (original.newBuilder());
                            requestBuilder.header("Content-Type", "application/json");
                            requestBuilder.removeHeader("Pragma");
                            requestBuilder.header("X-Api-Version", "2.7");
                            requestBuilder.addHeader("timeZone",String.valueOf(Util.getTimeZone()));
                            requested = requestBuilder.build();
                        }
                    }
                    Response response = chain.proceed(requested);
                    response.code();
                    // OkHttp's send and receive timestamps for this exchange. For example, sent at
                    // 1000 and received at 1250 gives "250 ms" in the JSON below.
                    long t1 = response.sentRequestAtMillis();
                    long t2 = response.receivedResponseAtMillis();
                    // jam responses get the measured round-trip time added to their JSON
                    if (requested.url().uri().getPath().equals("/jam")||requested.url().uri().getPath().equals("/jam/save")) {

                        // string() consumes the one-shot body, so from here on the response must
                        // be returned with a new body built from responseBody.
                        String responseBody = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // The body must parse as a JSON object; an array or non-JSON text
                            // throws JSONException and takes the catch path.
                            jsonObject.put("responseTime", (t2 - t1) + " ms");
                            ResponseBody body = ResponseBody.create(response.body().contentType(),
                                    jsonObject.toString());
                            Response.Builder newResponse = response.newBuilder();


                            newResponse.body(body);
                            return newResponse.build();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // the body has already been read, so pass on a copy of it
                            Response.Builder unchangedResponse = response.newBuilder();
                            unchangedResponse.body(ResponseBody.create(response.body().contentType(), responseBody));
                            return unchangedResponse.build();
                        }
                    }
                    return response;
                } else {
                    throw new NoConnectivityException();
                }
            }
        });
        client.addInterceptor(httpLoggingInterceptor);
        client.cache(cache);
        // Connecting may take up to 60 s; each read or write may stall for at most 30 s.
        client.connectTimeout(60, TimeUnit.SECONDS);
        client.readTimeout(30, TimeUnit.SECONDS);
        client.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = client.build();

        RuntimeTypeAdapterFactory<HaikuOrChat> typeFactory = RuntimeTypeAdapterFactory
                .of(HaikuOrChat.class, "chatType") // the json field that determines the type
                .registerSubtype(Chat.class, "1")   // what to map field values to
                .registerSubtype(Haiku.class, "2");

        // This Gson, carrying the subtype factory, is the converter handed to Retrofit, so
        // response bodies are parsed through it.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(typeFactory).create();

        Retrofit.Builder builder = new Retrofit.Builder();
        // Chosen at build time from AppStorage.isLiveServer(); otherwise the server the
        // "haikujam.server" system property names.
        builder.baseUrl(AppStorage.isLiveServer() ? "https://api.poetry-service.example/" : System.getProperty("haikujam.server", "http://203.0.113.10:3000/"));
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build();
    }

    /**
     * Retrofit generates the NetworkService implementation from the interface, and its calls run
     * through the client and interceptors built in buildRetrofit.
     */
    public NetworkService createNetworkService(Retrofit retrofit) {
        return retrofit.create(NetworkService.class);
    }

    public Service createService(NetworkService networkService) {
        return new Service(networkService);
    }
}
