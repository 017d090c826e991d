/*
 * Stand-in for Google Play services' AppIndexApi (com.google.android.gms, not served by a
 * registry): reports the start and end of a user action on a page.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
