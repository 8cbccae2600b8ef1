/*
 * Drives a full guest login under Robolectric: it starts PDServer on the port of the SDK's
 * configured server URL, launches the game activity and clicks through the login dialogs the way a
 * player would. A second login then picks the saved account from the spinner screen. Each step
 * prints what it sees, and received counts callback calls so the run can wait for them; nothing is
 * asserted.
 */
package com.obvanix.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.Account.PDSDKMainFragment;
import com.obvanix.server.PDServer;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.telrivia.blackjack.mylibrary.MainFinalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/**
 * Starts the game's launcher against the server stand-in on PD_SERVER_URL and logs in as a guest,
 * the way a player would, printing what the game's callback receives.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
    /**
     * Grows by one per callback call; idle compares it with a running total, so the second login
     * waits for 2.
     */
    private int received;

    @Test
    public void run() throws Exception {
        // Initialised first because the port is read from PDManager's info; URL.getPort gives -1
        // if that URL names no port.
        PDManager.getInstance().init(RuntimeEnvironment.getApplication());
        PDServer server = new PDServer();
        server.start(new URL(PDManager.getInstance().getPdInfo().getServerUrl()).getPort());
        try {
            MainFinalActivity game = Robolectric.setupActivity(MainFinalActivity.class);
            game.getPdPlatformService().init(game, false, (action, code, data) -> {
                System.out.println("game callback: action " + action + ", code " + code + ", " + data);
                received++;
            });
            game.getPdPlatformService().login("");
            // login only starts the dialog activity; showDialogs builds it from that intent so its
            // fragments can be found by tag.
            PDSDKMainActivity dialogs = showDialogs(game);
            PDSDKMainFragment main = (PDSDKMainFragment) dialogs.getFragmentManager()
                    .findFragmentByTag("PDSDKMainFragment");
            System.out.println("login dialog PDSDKMainFragment is up; choosing guest login");
            main.getDialog().findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gu")).performClick();
            // The guest button opens a confirmation dialog, taken here as the latest dialog shown.
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok")).performClick();
            // Waits up to 10 s for the first result but does not fail on timeout; the printed
            // count shows what arrived.
            idle(1);
            System.out.println(received + " result(s); login dialogs closed: " + dialogs.isFinishing());

            game.getPdPlatformService().login("");
            dialogs = showDialogs(game);
            Dialog spinner = ((DialogFragment) dialogs.getFragmentManager()
                    .findFragmentByTag("PDSDKLoginFragmentSpinner")).getDialog();
            // Printed so the run shows which account the second start offers.
            TextView account = spinner.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_accoumt"));
            System.out.println("second start: PDSDKLoginFragmentSpinner lists " + account.getText() + "; logging in with it");
            spinner.findViewById(ResourcesUtil.getId("pd_sdk_dialog_spinner_login")).performClick();
            idle(2);
            System.out.println(received + " result(s); login dialogs closed: " + dialogs.isFinishing());
        } finally {
            // Stopped in finally so a failing step does not leave the server running.
            server.stop();
        }
    }

    private PDSDKMainActivity showDialogs(MainFinalActivity game) {
        PDSDKMainActivity dialogs = Robolectric.buildActivity(PDSDKMainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Runs posted main-thread work so the fragments are attached before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogs;
    }

    private void idle(int results) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (received < results && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeps between idles so request threads can finish and post their replies.
            Thread.sleep(50);
        }
    }
}
