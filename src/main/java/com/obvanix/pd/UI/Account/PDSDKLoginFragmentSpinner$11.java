/*
 * Receives the result of a Facebook login for a PDSDKLoginFragmentSpinner. On success the
 * LoginResult goes to the fragment through access$1600. Cancel and error both hide the progress
 * HUD and show the same pd_sdk_error_login_fail message in the fragment's activity.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;

class PDSDKLoginFragmentSpinner$11 implements FacebookCallback<LoginResult> {
    final PDSDKLoginFragmentSpinner fragment;

    PDSDKLoginFragmentSpinner$11(final PDSDKLoginFragmentSpinner fragment) {

        this.fragment = fragment;
    }

    /**
     * The progress HUD stays up on this path; only the cancel and error paths hide it here.
     */
    public void onSuccess(final LoginResult loginResult) {
        PDLog.e("登录成功");
        PDSDKLoginFragmentSpinner.access$1600(this.fragment, loginResult);
    }

    public void onCancel() {
        PDLog.e("登录取消");
        PDProgressHelper.getInstance().hideHud();
        PDPopMsg.showMsg(this.fragment.mActivity, this.fragment.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    }

    public void onError(final FacebookException error) {
        PDProgressHelper.getInstance().hideHud();
        error.printStackTrace();
        PDLog.e("登录失败");
        PDPopMsg.showMsg(this.fragment.mActivity, this.fragment.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    }
}
