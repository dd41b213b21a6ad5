/*
 * Represents one message between page and app as JSON with the keys jsCallBackId, action and
 * params. parse builds an incoming message from page text, createCallback builds a reply carrying
 * only the page's callback id and a result, and objectToJson turns either back into JSON text for
 * the callback script.
 */
package app.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.log.Logger;

public class JsBridgeMessage implements JsSerializable {

    /**
     * Stays empty when the incoming JSON has no jsCallBackId, which makes ServerCallback skip
     * replying.
     */
    private String callbackId = "";
    private String action;
    public Object params;

    private JsBridgeMessage() {}

    static JsBridgeMessage createCallback(String jsCallBackId, JsSerializable params) {
        JsBridgeMessage jsBridgeMessage = new JsBridgeMessage();
        jsBridgeMessage.callbackId = jsCallBackId;
        if (params != null) {
            jsBridgeMessage.params = params.objectToJson();
        }
        Logger.getInstance().debug("JsBridgeMessage", "createCallbackInvoke---->" + jsBridgeMessage.objectToJson());
        return jsBridgeMessage;
    }

    public static JsBridgeMessage parse(String jsonStr) {
        Logger.getInstance().debug("JsBridgeMessage", "parse--->" + jsonStr);
        JsBridgeMessage jsBridgeMessage = new JsBridgeMessage();
        jsBridgeMessage.populateFields(jsonStr);

        return jsBridgeMessage;
    }

    /**
     * params is kept in string form, so handlers see nested JSON as text. Malformed input is
     * printed and leaves the defaults: empty callback id and null action and params; a null action
     * finds no handler.
     */
    private void populateFields(String jsp) {
        try {
            JSONObject jsonObject = new JSONObject(jsp);

            if (jsonObject.has("jsCallBackId")) {
                this.callbackId = jsonObject.getString("jsCallBackId");
            }
            if (jsonObject.has("params")) {
                this.params = jsonObject.getString("params");
            }
            if (jsonObject.has("action")) {
                this.action = jsonObject.getString("action");
            }

        } catch (JSONException jsex) {
            jsex.printStackTrace();
        }
    }

    String getAction() {
        return action;
    }

    String getCallbackId() {
        return callbackId;
    }

    /**
     * org.json drops keys whose value is null, so a reply from createCallback has no action key
     * and, without a result, no params key.
     */
    @Override
    public String objectToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jsCallBackId", this.callbackId);
            jsonObject.put("params", this.params);
            jsonObject.put("action", this.action);
        } catch (JSONException JSONEx) {
            JSONEx.printStackTrace();
        }
        Logger.getInstance().debug("JsBridgeMessage", "objectToJson--->" + jsonObject.toString());
        return jsonObject.toString();
    }

}
