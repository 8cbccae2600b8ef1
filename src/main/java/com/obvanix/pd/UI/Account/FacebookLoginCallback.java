/*
 * Receives the outcome of a Facebook login for a PDSDKMainFragment. Success hands the LoginResult
 * to the fragment's addFBToken. Cancel and error both hide the progress HUD and show the same
 * login-failed message on the fragment's activity.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final PDSDKMainFragment fragment;

    FacebookLoginCallback(PDSDKMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        fragment.addFBToken(loginResult);
    }

    @Override
    public void onCancel() {
        // Cancelling is reported to the user in the same way as an error.
        PDProgressHelper.getInstance().hideHud();
        PDPopMsg.showMsg(fragment.mActivity, fragment.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    }

    @Override
    public void onError(FacebookException exception) {
        exception.printStackTrace();
        PDProgressHelper.getInstance().hideHud();
        PDPopMsg.showMsg(fragment.mActivity, fragment.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    }
}
