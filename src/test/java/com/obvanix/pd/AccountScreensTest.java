/*
 * Exercises the account screens of the SDK's main activity end to end against the test server:
 * password login with a wrong and then a right password, the forgotten-password mail, real-name
 * certification for a stored account and for a guest, and an activation code. Each test drives the
 * screens through the Screens helpers, which restart the activity and name the fragment added
 * last. The tests then check the toasts shown, the stored account rows and the requests the server
 * recorded.
 */
package com.obvanix.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class AccountScreensTest extends Screens {

    /**
     * Identity number the test server certifies; the same digits with a different last character
     * are refused in the certification test.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    private void submitAndWait(String message) {
        // Clearing the toast first keeps an identical earlier toast from ending the wait before
        // this submit has been answered.
        ShadowToast.reset();
        click("pd_sdk_form_submit");
        waitFor(() -> string(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers bob on the server and logs in from an empty store, which opens the main screen. A
     * wrong password must show the failure toast and leave the login form up. Returns the bundle
     * of the successful login.
     */
    private Bundle bobLogsIn() {
        server.addAccount("bob", "pw");
        start(new Bundle());
        click("pd_login_phone_button");
        type("pd_sdk_form_account", "bob");
        type("pd_sdk_form_password", "nope");
        submitAndWait("pd_sdk_error_login_fail");
        assertEquals("PDSDKLoginFragment", shown());
        type("pd_sdk_form_password", "pw");
        // The successful login is awaited through its result bundle rather than a toast.
        click("pd_sdk_form_submit");
        return waitForResult(1, 0);
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() {
        Bundle result = bobLogsIn();
        assertEquals("bob", result.getString("account_id"));
        assertEquals("bob", result.getString("nickname"));
        assertEquals("em_acc_type", stored().get(0).getAccountType());
        // The bind request is polled for separately from the result, and it must carry the userid
        // the login returned.
        waitFor(() -> server.requests("pgs/bind").size() == 1);
        assertEquals(result.getString("userid"), server.requests("pgs/bind").get(0).get("userid"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheMail() {
        server.addAccount("bob", "pw");
        start(new Bundle());
        click("pd_login_phone_button");
        // From the main screen's phone login, the forget link opens the reset form: an unknown
        // account gets its own toast, while a known one gets the mail and returns to the main
        // screen.
        click("pd_sdk_login_forget");
        type("pd_sdk_form_account", "ann");
        submitAndWait("pd_sdk_msg_unknown_account");
        type("pd_sdk_form_account", "bob");
        submitAndWait("pd_sdk_msg_mail_sent");
        assertEquals(Collections.singletonList("bob"), server.resetMails());
        assertEquals("PDSDKMainFragment", shown());
    }

    @Test
    public void storedAccountCertifiesWithItsTokenAndThenAGuestWithThisDevice() {
        Bundle bob = bobLogsIn();
        // bob is now stored, so the restarted activity opens on the account spinner, and its login
        // has to pass certification first.
        server.setRequireCertification(true);
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDSDKCertificationFragment".equals(shown()));
        type("pd_sdk_form_real_name", "Ann");
        type("pd_sdk_form_id_number", ID_NUMBER);
        submitAndWait("pd_sdk_msg_certified");
        // The certification request is tied to the stored account by the token bob's login
        // returned.
        assertEquals(bob.getString("token"), server.requests("user/certification").get(0).get("token"));
        // Deleting the only stored row leads back to the main screen, where the guest path is
        // taken.
        delete(0);
        click("pd_sdk_dialog_login_gu");
        click("pd_sdk_guest_login_ok");
        waitFor(() -> "PDSDKCertificationFragment".equals(shown()));
        // A guest's certification form hides its back button. The back key doesn't close the form
        // either, since the next steps still type into it.
        assertEquals(View.GONE, view("pd_sdk_form_back").getVisibility());
        back();
        type("pd_sdk_form_real_name", "Ann");
        type("pd_sdk_form_id_number", "110105194912310021");
        submitAndWait("pd_sdk_msg_certification_fail");
        type("pd_sdk_form_id_number", ID_NUMBER);
        submitAndWait("pd_sdk_msg_certified");
        // Once certified, the main screen's guest login completes with a Guest_ account.
        click("pd_sdk_dialog_login_gu");
        click("pd_sdk_guest_login_ok");
        assertTrue(waitForResult(1, 0).getString("account_id").startsWith("Guest_"));
    }

    @Test
    public void activationCodeLetsTheNextLoginThrough() {
        guestLogin();
        // The stored guest now needs an activation code, and C0DE is the only code the server
        // accepts.
        server.setRequireActivation(true);
        server.addActivationCode("C0DE");
        start(new Bundle());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDActivationFragment".equals(shown()));
        // Backing out of the activation form returns to the account spinner; a second login
        // attempt brings the form back.
        back();
        assertEquals("PDSDKLoginFragmentSpinner", shown());
        click("pd_sdk_dialog_spinner_login");
        waitFor(() -> "PDActivationFragment".equals(shown()));
        type("pd_sdk_form_code", "WRONG");
        submitAndWait("pd_sdk_msg_activation_fail");
        type("pd_sdk_form_code", "C0DE");
        submitAndWait("pd_sdk_msg_activated");
        // After the code is accepted, the same stored account logs in and a result arrives.
        click("pd_sdk_dialog_spinner_login");
        waitForResult(1, 0);
    }
}
