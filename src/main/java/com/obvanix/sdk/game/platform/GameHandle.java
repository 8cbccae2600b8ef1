/*
 * Carries out the calls a game makes into the platform: login and logout, orders paid through
 * WeChat, role and goods requests, WeChat sharing, local alarms, web pages in a dialog and a few
 * stored values. Most server calls start from account(), which supplies the logged-in userid and
 * token, then add their own fields and post to a path such as "game/order". Replies become
 * PDReflectResult callbacks to the game. One private preferences file holds the push token, extra
 * data, notification codes and the generated device id. init must run first, since it readies
 * PDManager and registers the game's callback.
 */
package com.obvanix.sdk.game.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.GoogleLoginHelper.GLoginHelper;
import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.share.PDShareCallback;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDGuestImageUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;
import com.obvanix.yxz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The game-facing calls of PdPlatformService. Requests go to PD_SERVER_URL with the logged-in
 * account; results reach the game through PDReflectResult.
 */
public class GameHandle {
    /**
     * The one floating button currently shown, kept so the next floatWindow call can remove it
     * before adding another.
     */
    private View floatView;

    /**
     * A server reply that is only logged unless a caller overrides it.
     */
    public static class Reply implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int code, HttpMoudleBase result) {
        }

        @Override
        public void onFailed(int code, String content, Object result) {
            PDLog.e("request failed " + code + " " + content);
        }
    }

    /**
     * Every stored value of this class lives in this file, under the keys push_token, ext_<key>,
     * notify_codes and ecid.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pd_platform", Context.MODE_PRIVATE);
    }

    /**
     * userid and token of the account the store holds as logged in (state 1), "" for none.
     */
    public static Map<String, String> account() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "");
        params.put("token", "");
        // Without a store both values stay "", so requests still go out with an empty userid and
        // token.
        if (PDDBManager.getInstance() != null) {
            // Each account in state 1 overwrites the previous one, so when there are several, the
            // last one in list order wins.
            for (PdAccBean bean : PDDBManager.getInstance().getmPddbMaster().getAccList(100)) {
                if (bean.getmState() == 1) {
                    params.put("userid", bean.getmUserID());
                    params.put("token", bean.getmToken());
                }
            }
        }
        return params;
    }

    /**
     * Builds and registers a new WeChat API handle with the configured key on every call; nothing
     * is cached.
     */
    private static IWXAPI wxApi(Context context) {
        String key = PDManager.getInstance().getPdInfo().getWxKey();
        IWXAPI api = WXAPIFactory.createWXAPI(context, key);
        api.registerApp(key);
        return api;
    }

    public void init(Activity activity, boolean debug, OnGameHandleCallback callback) {
        // PDManager and the game callback are set up before anything else, since later calls read
        // both.
        PDManager.getInstance().init(activity);
        PDReflectResult.setCallback(callback);
        // The reply keeps only the application context, not the activity.
        final Context context = activity.getApplicationContext();
        // Push registration runs only while no token is stored; after one successful reply it is
        // skipped on every later start.
        if (prefs(context).contains("push_token")) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("device", SystemUtils.getDeviceId(context));
        PDHttpBase.post(context, null, "push/register", params, new Reply() {
            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                // optString gives "" for a missing field; that "" is stored and still counts as
                // present for the check above.
                String token = ((JSONObject) result.getData()).optString("push_token");
                prefs(context).edit().putString("push_token", token).apply();
            }
        });
    }

    public void login(Activity activity, boolean showUi) {
        Intent intent = new Intent(activity, PDSDKMainActivity.class);
        // Without the UI, the screen gets international_login set to 0; with it, no extra is sent.
        if (!showUi) {
            intent.putExtra("international_login", 0);
        }
        activity.startActivity(intent);
    }

    public void logout(Activity activity) {
        // The local account is logged out first, then Google's session, then the game hears LOGOUT
        // with an empty bundle.
        PDDBManager.getInstance().logout();
        GLoginHelper.getInstance().doGoogleLogout();
        PDReflectResult.callBack(OnGameHandleCallback.LOGOUT, ResultCode.RESULT_CODE_SUCCESS, new Bundle());
    }

    public void exit(final Activity activity) {
        // OK reports EXIT and finishes the activity; cancel has no listener and only closes the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(ResourcesUtil.getString("pd_sdk_keyboard_back_tip_msg"))
                .setPositiveButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PDReflectResult.callBack(OnGameHandleCallback.EXIT, ResultCode.RESULT_CODE_SUCCESS, new Bundle());
                        activity.finish();
                    }
                })
                .setNegativeButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_cancel"), null)
                .show();
    }

    public void gameStarted(Activity activity, GameInfo info) {
        Map<String, String> params = account();
        // The role fields are added after the account, so a role field named userid or token would
        // replace it.
        params.putAll(info.getParams());
        PDHttpBase.post(activity, null, "game/roleReport", params, new Reply());
    }

    public void goodsData(Activity activity) {
        // The whole data payload reaches the game as text under "goods"; on failure the game gets
        // FAIL with an empty bundle.
        PDHttpBase.post(activity, null, "game/goods", account(), new Reply() {
            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                Bundle bundle = new Bundle();
                bundle.putString("goods", String.valueOf(result.getData()));
                PDReflectResult.callBack(OnGameHandleCallback.GOODS, ResultCode.RESULT_CODE_SUCCESS, bundle);
            }

            @Override
            public void onFailed(int code, String content, Object result) {
                super.onFailed(code, content, result);
                PDReflectResult.callBack(OnGameHandleCallback.GOODS, ResultCode.RESULT_CODE_FAIL, new Bundle());
            }
        });
    }

    /**
     * Places the order, then hands WeChat the pay fields of the reply; WXPayEntryActivity reports
     * WeChat's answer. Without the WeChat app the purchase stays unpaid.
     */
    public void pay(final Activity activity, Goods goods, String oParams) {
        Map<String, String> params = account();
        params.putAll(goods.getParams());
        // ext goes in last and replaces any ext field from the goods.
        params.put("ext", oParams);
        PDHttpBase.post(activity, null, "game/order", params, new Reply() {
            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                // Missing pay fields become "" through optString and are sent to WeChat as they
                // are.
                JSONObject data = (JSONObject) result.getData();
                PayReq req = new PayReq();
                req.appId = PDManager.getInstance().getPdInfo().getWxKey();
                req.partnerId = data.optString("partnerid");
                req.prepayId = data.optString("prepayid");
                req.nonceStr = data.optString("noncestr");
                req.timeStamp = data.optString("timestamp");
                req.packageValue = data.optString("package");
                req.sign = data.optString("sign");
                IWXAPI api = wxApi(activity);
                // If WeChat is not installed, sendReq is not tried; either case reports FAIL,
                // while a request that was sent reports nothing here.
                if (!api.isWXAppInstalled() || !api.sendReq(req)) {
                    PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
                }
            }

            @Override
            public void onFailed(int code, String content, Object result) {
                super.onFailed(code, content, result);
                PDReflectResult.callBackPay(ResultCode.RESULT_CODE_FAIL);
            }
        });
    }

    public void printGameEvent(Activity activity, String eventId, String remark) {
        MBILogManager.printGameEventLog(activity, eventId, remark);
    }

    /**
     * Shows the user-centre button over the activity at x, y, or removes it.
     */
    public void floatWindow(final Activity activity, boolean show, int x, int y) {
        // Any earlier button is detached first, so show false only removes it and show true
        // replaces it.
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
        if (!show) {
            return;
        }
        floatView = new ImageButton(activity);
        floatView.setBackgroundResource(ResourcesUtil.getDrawable("pd_platform_float"));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account screen with no extras, the same as login with showUi true.
                activity.startActivity(new Intent(activity, PDSDKMainActivity.class));
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // x and y are margins in pixels from the top-left of the activity's content area.
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(floatView, params);
    }

    public String doSetExtData(Activity activity, String key, String value) {
        SharedPreferences sp = prefs(activity);
        // Returns the value held before this call, or "" if there was none; e.g. setting lvl to 4
        // after 3 returns 3 and stores 4 under ext_lvl.
        String old = sp.getString("ext_" + key, "");
        sp.edit().putString("ext_" + key, value).apply();
        return old;
    }

    /**
     * Schedules the notification for Date (yyyy-MM-dd), Hour and Min; the request codes used are
     * kept so clearLocalNotifications can cancel them.
     */
    public void addLocalNotification(Activity activity, Bundle info) {
        long time;
        try {
            // Hour and Min may have one or two digits, e.g. 9 and 5 give 09:05 in the device's
            // time zone; a missing key becomes the text null, parsing fails, and nothing is
            // scheduled.
            time = new SimpleDateFormat("yyyy-MM-dd H:m", Locale.US).parse(info.getString("Date") + " "
                    + info.getString("Hour") + ":" + info.getString("Min")).getTime();
        } catch (Exception e) {
            PDLog.e(e);
            return;
        }
        // A copy is needed because a set returned by SharedPreferences must not be changed in
        // place.
        Set<String> codes = new HashSet<>(prefs(activity).getStringSet("notify_codes", new HashSet<String>()));
        // Codes count up from 1, e.g. with {1, 2} stored the next is 3; distinct codes keep
        // FLAG_UPDATE_CURRENT from replacing an earlier alarm.
        int code = codes.size() + 1;
        Intent intent = new Intent(activity, LocalNotificationReceiver.class).putExtras(info).putExtra("Id", code);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, notification(activity, code, intent));
        codes.add(String.valueOf(code));
        prefs(activity).edit().putStringSet("notify_codes", codes).apply();
    }

    private static PendingIntent notification(Context context, int code, Intent intent) {
        // A bare intent can cancel an alarm because PendingIntent matching uses the request code
        // and the intent's target, not its extras.
        return PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void clearLocalNotifications(Activity activity) {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (String code : prefs(activity).getStringSet("notify_codes", new HashSet<String>())) {
            am.cancel(notification(activity, Integer.parseInt(code), new Intent(activity, LocalNotificationReceiver.class)));
        }
        // Dropping the set restarts numbering at 1 for the next alarm.
        prefs(activity).edit().remove("notify_codes").apply();
    }

    public String getPushToken(Activity activity) {
        // Returns "" until init's push registration has stored a token.
        return prefs(activity).getString("push_token", "");
    }

    /**
     * Shares a web page to WeChat; oParams is JSON with url, title, description. WeChat's answer
     * comes back through WXEntryActivity as SHARE.
     */
    public void doShare(Activity activity, String oParams) {
        // The callback is set before the request so WeChat's answer finds it; complete, cancel and
        // error all report SHARE with WeChat's code and message.
        WXEntryActivity.setShareCallback(new PDShareCallback() {
            @Override
            public void onComplete(int code, String msg) {
                share(code, msg);
            }

            @Override
            public void onCancel(int code, String msg) {
                share(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                share(code, msg);
            }
        });
        try {
            JSONObject json = new JSONObject(oParams);
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(json.optString("url")));
            message.title = json.optString("title");
            message.description = json.optString("description");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A time-based transaction tells each share request apart.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // The target is a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = wxApi(activity);
            // A request handed to WeChat returns here; its answer comes later through the
            // callback.
            if (api.isWXAppInstalled() && api.sendReq(req)) {
                return;
            }
        } catch (Exception e) {
            PDLog.e(e);
        }
        // Reached when WeChat is missing, the request is refused, or oParams is not JSON.
        share(ResultCode.RESULT_CODE_FAIL, "");
    }

    private static void share(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        PDReflectResult.callBack(OnGameHandleCallback.SHARE, code, bundle);
    }

    public void doSaveImageToPhotoLibrary(Activity activity, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Decoding checks that the path holds a readable image; a failure is only logged.
        if (bitmap == null) {
            PDLog.e("no image at " + path);
            return;
        }
        // The title is the file name without its last extension, e.g. shot.final.png gives
        // shot.final and photo stays photo.
        PDGuestImageUtils.insertImage(activity, bitmap, new File(path).getName().replaceFirst("\\.[^.]*$", ""));
    }

    /**
     * A dialog with a WebView of action (an URL, or a path under PD_SERVER_URL) plus params and
     * the account.
     */
    public void callWebView(Activity activity, String title, int fullscreenFlag, int titleFlag, String action, String params) {
        Map<String, String> acc = account();
        // Any action starting with http, including https, is taken as a full URL.
        String url = action.startsWith("http") ? action : PDManager.getInstance().getPdInfo().getServerUrl() + action;
        // A ? is added unless the URL already has one; e.g. action web/service with params a=1
        // gives <server>web/service?a=1&userid=U&token=T, and with empty params userid follows the
        // ? directly.
        url += (url.contains("?") ? "&" : "?") + (TextUtils.isEmpty(params) ? "" : params + "&")
                + "userid=" + acc.get("userid") + "&token=" + acc.get("token");
        // Only fullscreenFlag 1 gives the full-screen theme, and only titleFlag 1 shows a title.
        Dialog dialog = fullscreenFlag == 1 ? new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) : new Dialog(activity);
        if (titleFlag == 1) {
            dialog.setTitle(title);
        } else {
            // The no-title feature has to be requested before setContentView, which this order
            // keeps.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside the WebView instead of in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void WebInvestigation(Activity activity) {
        // The investigation, service and QQ VIP pages all open full screen with no title and no
        // extra params.
        callWebView(activity, "", 1, 0, "web/investigation", "");
    }

    public void callCustomerServiceWeb(Activity activity) {
        callWebView(activity, "", 1, 0, "web/service", "");
    }

    public void doQQVIP(Activity activity) {
        callWebView(activity, "", 1, 0, "web/qqvip", "");
    }

    public void callCustomerService(Activity activity) {
        // Unlike callCustomerServiceWeb, this opens the page outside the app and sends no userid
        // or token.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PDManager.getInstance().getPdInfo().getServerUrl() + "web/service")));
    }

    public String getChannelID(Activity activity) {
        return PDManager.getInstance().getPdInfo().getChannelID();
    }

    /**
     * nIndex is an international_login type; 10 (WeChat) needs the WeChat app.
     */
    public Boolean getApiAvailable(Activity activity, int nIndex) {
        // Type 10 depends on the WeChat app being installed; other answers are fixed: 0 to 13
        // except 7 and 12 are true, e.g. 3 gives true, 7 false, 14 false.
        if (nIndex == 10) {
            return wxApi(activity).isWXAppInstalled();
        }
        return nIndex >= 0 && nIndex <= 13 && nIndex != 7 && nIndex != 12;
    }

    public String getECID(Activity activity) {
        SharedPreferences sp = prefs(activity);
        // The id is made once as a random UUID and returned unchanged until the store is cleared.
        if (!sp.contains("ecid")) {
            sp.edit().putString("ecid", UUID.randomUUID().toString()).apply();
        }
        return sp.getString("ecid", "");
    }
}
