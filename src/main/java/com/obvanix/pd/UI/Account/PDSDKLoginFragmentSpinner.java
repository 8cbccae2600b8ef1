/*
 * Shows a dialog listing the accounts saved in the local database and logs in with the chosen one,
 * or starts a Facebook, Google, Huawei, Line or guest login instead. onCreateView runs initView,
 * initData and initEvent in that order; when initData finds no saved account it switches the host
 * PDSDKMainActivity to PDSDKMainFragment. A saved-account login goes through DoLogin to
 * PDLoginRequest.PDAutoLogin, whose failure codes lead to activation, certification or removal of
 * the account. Successful logins are reported to PDReflectResult, recorded through PDDBManager,
 * and then the activity finishes. CLICK_LOGIN_POSITION keeps the last login method so that
 * onActivityResult can repeat it once a verification result supplies a ticket and rand.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PDDBMaster;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.adapter.MyListViewAdapter;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.pd.thirdLogin.FacebookApi;
import com.obvanix.pd.thirdLogin.GoogleApi;
import com.obvanix.pd.thirdLogin.HuaweiApi;
import com.obvanix.pd.thirdLogin.LineApi;
import com.obvanix.pd.thirdLogin.ThirdManager;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.BaseMethod;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as the click listener for every button and for the account row header. It is also the
 * delete listener for MyListViewAdapter rows and the Google API connection-failure listener.
 */
public class PDSDKLoginFragmentSpinner extends BaseDialogFragment implements View.OnClickListener, MyListViewAdapter.deleteLisenter, GoogleApiClient.OnConnectionFailedListener {
    /**
     * The guest-login confirmation dialog; onGuestLogin builds a new one on each call and its
     * buttons dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Set in onAttach and used as the context for layouts, dialogs, the HUD and requests; screen
     * switches cast it to PDSDKMainActivity.
     */
    Activity mActivity;
    private Button btnFacebook, btnGoogle, btnGuestConfirm, btnGuestCancel, btnGuest, btnHuawei;
    private Button btnLine;
    private Button commit, login;
    private ListView listView;
    private MyListViewAdapter adapter;
    private ImageView arrow, photo, back;
    private RelativeLayout relativeLayout;
    private TextView account;
    /**
     * Index into list of the selected account. It starts at 0, is reset to 0 after a failed login
     * removes an account, and is shifted in deleteAccount. It must stay below list.size(), because
     * list.get(UserChecked) is read without a bounds check.
     */
    private int UserChecked = 0;
    /**
     * Tracks whether the account drop-down is expanded. Both the row header and picking an account
     * toggle it, together with the arrow icon.
     */
    private boolean isShow = false;
    /**
     * Blocks repeated saved-account logins. onClick sets it true before DoLogin, and the timer
     * that startTimer schedules after every click sets it back to false.
     */
    private boolean isNetwork = false;
    private PDDBMaster pddbMaster;
    private Bundle bundle;
    private String type;
    /**
     * Drawable resource ids, resolved once in initView and picked by setAccountPhoto according to
     * the selected account's type.
     */
    private int phone, FB, GP, EM, HW, LineIcon;
    /**
     * Saved accounts as returned by getAccList(5). The list is read again at the start of DoLogin
     * and after every deletion, so UserChecked and adapter positions follow the current database
     * order.
     */
    private List<PdAccBean> list;
    private View ret;
    private String mAccountStr;
    /**
     * The verification ticket and rand stay empty until onActivityResult receives code 10861. They
     * are sent with every guest registration.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";

    /**
     * Clicks on other views, such as the row header or the phone button, leave this at -1, so
     * onActivityResult repeats nothing for them.
     */
    private int CLICK_LOGIN_POSITION = -1;//记录最近点击的登录方式   谷歌为0    Facebook为1  游客为2   账号登录为3    line为5  华为12

    private ImageView imageTitle;

