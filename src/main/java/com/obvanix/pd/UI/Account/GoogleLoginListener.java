/*
 * Handles the server reply to a Google-based login request. The reply's data is parsed as JSON for
 * token and userid. These go into the result bundle, with account_id and nickname both set to "G_"
 * plus the constructor's name, e.g. "abc" gives "G_abc". After the success callback, the login is
 * stored in PDDBManager under "gp_acc_type" and the fragment's activity is finished. Any exception
 * along the way is routed to onFailed.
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

class GoogleLoginListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final PDSDKMainFragment fragment;
    final String personName;

    GoogleLoginListener(PDSDKMainFragment fragment, String s) {
        this.fragment = fragment;
        this.personName = s;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(int statusCode, HttpMoudleBase result) {
        // Hiding the HUD first means it disappears whether parsing succeeds or not.
        PDProgressHelper.getInstance().hideHud();
        try {
            JSONObject postBody = new JSONObject(result.getData().toString());
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            fragment.mAccountStr = "G_" + personName;
            bundle.putString("account_id", fragment.mAccountStr);
            bundle.putString("nickname", fragment.mAccountStr);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

            // A database failure is ignored here, so it cannot turn a reported success into a
            // failure.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(fragment.mAccountStr, strToken, strUserid, "ACCOUNT", "gp_acc_type");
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
