/* Stand-in for the Facebook SDK (sign-in service): the response of a Graph request. */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError mError;

    public GraphResponse(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
