/* Stand-in for Google Play services (play-services-base, sign-in service): names an API a GoogleApiClient is built with. */
package com.google.android.gms.common.api;

public final class Api<O> {
}
