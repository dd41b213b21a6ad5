/*
 * Drives LogAgent against a recording channel. It checks the shape of a sent event, and that an
 * event the channel refuses lands in the DBCache disk cache with its base data.
 */
package com.pelrofen.logagent;

import android.app.Application;

import com.pelrofen.logagent.channel.ChannelSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogAgentTest {

    /** The program's socket seam: answers with the result the test sets. */
    static class RecordingChannel implements SocketInterface {
        final List<JSONObject> sent = Collections.synchronizedList(new ArrayList<JSONObject>());
        /**
         * Volatile since LogAgent calls sendMsg off the test thread. The default 0 counts as
         * accepted, because the first event is not found in the cache later.
         */
        volatile int result;

        @Override
        public void setCallback(ChannelSDK.ChannelStatusCallback cb) {
        }

        @Override
        public int sendMsg(JSONObject postData, int func, int timeout) {
            sent.add(postData);
            return result;
        }
    }

    /**
     * Polls every 20 ms for up to ten seconds and returns quietly on timeout, leaving the later
     * get or assert to fail.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void sendsWrappedEventsAndKeepsFailedOnesInTheDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordingChannel channel = new RecordingChannel();
        LogAgent.Init(app, channel);
        LogAgent.setUserId("u1");

        LogAgent.pageView("home", LogAgent.json().add("from", "push").get());
        waitFor(channel.sent, 1);
        // The sent object is a header carrying the user id, with the events in its data array.
        JSONObject header = channel.sent.get(0);
        assertEquals("u1", header.getString("ui"));
        JSONObject event = header.getJSONArray("data").getJSONObject(0);
        assertEquals("pageview", event.getString("type"));
        assertEquals("home", event.getString("pi"));
        assertEquals("push", event.getJSONObject("d").getString("from"));

        // The channel refuses the next event: it waits in the disk cache.
        channel.result = -1;
        LogAgent.action("home", "share");
        waitFor(channel.sent, 2);
        // sendMsg being called does not mean the refusal has been handled yet, so this pause lets
        // LogAgent write the event to the cache first.
        Thread.sleep(200);
        ArrayList<LogData> cached = new DBCache(app).loadFromCache(50);
        assertEquals(1, cached.size());
        assertEquals("share", cached.get(0).logData.getString("ai"));
        assertEquals("u1", cached.get(0).baseData.getString("ui"));
        assertTrue(cached.get(0).logData.has("t"));
    }
}
