// Stand-in for the RongCloud IM SDK, which no public registry serves. Only the members the app calls;
// messages are kept and delivered in process, no IM server is reached.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads and writes the JSON bodies of the built-in message contents. */
final class JsonContent {
    private JsonContent() {
    }

    static JSONObject read(byte[] data) {
        if (data == null || data.length == 0) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static Uri optUri(JSONObject json, String key) {
        String url = json.optString(key, null);
        return url == null ? null : Uri.parse(url);
    }

    /** The body of the given keys and values, in turn; null values are left out, a Uri is written as its string. */
    static byte[] encode(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value == null) {
                continue;
            }
            try {
                json.put((String) keysAndValues[i], value instanceof Uri ? value.toString() : value);
            } catch (JSONException ignored) {
                // keys are plain strings, values strings or numbers: put does not fail
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
