// Stand-in for Firebase Cloud Messaging's topic API (only AndroidX-based firebase-messaging is
// served): the subscribed topics kept in a list. Like the SDK, it drops a "/topics/" prefix.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    private final List<String> mTopics = new ArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public synchronized void subscribeToTopic(String topic) {
        String name = topic.replaceFirst("^/topics/", "");
        if (!mTopics.contains(name)) {
            mTopics.add(name);
        }
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic.replaceFirst("^/topics/", ""));
    }

    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<>(mTopics);
    }
}
