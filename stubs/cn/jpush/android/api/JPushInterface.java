// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no public registry serves.
// Only the members the app calls. No push service is reached: the device has no registration id
// (as the SDK answers before it has registered), and opened-notification reports
// are kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JPushInterface {
    private static final String registrationId = "";
    private static final List<String> openedReports = Collections.synchronizedList(new ArrayList<>());

    /** The registration id the push service gave this device; empty before registration. */
    public static String getRegistrationID(Context context) {
        // Always this fixed value here; the SDK's value changes once the device registers.
        return registrationId;
    }

    /** Reports that the user opened the notification msgId delivered through the given ROM channel. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        openedReports.add(msgId + ":" + whichPushSDK);
    }

    /** The reports made so far, "msgId:channel". */
    public static List<String> getOpenedReports() {
        return new ArrayList<>(openedReports);
    }
}