    @Override
    public void onDestroy() {
        // Drops references to the views, the adapter and strings once the fragment is destroyed.
        // list is cleared in place, not replaced.
        super.onDestroy();
        this.commit = null;
        this.login = null;
        this.list.clear();
        this.listView = null;
        this.relativeLayout = null;
        this.account = null;
        this.adapter = null;
        this.mAccountStr = null;
        this.ret = null;
        this.arrow = null;
        this.photo = null;
        this.type = null;
        this.imageTitle = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity has to be stored here, before onCreateView, because resolving the layout
        // there needs it.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ret = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_login_spinner", mActivity), container, false);

        // initView must run first because initData and initEvent both use the views it finds.
        // initData may already hand the screen to another fragment when no account is saved.
        initView(ret);
        initData();
        initEvent();

        return this.ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizes the dialog window from the pd_sdk_dialog_layout_w and _h dimensions on every
        // resume, but only when needSetDialogFragmentWandH allows it.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));

        if (needSetDialogFragmentWandH()) {
            getDialog().getWindow().setLayout(w, h);
        }
    }

    @Override
    protected void initView(View ret) {

        // This database handle is used for deletions; the list reads go through
        // PDDBManager.getInstance() again.
        pddbMaster = PDDBManager.getInstance().getmPddbMaster();
        commit = ret.findViewById(ResourcesUtil.getId("pd_sdk_dialog_spinner_login"));
        login = ret.findViewById(ResourcesUtil.getId("pd_login_phone_spinner_button"));
        listView = ret.findViewById(ResourcesUtil.getId("pd_sdk_spinner_contants"));
        relativeLayout = ret.findViewById(ResourcesUtil.getId("pd_sdk_user_RelativeLayout"));
        account = ret.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_accoumt"));
        arrow = ret.findViewById(ResourcesUtil.getId("pd_sdk_dialog_spinner_arrow"));
        photo = ret.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_spinner_photo"));

        // These are drawable resource ids, not views; setAccountPhoto later applies one of them to
        // photo.
        phone = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_account_up");
        FB = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_fb_up");
        GP = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_gp_up");

        HW = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_hw_up");
        EM = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_em_up");
        LineIcon = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_line_up");
        // The guest, Huawei, Line and phone buttons are null-checked in initEvent, so a layout may
        // leave them out; the Facebook and Google buttons are used without a check.
        btnFacebook = ret.findViewById(ResourcesUtil.getId("pd_login_facebook"));
        btnGoogle = ret.findViewById(ResourcesUtil.getId("pd_login_google"));
        btnHuawei = ret.findViewById(ResourcesUtil.getId("pd_login_hw"));
        btnGuest = ret.findViewById(ResourcesUtil.getId("pd_login_guest"));
        btnLine = ret.findViewById(ResourcesUtil.getId("pd_login_line"));
    }

