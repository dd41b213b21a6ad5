/*
 * Does the same forwarding as ListenerFragment but for the AndroidX fragment and without logging:
 * each of the four callbacks calls super first, then the matching LifecycleListener method.
 */
package com.pelrofen.zdao.view.guide.lifecycle;

import androidx.fragment.app.Fragment;

public class V4ListenerFragment extends Fragment {
    /**
     * Must be assigned before onStart; no callback checks it for null.
     */
    LifecycleListener lifecycleListener;

    @Override
    public void onStart() {
        super.onStart();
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
        lifecycleListener.onDestroy();
    }
}
