/*
 * Holds one cached row: its database id, stored time, and base and log JSON parts. Only the string
 * constructor sets time.
 */
package com.pelrofen.logagent;

import org.json.JSONException;
import org.json.JSONObject;

public class LogData {
    public long id;
    public long time;
    public JSONObject baseData;
    public JSONObject logData;

    public LogData(long id, JSONObject base, JSONObject log) {
        this.id = id;
        this.baseData = base;
        this.logData = log;
    }

    public LogData(long id, long time, String baseData, String logData) {
        this.id = id;
        this.time = time;
        // If baseData fails to parse, logData is not parsed either, and a part that is not parsed
        // stays null.
        try {
            this.baseData = new JSONObject(baseData);
            this.logData = new JSONObject(logData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LogData(JSONObject base, JSONObject log) {
        this.baseData = base;
        this.logData = log;
    }

}
