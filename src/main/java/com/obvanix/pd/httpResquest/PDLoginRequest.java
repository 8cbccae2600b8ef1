/*
 * Builds form parameters for the login endpoints and posts them with PDHttpBase, each method to
 * its own relative path. The caller's listener receives the server reply; the two auto-login forms
 * also pass the caller's Handler, while openLogin and accountLogin pass null.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;
import android.os.Handler;

import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

public class PDLoginRequest {

    /**
     * Full auto-login, which sends the stored token and userid plus guid, category, name, password
     * and way; each argument goes into the map exactly as given.
     */
    public static void PDAutoLogin(Handler handler, Context context, String token, String userid, String guid, String category,
                                   String c_user_name, String password, String way, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userid", userid);
        params.put("guid", guid);
        params.put("category", category);
        params.put("c_user_name", c_user_name);
        params.put("password", password);
        params.put("way", way);
        PDHttpBase.post(context, handler, "user/autoLogin", params, listener);
    }

    /**
     * Short auto-login to the same path, sending only token and userid.
     */
    public static void PDAutoLogin(Handler handler, Context context, String token, String userid, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("userid", userid);
        PDHttpBase.post(context, handler, "user/autoLogin", params, listener);
    }

    /**
     * Third-party login: the platform's open id and token, the display name and the two
     * verification values go to user/openLogin.
     */
    public static void openLogin(Context context, String platform, String openId, String openToken, String name, String vertifyTicket,
                                 String vertifyRand, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("open_id", openId);
        params.put("open_token", openToken);
        params.put("name", name);
        params.put("vertify_ticket", vertifyTicket);
        params.put("vertify_rand", vertifyRand);
        PDHttpBase.post(context, null, "user/openLogin", params, listener);
    }

    /**
     * Plain account login; PDSDKLoginFragment calls it with a listener from
     * BaseDialogFragment.answer.
     */
    public static void accountLogin(Context context, String account, String password, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        PDHttpBase.post(context, null, "user/login", params, listener);
    }
}
