// Stand-in for the Appsee session-recording SDK (not served): keeps the API key it was started
// with, for reading back.
package com.appsee;

public final class Appsee {
    private static String sApiKey;

    private Appsee() {
    }

    public static synchronized void start(String apiKey) {
        sApiKey = apiKey;
    }

    public static synchronized String getApiKey() {
        return sApiKey;
    }
}
