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
 * Google login reply. The saved account name is "G_" plus the person name. The activity is
 * finished on success, on failure and on a parse error alike, and a failure is reported.
 */
class PDSDKInternationalLoginFragment$12 implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;
    final /* synthetic */ String val$personName;

    PDSDKInternationalLoginFragment$12(PDSDKInternationalLoginFragment this$0, String str) {
        this.this$0 = this$0;
        this.val$personName = str;
    }

    public void onStart() {
    }

    public void onSuccess(int statusCode, HttpMoudleBase result) {
        PDProgressHelper.getInstance().hideHud();
        try {
            String strToken;
            String strUserid;
            // If parsing fails, the caller gets a failed login, and the finally still finishes the
            // activity.
            try {
                JSONObject postBody = new JSONObject(result.getData().toString());
                strToken = postBody.getString("token");
                strUserid = postBody.getString("userid");
                Bundle bundle = new Bundle();
                bundle.putString("token", strToken);
                bundle.putString("userid", strUserid);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            } catch (Exception e2) {
                e2.printStackTrace();
                onFailed(0, null, null);
                return;
            }
            // Saving runs only after success was reported, and a failed save is ignored.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("G_" + this.val$personName, strToken, strUserid, "ACCOUNT", "gp_acc_type");
                }
            } catch (Exception e) {
            }
        } finally {
            this.this$0.mActivity.finish();
        }
    }

    public void onFailed(int statusCode, String content, Object result) {
        PDProgressHelper.getInstance().hideHud();
        PDReflectResult.callBackLoginFail();
        this.this$0.mActivity.finish();
    }
}
