/*
 * WeChat login that leaves the base intent flow. signIn sends an auth request to the WeChat app,
 * and onResult is emptied, so the login screen's activity results are never read and request code
 * 0 never comes into play. The static openLogin and requestNickname take WeChat's answer onward,
 * storing only what a resend needs.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in goes through the WeChat app, whose answer arrives at WXEntryActivity; that
 * activity logs in with openLogin and asks for the nickname with requestNickname.
 */
public class WechatApi extends ThirdApi {
    private static final WechatApi instance = new WechatApi();

    public static WechatApi getInstance() {
        return instance;
    }

    private WechatApi() {
        super("weixin", "wechat_", "wx_acc_type", 0);
    }

    @Override
    void signIn(Fragment fragment) {
        // The activity comes from start, which sets it before calling signIn.
        String key = PDManager.getInstance().getPdInfo().getWxKey();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, key, true);
        api.registerApp(key);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pd_login";
        // A refused request fails at once; an accepted one leaves the hud showing until the answer
        // is handled elsewhere.
        if (!api.sendReq(req)) {
            onSignInFailed();
        }
    }

    @Override
    void onResult(int requestCode, int resultCode, Intent data) {
    }

    public static void openLogin(Activity activity, String platform, String code, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        // The auth code is stored as the open id, with an empty token and name, so reDoFastLogin
        // can resend the same request with a ticket and rand.
        instance.openId = code;
        instance.openToken = "";
        instance.name = "";
        instance.listener = listener;
        PDLoginRequest.openLogin(activity, platform, code, "", "", "", "", listener);
    }

    public static void requestNickname(Activity activity, String openId, String openToken, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("open_id", openId);
        params.put("open_token", openToken);
        PDHttpBase.post(activity, null, "weixin/userinfo", params, listener);
    }
}
