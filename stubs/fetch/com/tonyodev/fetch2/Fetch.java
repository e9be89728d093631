/*
 * Stand-in for the Fetch download library's Fetch (com.tonyodev.fetch2), which no registry here serves:
 * only the members that the app calls.
 */
package com.tonyodev.fetch2;

public class Fetch {
    private final FetchConfiguration configuration;

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }
}
