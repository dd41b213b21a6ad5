/*
 * Tests the socket channel service over a shadowed native socket. A connectivity broadcast for a
 * signed-in account starts the service. The test then builds that service from the recorded intent
 * and waits until the "zdao" channel reports connected and a connected event is broadcast. Server
 * pushes are fed into the shadow connection and checked on the EventBus. Drops with a given reason
 * are checked against the event broadcasts and the channel state. Because the connection works
 * apart from the test's flow, waits poll with real sleeps and idle the main looper between polls.
 */
package com.pelrofen.zdao.socket.channel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrofen.issocket.ISSocketAndroid;
import com.pelrofen.issocket.ShadowISSocketNative;
import com.pelrofen.zdao.TestSession;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.NewFollowerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's socket channel service, over the test-only loopback that stands in for the native socket library. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowISSocketNative.class)
public class ChannelServiceTest {

    /**
     * Filled by onNewFollower and read by the polling loop, hence the synchronized list.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onNewFollower(NewFollowerEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        TestSession.reset();
        // EventBus rejects a subscriber with no @Subscribe method; here onNewFollower satisfies
        // that. Unregistering in tearDown stops this instance from receiving events after its
        // test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds. It idles the main looper after each sleep
     * so posted work and broadcasts run. The last check fails with the name of what was awaited.
     */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Scans from the newest entry down, so the latest connection for a uid wins. It locks on the
     * shared list while reading and returns null when no connection has that uid.
     */
    private ShadowISSocketNative connectionOf(String uid) {
        synchronized (ShadowISSocketNative.connections) {
            for (int i = ShadowISSocketNative.connections.size() - 1; i >= 0; i--) {
                if (uid.equals(ShadowISSocketNative.connections.get(i).uid)) {
                    return ShadowISSocketNative.connections.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Event codes from EXTRA_SOCKET_DATA, with -1 when a broadcast lacks it. The tests await 0
     * after connecting and 1 after a drop.
     */
    private final List<Integer> socketEvents = Collections.synchronizedList(new ArrayList<>());

    /** Brings the network up for a signed-in account, as the device does, and returns the channel's connection. */
    private ShadowISSocketNative connect() throws Exception {
        // the device id the application reads from the device's Android id, which Robolectric's device lacks
        ZDaoApplicationLike.mDevicesId = "device-1";
        String userId = TestSession.signIn().getUserId();
        // the socket host comes with the login answer's API list
        AppPreferences.saveApiList(GsonUtil.getGson().fromJson("{\"SSTCPAPI\":\"127.0.0.1:8443\"}", LoginData.APIList.class));
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered before the network comes up, so the connected event cannot be
        // broadcast before anyone listens.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socketEvents.add(intent.getIntExtra("EXTRA_SOCKET_DATA", -1));
            }
        }, new IntentFilter("com.pelrofen.zdao.socket.event_broadcast"));

        // the network comes up: the connectivity receiver starts the channel of the signed-in account
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Idling delivers the connectivity broadcast, whose receiver then asks for the channel
        // service to start.
        shadowOf(getMainLooper()).idle();
        // Robolectric only records startService. Building the service from the recorded intent and
        // delivering onStartCommand is what actually runs it.
        Robolectric.buildService(ChannelService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        await("the zdao channel", () -> ChannelService.isConnected("zdao"));
        await("the connected event", () -> socketEvents.contains(0));
        // The connection is found by the signed-in user's id, so the checks look at the channel
        // opened for that account.
        return connectionOf(userId);
    }

    @Test
    public void theNetworkComingUpConnectsTheSignedInUserAndServerPushesAreHandedOn() throws Exception {
        ShadowISSocketNative connection = connect();
        assertEquals(8443, connection.port);
        // The channel policy hands out the session's token for the channel.
        assertEquals(TestSession.TOKEN, ChannelPolicySet.getInstance().userTokenForChannel());

        // a push from the server (even identify): a new follower
        ISSocketAndroid socket = connection.socket();
        // api_content is itself a JSON string, so its inner quotes are escaped twice. Its msg_type
        // new_follower is what the test expects to arrive as one NewFollowerEvent.
        byte[] push = "{\"api_type\":8102,\"api_content\":\"{\\\"msg\\\":{\\\"msg_type\\\":\\\"new_follower\\\"}}\"}".getBytes();
        socket.socketDidReceiveData(socket, push, 2, true);
        await("the push handed on", () -> events.size() == 1);

        // the server drops the connection because the account logged in on another device
        connection.drop(ISSocketAndroid.ISSOCKET_LOGIN_AT_ANOTHER_PLACE);
        await("the kicked event", () -> socketEvents.contains(1));
    }

    @Test
    public void anExpiredTokenStopsTheChannelAndIsTold() throws Exception {
        ShadowISSocketNative connection = connect();
        // An expired token also broadcasts event 1. In addition, the "zdao" policy is removed and
        // the channel no longer reports connected.
        connection.drop(ISSocketAndroid.ISSOCKET_TOKEN_EXPIRED);
        await("the stop", () -> socketEvents.contains(1));
        assertEquals(null, ChannelPolicySet.getInstance().getPolicy("zdao"));
        assertEquals(false, ChannelService.isConnected("zdao"));
    }
}
