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
 * Facebook login reply. On success it reports the token and userid, saves the account as "fb_"
 * plus the user name, then finishes the activity.
 */
class PDSDKInternationalLoginFragment$11 implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;
    final /* synthetic */ String val$userName;

    PDSDKInternationalLoginFragment$11(PDSDKInternationalLoginFragment this$0, String str) {
        this.this$0 = this$0;
        this.val$userName = str;
    }

    public void onStart() {
    }

    public void onSuccess(int statusCode, HttpMoudleBase result) {
        PDProgressHelper.getInstance().hideHud();
        // If the reply lacks a token or userid, a failed login is reported and the activity
        // finished.
        try {
            JSONObject postBody = new JSONObject(result.getData().toString());
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            Bundle bundle = new Bundle();
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            // A failed save is ignored and does not undo the success already reported.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("fb_" + this.val$userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                }
            } catch (Exception e) {
            }
            this.this$0.mActivity.finish();
        } catch (Exception e2) {
            e2.printStackTrace();
            onFailed(0, null, null);
        }
    }

    public void onFailed(int statusCode, String content, Object result) {
        PDProgressHelper.getInstance().hideHud();
        PDReflectResult.callBackLoginFail();
        this.this$0.mActivity.finish();
    }
}
