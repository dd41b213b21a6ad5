/*
 * Wraps one JSONObject in a chainable builder: each add overload puts a key and returns the same
 * builder, skips null keys, and prints rather than throws on JSON errors. get returns the live
 * object, so later adds still change it.
 */
package com.pelrofen.logagent;

import org.json.JSONObject;

public class JsonBuilder {
    JSONObject json = new JSONObject();

    public JsonBuilder add(String key, int value) {
        if (key != null) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONObject get() {
        return json;
    }

    public JsonBuilder add(String key, String value) {
        if (key != null) {
            {
                try {
                    // A null string is stored as an empty string, unlike the Object overload,
                    // which skips null values entirely.
                    if (value == null) {
                        value = "";
                    }
                    json.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        return this;
    }

    public JsonBuilder add(String key, long value) {
        if (key != null) {
            {
                try {
                    json.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return this;
    }

    /**
     * JSONObject rejects NaN and infinite doubles; that exception is caught here and the key is
     * left unset.
     */
    public JsonBuilder add(String key, double value) {
        if (key != null) {
            {
                try {
                    json.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public JsonBuilder add(String key, boolean value) {
        if (key != null) {
            {
                try {
                    json.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * A null value returns without storing anything, and exceptions from put are dropped without
     * printing.
     */
    public JsonBuilder add(String key, Object value) {
        if (key != null) {
            if (value == null) {
                return this;
            }
            {
                try {
                    json.put(key, value);
                } catch (Exception e) {
                }
            }
        }
        return this;
    }
}
