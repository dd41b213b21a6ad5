package app.jsbridge.handler;

/**
 * Marks a listener of the JS bridge's page events. It declares no callbacks; an implementation
 * that hears nothing is a valid one.
 */
public interface EventListener {
}
