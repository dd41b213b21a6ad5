/*
 * Holds the one-tap login state in one lazily created instance that the whole process shares.
 * isOneLoginAvailable reads initSuccess through getInstance. initOneLogin and reset only ever set
 * that flag to false, so availability stays false whatever order they are called in.
 */
package com.pelrofen.zdao.account;

/**
 * One-tap login through the phone carrier: the carrier's auth page logs the user in with the
 * number of the SIM card, without an SMS code. It needs the carrier login service, which this
 * build does not carry, so initialisation never succeeds: one-tap login is not offered and the
 * login pages fall back to WeChat, code and password login.
 */
public class OneLoginHandler {

    private static OneLoginHandler instance;

    /** Whether the carrier service was set up and can show its auth page. */
    private boolean initSuccess;

    /** Whether the carrier's auth page is showing. */
    private boolean authPageShowing;

    /**
     * Synchronized so that two threads asking at once cannot each create an instance; every caller
     * then reads and writes the same two flags.
     */
    public static synchronized OneLoginHandler getInstance() {
        if (instance == null) {
            instance = new OneLoginHandler();
        }
        return instance;
    }

    /** One-tap login can be offered only once the carrier service is set up. */
    public static boolean isOneLoginAvailable() {
        // Goes through getInstance, so the first availability check also creates the instance.
        return getInstance().isInitSuccess2();
    }

    public boolean isInitSuccess2() {
        return initSuccess;
    }

    /**
     * Sets up the carrier service (again after a network change). Without the service there is
     * nothing to set up and one-tap login stays unavailable.
     */
    public void initOneLogin() {
        initSuccess = false;
    }

    /** Closes the carrier's auth page once the login went on elsewhere. */
    public void dismissAuthPage() {
        authPageShowing = false;
    }

    /** Forgets the set-up state, as on logout, so the next login starts it again. */
    public void reset() {
        // Closes the page first and then clears the set-up flag, so after reset both flags are
        // false.
        dismissAuthPage();
        initSuccess = false;
    }
}
