/*
 * Robolectric tests that drive PdPlatformService through its public calls and check what reaches
 * the game callback, the inherited test server, started activities, dialogs, alarms and the
 * content resolver. Before each test a new activity and service are built, and the service's
 * callback appends each (action, code, data) triple to the inherited results list, which the
 * helpers read from the latest entry. WeChat replies are simulated by starting the WeChat entry
 * activities directly with a reply bundle. Server checks wait for a request on a path and read its
 * last parameters.
 */
package com.obvanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obvanix.SdkTestBase;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.platform.PdPlatformService;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.yxz.wxapi.WXEntryActivity;
import com.obvanix.yxz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Map;

public class PlatformServiceTest extends SdkTestBase {
    private Activity activity;
    private PdPlatformService service;

    @Before
    public void initService() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = new PdPlatformService();
        // Each callback becomes an Object array: index 0 is the action, 1 the result code and 2
        // the data Bundle, which is the order await and code read.
        service.init(activity, true, (action, code, data) -> results.add(new Object[]{action, code, data}));
    }

    /**
     * Only the latest result is checked, so a matching result followed by any other is missed;
     * tests clear results before waiting for the same action again.
     */
    private Bundle await(int action) {
        waitFor(() -> lastResult() != null && (int) lastResult()[0] == action);
        return (Bundle) lastResult()[2];
    }

    private int code() {
        return (int) lastResult()[1];
    }

    /**
     * The id is looked up by resource name and searched only in the most recently shown dialog.
     */
    private void click(String id) {
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId(id)).performClick();
    }

    /**
     * Waits until at least one request on the path has arrived and returns the parameters of the
     * newest one.
     */
    private Map<String, String> request(String path) {
        waitFor(() -> !server.requests(path).isEmpty());
        return server.requests(path).get(server.requests(path).size() - 1);
    }

    /**
     * An intent without a component, such as one that views a URL, is reported by its data string
     * instead of a class name.
     */
    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    /**
     * The reply is written into a Bundle and started as the entry activity's Intent extras
     * together with the message extras; create() is enough to run the activity's onCreate.
     */
    private void wx(Class<? extends Activity> cls, BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        String pkg = "com.tencent.mm";
        Robolectric.buildActivity(cls, new Intent(app, cls).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg))).create();
    }

    @Test
    public void loginOpensTheDialogsAndAGuestLoginReachesTheGame() {
        // Robolectric records the started intent without launching it, so the test starts
        // PDSDKMainActivity itself with that intent before clicking the login dialogs.
        service.login("");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertFalse(intent.hasExtra("international_login"));
        Robolectric.buildActivity(PDSDKMainActivity.class, intent).setup();
        click("pd_sdk_dialog_login_gu");
        click("pd_sdk_guest_login_ok");
        assertTrue(await(1).getString("account_id").startsWith("Guest_"));
        assertEquals("5", request("log/event").get("event_id"));
    }

    @Test
    public void gameStartedReportsTheRoleOfTheLoggedInAccount() {
        // Two accounts log in; the expected userid 2 and token tb show that the later login is the
        // one reported.
        PDDBManager.getInstance().login("a", "ta", "1", "ACCOUNT", "em_acc_type");
        PDDBManager.getInstance().login("b", "tb", "2", "ACCOUNT", "em_acc_type");
        service.gameStarted("r1", "g1", "7", "s1", "One", "Hero", 50, "Guild", 3, "push", 99L);
        Map<String, String> sent = request("game/roleReport");
        // Expected values trace as role_id r1, role_name Hero, balance 50, vip_level 3,
        // role_create_time 99, then userid 2 and token tb.
        assertEquals("r1 Hero 50 3 99 2 tb", String.join(" ", sent.get("role_id"), sent.get("role_name"),
                sent.get("balance"), sent.get("vip_level"), sent.get("role_create_time"), sent.get("userid"), sent.get("token")));
    }

    @Test
    public void productListArrivesAsGoods() {
        server.addGoods("gem", "Gem", 0.99);
        service.getProductsList();
        assertTrue(await(6).getString("goods").contains("\"gem\""));
        // With the server stopped the same call must end with result code 1.
        server.stop();
        service.getProductsList();
        waitFor(() -> code() == 1);
    }

    @Test
    public void payWithoutWeChatFailsAndWeChatAnswersBecomePayResults() {
        server.addGoods("gem", "Gem", 0.99);
        service.pay("Gem", "a gem", 2, "gem", "reg", 0.99, "x");
        // The callback reports code 1 for action 3 while the order request still reaches the
        // server with goods_number 2.
        await(3);
        assertEquals(1, code());
        assertEquals("2", request("game/order").get("goods_number"));
        // Pairs of WeChat errCode and expected pay result code: 0 gives 0, -2 (user cancel in the
        // WeChat SDK) gives 2, and -1 gives 1.
        int[][] answers = {{0, 0}, {-2, 2}, {-1, 1}};
        for (int[] answer : answers) {
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            // Without clearing, await(3) would return at once on the previous answer.
            results.clear();
            wx(WXPayEntryActivity.class, resp);
            await(3);
            assertEquals(answer[1], code());
        }
    }

    @Test
    public void shareWithoutWeChatFailsAndWeChatsAnswerReachesShare() {
        // Without WeChat the share answers action 7 with code 1; a simulated ERR_OK reply then
        // gives code 0.
        service.doShare("{\"url\":\"http://127.0.0.1/p\",\"title\":\"T\"}");
        await(7);
        assertEquals(1, code());
        results.clear();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx(WXEntryActivity.class, resp);
        await(7);
        assertEquals(0, code());
    }

    @Test
    public void notificationIsScheduledPostedAndCleared() throws Exception {
        // Rounds up to the next whole minute because the service is given only date, hour and
        // minute; for example 125000 ms gives 2 + 1 = 3 minutes, 180000 ms.
        long at = (System.currentTimeMillis() / 60000 + 1) * 60000;
        // DateFormat.format accepts the Long as a Number; the split gives date, hour and minute in
        // the default time zone.
        String[] when = new SimpleDateFormat("yyyy-MM-dd HH mm").format(at).split(" ");
        service.addLocalNotification("Title", "Body", when[0], when[1], when[2]);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> !shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // A second alarm is scheduled so that clearing has something to remove.
        service.addLocalNotification("Title", "Body", when[0], when[1], when[2]);
        service.clearLocalNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void floatButtonShowsAtXYOpensTheUserCentreAndGoes() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The button is added as the first child of the content view with x as its left margin and
        // y as its top margin.
        PlatformGame.getGameHandle().floatWindow(activity, true, 30, 40);
        View button = content.getChildAt(0);
        assertEquals(40, ((FrameLayout.LayoutParams) button.getLayoutParams()).topMargin);
        assertEquals(30, ((FrameLayout.LayoutParams) button.getLayoutParams()).leftMargin);
        button.performClick();
        assertEquals(PDSDKMainActivity.class.getName(), started());
        service.showUserCenter(false);
        // Hiding removes the button; showing it again and then destroying the activity must also
        // leave the content view empty.
        assertEquals(0, content.getChildCount());
        service.showUserCenter(true);
        service.onDestroy(activity);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void imageFileIsSavedToThePhotoLibrary() throws Exception {
        // A 4 by 4 PNG is written to the cache; the saved entry's title is the file name without
        // its extension.
        String png = app.getCacheDir() + "/shot.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.doSaveImageToPhotoLibrary(activity, png);
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("shot", values.getAsString(MediaStore.Images.Media.TITLE));
    }

    @Test
    public void webPagesOpenWithTheirAddress() {
        PDDBManager.getInstance().login("a", "t", "1", "ACCOUNT", "em_acc_type");
        // With an account logged in, each web page address ends with the account's userid and
        // token.
        String account = "userid=1&token=t";
        service.WebInvestigation();
        assertEquals(server.url() + "web/investigation?" + account, loaded());
        service.callCustomerServiceWeb(activity);
        assertEquals(server.url() + "web/service?" + account, loaded());
        service.doQQVIP(activity);
        assertEquals(server.url() + "web/qqvip?" + account, loaded());
        service.callWebView(activity, "T", 0, 1, "http://127.0.0.1/p?a=1", "b=2");
        // The extra query b=2 is joined after the page's own a=1 with an ampersand, and the
        // account parameters follow.
        assertEquals("http://127.0.0.1/p?a=1&b=2&" + account, loaded());
        service.callCustomerService(activity);
        // Customer service opens an external URL intent, without the account parameters.
        assertEquals(server.url() + "web/service", started());
    }

    private String loaded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is expected as the first child of the latest dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void recordedVoiceIsUploadedAndLoopReportsItsFileId() throws Exception {
        service.PGVStartRecording();
        // The test writes the voice file itself between start and stop, and the upload carries its
        // bytes in Base64.
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/pd_voice.amr")) {
            out.write("hello".getBytes());
        }
        service.PGVStopRecording();
        assertEquals(Base64.getEncoder().encodeToString("hello".getBytes()), request("voice/upload").get("voice"));
        // PGVLoop is called repeatedly until it delivers a result, whose url is the server address
        // plus voice/ and the file id.
        waitFor(() -> {
            service.PGVLoop();
            return lastResult() != null;
        });
        Bundle voice = (Bundle) lastResult()[2];
        assertEquals(server.url() + "voice/" + voice.getString("file_id"), voice.getString("url"));
        // Stopping again with no recording in progress makes the next loop report code 1.
        service.PGVStopRecording();
        service.PGVLoop();
        waitFor(() -> code() == 1);
        service.PGVStartRecording();
        // Cancelling deletes the voice file.
        service.PGVCancelRecording();
        assertFalse(new java.io.File(app.getCacheDir(), "pd_voice.amr").exists());
    }

    @Test
    public void logoutLeavesNoLoggedInAccountAndExitOkReportsExit() {
        PDDBManager.getInstance().login("a", "t", "1", "ACCOUNT", "em_acc_type");
        service.logout("");
        await(4);
        // After logout every stored account, of up to 10 read, has state 0.
        for (PdAccBean bean : PDDBManager.getInstance().getmPddbMaster().getAccList(10)) {
            assertEquals(0, bean.getmState());
        }
        service.exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the exit dialog is tested; it reports action 5 and finishes
        // the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smallCallsKeepTheirValues() {
        waitFor(() -> !service.getPushToken().isEmpty());
        // Initialising again with a null callback must not register for push a second time, so
        // exactly one push/register request exists.
        service.init(activity, true, null);
        assertEquals(1, server.requests("push/register").size());
        // doSetExtData returns the previous value for the key, an empty string when there was
        // none.
        assertEquals("", service.doSetExtData("k", "v1"));
        assertEquals("v1", service.doSetExtData("k", "v2"));
        assertEquals(service.getECID(activity), service.getECID(activity));
        assertEquals("1001", service.getChannelID(activity));
        assertTrue(service.getApiAvailable(activity, 13));
        // API 13 is available while 7 and 10 are not.
        assertFalse(service.getApiAvailable(activity, 7) || service.getApiAvailable(activity, 10));
        service.printGameEventLog("9", "r");
        assertEquals("r", request("log/event").get("remark"));
        service.onPause(activity);
        // Pausing sends a second log event, with event_id 2.
        waitFor(() -> server.requests("log/event").size() == 2);
        assertEquals("2", request("log/event").get("event_id"));
    }
}
