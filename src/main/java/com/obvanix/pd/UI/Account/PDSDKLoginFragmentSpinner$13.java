package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

/**
 * Handles the server login for a Facebook user. The account is stored as "fb_" plus userName with
 * type fb_acc_type; for example, userName "abc" becomes "fb_abc".
 */
class PDSDKLoginFragmentSpinner$13 implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final PDSDKLoginFragmentSpinner fragment;
    final String userName;

    PDSDKLoginFragmentSpinner$13(final PDSDKLoginFragmentSpinner fragment, final String userName) {

        this.fragment = fragment;
        this.userName = userName;
    }

    public void onStart() {
    }

    public void onSuccess(final int code, final HttpMoudleBase baseBean) {
        PDProgressHelper.getInstance().hideHud();
        try {
            final JSONObject postBody = new JSONObject(baseBean.getData().toString());
            final String strToken = postBody.getString("token");
            final String strUserid = postBody.getString("userid");
            final Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            // Database failures are swallowed, so success is reported and the activity finished
            // even if the account was not saved.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("fb_" + this.userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                }
            } catch (Exception ex) {
            }
            this.fragment.mActivity.finish();
        } catch (Exception e) {
            // If the response cannot be parsed, a failed login is reported and the activity stays
            // open.
            e.printStackTrace();
            onFailed(code, null, null);
        }
    }

    public void onFailed(final int code, final String message, final Object t) {
        PDProgressHelper.getInstance().hideHud();
        PDReflectResult.callBackLoginFail();
    }
}
