/*
 * Has no fields, so it does not carry the checked profile.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted on the logged-in path after the profile was checked.
 */
public class LoginProfileCheckedEvent {
    public LoginProfileCheckedEvent() {
    }
}
