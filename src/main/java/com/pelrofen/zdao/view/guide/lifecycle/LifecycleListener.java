/*
 * Declares four callbacks, one for each fragment lifecycle stage it mirrors. None has a default,
 * so an implementer must provide all four.
 */
package com.pelrofen.zdao.view.guide.lifecycle;

/**
 * Receives the lifecycle of the fragment it is set on (ListenerFragment, V4ListenerFragment), so
 * a guide attached to a screen can start, stop and clean up with it.
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroyView();

    void onDestroy();
}
