/*
 * Turns a Twitter login into a session plus a user profile. After a successful authorization it
 * makes a second call to verify the credentials and only then reports both to the listener. A
 * failure of either the login or the verification call goes to the listener's failure method.
 * Setting the listener to null stops all further callbacks.
 */
package com.velraria.app.ui.authentication;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AuthTwitterCallback extends Callback<TwitterSession> {
	
	interface AuthTwitterListener {
		void onTwitterSessionResult(TwitterSession session, User user);
		void onTwitterSessionFailure(TwitterException exception);
	}
	
	private AuthTwitterListener mListener;
	
	public void setListener(AuthTwitterListener listener) {
		mListener = listener;
	}
	
	@Override
	public void success(final Result<TwitterSession> result) {
		
		TwitterApiClient client = TwitterCore.getInstance().getApiClient();
		// The third flag, true, is includeEmail, so the returned User may carry the account's
		// email.
		client.getAccountService().verifyCredentials(false, false, true).enqueue(new Callback<User>() {
			@Override
			public void success(Result<User> resultUserModel) {
				
				User user = resultUserModel.data;
				
				// The listener is read when the reply arrives, not when the call starts, so
				// clearing it in between suppresses the callback.
				if (mListener != null) {
					mListener.onTwitterSessionResult(result.data, user);
				}
			}
			
			@Override
			public void failure(TwitterException e) {
				if (mListener != null) {
					mListener.onTwitterSessionFailure(e);
				}
			}
		});
		
	}
	
	@Override
	public void failure(TwitterException exception) {
		if (mListener != null) {
			mListener.onTwitterSessionFailure(exception);
		}
	}
	
}
