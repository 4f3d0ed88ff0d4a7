/*
 * Turns a JSON parameter text into a call context whose callback handler queues each ret, err and
 * end as one Callback. Tests then read callbacks back in arrival order, from whatever thread sent
 * them. poll waits a bounded time and gives null on silence, while next waits up to five seconds
 * and fails the test instead.
 */
package com.dorrobex;

import static org.junit.Assert.assertNotNull;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Makes call contexts as the host does, and keeps their callbacks in the order they came. */
public class Callbacks {
    public static class Callback {
        public final JSONObject ret;
        public final JSONObject err;
        public final boolean end;

        Callback(JSONObject ret, JSONObject err, boolean end) {
            this.ret = ret;
            this.err = err;
            this.end = end;
        }

        @Override
        public String toString() {
            return "ret=" + ret + (err == null ? "" : " err=" + err) + " end=" + end;
        }
    }

    /**
     * Unbounded and thread-safe, so module threads can add callbacks while the test thread polls.
     */
    private final BlockingQueue<Callback> queue = new LinkedBlockingQueue<>();

    public UZModuleContext call(String params) throws JSONException {
        // A malformed params text throws JSONException here, before any context exists.
        return new UZModuleContext(new JSONObject(params), (ret, err, end) -> queue.add(new Callback(ret, err, end)));
    }

    /** The next callback, or null when none comes within the given time. */
    public Callback poll(long millis) throws InterruptedException {
        return queue.poll(millis, TimeUnit.MILLISECONDS);
    }

    public Callback next() throws InterruptedException {
        Callback callback = poll(5000);
        assertNotNull("no callback came", callback);
        return callback;
    }
}
