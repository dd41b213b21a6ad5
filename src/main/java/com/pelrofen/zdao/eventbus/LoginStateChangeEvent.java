/*
 * Carries a LOGIN or LOGOUT state that isLogin and isLogout compare against, so a null state makes
 * both return false.
 */
package com.pelrofen.zdao.eventbus;

public final class LoginStateChangeEvent {
    public enum STATE {
        LOGIN,
        LOGOUT
    }

    private STATE state = STATE.LOGOUT;

    public LoginStateChangeEvent(STATE state) {
        this.state = state;
    }

    public boolean isLogin() {
        return state == STATE.LOGIN;
    }

    public boolean isLogout() {
        return state == STATE.LOGOUT;
    }
}
