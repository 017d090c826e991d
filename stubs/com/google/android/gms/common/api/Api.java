/*
 * Stand-in for Google Play services' Api (com.google.android.gms, not served by a registry; there
 * are no Play services here): names a service a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
