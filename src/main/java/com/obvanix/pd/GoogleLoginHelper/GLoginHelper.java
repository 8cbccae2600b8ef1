/*
 * Sets up Google Sign-In through one shared instance. doInit checks that Play services are
 * available and, if they are, builds a GoogleApiClient that asks for an ID token and the email.
 * Callers then read isbSupportGoogleService and either launch the intent from doLogin or call
 * showGoogleErrorDialog, which uses the error code doInit stored. doInit must run before doLogin
 * and doGoogleLogout, because the client is only built there.
 */
package com.obvanix.pd.GoogleLoginHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obvanix.pd.PDManager;

import java.lang.ref.WeakReference;

public class GLoginHelper implements GoogleApiClient.OnConnectionFailedListener {

    private boolean bSupportGoogleService = false;
    private int nGoogleServiceErrorCode = ConnectionResult.SUCCESS;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Held weakly so that the shared instance does not keep a finished activity alive.
     */
    private WeakReference<FragmentActivity> mClientActivity;

    public static GLoginHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void doInit(@NonNull FragmentActivity fragmentActivity) {
        // The client is built once for each activity, since it ends with the activity that manages
        // it. If Play services were missing, the client stays null, so the next call checks
        // availability again.
        if (mGoogleApiClient == null || mClientActivity.get() != fragmentActivity) {
            // Both flags are reset first, so a failed check on an earlier activity does not carry
            // over.
            bSupportGoogleService = true;
            nGoogleServiceErrorCode = ConnectionResult.SUCCESS;
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            nGoogleServiceErrorCode = googleApiAvailability.isGooglePlayServicesAvailable(fragmentActivity);
            // When the check fails, the code is kept for showGoogleErrorDialog, and no new client
            // is built.
            if (nGoogleServiceErrorCode != ConnectionResult.SUCCESS) {
                bSupportGoogleService = false;
            } else {
                // The ID token is requested for the client ID that PDManager's info supplies.
                GoogleSignInOptions gos = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(PDManager.getInstance().getPdInfo().getGoogleLoginID())
                        .requestEmail()
                        .build();

                // enableAutoManage ties the client's connect and disconnect to the activity's
                // lifecycle and sends connection failures to onConnectionFailed.
                mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                        .enableAutoManage(fragmentActivity, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gos)
                        .build();
                mClientActivity = new WeakReference<>(fragmentActivity);
            }
        }
    }

    /**
     * Starts false and afterwards reflects the most recent check that doInit ran.
     */
    public boolean isbSupportGoogleService() {
        return bSupportGoogleService;
    }

    public void showGoogleErrorDialog(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // 512 is passed as the request code for the resolution.
        googleApiAvailability.showErrorDialogFragment(activity, nGoogleServiceErrorCode, 512);
    }

    public Intent doLogin() {
        // Relies on doInit having built the client.
        return Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    }

    public void doGoogleLogout() {
        try {
            if (mGoogleApiClient != null) {
                // The PendingResult from signOut is not waited on, and any exception is ignored.
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("tg", "onConnectionFailed:" + connectionResult);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    private static class SingletonHolder {
        private static GLoginHelper instance = new GLoginHelper();
    }
}
