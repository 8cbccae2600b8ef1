/*
 * Handles the server reply to a guest bind made under a Google person name. It follows the same
 * steps as the Facebook listener in PDSDKBindGuestFragment$5, but uses a different name prefix and
 * account type. Failure reports RESULT_CODE_FAIL with an empty Bundle. Success deletes the account
 * object from access$500 from the database, returns its token and user id, and then records a new
 * login.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

class PDSDKBindGuestFragment$7
  implements PDHttpBase.OnRequestListener<HttpMoudleBase>
{
  final PDSDKBindGuestFragment this$0;
  final String val$personName;
  
  PDSDKBindGuestFragment$7(PDSDKBindGuestFragment fragment, String personName)
  {
    this.this$0 = fragment;
    this.val$personName = personName;
  }
  
  public void onFailed(int code, String content, Object response)
  {
    PDProgressHelper.getInstance().hideHud();
    // The failure Bundle carries no token or user id.
    PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_FAIL, new Bundle());
    PDSDKBindGuestFragment.access$200(this$0).finish();
  }
  
  public void onStart() {}
  
  public void onSuccess(int code, HttpMoudleBase response)
  {
    PDProgressHelper.getInstance().hideHud();
    try
    {
      PDDBManager.getInstance().deleteAcc(PDSDKBindGuestFragment.access$500(this$0));
      Bundle bundle = new Bundle();
      // The token and the user id come from the object whose database entry was just deleted, not
      // from the response.
      String token = PDSDKBindGuestFragment.access$500(this$0).getmToken();
      String userId = PDSDKBindGuestFragment.access$500(this$0).getmUserID();
      bundle.putString("token", token);
      bundle.putString("userid", userId);
      PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_SUCCESS, bundle);
      try
      {
        if (PDDBManager.getInstance() != null) {
          // For example, the person name user1 is stored as G_user1 with the type gp_acc_type.
          PDDBManager.getInstance().login("G_" + val$personName, token, userId, "ACCOUNT", 
          
            "gp_acc_type");
        }
      }
      catch (Exception ignored) {}
      PDSDKBindGuestFragment.access$200(this$0).finish();
    }
    catch (Exception e)
    {
      // If deleteAcc or the callback throws, finish() is skipped and the error is only printed.
      e.printStackTrace();
    }
  }
}
