/*
 * Wraps one final flag. The no-argument constructor delegates with true, so a false result must be
 * passed explicitly.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a login finished; screens waiting for the login reload or close. The no-argument
 * form is the one posted on success.
 */
public class LoginEvent {

    private final boolean login;

    public LoginEvent() {
        this(true);
    }

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
