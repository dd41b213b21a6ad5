/*
 * Follows one channel through its whole life: first connection, a sent message, a retryable drop
 * and reconnect, network loss and return, a drop without retry, and finally close.
 * ShadowISSocketNative records each opened connection in its static connections list and each
 * outgoing payload in received. Its drop(code) lets the test fail a connection with a chosen
 * error. Work crosses threads, so waitUntil polls a condition while idling the main looper, and
 * network() fakes both the active network and the connectivity broadcast.
 */
package com.pelrofen.issocket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelrofen.logagent.channel.ChannelSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The socket channel as logagent's ChannelSDK (the message centre's policy) drives it, over the
 * test-only loopback that stands in for the native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowISSocketNative.class)
public class ISSocketMessageCenterTest {

    /**
     * Name of the channel the policy opens, used to query the centre's state.
     */
    private static final String CHANNEL = "DPSMessage";
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The assertion inside the loop makes a timeout fail with the events seen so far. Idling on
     * each pass runs main-looper work such as reconnects.
     */
    private void waitUntil(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + ", events " + events, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void network(Application app, boolean up) {
        // Builds a wifi network with subtype 0 whose available and connected flags both follow up.
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, up, up);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // The active network is set before the broadcast, so a receiver that queries
        // ConnectivityManager sees the same state as the extra.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsSendsReconnectsAfterAFailureAndFollowsTheNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ISSocketMessageCenter center = ISSocketMessageCenter.messageCenter();
        ChannelSDK channel = new ChannelSDK(app, ChannelSDK.RELEASE_API, "device-1", "zdao", "1.0");
        channel.setCallback(new ChannelSDK.ChannelStatusCallback() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected(int error) {
                events.add("disconnected " + error);
            }
        });

        // The policy's one channel connects anonymously (device id as uid) to its release host.
        // (The callback is set after the constructor has started connecting, so it may miss this first event.)
        waitUntil("connect", () -> center.isChannelConnected(CHANNEL));
        assertEquals(1, ShadowISSocketNative.connections.size());
        ShadowISSocketNative first = ShadowISSocketNative.connections.get(0);
        assertEquals("tmsg.vendor.example", first.host);
        assertEquals(443, first.port);
        assertEquals("device-1", first.uid);
        assertEquals(2, first.mask);
        assertTrue(center.isChannelConnected(CHANNEL));

        // A message goes out wrapped with its api type; the server's answer releases the sender with its "ret".
        int ret = channel.sendMsg(new JSONObject().put("ui", "u1"), 2701, 20);
        assertEquals(0, ret);
        // received holds raw JSON strings; the api type is sent as the text "2701" although it was
        // passed as an int.
        JSONObject wire = new JSONObject(ShadowISSocketNative.received.get(0));
        assertEquals("2701", wire.getString("api_type"));
        assertEquals("u1", wire.getJSONObject("api_content").getString("ui"));

        // A retryable failure is reported with retry, and the centre reconnects on the main looper.
        first.drop(ISSocketAndroid.ISSOCKET_READ_TIMEOUT);
        // Waits for a second connection and for a "connected" logged after the read-timeout
        // disconnect (-7), which proves the reconnect followed the failure.
        waitUntil("reconnect", () -> ShadowISSocketNative.connections.size() == 2
                && events.lastIndexOf("connected") > events.indexOf("disconnected -7"));
        assertTrue(first.socket().isClosed());
        ISSocketAndroid second = center.socketForChannel(CHANNEL);
        // The reconnect uses a new socket object rather than reopening the closed one.
        assertNotSame(first.socket(), second);

        // Losing the network closes the channel; getting it back opens a new connection.
        network(app, false);
        // The close happens within the broadcast handling, so no wait is needed here.
        assertTrue(second.isClosed());
        assertTrue(center.isChannelDisConnected(CHANNEL));
        network(app, true);
        waitUntil("connect after the network returns", () -> ShadowISSocketNative.connections.size() == 3
                && center.isChannelConnected(CHANNEL));

        // A failure without retry (signed in elsewhere) is not reconnected by the SDK either.
        ShadowISSocketNative.connections.get(2).drop(ISSocketAndroid.ISSOCKET_LOGIN_AT_ANOTHER_PLACE);
        waitUntil("disconnect without retry", () -> events.contains("disconnected -13"));
        // The sleep and idle give any delayed reconnect a chance to run before the count is
        // checked to still be 3.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ShadowISSocketNative.connections.size());

        // After close() the SDK no longer follows the network.
        channel.close();
        network(app, true);
        // Restoring the network after close opens no new connection.
        assertEquals(3, ShadowISSocketNative.connections.size());
    }
}
