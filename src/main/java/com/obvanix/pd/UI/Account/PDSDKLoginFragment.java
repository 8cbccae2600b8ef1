/*
 * Account and password login dialog; submit calls user/login through PDLoginRequest. The forget
 * link switches to the password retrieval screen with the same arguments.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.PDUtils.ResourcesUtil;

/**
 * Account and password login. Success is reported like the other logins and the account is stored
 * as em_acc_type.
 */
public class PDSDKLoginFragment extends BaseDialogFragment {

    public PDSDKLoginFragment() {
        super("pd_sdk_dialog_account_login");
    }

    public static PDSDKLoginFragment newInstance(Bundle args) {
        return withArguments(new PDSDKLoginFragment(), args);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(ResourcesUtil.getId("pd_sdk_login_forget")).setOnClickListener(v -> showScreen("PDSDKRetrievePasswordFragment"));
    }

    @Override
    protected void submit() {
        final String account = text("pd_sdk_form_account");
        // Captured at submit, so the reply handler works on the activity that started the request.
        final Activity activity = getActivity();
        PDLoginRequest.accountLogin(activity, account, text("pd_sdk_form_password"), answer("pd_sdk_msg_logining", "pd_sdk_error_login_fail", data -> {
            String token = data.getString("token");
            String userid = data.getString("userid");
            // Order on success: the game hears of the login first, then the account is stored as
            // the only current one, bound with bindPGS, and the host activity finishes. A failure
            // leaves the dialog open and shows the login-fail message.
            PDReflectResult.callBackLoginSuccess(token, userid, account);
            PDDBManager.getInstance().login(account, token, userid, "ACCOUNT", "em_acc_type");
            PgsOperateUtil.getInstance().bindPGS(userid, token, account, "em_acc_type");
            activity.finish();
        }));
    }
}
