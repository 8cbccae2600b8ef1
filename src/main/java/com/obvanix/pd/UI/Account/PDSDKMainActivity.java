/*
 * Activity that shows one BaseDialogFragment at a time and switches between them by name.
 * Fragments reach it through the static instance to change screens, and a main-thread handler
 * receives the outcomes of logins that happen outside it. getThirdLoginListener builds the
 * matching reply listener for a Facebook or Google login started from one of three fragment types.
 */
package com.obvanix.pd.UI.Account;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

/**
 * Hosts the login dialogs, one at a time. The first one is PDSDKInternationalLoginFragment when the
 * extras hold "international_login", else PDSDKLoginFragmentSpinner.
 */
public class PDSDKMainActivity extends FragmentActivity {

    /**
     * Set in onCreate and never cleared, so it points to the most recently created instance;
     * BaseDialogFragment.showScreen depends on it.
     */
    public static PDSDKMainActivity instance;

    /**
     * The dialog shown now; changeDialogFragment removes it before showing the next one.
     */
    private BaseDialogFragment current;

    /**
     * Messages from WXEntryActivity: 2 login ended, 3 certification needed (data: certification_flag,
     * open_id, open_token), 4 account banned.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The WeChat login's PDSDKInternationalLoginFragment finishes the activity when
                    // it goes, so it stays under the certification screen.
                    PDProgressHelper.getInstance().hideHud();
                    // The message's bundle becomes the fragment's arguments, so when it holds only
                    // the listed keys the certification form submits open_id and open_token.
                    current = PDSDKCertificationFragment.newInstance(msg.getData());
                    current.show(getFragmentManager(), "PDSDKCertificationFragment");
                    break;
                case 4:
                    // A ban shows its message, then shares the hide-and-finish path of case 2.
                    PDPopMsg.showMsg(PDSDKMainActivity.this, getString(ResourcesUtil.getString("pd_sdk_msg_banned")));
                    // fall through
                case 2:
                    PDProgressHelper.getInstance().hideHud();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the first dialog exists, because the dialog's buttons call showScreen
        // through it.
        instance = this;
        // A repeat launch reuses PDManager's earlier setup, since init returns early for the same
        // application context.
        PDManager.getInstance().init(this);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // An empty bundle makes containsKey safe to call and becomes the first dialog's
            // arguments.
            extras = new Bundle();
        }
        changeDialogFragment(extras.containsKey("international_login") ? "PDSDKInternationalLoginFragment" : "PDSDKLoginFragmentSpinner", extras);
    }

    /**
     * The current dialog leaves through a transaction, not dismiss(): PDSDKLoginFragmentSpinner
     * switches while its view is being built and still needs its Dialog afterwards.
     */
    public void changeDialogFragment(String name, Bundle bundle) {
        if (current != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            getFragmentManager().beginTransaction().remove(current).commitAllowingStateLoss();
        }
        switch (name) {
            case "PDSDKMainFragment":
                current = PDSDKMainFragment.newInstance(bundle);
                break;
            case "PDSDKLoginFragmentSpinner":
                current = PDSDKLoginFragmentSpinner.newInstance(bundle);
                break;
            case "PDSDKInternationalLoginFragment":
                current = PDSDKInternationalLoginFragment.newInstance(bundle);
                break;
            case "PDSDKLoginFragment":
                current = PDSDKLoginFragment.newInstance(bundle);
                break;
            case "PDSDKRetrievePasswordFragment":
                current = PDSDKRetrievePasswordFragment.newInstance(bundle);
                break;
            case "PDSDKCertificationFragment":
                current = PDSDKCertificationFragment.newInstance(bundle);
                break;
            case "PDActivationFragment":
                current = PDActivationFragment.newInstance(bundle);
                break;
        }
        // The name also serves as the fragment tag.
        current.show(getFragmentManager(), name);
    }

    /**
     * The server-reply listener of the calling fragment for a Facebook or Google login; null for
     * other platforms.
     */
    public static PDHttpBase.OnRequestListener<HttpMoudleBase> getThirdLoginListener(Fragment fragment, String platform, String name) {
        boolean facebook = "facebook".equals(platform);
        // Platform names are matched exactly, so "Google" returns null.
        if (!facebook && !"google".equals(platform)) {
            return null;
        }
        // The fragment's type picks the listener family: PDSDKMainFragment uses standalone
        // listener classes, and the other two use their nested ones. For example, "google" from
        // PDSDKLoginFragmentSpinner gives its GoogleLoginReplyListener, and any other fragment
        // type gives null.
        if (fragment instanceof PDSDKMainFragment) {
            PDSDKMainFragment f = (PDSDKMainFragment) fragment;
            return facebook ? new FbUserNameLoginListener(f, name) : new GoogleLoginListener(f, name);
        }
        if (fragment instanceof PDSDKLoginFragmentSpinner) {
            PDSDKLoginFragmentSpinner f = (PDSDKLoginFragmentSpinner) fragment;
            return facebook ? new PDSDKLoginFragmentSpinner.FacebookLoginReplyListener(f, name)
                    : new PDSDKLoginFragmentSpinner.GoogleLoginReplyListener(f, name);
        }
        if (fragment instanceof PDSDKInternationalLoginFragment) {
            PDSDKInternationalLoginFragment f = (PDSDKInternationalLoginFragment) fragment;
            return facebook ? new PDSDKInternationalLoginFragment.FacebookLoginReplyListener(f, name)
                    : new PDSDKInternationalLoginFragment.GoogleLoginReplyListener(f, name);
        }
        return null;
    }
}
