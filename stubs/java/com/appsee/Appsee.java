// Stand-in for the Appsee session-recording SDK (not served): starting it records nothing.
package com.appsee;

public final class Appsee {
    private Appsee() {
    }

    public static void start(String apiKey) {
    }
}
