/*
 * Receives the Facebook login result during a guest bind. A success passes the LoginResult to the
 * fragment through access$100. A cancel or an error hides the progress HUD, shows the login-fail
 * text on the object that access$200 returns, and calls finish() on that object.
 */
package com.obvanix.pd.UI.Account;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;

class PDSDKBindGuestFragment$3
  implements FacebookCallback<LoginResult>
{
  final PDSDKBindGuestFragment this$0;
  
  PDSDKBindGuestFragment$3(PDSDKBindGuestFragment fragment)
  {
    this.this$0 = fragment;
  }
  
  public void onCancel()
  {
    // A cancel shows the same login-fail message as an error.
    PDLog.e("登录取消");
    PDProgressHelper.getInstance().hideHud();
    PDPopMsg.showMsg(PDSDKBindGuestFragment.access$200(this$0), 
      PDSDKBindGuestFragment.access$200(this$0).getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    PDSDKBindGuestFragment.access$200(this$0).finish();
  }
  
  public void onError(FacebookException exception)
  {
    PDProgressHelper.getInstance().hideHud();
    exception.printStackTrace();
    PDLog.e("登录失败");
    PDPopMsg.showMsg(PDSDKBindGuestFragment.access$200(this$0), 
      PDSDKBindGuestFragment.access$200(this$0).getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
    PDSDKBindGuestFragment.access$200(this$0).finish();
  }
  
  public void onSuccess(LoginResult loginResult)
  {
    PDLog.e("登录成功");
    // The HUD is not hidden here, so it stays up while the fragment handles the result.
    PDSDKBindGuestFragment.access$100(this$0, loginResult);
  }
}
