/*
 * Drives the account-choice screens of PDSDKMainActivity: the main screen for an empty store, the
 * spinner of stored accounts, deletion, the failure paths of a spinner login, the international
 * auto and guest modes, and the messages the activity's handler accepts. Screens, declared at the
 * end, holds the shared machinery. start rebuilds the activity with the given extras, shown names
 * the fragment added last, view finds an id in that fragment or in the newest dialog, and
 * waitForResult checks the last game callback. Results accumulate in SdkTestBase's list, so tests
 * clear it before starting a screen whose result they await.
 */
package com.obvanix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanix.SdkTestBase;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.PDUtils.ResourcesUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class LoginScreensTest extends Screens {

    @Test
    public void emptyStoreLeadsToMainFragmentWhereAGuestLogsIn() {
        // An empty store opens the main screen. There the guest button raises a confirmation whose
        // cancel button is hidden.
        start(new Bundle());
        assertEquals("PDSDKMainFragment", shown());
        assertFalse(view("pd_facebook_lv").isShown());
        click("pd_sdk_dialog_login_gu");
        assertFalse(view("pd_sdk_guest_login_cancel").isShown());
        click("pd_sdk_guest_login_ok");
        Bundle result = waitForResult(1, 0);
        // The guest account id is Guest_ followed by the userid.
        assertEquals("Guest_" + result.getString("userid"), result.getString("account_id"));
        assertTrue(controller.get().isFinishing());
        assertEquals("guest_acc_type", stored().get(0).getAccountType());
        // The guest login also inserts one row into the content resolver, titled with the account
        // id.
        assertEquals(result.getString("account_id"), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("title"));
    }

    @Test
    public void krLayoutConfirmsTheGuestLogin() {
        // Changing the domain area and running init again makes the activity use the kr layout;
        // the wrapper returns itself as the application context.
        app.getApplicationInfo().metaData.putString("PD_DOMAIN_AREA", "kr");
        PDManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        start(new Bundle());
        assertFalse(view("pd_sdk_dialog_login_fb").isShown());
        click("pd_guest_login_lv");
        assertFalse(view("pd_sdk_guest_login_ok").isShown());
        // This layout confirms through its own confirm button, and nothing is inserted into the
        // content resolver.
        click("pd_sdk_guest_login_confirm");
        assertTrue(waitForResult(1, 0).getString("account_id").startsWith("Guest_"));
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void spinnerListsChoosesAndLogsInOnce() {
        // With two stored accounts, fb_ann, logged in last, is listed first and preselected with
        // its provider's icon.
        String guest = guestLogin().getString("account_id");
        PDDBManager.getInstance().login("fb_ann", "t", "1", "ACCOUNT", "fb_acc_type");
        start(new Bundle());
        assertEquals("fb_ann", ((TextView) view("pd_sdk_user_spinner_accoumt")).getText().toString());
        assertEquals(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_fb_up"), photo());
        click("pd_sdk_user_RelativeLayout");
        ListView list = (ListView) view("pd_sdk_spinner_contants");
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 1 is the guest account; picking it changes both the shown name and the icon.
        list.performItemClick(null, 1, 1);
        assertEquals(guest, ((TextView) view("pd_sdk_user_spinner_accoumt")).getText().toString());
        assertEquals(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_account_up"), photo());
        View login = view("pd_sdk_dialog_spinner_login");
        // Two quick clicks still send a single autoLogin request, whose way, guest, is derived
        // from the stored account type.
        login.performClick();
        login.performClick();
        assertEquals(guest, waitForResult(1, 0).getString("account_id"));
        assertEquals(1, server.requests("user/autoLogin").size());
        assertEquals("guest", server.requests("user/autoLogin").get(0).get("way"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void deletingKeepsTheChosenAccountAndTheLastLeadsToMainFragment() {
        // Stored newest first, the list reads c, b, a, so picking row 1 chooses b.
        PDDBManager.getInstance().login("a", "t", "1", "ACCOUNT", "em_acc_type");
        PDDBManager.getInstance().login("b", "t", "2", "ACCOUNT", "em_acc_type");
        PDDBManager.getInstance().login("c", "t", "3", "ACCOUNT", "em_acc_type");
        start(new Bundle());
        ListView list = (ListView) view("pd_sdk_spinner_contants");
        list.performItemClick(null, 1, 1);
        // Deleting row 0, which is c, keeps b chosen, so the login sends userid 2.
        delete(0);
        assertEquals(2, list.getAdapter().getCount());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> stored().size() == 1);
        assertEquals("2", server.requests("user/autoLogin").get(0).get("userid"));
        // Deleting the last remaining row goes back to the main screen.
        delete(0);
        assertEquals("PDSDKMainFragment", shown());
    }

    @Test
    public void spinnerLoginFailuresFollowTheCode() {
        guestLogin();
        // One stored guest meets three server answers in turn. Required activation opens the
        // activation form, and required certification opens the certification form. An unreachable
        // server closes the progress dialog and stays on the spinner with the account kept.
        server.setRequireActivation(true);
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDActivationFragment".equals(shown()));
        server.setRequireActivation(false);
        server.setRequireCertification(true);
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDSDKCertificationFragment".equals(shown()));
        server.stop();
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("PDSDKLoginFragmentSpinner", shown());
        assertEquals(1, stored().size());
    }

    @Test
    public void rejectedTokenDeletesTheAccount() {
        // A token the server rejects makes the login delete the row and fall back to the main
        // screen.
        PDDBManager.getInstance().login("a", "bad", "1", "ACCOUNT", "em_acc_type");
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDSDKMainFragment".equals(shown()));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void internationalAutoLogin() {
        Bundle auto = new Bundle();
        // Mode 0: with an empty store it reports action 2 with code 1 and finishes.
        auto.putInt("international_login", 0);
        start(auto);
        waitForResult(2, 1);
        assertTrue(controller.get().isFinishing());
        // A logged-out row is not tried, so no autoLogin request is sent.
        PDDBManager.getInstance().login("a", "bad", "1", "ACCOUNT", "em_acc_type");
        PDDBManager.getInstance().logout();
        results.clear();
        start(auto);
        waitForResult(2, 1);
        assertTrue(server.requests("user/autoLogin").isEmpty());
        // A logged-in row with a rejected token still ends in action 2 with code 1, and the row's
        // state drops to 0.
        PDDBManager.getInstance().login("a", "bad", "1", "ACCOUNT", "em_acc_type");
        results.clear();
        start(auto);
        waitForResult(2, 1);
        assertEquals(0, stored().get(0).getmState());
        // After a successful guest login, mode 0 logs that guest in, and the nickname equals the
        // guest's account id.
        String guest = guestLogin().getString("account_id");
        start(auto);
        assertEquals(guest, waitForResult(1, 0).getString("nickname"));
    }

    @Test
    public void internationalGuest() {
        assertTrue(guestLogin().getString("account_id").startsWith("Guest_"));
        assertTrue(controller.get().isFinishing());
        // Mode 1 is the guest login; with the server down it reports code 1 and finishes.
        server.stop();
        Bundle guest = new Bundle();
        guest.putInt("international_login", 1);
        start(guest);
        waitForResult(1, 1);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wechatMessages() {
        PDDBManager.getInstance().login("a", "t", "1", "ACCOUNT", "em_acc_type");
        start(new Bundle());
        // Message 3 carries open_id and open_token and opens the certification form; submitting
        // that form sends the open_token with the request.
        Message certification = Message.obtain(null, 3);
        certification.getData().putString("open_id", "oid");
        certification.getData().putString("open_token", "otk");
        PDSDKMainActivity.instance.handler.sendMessage(certification);
        assertEquals("PDSDKCertificationFragment", shown());
        click("pd_sdk_form_submit");
        waitFor(() -> string("pd_sdk_msg_certification_fail").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("otk", server.requests("user/certification").get(0).get("open_token"));
        // Message 4 shows the banned toast and finishes the activity. Idling runs the queued
        // message before the checks.
        PDSDKMainActivity.instance.handler.sendEmptyMessage(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("pd_sdk_msg_banned"), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}

/** Drives PDSDKMainActivity and its dialogs through their views. */
abstract class Screens extends SdkTestBase {
    ActivityController<PDSDKMainActivity> controller;

    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    /**
     * Destroys any previous activity first so that only one instance drives the screens. It then
     * runs the full setup through resume and lets 100 ms of main-looper time pass so delayed work
     * has run.
     */
    void start(Bundle extras) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(PDSDKMainActivity.class, new Intent(app, PDSDKMainActivity.class).putExtras(extras));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Fragment shownFragment() {
        // Idling first lets pending fragment transactions commit; the fragment added last is taken
        // as the one shown.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> added = controller.get().getFragmentManager().getFragments();
        return added.get(added.size() - 1);
    }

    String shown() {
        return shownFragment().getTag();
    }

    View view(String id) {
        View v = shownFragment().getView().findViewById(ResourcesUtil.getId(id));
        // Ids missing from the fragment are looked up in the newest dialog, which covers views in
        // popups shown over it.
        return v != null ? v : ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId(id));
    }

    void click(String id) {
        view(id).performClick();
        // Idling after the click runs whatever the click posted, such as fragment changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text without idling; the next click idles.
     */
    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void delete(int row) {
        ListView list = (ListView) view("pd_sdk_spinner_contants");
        // Builds a fresh row view from the adapter and clicks its delete button, so the row need
        // not be on screen. The click goes to whatever the adapter wired into that button.
        list.getAdapter().getView(row, null, list).findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_delete")).performClick();
    }

    void back() {
        // Works only when the top fragment is a DialogFragment. The key goes to its dialog as a
        // down and up pair, as a real press would send it.
        Dialog dialog = ((DialogFragment) shownFragment()).getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    int photo() {
        // Resource id the photo's drawable was created from, which is comparable with
        // ResourcesUtil.getDrawable.
        return shadowOf(((ImageView) view("pd_sdk_dialog_login_spinner_photo")).getDrawable()).getCreatedFromResId();
    }

    Bundle waitForResult(int action, int code) {
        // Waits for any result at all and then requires the last one to have this action and code,
        // so stale results must be cleared beforehand.
        waitFor(() -> !results.isEmpty());
        assertEquals(action, lastResult()[0]);
        assertEquals(code, lastResult()[1]);
        return (Bundle) lastResult()[2];
    }

    Bundle guestLogin() {
        Bundle guest = new Bundle();
        guest.putInt("international_login", 1);
        // Clearing before lets the wait see this login's result; clearing after keeps the caller's
        // next wait from seeing it.
        results.clear();
        start(guest);
        Bundle result = waitForResult(1, 0);
        results.clear();
        return result;
    }

    String string(String name) {
        return app.getString(ResourcesUtil.getString(name));
    }

    List<PdAccBean> stored() {
        // At most five rows, newest first.
        return PDDBManager.getInstance().getmPddbMaster().getAccList(5);
    }
}
