/*
 * Bundles the four results of a web login into one immutable value: each field is set once in the
 * constructor and returned unchanged by its getter. Subscribers tell success from failure by which
 * values are filled, since the class itself holds no status flag.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The result of a login done in a web page: a token and account type on success, or a message
 * when it failed; redirect is the page to open after login, if any.
 */
public class WebLoginEvent {

    private final String token;
    /**
     * Meaningful only on success; the event stores whatever int the sender passes, with no range
     * check.
     */
    private final int accountType;
    private final String message;
    private final String redirect;

    public WebLoginEvent(String token, int accountType, String message, String redirect) {
        this.token = token;
        this.accountType = accountType;
        this.message = message;
        this.redirect = redirect;
    }

    public String getToken() {
        return token;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirect() {
        return redirect;
    }

    @Override
    public String toString() {
        // The token is left out of the text, since the text is logged.
        return "WebLoginEvent{accountType=" + accountType + ", message=" + message
                + ", redirect=" + redirect + '}';
    }
}
