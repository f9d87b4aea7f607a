/*
 * Login screen that signs the user in through Facebook, Twitter, Google or Instagram and hands the
 * result to the authentication presenter. Each button starts a provider flow. Results return
 * through OnActivityResultFromOnResume, which routes them by request code to a handler. Each
 * handler builds a Firebase credential, or for Instagram a custom token from a cloud function, and
 * calls signInWithCredential. The presenter then drives the screen through the view methods: going
 * to main, showing errors, or launching device id verification, whose result is passed back to it.
 */
package com.velraria.app.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.instagram.InstagramAuthWebviewClient;
import com.velraria.app.presenters.main.authentication.AuthenticationContract;
import com.velraria.app.presenters.main.authentication.AuthenticationPresenter;
import com.velraria.app.presenters.main.authentication.ProviderType;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.util.BrowserUtil;
import com.velraria.app.ui.verification.VerificationActivity;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import timber.log.Timber;

public class AuthenticationActivity extends AbstractMvpActivity implements AuthenticationContract.View, AuthTwitterCallback.AuthTwitterListener {
	
	/**
	 * Request code for the Instagram web view login; it must differ from every other code routed
	 * in OnActivityResultFromOnResume.
	 */
	public static final int INSTAGRAM_RC_SIGN_IN = 390;
	private static final String TAG = "authentication";
	/**
	 * Request code for the device id verification screen; it is checked first when results are
	 * routed.
	 */
	private static final int RC_VERIFICATION = 963;
	
	@BindView(R.id.auth_btn_signin_facebook) Button facebookLoginButton;
	@BindView(R.id.auth_act_progress_bar) ProgressBar mProgressBar;
	
	/**
	 * Created once per activity instance and exposed through getPresenter.
	 */
	private final AuthenticationContract.Presenter mPresenter = new AuthenticationPresenter();
	
	//region Facebook Login
	private CallbackManager facebookCallbackManager;
	/**
	 * Both Facebook fields stay null until the Facebook button is first pressed, and they are set
	 * together; onDestroy and result routing rely on that.
	 */
	private LoginManager mFacebookLoginManager;
	//endregion
	
	//region Twitter Login
	private TwitterAuthClient mTwitterAuthClient;
	/**
	 * Created in onCreate with this activity as its listener; onDestroy clears the listener so
	 * late Twitter replies are dropped.
	 */
	private AuthTwitterCallback mTwitterCallback;
	//endregion
	
	//region Google Login
	private GoogleApiClient googleApiClient;
	/**
	 * Request code the Google sign-in intent is started with and matched against on return.
	 */
	private final int GOOGLE_RC_SIGN_IN = 389;
	//endregion
	
	//region Instagram login
	private final String INSTAGRAM_LOGIN_BASE_URL = "https://api.instagram.com/oauth/authorize/";
	private final String INSTAGRAM_CLIENT_ID_PARAM = "?client_id=";
	private final String INSTAGRAM_REDIRECT_URL_PARAM = "&redirect_uri=";
	private final String INSTAGRAM_RESPONSE_TYPE_PARAM = "&response_type=code";
	/**
	 * Holds the last custom token returned by the Instagram cloud function.
	 */
	private String mInstaCustomToken;
	//endregion
	
	//region Life Cycle
	
	@Override
	public MvpPresenter getPresenter() {
		return mPresenter;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_authentication;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both are set up before any button can be pressed, because signInWithTwitter passes
		// mTwitterCallback and signInWithGoogle needs googleApiClient.
		initTwitterLogin();
		initGoogleLogin();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the Google client and detaches the Facebook and Twitter callbacks, so providers
		// that finish after the activity is gone do not call into it.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
			googleApiClient = null;
		}
		if (facebookCallbackManager != null) {
			mFacebookLoginManager.unregisterCallback(facebookCallbackManager);
		}
		if (mTwitterCallback != null) {
			mTwitterCallback.setListener(null);
		}
		
