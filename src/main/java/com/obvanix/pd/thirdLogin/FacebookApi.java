/*
 * Facebook sign-in for the shared ThirdApi flow, kept as one eagerly created instance. The
 * constructor registers a callback with the Facebook LoginManager that turns each outcome into
 * onSignIn or onSignInFailed. signIn starts the login from a fragment, and onResult must receive
 * the activity results for that callback to fire.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvanix.utils.LogUtils.PDLog;

import java.util.Collections;

public class FacebookApi extends ThirdApi {
    /**
     * Built when the class loads, so the LoginManager callback is registered once per process.
     */
    private static final FacebookApi instance = new FacebookApi();
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookApi getInstance() {
        return instance;
    }

    private FacebookApi() {
        super("facebook", "fb_", "fb_acc_type", 0);
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // Passes the Facebook user id, the access token string and the current profile's
                // name to onSignIn.
                onSignIn(token.getUserId(), token.getToken(), Profile.getCurrentProfile().getName());
            }

            @Override
            public void onCancel() {
                // A cancel is reported the same way as an error; an error is also logged.
                onSignInFailed();
            }

            @Override
            public void onError(FacebookException error) {
                PDLog.e(error);
                onSignInFailed();
            }
        });
    }

    @Override
    void signIn(Fragment fragment) {
        // Asks only for the public_profile read permission.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
    }

    @Override
    void onResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Thin alias for reDoFastLogin.
     */
    public void reDoFaceBookLoginCheck(Activity activity, String vertifyTicket, String vertifyRand, boolean fast) {
        reDoFastLogin(activity, vertifyTicket, vertifyRand, fast);
    }
}
