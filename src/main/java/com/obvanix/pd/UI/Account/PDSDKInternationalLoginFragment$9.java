/*
 * Handles the outcome of a Facebook SDK login for the fragment. A successful LoginResult is passed
 * on through access$800 for further handling. Cancel and error end the same way: the HUD is
 * hidden, the localized login-failure message is shown and the host activity is finished.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;

class PDSDKInternationalLoginFragment$9 implements FacebookCallback<LoginResult> {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;

    PDSDKInternationalLoginFragment$9(PDSDKInternationalLoginFragment this$0) {
        this.this$0 = this$0;
    }

    public void onSuccess(LoginResult loginResult) {
        PDSDKInternationalLoginFragment.access$800(this.this$0, loginResult);
    }

    public void onCancel() {
        PDProgressHelper.getInstance().hideHud();
        PDPopMsg.showMsg(this.this$0.mActivity, this.this$0.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
        this.this$0.mActivity.finish();
    }

    /**
     * Only the error path prints the exception's stack trace before the shared failure steps.
     */
    public void onError(FacebookException exception) {
        exception.printStackTrace();
        PDProgressHelper.getInstance().hideHud();
        PDPopMsg.showMsg(this.this$0.mActivity, this.this$0.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
        this.this$0.mActivity.finish();
    }
}
