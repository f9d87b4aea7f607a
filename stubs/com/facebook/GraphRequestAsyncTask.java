/* Stand-in for the Facebook SDK (sign-in service): the handle of a Graph request started by executeAsync. */
package com.facebook;

/**
 * Empty here, unlike the SDK, where this is an AsyncTask running the requests.
 */
public class GraphRequestAsyncTask {
}
