/*
 * Click handler that closes the dialog returned by access$600 and also finishes the fragment's
 * host activity, so the whole login screen goes away.
 */
package com.obvanix.pd.UI.Account;

import android.view.View;

class PDSDKInternationalLoginFragment$6 implements View.OnClickListener {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;

    PDSDKInternationalLoginFragment$6(PDSDKInternationalLoginFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        PDSDKInternationalLoginFragment.access$600(this.this$0).dismiss();
        this.this$0.mActivity.finish();
    }
}
