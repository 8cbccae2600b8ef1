/*
 * Delivers SDK results to the game through one static OnGameHandleCallback. Every helper builds an
 * action, a code from ResultCode and a Bundle, then goes through callBack, which posts the
 * delivery onto the main thread whatever thread the caller is on.
 */
package com.obvanix.pd.Callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

public class PDReflectResult {

    /**
     * Set by setCallback and replaced on each call; while it is null, results are dropped.
     */
    private static OnGameHandleCallback callback;

    public static void setCallback(OnGameHandleCallback gameCallback) {
        callback = gameCallback;
    }

    public static void callBack(final int action, final int code, final Bundle data) {
        // Read once, so the result goes to the callback set at call time even if setCallback runs
        // before the posted task executes.
        final OnGameHandleCallback target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGameHandle(action, code, data);
            }
        });
    }

    public static void callBackLogin(int code, Bundle data) {
        callBack(OnGameHandleCallback.LOGIN, code, data);
    }

    public static void callBackLoginSuccess(String token, String userid, String account) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("userid", userid);
        bundle.putString("account_id", account);
        // The account name fills both account_id and nickname.
        bundle.putString("nickname", account);
        callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
    }

    public static void callBackLoginFail() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "errorToken");
        callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
    }

    public static void callBackAutoLogin(Bundle data) {
        // Auto-login always reports RESULT_CODE_FAIL, whatever the data holds.
        callBack(OnGameHandleCallback.AUTO_LOGIN, ResultCode.RESULT_CODE_FAIL, data);
    }

    public static void callBackPay(int code) {
        // Pay results carry an empty bundle.
        callBack(OnGameHandleCallback.PAY, code, new Bundle());
    }
}
