/*
 * Form that submits a real name and an id number to user/certification, choosing which identity to
 * send from the dialog arguments. On success, post returns to the login spinner.
 */
package com.obvanix.pd.UI.Account;

import android.os.Bundle;
import android.view.View;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Real name and id number for this device when the bundle's account_type is a guest's, else for the
 * identity the bundle holds: userid and token, open_id and open_token, or this device.
 * certification_flag "1" makes it mandatory.
 */
public class PDSDKCertificationFragment extends BaseDialogFragment {

    public PDSDKCertificationFragment() {
        super("pd_sdk_dialog_certification");
    }

    public static PDSDKCertificationFragment newInstance(Bundle args) {
        return withArguments(new PDSDKCertificationFragment(), args);
    }

    @Override
    protected void initView(View view) {
        // Hiding pd_sdk_form_back also disables the back key, because BaseDialogFragment's key
        // listener clicks the button only while it is visible.
        if ("1".equals(getArguments().getString("certification_flag"))) {
            view.findViewById(ResourcesUtil.getId("pd_sdk_form_back")).setVisibility(View.GONE);
        }
    }

    @Override
    protected void submit() {
        Bundle args = getArguments();
        Map<String, String> fields = new HashMap<>();
        fields.put("real_name", text("pd_sdk_form_real_name"));
        fields.put("id_number", text("pd_sdk_form_id_number"));
        // Order of choice: a guest always sends the device id; otherwise userid and token win over
        // open_id and open_token, and the device id is the last fallback. For example, a guest
        // bundle that also holds userid still sends device.
        boolean guest = "guest_acc_type".equals(args.getString("account_type"));
        if (!guest && args.containsKey("userid")) {
            fields.put("userid", args.getString("userid"));
            fields.put("token", args.getString("token"));
        } else if (!guest && args.containsKey("open_id")) {
            fields.put("open_id", args.getString("open_id"));
            fields.put("open_token", args.getString("open_token"));
        } else {
            fields.put("device", SystemUtils.getDeviceId(getActivity()));
        }
        post("user/certification", fields, "pd_sdk_msg_certified", "pd_sdk_msg_certification_fail");
    }
}
