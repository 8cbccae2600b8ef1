/*
 * Drives one third-party login on a singleton per provider. start saves the fragment, activity and
 * fast flag, shows the progress hud and calls signIn. The answer returns through onResult and
 * onAnswer, and onSignIn stores the open id, token and name before posting them to the server.
 * Subclasses override init, signIn or onAnswer to reach a provider's own SDK. The stored fields
 * belong to the login in progress, so a later start or reDoFastLogin on the same provider
 * overwrites them, and a resend needs an earlier onSignIn to have filled them.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common flow of a third-party login: the hud, the provider's sign-in, then user/openLogin with the
 * provider's open id and token. By default the provider is an outside app reached by the intent
 * action "<platform>.SIGN_IN", answering RESULT_OK with open_id, open_token and name.
 */
public abstract class ThirdApi {
    /**
     * Sent to the server as the platform and used to build the intent action, e.g. "line" gives
     * "line.SIGN_IN".
     */
    final String platform;
    /**
     * Prepended to the display name to form the stored account, e.g. "G_" plus "player" gives
     * "G_player".
     */
    private final String prefix;
    private final String type;
    /**
     * onResult ignores any result that carries another code.
     */
    final int requestCode;
    Fragment fragment;
    Activity activity;
    /**
     * When true, end finishes the activity after a failure; the built-in listener finishes it on
     * success either way.
     */
    private boolean fast;
    String openId, openToken, name;
    /**
     * Kept on the instance so a resend reaches the same listener as the first request.
     */
    PDHttpBase.OnRequestListener<HttpMoudleBase> listener;

    ThirdApi(String platform, String prefix, String type, int requestCode) {
        this.platform = platform;
        this.prefix = prefix;
        this.type = type;
        this.requestCode = requestCode;
    }

    public void Login(Fragment fragment, Bundle bundle) {
        start(fragment, false);
    }

    // Started by PDSDKInternationalLoginFragment: the activity is finished whatever the outcome.
    public void FastLogin(Fragment fragment, Bundle bundle) {
        start(fragment, true);
    }

    private void start(Fragment fragment, boolean fast) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.fast = fast;
        showHud();
        signIn(fragment);
    }

    private void showHud() {
        PDProgressHelper.getInstance().showHud(activity, activity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
    }

    void init(Fragment fragment) {
    }

    void signIn(Fragment fragment) {
        try {
            // An ActivityNotFoundException means no installed app handles the action; turning it
            // into a failure hides the hud instead of leaving it up.
            fragment.startActivityForResult(new Intent(platform + ".SIGN_IN"), requestCode);
        } catch (ActivityNotFoundException e) {
            onSignInFailed();
        }
    }

    void onResult(int requestCode, int resultCode, Intent data) {
        // Every provider sees each result of the login screen; only the one whose code matches
        // handles it.
        if (requestCode == this.requestCode) {
            onAnswer(resultCode, data);
        }
    }

    void onAnswer(int resultCode, Intent data) {
        // A cancelled activity or a missing intent counts as a failure; missing extras reach
        // onSignIn as null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            onSignIn(data.getStringExtra("open_id"), data.getStringExtra("open_token"), data.getStringExtra("name"));
        } else {
            onSignInFailed();
        }
    }

    void onSignIn(String openId, String openToken, String name) {
        this.openId = openId;
        this.openToken = openToken;
        this.name = name;
        // A listener supplied by the login screen takes precedence; the built-in one is only the
        // fallback.
        listener = PDSDKMainActivity.getThirdLoginListener(fragment, platform, name);
        if (listener == null) {
            listener = new LoginListener(prefix + name);
        }
        // The first attempt goes out with an empty ticket and rand; reDoFastLogin supplies real
        // ones.
        send("", "");
    }

    void onSignInFailed() {
        PDPopMsg.showMsg(activity, activity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
        end();
    }

    private void end() {
        PDProgressHelper.getInstance().hideHud();
        if (fast) {
            activity.finish();
        }
    }

    /**
     * Resends the last openLogin with the ticket and rand of the verification screen.
     */
    public void reDoFastLogin(Activity activity, String vertifyTicket, String vertifyRand, boolean fast) {
        this.activity = activity;
        this.fast = fast;
        showHud();
        send(vertifyTicket, vertifyRand);
    }

    private void send(String vertifyTicket, String vertifyRand) {
        // Reads the stored open id, token, name and listener, so onSignIn or WechatApi.openLogin
        // must have run before any resend.
        PDLoginRequest.openLogin(activity, platform, openId, openToken, name, vertifyTicket, vertifyRand, listener);
    }

    private class LoginListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        private final String account;

        LoginListener(String account) {
            this.account = account;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, HttpMoudleBase result) {
            PDProgressHelper.getInstance().hideHud();
            try {
                // getData is turned into text and parsed again; a reply without token or userid
                // throws and is reported as a failure with the same code.
                JSONObject data = new JSONObject(result.getData().toString());
                String token = data.getString("token");
                String userid = data.getString("userid");
                // The game is told first, then the account is stored as logged in, then the login
                // screen closes.
                PDReflectResult.callBackLoginSuccess(token, userid, account);
                PDDBManager.getInstance().login(account, token, userid, "ACCOUNT", type);
                activity.finish();
            } catch (JSONException e) {
                PDLog.e(e);
                onFailed(code, null, null);
            }
        }

        @Override
        public void onFailed(int code, String content, Object result) {
            // Logs, tells the game, then runs the shared end so the hud closes and a fast login's
            // activity finishes.
            PDLog.e(platform + " login failed " + code + " " + content);
            PDReflectResult.callBackLoginFail();
            end();
        }
    }
}
