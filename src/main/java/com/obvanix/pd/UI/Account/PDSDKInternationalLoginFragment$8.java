/*
 * Receives the reply to a guest login request for the fragment. On success it logs, hides the
 * progress HUD and passes the reply data, as a string, to the fragment through access$700. onStart
 * does nothing.
 */
package com.obvanix.pd.UI.Account;

import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

class PDSDKInternationalLoginFragment$8 implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;

    PDSDKInternationalLoginFragment$8(PDSDKInternationalLoginFragment this$0) {
        this.this$0 = this$0;
    }

    public void onStart() {
    }

    public void onSuccess(int statusCode, HttpMoudleBase result) {
        PDLog.i("guest login success");
        PDProgressHelper.getInstance().hideHud();
        PDSDKInternationalLoginFragment.access$700(this.this$0, result.getData().toString());
    }

    /**
     * A failure reports no login result here; it only logs the status and content, hides the HUD
     * and finishes the host activity.
     */
    public void onFailed(int statusCode, String content, Object result) {
        PDLog.e("guest login failed " + statusCode + " " + content);
        PDProgressHelper.getInstance().hideHud();
        this.this$0.mActivity.finish();
    }
}
