/*
 * Sends the typed account name to user/retrievePassword through BaseDialogFragment.post.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.UI.Base.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to mail a password reset for the account.
 */
public class PDSDKRetrievePasswordFragment extends BaseDialogFragment {

    public PDSDKRetrievePasswordFragment() {
        super("pd_sdk_dialog_retrieve_password");
    }

    public static PDSDKRetrievePasswordFragment newInstance(Bundle args) {
        return withArguments(new PDSDKRetrievePasswordFragment(), args);
    }

    @Override
    protected void submit() {
        Map<String, String> fields = new HashMap<>();
        fields.put("account", text("pd_sdk_form_account"));
        // Any failure other than a 404 shows the unknown-account message; success shows the
        // mail-sent message and returns to the login spinner.
        post("user/retrievePassword", fields, "pd_sdk_msg_mail_sent", "pd_sdk_msg_unknown_account");
    }
}
