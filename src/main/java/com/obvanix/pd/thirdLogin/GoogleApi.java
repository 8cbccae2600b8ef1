/*
 * Google sign-in for the shared third-party login flow, overriding the base class in three places.
 * init readies the Google helper with the login screen's activity. signIn launches the helper's
 * sign-in intent under request code 10002; when the helper reports no Google service support, it
 * shows the helper's error dialog and fails. onAnswer turns the Google result into the account id,
 * id token and display name, which the base class sends on to the server.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.obvanix.pd.GoogleLoginHelper.GLoginHelper;

public class GoogleApi extends ThirdApi {
    private static final GoogleApi instance = new GoogleApi();

    public static GoogleApi getInstance() {
        return instance;
    }

    private GoogleApi() {
        super("google", "G_", "gp_acc_type", 10002);
    }

    // The login screens are shown by PDSDKMainActivity, a FragmentActivity.
    @Override
    void init(Fragment fragment) {
        GLoginHelper.getInstance().doInit((FragmentActivity) fragment.getActivity());
    }

    @Override
    void signIn(Fragment fragment) {
        if (GLoginHelper.getInstance().isbSupportGoogleService()) {
            fragment.startActivityForResult(GLoginHelper.getInstance().doLogin(), requestCode);
        } else {
            GLoginHelper.getInstance().showGoogleErrorDialog(activity);
            onSignInFailed();
        }
    }

    @Override
    void onAnswer(int resultCode, Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            onSignIn(account.getId(), account.getIdToken(), account.getDisplayName());
        } else {
            onSignInFailed();
        }
    }

    /**
     * Resends the stored sign-in with the verification ticket and rand, reusing the account taken
     * from the last successful Google answer.
     */
    public void reCheckGoogleLogin(Activity activity, String vertifyTicket, String vertifyRand, boolean fast) {
        reDoFastLogin(activity, vertifyTicket, vertifyRand, fast);
    }
}
