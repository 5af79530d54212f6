// Stand-in for the Localytics analytics SDK (not served): keeps the tagged events and the intents
// it is handed, in memory, for reading back.
package com.localytics.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Localytics {
    private static final List<Event> sEvents = new ArrayList<>();
    private static final List<Intent> sIntents = new ArrayList<>();

    private Localytics() {
    }

    public static synchronized void tagEvent(String eventName, Map<String, String> attributes) {
        sEvents.add(new Event(eventName, attributes == null ? new HashMap<String, String>() : new HashMap<>(attributes)));
    }

    public static synchronized void onNewIntent(Activity activity, Intent intent) {
        sIntents.add(intent);
    }

    public static synchronized List<Event> getTaggedEvents() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized List<Intent> getNewIntents() {
        return new ArrayList<>(sIntents);
    }

    public static final class Event {
        public final String name;
        public final Map<String, String> attributes;

        Event(String name, Map<String, String> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }
}
