/*
 * Handles the server reply to a guest bind made under a Facebook user name. On failure it hides
 * the HUD, reports RESULT_CODE_FAIL with an empty Bundle and finishes. On success it removes the
 * account object from access$500 from the database and reports that object's token and user id. It
 * then records a login under the prefixed name and finishes.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

class PDSDKBindGuestFragment$5
  implements PDHttpBase.OnRequestListener<HttpMoudleBase>
{
  final PDSDKBindGuestFragment this$0;
  final String val$userName;
  
  PDSDKBindGuestFragment$5(PDSDKBindGuestFragment fragment, String userName)
  {
    this.this$0 = fragment;
    this.val$userName = userName;
  }
  
  public void onFailed(int code, String content, Object response)
  {
    PDProgressHelper.getInstance().hideHud();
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
      // The token and the user id are still read from the in-memory object after its database
      // entry is deleted.
      String token = PDSDKBindGuestFragment.access$500(this$0).getmToken();
      String userId = PDSDKBindGuestFragment.access$500(this$0).getmUserID();
      Bundle bundle = new Bundle();
      bundle.putString("token", token);
      bundle.putString("userid", userId);
      PDReflectResult.callBackBindGuest(ResultCode.RESULT_CODE_SUCCESS, bundle);
      try
      {
        if (PDDBManager.getInstance() != null) {
          // For example, the user name user1 is stored as fb_user1 with the type fb_acc_type.
          PDDBManager.getInstance().login("fb_" + val$userName, token, userId, "ACCOUNT", 
          
            "fb_acc_type");
        }
      }
      catch (Exception ignored) {}
      PDSDKBindGuestFragment.access$200(this$0).finish();
    }
    catch (Exception e)
    {
      // If an earlier step throws, finish() is skipped and the error is only printed.
      e.printStackTrace();
    }
  }
}
