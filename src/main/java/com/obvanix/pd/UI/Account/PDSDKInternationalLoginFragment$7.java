/*
 * Click handler that dismisses only the dialog returned by access$600. Unlike the sibling handler,
 * it leaves the host activity running.
 */
package com.obvanix.pd.UI.Account;

import android.view.View;

class PDSDKInternationalLoginFragment$7 implements View.OnClickListener {
    final /* synthetic */ PDSDKInternationalLoginFragment this$0;

    PDSDKInternationalLoginFragment$7(PDSDKInternationalLoginFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        PDSDKInternationalLoginFragment.access$600(this.this$0).dismiss();
    }
}