    @Override
    protected void initEvent() {
        // commit, btnFacebook, btnGoogle and relativeLayout are used without null checks, so the
        // layout must provide them.
        commit.setOnClickListener(this);
        if (login != null)
            login.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        if (btnGuest != null)
            btnGuest.setOnClickListener(this);
        if (btnHuawei != null)
            btnHuawei.setOnClickListener(this);
        if (btnLine != null)
            btnLine.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        // The back key is consumed on both down and up, so back never closes this dialog. The down
        // event opens a confirmation: its positive button ends the whole process with
        // System.exit(0), and its negative button only closes the prompt. Every other key returns
        // false and takes normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage(ResourcesUtil.getString("pd_sdk_keyboard_back_tip_msg"))
                                .setPositiveButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_ok"), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        System.exit(0);
                                    }
                                }).setNegativeButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_cancel"), null).show();
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void initData() {

        // These are the arguments from newInstance. The same Bundle is later filled with
        // content_type, account_type and other keys and passed to the next fragment or to the
        // third-party login APIs.
        bundle = getArguments();

        try {
            // A read failure is logged and treated as an empty list, which leads to the
            // main-fragment branch below.
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            PDLog.e(e);
            list = new ArrayList<>();
        }
        PDLog.e("PDSDKLoginFragmentSpinner=" + list.size());
        // With no saved account there is nothing to pick, so the host switches to
        // PDSDKMainFragment with content_type 1011. In that case the adapter, the item listener
        // and third-party setup are all skipped, and adapter stays null.
        if (list.size() == 0) {
            bundle.putInt("content_type", 1011);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", bundle);
        } else {
            // UserChecked starts at 0, so the first account in database order is preselected and
            // its icon is shown.
            account.setText(list.get(UserChecked).getmAcc());
            setAccountPhoto();
            adapter = new MyListViewAdapter(mActivity, list, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Picking a row also toggles the expanded state, so choosing from the open
                    // list closes it and swaps the arrow to the down icon.
                    UserChecked = position;
                    if (!list.isEmpty()) {
                        account.setText(list.get(UserChecked).getmAcc());
                        if (isShow) {
                            isShow = false;
                            listView.setVisibility(View.GONE);
                            arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_down"));
                        } else {
                            isShow = true;
                            listView.setVisibility(View.VISIBLE);
                            arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_up"));
                        }
                        setAccountPhoto();
                    }
                }
            });

            //初始化三方登录
            ThirdManager.getInstance().initThirdOnFragment(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Reset on every click, so a click that matches no login button clears the method recorded
        // by an earlier click.
        CLICK_LOGIN_POSITION = -1;

        if (view.getId() == ResourcesUtil.getId("pd_sdk_dialog_spinner_login")) {
            PDLog.e("选择登录");
            // The saved-account login starts only when an account exists and no earlier attempt is
            // still guarded by isNetwork. An exception thrown while starting the request is only
            // logged, and the scheduled timer still clears the guard.
            if (list.size() != 0)
                if (!isNetwork) {
                    isNetwork = true;
                    try {
                        CLICK_LOGIN_POSITION = 3;
                        DoLogin();
                    } catch (Exception e) {
                        PDLog.e("网络请求异常");
                    }
                }
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_facebook")) {
            CLICK_LOGIN_POSITION = 1;
            doFaceBookLogin();
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_google")) {
            CLICK_LOGIN_POSITION = 0;
            doGoogleLogin();
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_guest")) {
            CLICK_LOGIN_POSITION = 2;
            onGuestLogin();
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_hw")) {
            CLICK_LOGIN_POSITION = 12;
            onHuaweiLogin();
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_line")) {
            CLICK_LOGIN_POSITION = 5;
            onLineLogin();
        }
        if (view.getId() == ResourcesUtil.getId("pd_login_phone_spinner_button")) {
            // The phone or account button opens PDSDKLoginFragment with content_type 1011 written
            // into the shared bundle.
            bundle.putInt("content_type", 1011);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", bundle);
        }
        // The row header toggles the drop-down the same way picking an account does, keeping
        // isShow, visibility and the arrow icon in step.
        if (view.getId() == ResourcesUtil.getId("pd_sdk_user_RelativeLayout")) {
            if (isShow) {
                listView.setVisibility(View.GONE);
                arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_down"));
                isShow = false;
            } else {
                listView.setVisibility(View.VISIBLE);
                arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_up"));
                isShow = true;
            }
        }

        // Every click, whatever the view, schedules another reset of isNetwork. If
        // MyTimer.getTimer() returns T, a login click at time 0 blocks further saved-account
        // logins until about T milliseconds later, or earlier if a previous timer fires first.
        startTimer();
    }


    private void onHuaweiLogin() {
        HuaweiApi.getInstance().Login(this, bundle);
    }

    private void onLineLogin() {
        LineApi.getInstance().Login(this, bundle);
    }

    /**
     * Each call creates a new java.util.Timer. Its task runs on the timer's own thread after
     * MyTimer.getTimer() milliseconds and only sets isNetwork to false.
     */
    public void startTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isNetwork = false;
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, MyTimer.getTimer());
    }

    /**
     * The arguments become the bundle read in initData; the theme is pd_sdk_main_dialog.
     */
    public static PDSDKLoginFragmentSpinner newInstance(Bundle args) {
        PDSDKLoginFragmentSpinner pdsdkLoginFragment = new PDSDKLoginFragmentSpinner();
        pdsdkLoginFragment.setArguments(args);
        pdsdkLoginFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pdsdkLoginFragment;
    }


    private void DoLogin() {
        // The list is read again so UserChecked indexes the current database order. An index past
        // the end throws here, and the callers (onClick and reAutoLogin) catch and log it.
        list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        String mToken = list.get(UserChecked).getmToken();
        String mUserId = list.get(UserChecked).getmUserID();
        String mAccountType = list.get(UserChecked).getAccountType();
        final String mAcc = list.get(UserChecked).getmAcc();
        // The request sends an empty password, guid, category and user name. Only the stored
        // token, the user id and the mapped login way identify the account.
        final String mPassword = "";
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));

        final String guid = "";
        final String category = "";
        final String c_user_name = "";
        // BaseMethod turns the stored account type into the way value the auto-login request
        // expects.
        String way = BaseMethod.getAccounttype(mAccountType);

        // type keeps the account type for DoLoginSuccess, which stores it with the new session.
        // The bundle copy goes to whichever fragment a failure code opens.
        type = mAccountType;
        bundle.putString("account_type", type);

        PDLoginRequest.PDAutoLogin(null, mActivity, mToken, mUserId, guid, category, c_user_name, mPassword, way, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, HttpMoudleBase baseBean) {
                PDLog.i("auto login success");
                PDProgressHelper.getInstance().hideHud();
                // The response data is passed on as a JSON string; DoLoginSuccess needs token and
                // userid keys in it.
                DoLoginSuccess(baseBean.getData().toString());
            }

            @Override
            public void onFailed(int code, String message, Object t) {
                PDLog.e("auto login failed  " + code + " " + message);
                switch (code) {
                    // A 404 only hides the HUD; the account stays saved and the screen does not
                    // change.
                    case 404:
                        PDProgressHelper.getInstance().hideHud();
                        break;
                    // The failure payload t is parsed as JSON for accountid. If parsing fails, the
                    // case breaks without changing screens and the HUD is hidden after the switch.
                    // Otherwise the activation fragment receives the user id, token, login name,
                    // content_type 1011 and accountid.
                    case 10112409:
                        String Activation_accountid;
                        try {
                            JSONObject postData_jsonObject = new JSONObject(t.toString());
                            Activation_accountid = postData_jsonObject.getString("accountid");
                        } catch (Exception e) {
                            e.printStackTrace();
                            PDLog.e("解析激活用的accountid失败");
                            break;
                        }
                        bundle.putString("userid", mUserId);
                        bundle.putString("token", mToken);
                        bundle.putString("login_name", mAcc);
                        bundle.putInt("content_type", 1011);
                        bundle.putString("accountid", Activation_accountid);

                        PDProgressHelper.getInstance().hideHud();
                        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDActivationFragment", bundle);
                        break;
                    // Both codes open the certification fragment with the same account data plus a
                    // certification flag read from t. t must be a JSONObject here, because it is
                    // cast without a check.
                    case 10112410:
                    case 10112411: {
                        bundle.putInt("content_type", 1011);

                        bundle.putString("userid", mUserId);
                        bundle.putString("token", mToken);
                        bundle.putString("login_name", mAcc);


                        String certification_flag = BaseMethod.getCertificationFlag((JSONObject) t);

                        bundle.putString("certification_flag", certification_flag);
                        bundle.putString("account_type", mAccountType);

                        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKCertificationFragment", bundle);
                        break;
                    }
                    // Any other code treats the saved account as no longer usable. It is deleted,
                    // the list is read again and the selection goes back to row 0. If no account
                    // remains, the main fragment is shown and this dialog is dismissed; otherwise
                    // the new first account and its icon are shown.
                    default:
                        try {

                            pddbMaster.delete(list.get(UserChecked));
                            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                            UserChecked = 0;
                            adapter.setList(list);
                            if (list.size() == 0) {
                                account.setText(null);
                                bundle.putInt("content_type", 1011);
                                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", bundle);

                                PDSDKLoginFragmentSpinner.this.dismissAllowingStateLoss();
                            } else {
                                account.setText(list.get(0).getmAcc());
                                setAccountPhoto();
                                adapter.setList(list);
                            }
                        } catch (Exception e) {
                            PDLog.e(e);
                        }

                        break;
                }

                // Runs after every case. This covers the certification codes and the activation
                // parse failure, which do not hide the HUD themselves.
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    private void DoLoginSuccess(String strdata) {

        try {
            // The account name reported to the caller is the text currently shown in the account
            // field, not a value from the response.
            mAccountStr = this.account.getText().toString();
            JSONObject postBody = new JSONObject(strdata);
            // This local Bundle shadows the field, so the arguments bundle is left unchanged by a
            // successful login.
            Bundle bundle = new Bundle();
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            bundle.putString("account_id", mAccountStr);
            bundle.putString("nickname", mAccountStr);
            // Success is reported before the local database and PgsOperateUtil are updated. Errors
            // in those two steps are ignored, and the activity still finishes.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            PDLog.d("切换账号登录成功mAccountStr===" + mAccountStr);

            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(mAccountStr, strToken, strUserid, "ACCOUNT", type);
                }
                PgsOperateUtil.getInstance().bindPGS(strUserid, strToken, mAccountStr, type);
            } catch (Exception e) {

            }

            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);

            // Reached when the data is not valid JSON or lacks token or userid. The caller gets
            // RESULT_CODE_FAIL with token errorToken, and the activity stays open.
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    @Override
    public void deleteAccount(View v, int position) {
        // Only clicks on a row's delete view act. position refers to the list as shown before the
        // delete, and the list is read again from the database afterwards. Deleting the last
        // account switches to the main fragment, just as initData does when nothing is saved.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_spinner_delete")) {
            try {
                pddbMaster.delete(list.get(position));
                list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                if (list.size() == 0) {
                    account.setText(null);
                    bundle.putInt("content_type", 1011);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", bundle);
                } else {
                    // Deleting the selected row moves the selection back to row 0. Deleting a row
                    // above it keeps the selection on the same account.
                    if (UserChecked == position) {
                        UserChecked = 0;
                        account.setText(list.get(0).getmAcc());
                        setAccountPhoto();
                    } else if (UserChecked > position) {
                        UserChecked--;
                    }
                    adapter.setList(list);
                }
            } catch (Exception e) {
                PDLog.e("删除登录帐号失败");
                PDLog.e(e);
            }
        }
    }

    private void setAccountPhoto() {
        // Maps the selected account's type to an icon: em, fb, gp, hw and li types each get their
        // own drawable, and a null or any other type gets the phone icon. It requires a non-empty
        // list and UserChecked in range.
        if (list.get(UserChecked).getAccountType() != null) {
            if ("em_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(EM);
            } else if ("fb_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(FB);
            } else if ("gp_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(GP);
            } else if ("hw_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(HW);
            } else if ("li_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(LineIcon);
            } else {
                photo.setImageResource(phone);
            }
        } else {
            photo.setImageResource(phone);
        }
    }

    /**
     * 游客登录
     */
    public void onGuestLogin() {
        View view;
        // Both branches inflate the same layout. The kr domain area keeps confirm and cancel,
        // hides the ok button and uses the pd_sdk_main_dialog theme. Other areas keep only ok,
        // hide the kr section and use the default alert theme.
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
            view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity), null);
            dialog = new AlertDialog.Builder(mActivity, ResourcesUtil.getStyle("pd_sdk_main_dialog")).create();
            btnGuestConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_confirm"));
            btnGuestCancel = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_cancel"));
            view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok")).setVisibility(View.GONE);
            back = view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
            btnGuestConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming starts the registration request first; the dialog is closed at
                    // once, while the request and its HUD carry on.
                    doGuestConfirm();
                    dialog.dismiss();
                }
            });
            btnGuestCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The window's size and content view are applied after show(), since they are set on
            // the window obtained from the shown dialog.
            dialog.show();

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The kr dialog takes the guest-confirm dimensions, while the other branch reuses the
            // main dialog dimensions.
            params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_w"));
            params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_h"));

            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);
        } else {
            view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity), null);
            dialog = new AlertDialog.Builder(mActivity).create();
            btnGuestConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok"));
            view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_kr")).setVisibility(View.GONE);
            back = view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
            btnGuestConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doGuestConfirm();
                    dialog.dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));

            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);
        }
        dialog.getWindow().setContentView(view);
    }

    private void doGuestConfirm() {
        // Registers this device as a guest account. account_type in the shared bundle is set to
        // guest_acc_type before the request. The ticket and rand are empty until a verification
        // result arrives; onActivityResult calls this again when the guest button was the last
        // login clicked.
        PDLog.i("Start regist by guest");

        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        bundle.putString("account_type", "guest_acc_type");
        PDRegistRequestBean bean = new PDRegistRequestBean();
        bean.setVertifyTicket(vertifyTicket);
        bean.setVertifyRand(vertifyRand);

        PDRegisterRequest.RegistByDevice(mActivity, bean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, HttpMoudleBase baseBean) {
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                doGuestLoginSuccess(baseBean.getData().toString());
            }

            @Override
            public void onFailed(int code, String message, Object t) {
                PDLog.e("guest login failed " + code + " " + message);
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    private void doGuestLoginSuccess(String strdata) {
        try {
            JSONObject postBody = new JSONObject(strdata);
            Bundle bundle = new Bundle();
            // The guest account name is Guest_ followed by the response id; for example, id 42
            // gives Guest_42, which is reported as account_id and nickname and stored with the
            // type guest_acc_type. recode must be present in the response even though its value is
            // never used, because a missing key sends the call to the failure branch.
            String gid = postBody.getString("id");
            String recode = postBody.getString("recode");

            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            mAccountStr = "Guest_" + gid;
            bundle.putString("account_id", mAccountStr);
            bundle.putString("nickname", mAccountStr);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("Guest_" + gid, strToken, strUserid, "ACCOUNT", "guest_acc_type");
                }
                PgsOperateUtil.getInstance().bindPGS(strUserid, strToken, "Guest_" + gid, "guest_acc_type");
            } catch (Exception e) {

            }

            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);

            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    /***************************************  Google 登录 相关  ********************************************/
    private void doGoogleLogin() {
        // Google, Facebook, Huawei and Line logins are handed to their API singletons together
        // with this fragment and the shared bundle.
        GoogleApi.getInstance().Login(this, bundle);
    }
    /***************************************  Google 登录  end ********************************************/

    /***************************************  FaceBook 登录 相关  ********************************************/
    private void doFaceBookLogin() {
        FacebookApi.getInstance().Login(this, bundle);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A Google API connection failure only hides the HUD; no result is reported to the caller.
        PDProgressHelper.getInstance().hideHud();
    }
    /***************************************  FaceBook 登录  end ********************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ThirdManager sees every result first, whatever its code; the verification result with
        // code 10861 is handled afterwards.
        ThirdManager.getInstance().onFragmentResult(this, requestCode, resultCode, data);

        try {
            //验证返回后，按最近点击的登录方式重新发起登录
            if (requestCode == 10861) {
                // Any other result code hides the HUD without repeating anything. The ticket and
                // rand are read from data without a null check, and any exception is printed
                // below. The saved-account method (3) returns without a repeat, and -1 matches no
                // branch.
                if (resultCode == 10861) {
                    vertifyTicket = data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");

                    if (CLICK_LOGIN_POSITION == 3) {
                        return;
                    }

                    if (CLICK_LOGIN_POSITION == 1) {
                        //重新校验Facebook登录
                        FacebookApi.getInstance().reDoFaceBookLoginCheck(mActivity, vertifyTicket, vertifyRand, false);
                    } else if (CLICK_LOGIN_POSITION == 0) {
                        //重新校验Google登录
                        GoogleApi.getInstance().reCheckGoogleLogin(mActivity, vertifyTicket, vertifyRand, false);
                    } else if (CLICK_LOGIN_POSITION == 2) {
                        //重新发起游客注册
                        doGuestConfirm();
                    } else if (CLICK_LOGIN_POSITION == 12) {
                        //重新校验华为登录
                        HuaweiApi.getInstance().reCheckHuaweiLogin(mActivity, vertifyTicket, vertifyRand, false);
                    } else if (CLICK_LOGIN_POSITION == 5) {
                        //重新校验Line登录
                        LineApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, false);
                    }
                } else {
                    PDProgressHelper.getInstance().hideHud();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A public way to repeat the saved-account login. Unlike onClick it neither sets isNetwork nor
     * records CLICK_LOGIN_POSITION; it only respects a guard that is already set. An empty list
     * does nothing.
     */
    public void reAutoLogin() {
        if (list.size() != 0)
            if (!isNetwork) {
                try {
                    DoLogin();
                } catch (Exception e) {
                    PDLog.e("网络请求异常");
                }
            }
    }

    /**
     * Handles the server reply to a Facebook login. token and userid are reported to
     * PDReflectResult, the login is stored as fb_ plus userName with the type fb_acc_type, and the
     * activity finishes. Database errors are ignored.
     */
    static class FacebookLoginReplyListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        final PDSDKLoginFragmentSpinner fragment;
        final String userName;

        FacebookLoginReplyListener(final PDSDKLoginFragmentSpinner fragment, final String userName) {
            this.fragment = fragment;
            this.userName = userName;
        }

        public void onStart() {
        }

        /**
         * The HUD is hidden before parsing, so a parse failure that goes on to onFailed hides it a
         * second time.
         */
        public void onSuccess(final int code, final HttpMoudleBase baseBean) {
            PDProgressHelper.getInstance().hideHud();
            try {
                final JSONObject postBody = new JSONObject(baseBean.getData().toString());
                final String strToken = postBody.getString("token");
                final String strUserid = postBody.getString("userid");
                final Bundle bundle = new Bundle();
                bundle.putString("token", strToken);
                bundle.putString("userid", strUserid);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login("fb_" + this.userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                    }
                } catch (Exception ex) {
                }
                this.fragment.mActivity.finish();
            } catch (Exception e) {
                // If the response cannot be parsed, a failed login is reported and the activity stays
                // open.
                e.printStackTrace();
                onFailed(code, null, null);
            }
        }

        /**
         * Serves both request failures and unparseable replies. message and t are ignored, and the
         * caller only receives callBackLoginFail.
         */
        public void onFailed(final int code, final String message, final Object t) {
            PDProgressHelper.getInstance().hideHud();
            PDReflectResult.callBackLoginFail();
        }
    }

    /**
     * Same flow as FacebookLoginReplyListener, but the login is stored as G_ plus personName with
     * the type gp_acc_type; for example, a personName of X is stored as G_X.
     */
    static class GoogleLoginReplyListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        final PDSDKLoginFragmentSpinner fragment;
        final String personName;

        GoogleLoginReplyListener(final PDSDKLoginFragmentSpinner fragment, final String personName) {
            this.fragment = fragment;
            this.personName = personName;
        }

        public void onStart() {
        }

        public void onSuccess(final int code, final HttpMoudleBase baseBean) {
            PDProgressHelper.getInstance().hideHud();
            try {
                final JSONObject postBody = new JSONObject(baseBean.getData().toString());
                final String strToken = postBody.getString("token");
                final String strUserid = postBody.getString("userid");
                final Bundle bundle = new Bundle();
                bundle.putString("token", strToken);
                bundle.putString("userid", strUserid);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login("G_" + this.personName, strToken, strUserid, "ACCOUNT", "gp_acc_type");
                    }
                } catch (Exception ex) {
                }
                this.fragment.mActivity.finish();
            } catch (Exception e) {
                // If the response cannot be parsed, a failed login is reported and the activity stays
                // open.
                e.printStackTrace();
                onFailed(code, null, null);
            }
        }

        /**
         * Like the Facebook listener, this covers request failures and unparseable replies, and
         * the HUD is hidden again here.
         */
        public void onFailed(final int code, final String message, final Object t) {
            PDProgressHelper.getInstance().hideHud();
            PDReflectResult.callBackLoginFail();
        }
    }
}
