package com.talbeto.boybot.model.droid;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/** POST of a chat request to the chat proxy; the one-time code goes out as a Bearer Authorization header. */
public final class GptRequest extends JsonObjectRequest {

    public final String code;

    @SuppressWarnings("unchecked")
    public GptRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, String code) {
        super(Request.Method.POST, url, body, listener, errorListener);
        this.code = code;
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Authorization", "Bearer " + code);
    }
}
