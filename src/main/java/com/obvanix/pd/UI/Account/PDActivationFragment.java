/*
 * Sends the activation code the user typed, together with the accountid from the dialog arguments,
 * to user/activation. BaseDialogFragment.post shows the wait hud, then either shows the activated
 * message and returns to the login spinner, or shows the failure message.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;

import com.obvanix.pd.UI.Base.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Activation code for the bundle's accountid.
 */
public class PDActivationFragment extends BaseDialogFragment {

    public PDActivationFragment() {
        super("pd_sdk_dialog_activation");
    }

    public static PDActivationFragment newInstance(Bundle args) {
        return withArguments(new PDActivationFragment(), args);
    }

    @Override
    protected void submit() {
        Map<String, String> fields = new HashMap<>();
        fields.put("accountid", getArguments().getString("accountid"));
        fields.put("code", text("pd_sdk_form_code"));
        post("user/activation", fields, "pd_sdk_msg_activated", "pd_sdk_msg_activation_fail");
    }
}
