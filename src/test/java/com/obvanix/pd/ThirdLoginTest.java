/*
 * Covers logins through outside providers. A screen starts the provider's sign-in as an activity
 * for result, and answer plays the provider's reply back through Robolectric's shadow. A
 * quick-login type in the international_login extra starts a provider at once, while the main and
 * spinner screens start one from a button. Each login is checked through the game callback and the
 * newest stored row. A separate helper feeds a WeChat response to WXEntryActivity, whose login
 * lands in the same callback list.
 */
package com.obvanix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.obvanix.SdkTestBase;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.yxz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ThirdLoginTest extends SdkTestBase {

    /**
     * A null type leaves the extra out, giving the normal screen choice. The activity is then set
     * up and given 100 ms of main-looper time.
     */
    private ActivityController<PDSDKMainActivity> open(Integer internationalType) {
        Intent intent = new Intent(app, PDSDKMainActivity.class);
        if (internationalType != null) {
            intent.putExtra("international_login", internationalType);
        }
        ActivityController<PDSDKMainActivity> c = Robolectric.buildActivity(PDSDKMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    private Fragment click(Activity activity, String screen, String button) {
        // Finds the screen by its tag rather than as the top fragment and clicks without idling.
        // Returns the fragment so a test can call it directly later.
        Fragment f = activity.getFragmentManager().findFragmentByTag(screen);
        f.getView().findViewById(ResourcesUtil.getId(button)).performClick();
        return f;
    }

    // The provider's sign-in page answers the request the screen started.
    private void answer(Activity activity, String action, int resultCode, String... extras) {
        // Fails unless the screen really started a sign-in with this action.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Intent data = new Intent();
        // Extras come as key, value pairs, for example ("user_id", "f1", "access_token", "ft")
        // gives two extras, so their count must be even.
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // The reply reaches the activity as a real one would, with the request's own intent and
        // the given result code.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    private Bundle awaitLogin(int count) {
        // Waits for an exact count because results are never cleared in these tests. The last
        // result must succeed, and its token and userid must match the newest stored row.
        waitFor(() -> results.size() == count);
        assertEquals(ResultCode.RESULT_CODE_SUCCESS, lastResult()[1]);
        Bundle b = (Bundle) lastResult()[2];
        assertEquals(b.getString("token"), lastRow().getmToken());
        assertEquals(b.getString("userid"), lastRow().getmUserID());
        return b;
    }

    private PdAccBean lastRow() {
        return PDDBManager.getInstance().getmPddbMaster().getAccList(1).get(0);
    }

    private String text(String name) {
        return app.getString(ResourcesUtil.getString(name));
    }

    @Test
    public void everyProviderOfTheInternationalScreenLogsIn() {
        // Each row is one quick-login type. Row "2", for example, answers id2, tok0 and Ann, and
        // expects a stored name G_Ann of type gp_acc_type.
        String[][] providers = {
                // type, sign-in action, answer extras (id, token, name), prefix, account type
                {"2", "com.google.android.gms.auth.GOOGLE_SIGN_IN", "id", "id_token", "display_name", "G_", "gp_acc_type"},
                {"3", "com.facebook.LOGIN", "user_id", "access_token", "name", "fb_", "fb_acc_type"},
                {"4", "twitter.SIGN_IN", "open_id", "open_token", "name", "tw_", "tw_acc_type"},
                {"5", "line.SIGN_IN", "open_id", "open_token", "name", "li_", "li_acc_type"},
                {"6", "naver.SIGN_IN", "open_id", "open_token", "name", "nv_", "nv_acc_type"},
                {"8", "vk.SIGN_IN", "open_id", "open_token", "name", "vk_", "vk_acc_type"},
                {"9", "instagram.SIGN_IN", "open_id", "open_token", "name", "ins_", "ins_acc_type"},
                {"11", "vtc.SIGN_IN", "open_id", "open_token", "name", "vtc_", "vtc_acc_type"},
                {"13", "huawei.SIGN_IN", "open_id", "open_token", "name", "hw_", "hw_acc_type"}};
        for (String[] p : providers) {
            String[] userids = new String[2];
            for (int round = 0; round < 2; round++) {
                // The quick-login type alone starts the sign-in, so no click is needed before
                // answering.
                ActivityController<PDSDKMainActivity> c = open(Integer.parseInt(p[0]));
                // The provider id stays the same over both rounds while the token changes.
                answer(c.get(), p[1], Activity.RESULT_OK, p[2], "id" + p[0], p[3], "tok" + round, p[4], "Ann");
                // Results accumulate, so the expected count is one more than the results gathered
                // so far.
                userids[round] = awaitLogin(results.size() + 1).getString("userid");
                assertEquals(p[5] + "Ann", lastRow().getmAcc());
                assertEquals(p[6], lastRow().getAccountType());
                assertTrue(c.get().isFinishing());
                c.pause().stop().destroy();
            }
            // The same provider id must map to the same userid whatever the token.
            assertEquals(userids[0], userids[1]);
        }
    }

    @Test
    public void facebookFromTheMainScreenAndGoogleFromTheAccountList() {
        // With an empty store the main screen opens. Afterwards the stored row makes the spinner
        // screen appear instead.
        ActivityController<PDSDKMainActivity> c = open(null);
        click(c.get(), "PDSDKMainFragment", "pd_sdk_dialog_login_fb");
        answer(c.get(), "com.facebook.LOGIN", Activity.RESULT_OK, "user_id", "f1", "access_token", "ft", "name", "Bob");
        assertEquals("fb_Bob", awaitLogin(1).getString("account_id"));
        assertEquals("fb_acc_type", lastRow().getAccountType());
        c.pause().stop().destroy();

        c = open(null);
        click(c.get(), "PDSDKLoginFragmentSpinner", "pd_login_google");
        answer(c.get(), "com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK, "id", "g1", "id_token", "gt", "display_name", "Gail");
        awaitLogin(2);
        assertEquals("G_Gail", lastRow().getmAcc());
        assertEquals("gp_acc_type", lastRow().getAccountType());
        c.pause().stop().destroy();

        // A banned provider id makes the third login end in a failure result.
        server.ban("f2");
        c = open(null);
        click(c.get(), "PDSDKLoginFragmentSpinner", "pd_login_facebook");
        answer(c.get(), "com.facebook.LOGIN", Activity.RESULT_OK, "user_id", "f2", "access_token", "ft", "name", "Bo");
        waitFor(() -> results.size() == 3);
        assertEquals(ResultCode.RESULT_CODE_FAIL, lastResult()[1]);
        c.pause().stop().destroy();
    }

    @Test
    public void cancelShowsTheFailureAndVerificationResendsWithTheTicket() {
        // A seed row makes the activity open on the spinner screen.
        PDDBManager.getInstance().login("seed", "t0", "u0", "ACCOUNT", "em_acc_type");
        ActivityController<PDSDKMainActivity> c = open(null);
        click(c.get(), "PDSDKLoginFragmentSpinner", "pd_login_line");
        // A cancelled sign-in shows the failure toast and keeps the screen open.
        answer(c.get(), "line.SIGN_IN", Activity.RESULT_CANCELED);
        assertEquals(text("pd_sdk_error_login_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(c.get().isFinishing());

        Fragment f = click(c.get(), "PDSDKLoginFragmentSpinner", "pd_login_hw");
        answer(c.get(), "huawei.SIGN_IN", Activity.RESULT_OK, "open_id", "h1", "open_token", "ht", "name", "Hu");
        String userid = awaitLogin(1).getString("userid");
        assertEquals("hw_Hu", lastRow().getmAcc());

        // Calling the fragment directly with request and result code 10861 plus a ticket and a
        // rand resends the open login. The second request carries both together with the open_id
        // from the earlier sign-in and yields the same userid.
        f.onActivityResult(10861, 10861, new Intent().putExtra("vertify_ticket", "T").putExtra("vertify_rand", "R"));
        assertEquals(userid, awaitLogin(2).getString("userid"));
        List<Map<String, String>> sent = server.requests("user/openLogin");
        assertEquals("T", sent.get(1).get("vertify_ticket"));
        assertEquals("R", sent.get(1).get("vertify_rand"));
        assertEquals("h1", sent.get(1).get("open_id"));
        c.pause().stop().destroy();
    }

    @Test
    public void refusedQuickLoginEndsTheScreen() {
        // Type 3 starts the sign-in answered with com.facebook.LOGIN in the table above; a banned
        // id makes the activity finish.
        server.ban("f9");
        ActivityController<PDSDKMainActivity> c = open(3);
        answer(c.get(), "com.facebook.LOGIN", Activity.RESULT_OK, "user_id", "f9", "access_token", "ft", "name", "Bob");
        waitFor(() -> c.get().isFinishing());
        c.pause().stop().destroy();
    }

    // WeChat's answer as the WeChat app delivers it to WXEntryActivity.
    private void wechatAnswers(String code) {
        // The code is what the server setup in the test keys on: setNickname and ban both take it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        String pkg = "com.tencent.mm";
        // The extras imitate a message from the delivering app. Only create() is run, and the
        // login results that follow come from that step.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    @Test
    public void wechatLogsInThroughWXEntryActivityUnlessBannedOrUncertified() {
        // Type 10 shows the failure toast and finishes right away. WeChat logins then arrive
        // through WXEntryActivity.
        ActivityController<PDSDKMainActivity> c = open(10);
        assertEquals(text("pd_sdk_error_login_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());

        server.setNickname("wx1", "Wei");
        wechatAnswers("wx1");
        // The nickname set for code wx1 gives the account id wechat_Wei and a row of type
        // wx_acc_type.
        assertEquals("wechat_Wei", awaitLogin(1).getString("account_id"));
        assertEquals("wechat_Wei", lastRow().getmAcc());
        assertEquals("wx_acc_type", lastRow().getAccountType());

        server.ban("wx2");
        // A banned code shows the banned toast and reports a failure.
        wechatAnswers("wx2");
        waitFor(() -> text("pd_sdk_msg_banned").equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> results.size() == 2);
        assertEquals(ResultCode.RESULT_CODE_FAIL, lastResult()[1]);

        c.pause().stop().destroy();

        // With an activity open under type -1, a certification demand adds the certification
        // fragment to it with the code as open_id. The activity keeps running and no callback
        // result is added.
        ActivityController<PDSDKMainActivity> shown = open(-1);
        server.setRequireCertification(true);
        wechatAnswers("wx3");
        waitFor(() -> shown.get().getFragmentManager().findFragmentByTag("PDSDKCertificationFragment") != null);
        Fragment cert = shown.get().getFragmentManager().findFragmentByTag("PDSDKCertificationFragment");
        assertEquals("wx3", cert.getArguments().getString("open_id"));
        assertFalse(shown.get().isFinishing());
        assertEquals(2, results.size());
        shown.pause().stop().destroy();
    }
}
