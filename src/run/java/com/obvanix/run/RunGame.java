package com.obvanix.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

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
    private int received;

    @Test
    public void run() throws Exception {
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
            PDSDKMainActivity dialogs = Robolectric.buildActivity(PDSDKMainActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            idle(0);
            PDSDKMainFragment main = (PDSDKMainFragment) dialogs.getFragmentManager()
                    .findFragmentByTag("PDSDKMainFragment");
            System.out.println("login dialog PDSDKMainFragment is up; choosing guest login");
            main.getDialog().findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gu")).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok")).performClick();
            idle(10000);
            System.out.println(received + " result(s); login dialogs closed: " + dialogs.isFinishing());
        } finally {
            server.stop();
        }
    }

    private void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (received == 0 && System.currentTimeMillis() < end);
    }
}
