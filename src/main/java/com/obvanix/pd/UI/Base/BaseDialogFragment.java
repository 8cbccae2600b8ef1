/*
 * Shared plumbing for the login dialogs. onCreateView inflates the named layout, wires the submit
 * and back buttons and the back key, then runs the initView, initData and initEvent hooks in that
 * order. Subclasses read their form with text and send it either with post or with their own
 * request plus answer, which drives the progress hud and the success or failure message. Screens
 * change through PDSDKMainActivity.instance, and this fragment's arguments are carried along.
 */
package com.obvanix.pd.UI.Base;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the login dialogs. The plain form screens pass their layout to the constructor; it holds
 * pd_sdk_form_submit, which calls submit(), and pd_sdk_form_back, which returns to
 * PDSDKLoginFragmentSpinner.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Layout resource name; the no-argument constructor leaves it unset.
     */
    private String layout;

    public BaseDialogFragment() {
    }

    protected BaseDialogFragment(String layout) {
        this.layout = layout;
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public boolean needSetDialogFragmentWandH() {
        return true;
    }

    /**
     * Returns the same fragment it was given, with arguments and the shared dialog style applied,
     * so newInstance can return it directly.
     */
    protected static <T extends BaseDialogFragment> T withArguments(T fragment, Bundle args) {
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold views with the ids pd_sdk_form_submit and pd_sdk_form_back, since
        // both are used without a null check.
        View view = inflater.inflate(ResourcesUtil.getLayout(layout, getActivity()), container, false);
        view.findViewById(ResourcesUtil.getId("pd_sdk_form_submit")).setOnClickListener(v -> submit());
        final View back = view.findViewById(ResourcesUtil.getId("pd_sdk_form_back"));
        back.setOnClickListener(v -> showScreen("PDSDKLoginFragmentSpinner"));
        // The back key does what the back button does, and nothing while that button is hidden.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Acting only on ACTION_DOWN gives one click per key press.
            if (event.getAction() == KeyEvent.ACTION_DOWN && back.getVisibility() == View.VISIBLE) {
                back.performClick();
            }
            return true;
        });
        // The hooks run after the shared wiring, so a subclass can change the back button, as the
        // certification screen does.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    protected void submit() {
    }

    protected void showScreen(String name) {
        // The next screen gets this fragment's arguments bundle, so values such as accountid
        // travel through every screen.
        PDSDKMainActivity.instance.changeDialogFragment(name, getArguments());
    }

    protected String text(String id) {
        // Reads from getView, so it works only after onCreateView has returned, and the id must
        // name a TextView.
        return ((TextView) getView().findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    protected interface Answer {
        void onAnswer(JSONObject data) throws Exception;
    }

    /**
     * Shows the hud with the string named wait until the server answers. A failure shows the string
     * named failMsg, or the network message when no answer came.
     */
    protected PDHttpBase.OnRequestListener<HttpMoudleBase> answer(String wait, final String failMsg, final Answer answer) {
        final Activity activity = getActivity();
        // The hud appears as soon as the listener is built, so answer should be called only when
        // the request is sent right away.
        PDProgressHelper.getInstance().showHud(activity, activity.getString(ResourcesUtil.getString(wait)));
        return new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                // The hud is hidden before the handler runs; any exception from the handler,
                // including a failed cast of the data to JSONObject, is only logged.
                PDProgressHelper.getInstance().hideHud();
                try {
                    answer.onAnswer((JSONObject) result.getData());
                } catch (Exception e) {
                    PDLog.e(e);
                }
            }

            @Override
            public void onFailed(int code, String content, Object result) {
                PDLog.e(layout + " failed " + code + " " + content);
                PDProgressHelper.getInstance().hideHud();
                // Code 404 picks the network message; any other code, such as 500, picks failMsg.
                PDPopMsg.showMsg(activity, activity.getString(ResourcesUtil.getString(code == 404 ? "pd_sdk_msg_network_error" : failMsg)));
            }
        };
    }

    /**
     * Posts the fields to path; on success shows the string named okMsg and returns to
     * PDSDKLoginFragmentSpinner.
     */
    protected void post(String path, Map<String, String> fields, final String okMsg, String failMsg) {
        final Activity activity = getActivity();
        PDHttpBase.post(activity, null, path, fields, answer("pd_sdk_msg_submitting", failMsg, data -> {
            PDPopMsg.showMsg(activity, activity.getString(ResourcesUtil.getString(okMsg)));
            showScreen("PDSDKLoginFragmentSpinner");
        }));
    }
}
