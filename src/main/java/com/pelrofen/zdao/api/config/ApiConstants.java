package com.pelrofen.zdao.api.config;

/**
 * Start-up switches of the API layer.
 */
public class ApiConstants {
    /**
     * Whether the start goes through the login flow (AccountManager.startLogin, which goes on to
     * home for a signed-in user) rather than straight to home. The app asks for an account.
     */
    public static boolean startWithLogin = true;
}
