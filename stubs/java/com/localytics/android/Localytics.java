// Stand-in for the Localytics analytics SDK (not served): keeps the names of the tagged events in
// memory, for reading back; their attributes and the intents it is handed are ignored.
package com.localytics.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Localytics {
    private static final List<Event> sEvents = new ArrayList<>();

    private Localytics() {
    }

    public static synchronized void tagEvent(String eventName, Map<String, String> attributes) {
        sEvents.add(new Event(eventName));
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static synchronized List<Event> getTaggedEvents() {
        return new ArrayList<>(sEvents);
    }

    public static final class Event {
        public final String name;

        Event(String name) {
            this.name = name;
        }
    }
}
