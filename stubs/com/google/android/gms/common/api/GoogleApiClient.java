/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms, not served by a
 * registry). There are no Play services here: the client keeps the services it was built with;
 * connecting and disconnecting reach nothing.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = Collections.unmodifiableList(apis);
    }

    public void connect() {
        // No Play services to connect to.
    }

    public void disconnect() {
        // Nothing was connected.
    }

    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}
