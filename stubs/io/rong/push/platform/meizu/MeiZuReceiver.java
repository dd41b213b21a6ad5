// Stand-in for RongCloud's Meizu push receiver (io.rong.push.platform.meizu.MeiZuReceiver), which no
// public registry serves. Only what the app's MeizuReceiverCompat uses: a plain broadcast receiver
// whose onReceive the app extends. No push service is reached.
package io.rong.push.platform.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeiZuReceiver extends BroadcastReceiver {

    /**
     * Ignores every broadcast, whereas Meizu's push receiver dispatches each one to its callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
