/*
 * Error payload sent to the page as the second argument of its callback, holding a numeric code
 * and a message.
 */
package app.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.log.Logger;

public class JsError implements JsSerializable {
    public int code;
    public String msg;

    public JsError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Returns the JSONObject itself, which becomes JSON text when JsExecutor formats it with %s;
     * every call logs at error level.
     */
    @Override
    public Object objectToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", this.code);
            jsonObject.put("msg", this.msg);

        } catch (JSONException JSONEx) {
            JSONEx.printStackTrace();
        }
        Logger.getInstance().error("JsError", "objectToJson--->" + jsonObject.toString());

        return jsonObject;
    }
}
