/*
 * Handles the server reply to a Facebook-based login request. On success it reads token and userid
 * from the reply's JSON and reports a successful login, using an account name built from the
 * constructor's user name. It then records the login in PDDBManager and closes the fragment's
 * activity. Any exception while parsing or reporting goes to onFailed, which reports a failed
 * login instead.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

class FbUserNameLoginListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final PDSDKMainFragment fragment;
    final String userName;

    FbUserNameLoginListener(PDSDKMainFragment fragment, String s) {
        this.fragment = fragment;
        this.userName = s;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int statusCode, HttpMoudleBase result) {
        // The HUD is hidden before parsing, so it is gone on both the success path and the failure
        // path.
        PDProgressHelper.getInstance().hideHud();
        try {
            JSONObject postBody = new JSONObject(result.getData().toString());
            // getString throws when token or userid is missing, which sends control to the outer
            // catch.
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            // The account name is "fb_" plus the constructor's name, e.g. "abc" gives "fb_abc".
            fragment.mAccountStr = "fb_" + userName;
            bundle.putString("account_id", fragment.mAccountStr);
            bundle.putString("nickname", fragment.mAccountStr);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

            // Errors from the local database are swallowed, so the activity is still finished.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(fragment.mAccountStr, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                }
            } catch (Exception e) {
            }
            fragment.mActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(statusCode, null, null);
        }
    }

    @Override
    public void onFailed(int statusCode, String content, Object res) {
        // A failure hides the HUD and reports a failed login; the screen stays open.
        PDProgressHelper.getInstance().hideHud();
        PDReflectResult.callBackLoginFail();
    }
}
