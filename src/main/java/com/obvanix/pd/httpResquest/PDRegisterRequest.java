/*
 * Registers an account for this device by posting the device id from SystemUtils and the
 * verification ticket and rand from PDRegistRequestBean to user/registByDevice, with no Handler.
 * The caller's listener receives the reply.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;

import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

public class PDRegisterRequest {

    public static void RegistByDevice(Context context, PDRegistRequestBean bean, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("device", SystemUtils.getDeviceId(context));
        params.put("vertify_ticket", bean.getVertifyTicket());
        params.put("vertify_rand", bean.getVertifyRand());
        PDHttpBase.post(context, null, "user/registByDevice", params, listener);
    }
}
