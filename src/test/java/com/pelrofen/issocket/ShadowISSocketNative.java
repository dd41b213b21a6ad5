/*
 * Stands in for ISSocketAndroid's native methods under Robolectric with an in-process loopback
 * server. Connecting records the connection and queues the connect event. Each write takes the
 * next odd request number and waits in a per-connection queue, which deliver empties whenever
 * writing is enabled. All events run on one shared daemon thread, so each connection's callbacks
 * fire in the order they were queued. Tests read the static lists and can end a connection with
 * drop.
 */
package com.pelrofen.issocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Test only. ISSocketAndroid's native side, libissocket_android, is a device library that is not part
 * of this tree. Under Robolectric the class's own static initializer runs (its System.loadLibrary is a
 * no-op in instrumented classes, and it starts the callback thread), and the native methods are
 * answered here by a small in-process loopback: a connection is made at once, writes are held while
 * writing is disabled, and the "server" answers each request with the bytes it received, under the
 * request's odd identify. Events reach the Java side on one "native" thread, as the library's do.
 */
@Implements(ISSocketAndroid.class)
public class ShadowISSocketNative {

    /** Every connection opened, in order. */
    public static final List<ShadowISSocketNative> connections = Collections.synchronizedList(new ArrayList<ShadowISSocketNative>());
    /** Every request the loopback server received, as text. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /**
     * One thread for every connection keeps events in order. Because it is a daemon, it never
     * holds the JVM open after the tests.
     */
    private static final ExecutorService nativeThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "issocket-native");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Shared by all connections, so handles grow across the run: the first connection gets 1, the
     * second 2, and none gets 0.
     */
    private static final AtomicLong handles = new AtomicLong();
    /**
     * Starts at -1 and grows by two per write, so requests are numbered 1, 3, 5 and so on across
     * every connection.
     */
    private static final AtomicInteger requests = new AtomicInteger(-1);

    /**
     * Robolectric fills this with the ISSocketAndroid instance this shadow belongs to, and every
     * callback goes to it.
     */
    @RealObject
    private ISSocketAndroid socket;
    public String host;
    public int port;
    public String uid;
    public int mask;
    /**
     * Volatile because the native thread writes these flags while the test's thread reads them.
     */
    private volatile boolean connected, connecting, closed;
    /**
     * writeEnabled, totalWritten and pending are only touched inside synchronized methods, and
     * deliver only runs from those, so the instance lock guards them.
     */
    private boolean writeEnabled = true;
    private int totalWritten;
    private final List<Object[]> pending = new ArrayList<Object[]>();

    public ISSocketAndroid socket() {
        return socket;
    }

    @Implementation
    protected long pC19AC798F0BA8481DB5C502BEA153915(String anHost, int aPort, String uid, String token, String deviceid, int mask, int aPlatform, int aProductId, int aVersion, String aClientApp, String appVersion, String aLang, String aCountry) {
        this.host = anHost;
        this.port = aPort;
        this.uid = uid;
        this.mask = mask;
        connecting = true;
        connections.add(this);
        // connected turns true only when this runs on the native thread, so a write made before
        // then returns 0.
        nativeThread.execute(() -> {
            connecting = false;
            connected = true;
            socket.socketDidConnectedToHost(socket);
        });
        return handles.incrementAndGet();
    }

    @Implementation
    protected boolean p78F16FE315FC4AA8F5CB980D68D64A5D(long fd) {
        return connected;
    }

    @Implementation
    protected boolean p33C77A933D93B3B16C1A6C33A3767B22(long fd) {
        return connecting;
    }

    @Implementation
    protected boolean p9F2420B3280041F4EB5DDE7DE2A70C1F(long fd) {
        return closed;
    }

    @Implementation
    protected synchronized int pA553DAC54470F274FB77FA398069E9F5(long fd, byte[] someBytes, long timeout, boolean needAck, int identify) {
        // Nothing is queued before the connection is up or after close or drop, and 0 is not among
        // the odd request numbers.
        if (!connected) {
            return 0;
        }
        int request = requests.addAndGet(2);
        pending.add(new Object[]{someBytes, request});
        // With writing disabled, the write only waits. Enabling writing, or a flush made while
        // writing is enabled, delivers it later.
        if (writeEnabled) {
            deliver();
        }
        return request;
    }

    /** enableWrite */
    @Implementation
    protected synchronized void p416B38028C8FB79D5DF5F41C9FB088D6(long fd) {
        writeEnabled = true;
        deliver();
    }

    /** disableWrite */
    @Implementation
    protected synchronized void pD47A6C3EC120A5F1F773DFDED06BAF28(long fd) {
        writeEnabled = false;
    }

    /** flush */
    @Implementation
    protected synchronized void p6C7F777C4AFF1B3BF36C3066865FB246(long fd) {
        if (writeEnabled) {
            deliver();
        }
    }

    /** close: the client's close ends the connection without an event. */
    @Implementation
    protected void p72CA1CE10AE0C91B9DEA4E38A1C8CC72(long fd) {
        connected = false;
        connecting = false;
        closed = true;
    }

    /** errorDesc: the error constant's name, in words ("read timeout"). */
    @Implementation
    protected static byte[] p66B84A0BC775826FBCC46B33461EDB55(int anErrorCode) {
        for (Field field : ISSocketAndroid.class.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class
                        && field.getName().startsWith("ISSOCKET_") && field.getInt(null) == anErrorCode) {
                    // substring(9) drops the nine-letter prefix ISSOCKET_, so a field named
                    // ISSOCKET_X_Y yields the bytes of "x y".
                    return field.getName().substring(9).replace('_', ' ').toLowerCase(Locale.ROOT).getBytes();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        // A code that no constant matches comes back as, for example, "error 42" for 42.
        return ("error " + anErrorCode).getBytes();
    }

    /** The server drops this connection with the given error. */
    public void drop(final int error) {
        // Queued behind any events already waiting on the native thread, so earlier writes are
        // answered before the failure arrives. closed stays false.
        nativeThread.execute(() -> {
            connected = false;
            socket.socketDidFailedWithError(socket, error);
        });
    }

    private void deliver() {
        for (final Object[] write : pending) {
            final byte[] bytes = (byte[]) write[0];
            final int request = (Integer) write[1];
            // The running total counts each write as it is delivered: writes of 3 and then 5 bytes
            // report totals 3 and 8.
            totalWritten += bytes.length;
            final int total = totalWritten;
            // A write's sent report, its recording and its echo run together on the native thread,
            // and the echo carries the write's own request number.
            nativeThread.execute(() -> {
                socket.socketDidSendBytes(socket, bytes.length, total, request);
                received.add(new String(bytes));
                socket.socketDidReceiveData(socket, bytes, request, true);
            });
        }
        // Cleared after queuing so a later deliver does not send the same writes twice.
        pending.clear();
    }
}
