/*
 * Robolectric shadow that turns the channel's blocking send into a lookup in a static table of
 * replies, and records each request. Both static collections are shared between the test thread
 * and the app's background senders, so every access holds the class lock. Nothing but reset
 * empties them.
 */
package com.pelrofen.zdao.im;

import com.pelrofen.zdao.socket.channel.request.ZDaoChannelSender;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test only. The app's socket channel needs a native library that is not part of this tree, so its
 * server cannot be reached here. This shadow of the channel's one blocking send answers each request
 * from what the test gave for its "ttype" (the request's msg.ttype, else its api type), records every
 * request, and answers an unanswered one as the SDK does for a message it could not queue (-9998).
 */
@Implements(ZDaoChannelSender.class)
public class ShadowChannelServer {

    /**
     * Keyed by ttype, or by api type when the request has none. A later answer for the same key
     * replaces the earlier one, so each key has only one reply at a time.
     */
    private static final Map<String, String> answers = new HashMap<>();
    private static final List<JSONObject> requests = new ArrayList<>();

    /** Answers the requests of ttype (or api type) with the reply's api_content, e.g. {"ret":0,...}. */
    public static synchronized void answer(String ttype, String reply) {
        answers.put(ttype, reply);
    }

    /** The request bodies sent so far, oldest first; the api type is added under "api_type". */
    public static synchronized List<JSONObject> requests() {
        // Returns a copy, so callers can iterate it without holding the lock while sends add more.
        return new ArrayList<>(requests);
    }

    /** The ttypes (or api types) sent so far, oldest first. */
    public static synchronized List<String> sent() {
        List<String> keys = new ArrayList<>();
        for (JSONObject request : requests) {
            keys.add(key(request));
        }
        return keys;
    }

    public static synchronized void reset() {
        answers.clear();
        requests.clear();
    }

    private static String key(JSONObject request) {
        JSONObject msg = request.optJSONObject("msg");
        // When a msg object is present, its ttype is used and a top-level ttype is ignored. For
        // example, {"msg":{"ttype":"x"},"ttype":"y"} gives "x", and a msg without a ttype falls
        // through to api_type.
        String ttype = msg != null ? msg.optString("ttype", "") : request.optString("ttype", "");
        return ttype.isEmpty() ? request.optString("api_type") : ttype;
    }

    @Implementation
    protected static JSONObject sendWithDefaultTimeout(JSONObject body, int msgType) throws Exception {
        String reply;
        synchronized (ShadowChannelServer.class) {
            // The body is copied through its string form, so adding api_type never changes the
            // caller's object, and later changes to that object do not change the record.
            JSONObject request = new JSONObject(body.toString()).put("api_type", String.valueOf(msgType));
            requests.add(request);
            // The request is recorded and its reply looked up under one lock, so an answer or
            // reset from another thread cannot land between the two.
            reply = answers.get(key(request));
        }
        return new JSONObject(reply != null ? reply : "{\"ret\":-9998}");
    }
}
