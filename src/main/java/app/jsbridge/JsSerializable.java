/*
 * Lets replies carry different payload types; whatever objectToJson returns is stored under params
 * or formatted into the callback script.
 */
package app.jsbridge;

/**
 * as a jsbridge message param interface. Params may be of different types, such as
 * {@link String} or {@link JsError}.
 */
public interface JsSerializable {

    public Object objectToJson();

}
