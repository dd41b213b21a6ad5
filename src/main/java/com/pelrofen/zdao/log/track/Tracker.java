/*
 * Keeps one process-wide list of Step records behind a lazily created singleton. The public
 * tracking methods only pick a kind string and pass it to add, which stamps the step with the
 * current from value and the time. upload turns the list into one JSON object for LogAgent.trace
 * and empties it. Every read or change of the list goes through a method synchronized on the
 * instance, so tracking from several threads happens one call at a time.
 */
package com.pelrofen.zdao.log.track;

import com.pelrofen.logagent.LogAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the steps of the flows the app wants to follow (address book upload, search, circle,
 * ...): each step is kept with its flow name and time until {@link #upload(String)} sends the
 * collected steps through the log agent. The collected steps belong to the signed-in user, so they
 * are dropped when the account caches are reset.
 */
public class Tracker {

    private static final String PAGE = "tracker";

    /**
     * Created on the first getInstance call; the class-level lock keeps two threads from each
     * creating one.
     */
    private static Tracker instance;

    private final List<Step> steps = new ArrayList<>();
    private String from;

    public static synchronized Tracker getInstance() {
        if (instance == null) {
            instance = new Tracker();
        }
        return instance;
    }

    /** A step that can succeed or fail, e.g. a permission granted for the flow. */
    public synchronized void track(String flow, boolean success) {
        add(flow, success ? "success" : "fail");
    }

    /**
     * trackEvent and logEvent record the same "event" kind, just as trackPage and logPageView both
     * record "page".
     */
    public void trackEvent(String flow) {
        add(flow, "event");
    }

    public void logEvent(String flow) {
        add(flow, "event");
    }

    public void trace(String flow) {
        add(flow, "trace");
    }

    public void startTrace(String flow) {
        add(flow, "start");
    }

    public void trackPage(String flow) {
        add(flow, "page");
    }

    public void logPageView(String flow) {
        add(flow, "page");
    }

    /** The flow the next steps come from; it goes along with each step. */
    public synchronized void setFrom(String from) {
        // Read at add time and copied into each step, so a later change does not touch steps
        // already kept.
        this.from = from;
    }

    /** The steps collected and not sent yet. */
    public synchronized int size() {
        return steps.size();
    }

    /** Sends the collected steps with {@code reason} and forgets them; nothing is sent when there are none. */
    public synchronized void upload(String reason) {
        if (steps.isEmpty()) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Step step : steps) {
            list.put(step.toJson());
        }
        JSONObject data = new JSONObject();
        try {
            data.put("reason", reason);
            data.put("steps", list);
        } catch (JSONException ignored) {
        }
        // Sent as page "tracker", event "upload", with data of the form {"reason": ..., "steps":
        // [...]}. The list is then emptied, so each step goes out at most once.
        LogAgent.trace(PAGE, "upload", data);
        steps.clear();
    }

    /** Drops the steps of one flow. */
    public synchronized void clear(String flow) {
        for (Iterator<Step> it = steps.iterator(); it.hasNext(); ) {
            // add stores a null flow as "", so no stored flow is null. clear(null) removes
            // nothing, and clear("") removes steps that were added with a null flow.
            if (it.next().flow.equals(flow)) {
                it.remove();
            }
        }
    }

    /** Drops every collected step, as the account caches are reset. */
    public synchronized void clear() {
        steps.clear();
        from = null;
    }

    private synchronized void add(String flow, String kind) {
        steps.add(new Step(flow == null ? "" : flow, kind, from, System.currentTimeMillis()));
    }

    private static final class Step {
        final String flow;
        final String kind;
        final String from;
        final long time;

        Step(String flow, String kind, String from, long time) {
            this.flow = flow;
            this.kind = kind;
            this.from = from;
            this.time = time;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("flow", flow);
                json.put("kind", kind);
                // A null from is left out of the JSON rather than written as a null value.
                if (from != null) {
                    json.put("from", from);
                }
                json.put("time", time);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }
}
