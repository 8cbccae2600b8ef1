/*
 * Checks the SDK's building blocks without screens: the local account store, the HTTP post helper
 * and its outcomes, token renewal by auto login, the posting of game callbacks, the account-type
 * mapping and the values PdInfo reads. Requests go to SdkTestBase's test server and finish
 * asynchronously. The call helper turns each listener callback into an array that the tests poll
 * for.
 */
package com.obvanix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvanix.SdkTestBase;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PDDBMaster;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.utils.PDUtils.BaseMethod;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class FoundationTest extends SdkTestBase {

    /**
     * Runs one request with a listener that records its outcome as {code, data or failure text,
     * failure result}. It waits until a code arrives and then returns the array; onStart is
     * ignored.
     */
    private Object[] call(Consumer<PDHttpBase.OnRequestListener<HttpMoudleBase>> request) {
        Object[] got = new Object[3];
        request.accept(new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            public void onStart() {
            }

            public void onSuccess(int code, HttpMoudleBase result) {
                got[1] = result.getData();
                // The code is stored last because the wait polls only slot 0, so by the time it is
                // set the other slots already hold their values.
                got[0] = code;
            }

            public void onFailed(int code, String content, Object result) {
                got[1] = content;
                got[2] = result;
                got[0] = code;
            }
        });
        waitFor(() -> got[0] != null);
        return got;
    }

    private JSONObject registGuest() {
        // Registers a device guest with an empty request bean and returns the response data, whose
        // userid and token the auto-login test reuses.
        return (JSONObject) call(l -> PDRegisterRequest.RegistByDevice(app, new PDRegistRequestBean(), l))[1];
    }

    @Test
    public void accountStoreKeepsNewestLoginFirstAndOneLoggedIn() {
        PDDBManager db = PDDBManager.getInstance();
        // As asserted below, a login puts its row first with state 1, and the earlier row falls to
        // state 0.
        db.login("Guest_1", "t1", "u1", "ACCOUNT", "guest_acc_type");
        db.login("fb_ann", "t2", "u2", "ACCOUNT", "fb_acc_type");
        PDDBMaster master = db.getmPddbMaster();
        List<PdAccBean> list = master.getAccList(5);
        assertEquals("fb_ann", list.get(0).getmAcc());
        assertEquals(1, list.get(0).getmState());
        assertEquals("fb_acc_type", list.get(0).getAccountType());
        assertEquals(0, list.get(1).getmState());

        // Logging in Guest_1 again replaces its token and moves it ahead of fb_ann without adding
        // a third row. getAccList's argument caps how many rows come back.
        db.login("Guest_1", "t3", "u1", "ACCOUNT", "guest_acc_type");
        list = master.getAccList(5);
        assertEquals("t3", list.get(0).getmToken());
        assertEquals(2, list.size());
        assertEquals(1, master.getAccList(1).size());

        // Logout clears the state of the newest row. Deleting that row leaves only fb_ann, with
        // userid u2.
        db.logout();
        assertEquals(0, master.getAccList(5).get(0).getmState());
        master.delete(master.getAccList(5).get(0));
        list = master.getAccList(5);
        assertEquals(1, list.size());
        assertEquals("u2", list.get(0).getmUserID());
    }

    @Test
    public void postDeliversDataErrorsAndNoAnswer() throws Exception {
        server.addGoods("g1", "Gems", 6.0);
        // With a null handler the outcome goes to the listener: code 0, with the goods array as
        // data.
        Object[] got = call(l -> PDHttpBase.post(app, null, "game/goods", new HashMap<>(), l));
        assertEquals(0, got[0]);
        assertEquals("Gems", ((JSONArray) got[1]).getJSONObject(0).getString("name"));

        HashMap<String, String> wrong = new HashMap<>();
        wrong.put("account", "nobody");
        // A request the server refuses reaches onFailed with the server's code, here 10112403 for
        // an unknown account, and with no result object.
        got = call(l -> PDHttpBase.post(app, null, "user/retrievePassword", wrong, l));
        assertEquals(10112403, got[0]);
        assertNull(got[2]);

        // With the server stopped, the listener receives 404.
        server.stop();
        got = call(l -> PDHttpBase.post(app, null, "game/goods", new HashMap<>(), l));
        assertEquals(404, got[0]);
        int[] what = {0};
        // When a handler is passed, the failure arrives as a message whose what field is the code,
        // and the listener is not called.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                what[0] = msg.what;
            }
        };
        boolean[] listened = {false};
        PDHttpBase.post(app, handler, "game/goods", new HashMap<>(), new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            public void onStart() {
            }

            public void onSuccess(int code, HttpMoudleBase result) {
                listened[0] = true;
            }

            public void onFailed(int code, String content, Object result) {
                listened[0] = true;
            }
        });
        waitFor(() -> what[0] == 404);
        assertTrue(!listened[0]);
    }

    @Test
    public void autoLoginBothFormsRenewTheToken() throws Exception {
        JSONObject guest = registGuest();
        String userid = guest.getString("userid");
        // The short form renews the token: a different token comes back for the same userid.
        Object[] got = call(l -> PDLoginRequest.PDAutoLogin(null, app, guest.optString("token"), userid, l));
        assertEquals(0, got[0]);
        String token = ((JSONObject) got[1]).getString("token");
        assertNotEquals(guest.getString("token"), token);

        // The long form sends an explicit login way, which the server records in the second
        // autoLogin request.
        got = call(l -> PDLoginRequest.PDAutoLogin(null, app, token, userid, "", "", "", "", "guest", l));
        assertEquals(0, got[0]);
        assertEquals("guest", server.requests("user/autoLogin").get(1).get("way"));

        // Repeating the long form with the same token is refused with 10112401 once the previous
        // call has renewed it.
        got = call(l -> PDLoginRequest.PDAutoLogin(null, app, token, userid, "", "", "", "", "guest", l));
        assertEquals(10112401, got[0]);
    }

    @Test
    public void reflectResultPostsToTheGameCallback() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "t");
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
        PDReflectResult.callBackAutoLogin(new Bundle());
        PDReflectResult.callBackPay(ResultCode.RESULT_CODE_CANCEL);
        // Callbacks are posted rather than delivered at once, so nothing has arrived yet. They
        // then arrive in call order, each as {action, code, bundle}.
        assertTrue(results.isEmpty());
        waitFor(() -> results.size() == 3);
        assertEquals(OnGameHandleCallback.LOGIN, results.get(0)[0]);
        assertEquals("t", ((Bundle) results.get(0)[2]).getString("token"));
        assertEquals(OnGameHandleCallback.AUTO_LOGIN, results.get(1)[0]);
        // An auto-login bundle with no data is reported as a failure.
        assertEquals(ResultCode.RESULT_CODE_FAIL, results.get(1)[1]);
        assertEquals(OnGameHandleCallback.PAY, lastResult()[0]);
        assertEquals(ResultCode.RESULT_CODE_CANCEL, lastResult()[1]);
    }

    @Test
    public void accountTypeGivesTheLoginWay() {
        // Each stored account type maps to the login way that autoLogin requests send.
        assertEquals("guest", BaseMethod.getAccounttype("guest_acc_type"));
        assertEquals("account", BaseMethod.getAccounttype("em_acc_type"));
        assertEquals("google", BaseMethod.getAccounttype("gp_acc_type"));
        assertEquals("instagram", BaseMethod.getAccounttype("ins_acc_type"));
    }

    @Test
    public void pdInfoReadsManifestMetaData() {
        // The expected values are the test server's URL, an empty domain area, and fixed channel
        // and key strings.
        PdInfo info = PDManager.getInstance().getPdInfo();
        assertEquals(server.url(), info.getServerUrl());
        assertEquals("", info.getPDDoMainArea());
        assertEquals("1001", info.getChannelID());
        assertEquals("wxpdsdk0000000000", info.getWxKey());
    }
}