		super.onDestroy();
	}
	//endregion
	
	//region View Binding
	
	@OnClick(R.id.auth_btn_signin_facebook)
	void onFacebookSignInClicked(View v) {
		signInWithFacebook();
	}
	
	@OnClick(R.id.auth_btn_signin_twitter)
	void onTwitterSignInClicked(View v) {
		signInWithTwitter();
	}
	
	@OnClick(R.id.auth_btn_signin_google)
	void onGoogleSignInClicked(View v) {
		signInWithGoogle();
	}
	
	@OnClick(R.id.auth_btn_signin_instagram)
	void onInstagramClicked(View v) {
		signInWithInstagram();
	}
	
	@OnClick(R.id.auth_tv_terms)
	void onTermsClick(View v) {
		mPresenter.onTermsOfUseClicked();
	}
	
	@OnClick(R.id.auth_act_privacy_policy_tv)
	void onPrivacyPolicyClick(View v) {
		mPresenter.onNavSelectedPrivacyPolicy();
	}
	//endregion
	
	//region On Sign In Clicked Event Handler
	private void signInWithFacebook() {
		
		
		// A fresh callback manager is created on every press. It is registered after the login is
		// launched, which still works because the result only arrives later through
		// OnActivityResultFromOnResume.
		facebookCallbackManager = CallbackManager.Factory.create();
		
		mFacebookLoginManager = LoginManager.getInstance();
		mFacebookLoginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
		mFacebookLoginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				
				// After login, a Graph me request fetches the email. A request error or a null
				// body becomes a sign-in failure, while a missing email field is only logged and
				// sign-in continues with a null email.
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
					FacebookRequestError error = response.getError();
					if (error != null) {
						mPresenter.onSignInFailure("facebook.com", error.getException());
					} else {
						if (object == null) {
							Timber.w("Received null response from Facebook GraphRequest");
							mPresenter.onSignInFailure("facebook.com", new Exception("NULL response from Facebook GraphRequest"));
						} else {
							String email = null;
							try {
								email = object.getString("email");
							} catch (JSONException e) {
								Timber.w(e, "Failure retrieving Facebook email");
							}
							handleFacebookToken(loginResult.getAccessToken(), email);
						}
					}
				});
				Bundle parameters = new Bundle();
				// Only the id and email fields are requested from the Graph API.
				parameters.putString("fields", "id,email");
				request.setParameters(parameters);
				request.executeAsync();
			}
			
			@Override
			public void onCancel() {
				// A cancelled login is silent: no error is shown and the presenter is not told.
				Timber.d("facebook login canceled");
			}
			
			@Override
			public void onError(FacebookException error) {
				mPresenter.onSignInFailure("facebook.com", error);
			}
		});
		
	}
	
	private void signInWithTwitter() {
		showLoadingIndicator(true);
		
		// A new client is created per attempt; its request code is later used to recognise the
		// Twitter result, and routing ignores Twitter results until a client exists.
		mTwitterAuthClient = new TwitterAuthClient();
		mTwitterAuthClient.authorize(this, mTwitterCallback);
	}
	
	private void signInWithInstagram() {
		// Builds the OAuth authorize URL by concatenation, in this order: base, client id,
		// redirect URL, then response_type=code. The client id and redirect URL come from string
		// resources.
		String url = INSTAGRAM_LOGIN_BASE_URL + INSTAGRAM_CLIENT_ID_PARAM + getString(R.string.instagram_client_id) + INSTAGRAM_REDIRECT_URL_PARAM + getString(R.string.instagram_redirect_url) + INSTAGRAM_RESPONSE_TYPE_PARAM;
		showInstagramLogin(url, R.string.auth_title_login_with_instagram);
	}
	
	private void instagramOnActivityResult(int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled web view does nothing. The returned bundle is
		// expected to hold the Instagram user id.
		switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle signInData = data.getBundleExtra(InstagramAuthWebviewClient.EXTRA_INSTAGRAM_SIGN_IN_DATA);
				String strInstaId = signInData.getString(InstagramAuthWebviewClient.INSTAGRAM_USER_ID);
				
				attemptMintTokenFunctionAndSignIn(strInstaId, signInData);
				break;
		}
	}
	
	private void attemptMintTokenFunctionAndSignIn(String id, Bundle bundle) {
		Timber.d("start onCall with params: %s", id);
		// Payload for the callable function, with the single key instagramID.
		Map data = new HashMap<>();
		data.put("instagramID", id);
		
		mProgressBar.setVisibility(View.VISIBLE);
		
		FirebaseFunctions.getInstance()
						 .getHttpsCallable("mint_custom_token_instagram")
						 .call(data)
						 .addOnCompleteListener(this, new OnCompleteListener<HttpsCallableResult>() {
							 @Override
							 public void onComplete(@NonNull Task<HttpsCallableResult> task) {
								 mProgressBar.setVisibility(View.GONE);
								 
								 if (task.isSuccessful()) {
									 Timber.d("Success call firebase function to get custom token for instagram: %s", task.getResult().getData());
									 // The function's returned data is stringified and used as a
									 // custom token. It goes to the presenter with no Firebase
									 // credential, an empty email and the Instagram sign-in
									 // bundle.
									 mInstaCustomToken = task.getResult().getData().toString();
									 mPresenter.signInWithCredential(null, mInstaCustomToken, "", bundle);
								 } else {
									 Timber.w(task.getException(), "Error calling OnCall Function for Contest Notification");
									 // On failure only a generic toast appears; the presenter is
									 // not told.
									 Toast.makeText(AuthenticationActivity.this, "Something went wrong.", Toast.LENGTH_LONG).show();
								 }
							 }
						 });
	}
	//endregion
	
	private void initTwitterLogin() {
		mTwitterCallback = new AuthTwitterCallback();
		mTwitterCallback.setListener(this);
	}
	
	private void initGoogleLogin() {
		// Requesting the ID token with the web client id is what lets handleGoogleSignInResult
		// build a Firebase credential from the account.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				  .requestIdToken(getString(R.string.default_web_client_id))
				  .requestEmail()
				  .build();
		
		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// Options specified by gso.
		googleApiClient = new GoogleApiClient.Builder(this)
				  .enableAutoManage(this, result -> Timber.w("googleApiClient onConnectionFailed: %s", result.getErrorMessage()))
				  .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				  .build();
	}
	
	private void signInWithGoogle() {
		// The result comes back under GOOGLE_RC_SIGN_IN and is handled by
		// googleSignInOnActivityResult.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
		startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
	}
	
	private boolean googleSignInOnActivityResult(int resultCode, Intent data) {
		// Returns false only when the intent yields no result; the caller ignores the return
		// value.
		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		if (result != null) {
			handleGoogleSignInResult(result);
			return true;
		}
		return false;
	}
	
	//region Implemented AuthenticationContract.View
	
	@Override
	public void navigateToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Clearing the task and then finishing leaves the main screen as the only one, so back
		// does not return to login.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void showTermsOfUseBrowser(String url, int titleID) {
		BrowserUtil.showLink(this, url, titleID);
	}
	
	@Override
	public void showInstagramLogin(String url, int titleID) {
		Intent webViewIntent = WebviewActivity.getIntent(this, url, titleID);
		// WebviewActivity's result returns under INSTAGRAM_RC_SIGN_IN and goes to
		// instagramOnActivityResult.
		startActivityForResult(webViewIntent, INSTAGRAM_RC_SIGN_IN);
	}
	
	@Override
	public void showLoadingIndicator(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void showSignInError(String message) {
		showErrorDialog(message);
	}
	
	@Override
	public void showUserBlockedSignInError() {
		showErrorDialog(R.string.auth_error_user_blocked);
	}
	
	@Override
	public void forceSocialNetworksSignOut() {
		// Only the Facebook session is logged out here; Twitter and Google sessions are left as
		// they are.
		LoginManager.getInstance().logOut();
	}
	
	@Override
	public void askUserLoginAnother(ProviderType providerType, ProviderType otherProviderType) {
		// Format arguments are the other provider first, then the one just used.
		String message = getString(R.string.auth_promt_signin_and_link_one, otherProviderType.toString(), providerType.toString());
		showErrorDialog(message);
	}
	
	@Override
	public void askUserLoginOneOfOthers(ProviderType providerType, ProviderType other1ProviderType, ProviderType other2ProviderType) {
		// Format arguments are the two other providers, then the one just used.
		String message = getString(R.string.auth_promt_signin_and_link_multiple, other1ProviderType.toString(), other2ProviderType.toString(), providerType.toString());
		showErrorDialog(message);
	}
	
	@Override
	public void requestDeviceId() {
		// The verification screen's result returns under RC_VERIFICATION and goes to
		// checkDeviceIdVerificationResult.
		Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
		startActivityForResult(intent, RC_VERIFICATION);
	}
	
	@Override
	public void presentBrowser(String url, int titleID) {
		BrowserUtil.showLink(this, url, titleID);
	}
	
	//endregion
	
	//region OnActivityResultFromOnResume
	
	@Override
	protected void OnActivityResultFromOnResume(int requestCode, int resultCode, Intent data) {
		super.OnActivityResultFromOnResume(requestCode, resultCode, data);
		
		// Routing order matters. Verification and Facebook codes are checked first, then the
		// Google and Instagram constants. Twitter comes last because its request code exists only
		// once a client has been created; with no client, any remaining code is ignored.
		if (requestCode == RC_VERIFICATION) {
			checkDeviceIdVerificationResult(resultCode, data);
		} else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
			// Still null if the Facebook button was never pressed in this instance.
			if (facebookCallbackManager != null) {
				facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			if (requestCode == GOOGLE_RC_SIGN_IN) {
				googleSignInOnActivityResult(resultCode, data);
			} else if (requestCode == INSTAGRAM_RC_SIGN_IN) {
				instagramOnActivityResult(resultCode, data);
			} else if (mTwitterAuthClient == null) {
				return;
			} else if (requestCode == mTwitterAuthClient.getRequestCode()) {
				mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	//endregion
	
	//region Handle Login Result
	
	private void handleFacebookToken(AccessToken token, String email) {
		AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
		mPresenter.signInWithCredential(credential, null, email, null);
	}
	
	private void handleTwitterSession(TwitterSession session, String email) {
		// A Twitter credential needs both the token and the secret of the session's auth token.
		AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token, session.getAuthToken().secret);
		mPresenter.signInWithCredential(credential, null, email, null);
	}
	
	private void handleGoogleSignInResult(GoogleSignInResult result) {
		// A success that carries no account is handled as a failure.
		if (result.isSuccess() && result.getSignInAccount() != null) {
			// Google Sign In was successful, authenticate with Firebase
			String email = result.getSignInAccount().getEmail();
			AuthCredential credential = GoogleAuthProvider.getCredential(result.getSignInAccount().getIdToken(), null);
			mPresenter.signInWithCredential(credential, null, email, null);
		} else {
			// Google Sign In failed, update UI appropriately
			if (result.getStatus() != Status.RESULT_CANCELED) {
				// Failures are only logged; the user sees nothing and the presenter is not told.
				Timber.e("Google sign in error: %s", result.getStatus());
			}
		}
	}
	//endregion
	
	//region Handling Twitter login result/failure callback
	@Override
	public void onTwitterSessionResult(TwitterSession session, User user) {
		// The email from the verified user is passed on as is, even when it is null.
		handleTwitterSession(session, user.email);
	}
	
	@Override
	public void onTwitterSessionFailure(TwitterException exception) {
		mPresenter.onSignInFailure("twitter.com", exception);
	}
	//endregion
	
	
	private void checkDeviceIdVerificationResult(int resultCode, Intent intent) {
		// Any result other than RESULT_OK relaunches the verification screen, so the user stays
		// there until it returns OK.
		if (resultCode == Activity.RESULT_OK) {
			// A missing success flag counts as a failed verification.
			boolean result = intent.getBooleanExtra(VerificationActivity.KEY_IS_SUCCESS, false);
			String deviceId = intent.getStringExtra(VerificationActivity.KEY_DEVICE_ID);
			
			Timber.i("Finished IMEI Verification: %s - %s", deviceId, result);
			
			if (result) {
				mPresenter.onDeviceIdVerifiedSuccess(deviceId);
			} else {
				mPresenter.onDeviceIdVerifiedFailed(deviceId);
			}
		} else {
			requestDeviceId();
		}
	}
	
}
