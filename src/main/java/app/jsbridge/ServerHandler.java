/*
 * Implemented per action: getMethodName is the action key ServerProxy dispatches on, and handle
 * receives that request's ServerCallback.
 */
package app.jsbridge;

public interface ServerHandler {

    public String getMethodName();

    public void handle(ServerCallback callback);

}
