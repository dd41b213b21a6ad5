/*
 * listenOn creates a StateListener, adds it to the registry and keeps a reference to it.
 * onCaptchaReady then marks both the flow as ready and that listener as handled. If onCaptchaReady
 * runs before listenOn, only the flow is marked, and the listener created later starts unhandled.
 * The listener forwards tips to the session's dialog and drops them while no dialog exists.
 */
package com.geetest.sdk;

/**
 * Carries one captcha from loading to ready: its state listener waits in the page's listener
 * registry until the page says it is ready.
 */
public class CaptchaFlow {

    public final CaptchaSession captcha;
    private boolean ready;
    private StateListener listener;

    public CaptchaFlow(CaptchaSession captcha) {
        this.captcha = captcha;
    }

    /** Adds this flow's listener to the page's registry. */
    public StateListener listenOn(ListenerRegistry registry) {
        listener = new StateListener(this);
        registry.add(listener);
        return listener;
    }

    /** The page is ready: this flow's listener is done. */
    public void onCaptchaReady(CaptchaSession session) {
        ready = true;
        if (listener != null) {
            listener.handled = true;
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The flow's listener in the page's registry; handled once the flow was told the page is
     * ready, so it is told only once. Tips show in the captcha's dialog.
     */
    public static class StateListener implements TipsListener {

        public final CaptchaFlow owner;
        public boolean handled;

        public StateListener(CaptchaFlow owner) {
            this.owner = owner;
        }

        @Override
        public void onTips(boolean visible, String message) {
            // The dialog is looked up at each call, so tips reach whichever dialog the holder has
            // at that moment.
            GtDialog dialog = owner.captcha.dialogHolder.dialog;
            if (dialog != null) {
                dialog.showTips(visible, message);
            }
        }
    }
}
