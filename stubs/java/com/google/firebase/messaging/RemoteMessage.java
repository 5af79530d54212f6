// Stand-in for Firebase Cloud Messaging's message (only AndroidX-based firebase-messaging is
// served): the sender, the data map and, when the push has one, the notification's body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /** notificationBody null means a data-only push. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        mFrom = from;
        mData = data != null ? new HashMap<>(data) : new HashMap<String, String>();
        mNotification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
