/*
 * Stand-in for the UMeng analytics SDK's MobclickAgent, which does not load under the test host
 * (Robolectric). It sends nothing: each event is only recorded in EVENTS, in call order.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Recorded events: the event id, followed by its label or attributes when given. */
    public static final List<String> EVENTS = new ArrayList<>();

    /**
     * Context is ignored here; UMeng's SDK uses it.
     */
    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(eventId + " " + map);
    }
}
