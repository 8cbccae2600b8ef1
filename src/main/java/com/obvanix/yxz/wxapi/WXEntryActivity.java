/*
 * Receives WeChat SDK results for login and sharing and turns them into SDK callbacks and messages
 * for PDSDKMainActivity. A successful authorization sends its code to WechatApi.openLogin; the
 * callback listener then passes the server reply to handleLoginSuccess. handleLoginSuccess stores
 * token, user id and open credentials in fields and requests the nickname. handleNickSuccess then
 * reports success and records the login in PDDBManager. Failures report through PDReflectResult
 * with an error bundle and post messages to PDSDKMainActivity.instance.handler. Share results go
 * to the static shareCallback, which setShareCallback must fill before a share response arrives.
 */
package com.obvanix.yxz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.pd.thirdLogin.WechatApi;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.BaseMethod;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

/**
 * 微信登录返回界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate from the WeChat key in PDManager; stays null if that setup throws, which
     * is why onNewIntent checks it.
     */
    private IWXAPI wxApi;
    /**
     * Filled by handleLoginSuccess and read by handleNickSuccess and by the listener's 10112608
     * branch; until a success stores them they are null.
     */
    private String token;
    private String userId;
    private String openId;
    private String openToken;
    /**
     * Static so it can be set before WeChat launches this activity; every instance reads the same
     * callback.
     */
    private static PDShareCallback shareCallback;

    public static void setShareCallback(PDShareCallback callback) {
        shareCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception here, such as missing PD info, is logged and closes the activity
            // without handling the intent.
            wxApi = WXAPIFactory.createWXAPI(this, PDManager.getInstance().getPdInfo().getWxKey());
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            PDLog.e("微信WXEntryActivity oncreate 参数错误");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest WeChat result, not
        // the launch intent.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    /**
     * Incoming requests from WeChat are not processed; the activity just closes.
     */
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both the type and the class are checked before the cast, so a mismatched response falls
        // through to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuthResp = ((SendAuth.Resp) resp);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    String code = sendAuthResp.code;
                    openId = sendAuthResp.code;
                    // The authorization code is exchanged by the server; the outcome arrives in
                    // the callback field's onSuccess or onFailed.
                    WechatApi.openLogin(this, "weixin", code, callback);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancellation sends the error bundle, while other error codes send an empty
                    // Bundle.
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
                    Message msg_cancel = new Message();
                    msg_cancel.what = 2;
                    PDSDKMainActivity.instance.handler.sendMessage(msg_cancel);
                    break;
                default:
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, new Bundle());
                    Message msg_fail = new Message();
                    msg_fail.what = 2;
                    PDSDKMainActivity.instance.handler.sendMessage(msg_fail);
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareCallback.onCancel(2, "分享取消");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                shareCallback.onError(1, "分享拒绝");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                shareCallback.onComplete(0, "分享成功");
            }
        }

        // Reached on every path, including unknown response types, so this screen never stays open
        // after a response.
        finish();
    }

    /**
     * Listener for the openLogin exchange; onFailed picks the handler message from the server
     * code.
     */
    private PDHttpBase.OnRequestListener<HttpMoudleBase> callback = new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, HttpMoudleBase data) {
            handleLoginSuccess(code, data);
        }

        @Override
        public void onFailed(int code, String message, Object data) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            switch (code) {
                // Reports failure, then posts what 4 carrying the current token and userid fields.
                case 10112608:
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
                    Message forbidenMessage = new Message();
                    forbidenMessage.what = 4;
                    bundle.putString("token", token);
                    bundle.putString("userid", userId);
                    forbidenMessage.setData(bundle);
                    PDSDKMainActivity.instance.handler.sendMessage(forbidenMessage);
                    break;
                case 10112609:
                    msg.what = 3;
                    try {
                        // The data is used both as text and cast to JSONObject. Any failure in
                        // this block reports failure and changes what to 2, but the bundle with
                        // any keys already added is still posted.
                        JSONObject json = new JSONObject(data.toString());
                        bundle.putString("certification_flag", BaseMethod.getCertificationFlag((JSONObject) data));
                        bundle.putString("open_id", json.getString("open_id"));
                        bundle.putString("open_token", json.getString("open_token"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        PDLog.e("解析微信验证json异常");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
                        msg.what = 2;
                    }
                    msg.setData(bundle);
                    PDSDKMainActivity.instance.handler.sendMessage(msg);
                    break;
                default:
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
                    msg.what = 2;
                    PDSDKMainActivity.instance.handler.sendMessage(msg);
                    break;
            }
        }
    };

    /**
     * 处理登录成功
     */
    public void handleLoginSuccess(int code, HttpMoudleBase response) {
        PDLog.i("weixin open login success");
        try {
            // Missing keys throw JSONException, which skips the nickname request and reports
            // failure.
            JSONObject data = new JSONObject(response.getData().toString());
            token = data.getString("token");
            userId = data.getString("userid");
            openId = data.getString("open_id");
            openToken = data.getString("open_token");
            // Uses PDSDKMainActivity.instance as the context, not this activity, which onResp has
            // already finished.
            WechatApi.requestNickname(PDSDKMainActivity.instance, openId, openToken, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase data) {
                    handleNickSuccess(code, (JSONObject) data.getData());
                }

                @Override
                public void onFailed(int code, String message, Object data) {
                    PDLog.e("weixin request nick failed " + code + " " + message);
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
                }
            });
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
        }
        // Sent after the try block whether parsing succeeded or failed, and independent of the
        // nickname result.
        Message msg1 = new Message();
        msg1.what = 2;
        PDSDKMainActivity.instance.handler.sendMessage(msg1);
    }

    /**
     * 处理获取微信昵称成功
     */
    public void handleNickSuccess(int code, JSONObject data) {
        PDLog.i("weixin request nick success");
        try {
            String nick = data.getString("nickname");
            // The account id is the nickname with a prefix, so "Li" becomes "wechat_Li"; the same
            // string is saved by PDDBManager.login.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, getBundle(token, userId, nick, "wechat_" + nick));
            PDDBManager.getInstance().login("wechat_" + nick, token, userId, "ACCOUNT", "wx_acc_type");
        } catch (Exception e) {
            // A missing nickname or a failed database login reports failure, but posts no handler
            // message.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, getErrorBundle());
        }
    }

    /**
     * Packs the success result under the keys token, userid, account_id and nickname.
     */
    private Bundle getBundle(String token, String userid, String nickname, String username) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("userid", userid);
        bundle.putString("account_id", username);
        bundle.putString("nickname", nickname);

        return bundle;
    }

    /**
     * Holds only a placeholder token, "errorToken", so receivers get a non-null token key on
     * failure.
     */
    private Bundle getErrorBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "errorToken");
        return bundle;
    }

}
