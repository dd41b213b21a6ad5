/*
 * Wraps a string as a reply payload; objectToJson returns it unchanged, so it reaches the page as
 * a JSON string value.
 */
package app.jsbridge;

public class JsStringValue implements JsSerializable {

    private String value;

    public JsStringValue(String value) {
        super();
        this.value = value;
    }

    @Override
    public Object objectToJson() {
        return value;
    }

}
