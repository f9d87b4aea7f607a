/*
 * Stand-in for the Facebook SDK (sign-in service): the Graph "me" request, answered on this machine
 * from the stand-in access token (LoginManager) with the requested fields of id, name, email, picture.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        JSONObject me = null;
        FacebookRequestError error = null;
        try {
            // Builds the reply from the access token's own claims, with id read from sub, unlike
            // the SDK, which asks the Graph API over the network.
            JSONObject claims = new JSONObject(new String(Base64.decode(mAccessToken.getToken().split("\\.")[1], Base64.URL_SAFE), "UTF-8"));
            me = new JSONObject();
            String fields = mParameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                String key = field.trim().equals("id") ? "sub" : field.trim();
                if (claims.has(key)) {
                    me.put(field.trim(), claims.get(key));
                }
            }
        } catch (Exception e) {
            me = null;
            error = new FacebookRequestError("Invalid OAuth access token.");
        }
        final JSONObject object = me;
        final GraphResponse response = new GraphResponse(error);
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(object, response));
        return new GraphRequestAsyncTask();
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
