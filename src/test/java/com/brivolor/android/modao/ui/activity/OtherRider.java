/*
 * Gives a test a second client that talks HTTP to the fake backend's API address: the constructor
 * asks for a verification code, reads it from the backend's code store, logs in and keeps the
 * access token. send then adds that token as a Bearer header to each call.
 */
package com.brivolor.android.modao.ui.activity;

import backend.Backend;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A rider on another phone: signs in and calls the server directly, as that phone's app would. */
public final class OtherRider {
    /**
     * One HTTP client is shared by every instance.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Backend backend;
    private final String token;

    public OtherRider(Backend backend, String phone) throws Exception {
        this.backend = backend;
        // No token yet, so the code request goes without authorization.
        call("POST", "verifycodes/app?phone=" + phone, null, null);
        String code = backend.getAccounts().getCodes().get(phone);
        token = (String) call("POST", "auth/login/app", null, "{\"login\":\"" + phone + "\",\"verifiable_code\":\"" + code + "\"}").get("access_token");
    }

    /** Sends a JSON body, a form ("a=1&b=2") or none, and returns the answer. */
    public Map<?, ?> send(String method, String path, String json) throws Exception {
        return call(method, path, token, json);
    }

    private Map<?, ?> call(String method, String path, String auth, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(backend.getApiUrl() + path)
                .method(method, json == null && method.equals("GET") ? null : RequestBody.create(MediaType.parse(json != null && !json.startsWith("{") ? "application/x-www-form-urlencoded" : "application/json"), json == null ? "" : json));
        if (auth != null) request.header("Authorization", "Bearer " + auth);
        // Every response body is parsed as one JSON object into a Map.
        return new ObjectMapper().readValue(CLIENT.newCall(request.build()).execute().body().string(), Map.class);
    }
}
