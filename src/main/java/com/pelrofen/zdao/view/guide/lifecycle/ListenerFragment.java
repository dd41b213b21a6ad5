/*
 * Forwards the framework fragment's start, stop, view-destruction and destroy callbacks to a
 * LifecycleListener, after each super call, and logs start and destroy.
 */
package com.pelrofen.zdao.view.guide.lifecycle;

import android.app.Fragment;

import com.pelrofen.zdao.util.LogUtil;

public class ListenerFragment extends Fragment {
    /**
     * Set from within the package and must be assigned before onStart, because every callback
     * calls it without a null check.
     */
    LifecycleListener lifecycleListener;

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug(ListenerFragment.class.getSimpleName(), "onStart: ");
        lifecycleListener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleListener.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleListener.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(ListenerFragment.class.getSimpleName(), "onDestroy: ");
        lifecycleListener.onDestroy();
    }
}
