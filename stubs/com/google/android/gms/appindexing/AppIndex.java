/*
 * Stand-in for Google Play services' AppIndex (com.google.android.gms, not served by a registry).
 * There is no Google search index here, so indexing is a no-op: start and end check that they are
 * given an action and a client built with AppIndex.API, and report nothing anywhere.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            check(client, action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            check(client, action);
        }
    };

    private static void check(GoogleApiClient client, Action action) {
        if (client == null || action == null || !client.hasApi(API)) {
            throw new IllegalArgumentException("AppIndex needs an action and a client built with AppIndex.API");
        }
    }

    private AppIndex() {
    }
}
