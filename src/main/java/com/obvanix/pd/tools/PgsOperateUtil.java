/*
 * Binds a logged-in account to PGS by posting userid, token, acc and type to "pgs/bind". The
 * request uses the application context held by PDManager, so the caller needs no activity. The
 * reply is only logged, with the server code and content on failure. Callers get no result, and
 * nothing is retried.
 */
package com.obvanix.pd.tools;

import com.obvanix.pd.PDManager;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

public class PgsOperateUtil {

    private static final PgsOperateUtil instance = new PgsOperateUtil();

    public static PgsOperateUtil getInstance() {
        return instance;
    }

    public void bindPGS(String userid, String token, String acc, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("token", token);
        params.put("acc", acc);
        params.put("type", type);
        PDHttpBase.post(PDManager.getInstance().getContext(), null, "pgs/bind", params, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                PDLog.i("bind pgs success");
            }

            @Override
            public void onFailed(int code, String content, Object result) {
                PDLog.e("bind pgs failed " + code + " " + content);
            }
        });
    }
}
