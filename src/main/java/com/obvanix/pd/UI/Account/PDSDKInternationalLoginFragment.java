/*
 * Runs one login flow inside a dialog and finishes the host activity when a flow handled here
 * ends. The int stored under "international_login" in the arguments picks the flow: auto login
 * from the stored account, device guest registration, or a provider's FastLogin. onCreate caches
 * the activity, initData reads the arguments, and initEvent posts the dispatch after a short delay
 * and blocks the back key. Replies are parsed for token and userid, reported through
 * PDReflectResult and saved with PDDBManager. A verification result with code 10861 stores a
 * ticket and rand and reruns the chosen flow. The static isNeedShow flag and the static login
 * fields are shared by every instance.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.pd.thirdLogin.FacebookApi;
import com.obvanix.pd.thirdLogin.GoogleApi;
import com.obvanix.pd.thirdLogin.HuaweiApi;
import com.obvanix.pd.thirdLogin.InsApi;
import com.obvanix.pd.thirdLogin.LineApi;
import com.obvanix.pd.thirdLogin.NaverApi;
import com.obvanix.pd.thirdLogin.ThirdManager;
import com.obvanix.pd.thirdLogin.TwiiterApi;
import com.obvanix.pd.thirdLogin.VKApi;
import com.obvanix.pd.thirdLogin.VTCApi;
import com.obvanix.pd.thirdLogin.WechatApi;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PDSDKInternationalLoginFragment extends BaseDialogFragment implements TextView.OnEditorActionListener, View.OnClickListener {


    private ImageView back;
    private ImageView imageTitle;
    private Button btnGuestConfirm;//游客登录
    private View mView;
    private AlertDialog dialog;
    /**
     * Host activity, cached in onCreate. It is package-private so the nested reply listeners and
     * the callback classes can finish it. It stays null until onCreate runs.
     */
    Activity mActivity;
    private boolean isOut = false;//是按返回键关闭还是取消关闭
    private boolean isNetwork = false;
    /**
     * The fragment's arguments, set in initData. checkInternational reads the login type from this
     * object, the provider helpers pass it on, and DoLoginSuccess writes into this same object
     * before reporting it.
     */
    private Bundle bundle;
    private static Button btnGuestCancel;
    /**
     * Guest account name built in doGuestLoginSuccess; for example, id 123 gives "Guest_123".
     */
    private String mAccountStr;
    /**
     * Login type taken from the "international_login" argument, where -1 means none.
     * checkInternational sets it, and onActivityResult reads it again to pick which flow to retry.
     */
    private int mType = -1;

    /**
     * Destroying the fragment also finishes the host activity, so the activity closes whenever
     * this dialog goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        btnGuestConfirm = null;
        dialog = null;
        back = null;
        imageTitle = null;
        mActivity.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before any view is built; the HUD, string lookups and finish() calls below all go
        // through this reference.
        mActivity = getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_international_login", mActivity), container, false);

        // Order matters: initData sets bundle, and the delayed dispatch posted by initEvent reads
        // it. initView does nothing here.
        initView(mView);
        initData();
        initEvent();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared flag once the view is gone, so the next view created by any instance
        // runs its login dispatch again.
        if (!isNeedShow) {
            isNeedShow = true;
        }
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * Static, so every instance shares one value. A posted dispatch clears it when it runs, and
     * onDestroyView sets it again. This keeps a second posted dispatch from starting another login
     * while a view is alive.
     */
    private static boolean isNeedShow = true;

    /**
     * Maps the login type to a flow; for example, 3 runs onFbLogin and 13 runs onHuaWeiLogin.
     * Codes 7 and 12, and any other value without a case, start nothing, so no HUD appears and
     * nothing finishes the activity. bundle must be non-null here.
     */
    private void checkInternational() {
        mType = bundle.getInt("international_login", -1);
        if (mType != -1) {
            switch (mType) {
                case 0:
                    onAutoLogin();
                    break;
                case 1:
                    onGuestLogin();
                    break;
                case 2:
                    onGoogleLogin();
                    break;
                case 3:
                    onFbLogin();
                    break;

                case 4:
                    onTwitterLogin();
                    break;

                case 5:
                    onLineLogin();
                    break;

                case 6:
                    onNaverLogin();
                    break;

                case 8:
                    onVkLogin();
                    break;

                case 9:
                    onInsLogin();
                    break;

                case 10:
                    onWechatLogin();
                    break;

                case 11:
                    onVtcLogin();
                    break;

                case 13:
                    onHuaWeiLogin();
                    break;
            }
        }
    }

    /**
     * This helper and each provider helper below pass the fragment and the arguments to that
     * provider's singleton FastLogin.
     */
    private void onHuaWeiLogin() {
        HuaweiApi.getInstance().FastLogin(this, bundle);
    }

    private void onWechatLogin() {
        WechatApi.getInstance().FastLogin(this, bundle);
    }

    private void onVtcLogin() {
        VTCApi.getInstance().FastLogin(this, bundle);
    }

    private void onInsLogin() {
        InsApi.getInstance().FastLogin(this, bundle);
    }

    private void onVkLogin() {
        VKApi.getInstance().FastLogin(this, bundle);
    }

    private void onNaverLogin() {
        NaverApi.getInstance().FastLogin(this, bundle);
    }

    private void onTwitterLogin() {
        TwiiterApi.getInstance().FastLogin(this, bundle);
    }

    private void onLineLogin() {
        LineApi.getInstance().FastLogin(this, bundle);
    }

    //自动登录
    private void onAutoLogin() {
        // Shows the HUD, then looks only at the first stored account. If there is no account, or
        // the first one is logged out, it reports an empty auto-login result and finishes. A
        // logged-in account sends its token and uid to the auto-login request.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_autologin_tips")));
        List<PdAccBean> list;
        try {
            // A read failure is logged and treated as an empty list, so the no-account branch runs
            // instead of the method throwing.
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            PDLog.e(e);
            list = new ArrayList<>();
        }

        if (list.isEmpty()) { //数据库中都没有保存的账号

            PDReflectResult.callBackAutoLogin(new Bundle());
            PDProgressHelper.getInstance().hideHud();
            mActivity.finish();
        } else {
            if (list.get(0).getmState() == 1) { //数据库保存的账号处于登录状态

                // Kept in static fields because DoLoginSuccess later needs mAcc and mAcc_type to
                // save the login. mToken and mUid are then replaced by the server's values.
                mToken = list.get(0).getmToken();
                mAcc = list.get(0).getmAcc();
                mAcc_type = list.get(0).getAccountType();
                mUid = list.get(0).getmUserID();
                //上下文, 自动登录接口, 成功后运行, 失败后运行
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // A message that reaches this main-looper handler ends the flow like a
                        // failure: an empty auto-login result, the HUD hidden and the activity
                        // finished.
                        PDReflectResult.callBackAutoLogin(new Bundle());
                        PDProgressHelper.getInstance().hideHud();
                        mActivity.finish();
                    }
                };
                // A successful reply goes to DoLoginSuccess, which parses it and saves the login.
                PDLoginRequest.PDAutoLogin(handler, mActivity, mToken, mUid, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpMoudleBase result) {
                        PDLog.i("auto login success");
                        PDProgressHelper.getInstance().hideHud();
                        DoLoginSuccess(result.getData().toString());
                    }

                    @Override
                    public void onFailed(int statusCode, String content, Object result) {
                        PDLog.e("auto login failed  " + statusCode + " " + content);
                        // auto Login is not 404, will delete local account information
                        if (statusCode != 404) {
                            try {
                                // The null check and the catch keep the cleanup from stopping the
                                // failure path; an exception from logout is only logged.
                                if (PDDBManager.getInstance() != null) {
                                    PDDBManager.getInstance().logout();
                                }

                            } catch (Exception e) {
                                PDLog.e(e);
                            }
                        }
                        // Cancel operation when login fails
                        PDProgressHelper.getInstance().hideHud();
                        // Feedback information
                        PDReflectResult.callBackAutoLogin(new Bundle());
                        // Every failure, 404 included, ends with the same empty result and the
                        // activity finished.
                        mActivity.finish();
                    }
                });
            } else {  //数据库保存的账号处于未登录状态
                PDReflectResult.callBackAutoLogin(new Bundle());
                PDProgressHelper.getInstance().hideHud();
                mActivity.finish();
            }
        }
    }

    /**
     * Completes an auto login. For example, a reply of {"token":"t1","userid":"42"} reports
     * success with token t1, userid 42 and the stored account as nickname. Bad JSON or a missing
     * key reports RESULT_CODE_FAIL with token "errorToken" instead. On both paths the finally
     * block finishes the activity, even after the early return.
     */
    private void DoLoginSuccess(String data) {
        try {
            try {
                JSONObject postBody = new JSONObject(data);
                mToken = postBody.getString("token");
                mUid = postBody.getString("userid");
                // These values are written into the arguments object itself, so the reported
                // bundle also carries whatever the caller put there, such as international_login.
                bundle.putString("token", mToken);
                bundle.putString("userid", mUid);
                bundle.putString("nickname", mAcc);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            } catch (Exception e) {
                PDLog.e("登录失败，解析json异常");
                PDLog.e(e);
                // A fresh local bundle shadows the field, so the failure report carries only the
                // error token.
                Bundle bundle = new Bundle();
                bundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
                return;
            }
            try {
                // Saving and PGS binding happen after success was already reported. Their
                // exceptions are swallowed, so a storage error does not change the reported
                // result.
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login(mAcc, mToken, mUid, "ACCOUNT", mAcc_type);
                }
                PgsOperateUtil.getInstance().bindPGS(mUid, mToken, mAcc, mAcc_type);
            } catch (Exception e) {
            }
        } finally {
            mActivity.finish();
        }
    }

    /**
     * Static login state shared by every instance and kept after the fragment is gone. onAutoLogin
     * fills all four fields from the stored account, and DoLoginSuccess replaces the token and uid
     * with the server's values.
     */
    private static String mToken;
    private static String mAcc;
    private static String mAcc_type;
    private static String mUid;

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void initEvent() {

        // The dispatch runs on the main looper after 50 ms, and only while isNeedShow is true. It
        // clears the flag at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedShow) {
                    checkInternational();
                    isNeedShow = false;
                }
            }
        }, 50);
        onHandleSystemEvent();
    }

    public void onHandleSystemEvent() {
        // Consumes every back-key event, press and release alike, so the back key cannot close the
        // dialog. Other keys return false and keep their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected void initData() {
        // ThirdManager is set up with this fragment here, before the delayed dispatch can start
        // any provider flow.
        bundle = getArguments();
        ThirdManager.getInstance().initThirdOnFragment(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void onGuestLogin() {
        doGuestConfirm();
    }

    //Facebook登录
    public void onFbLogin() {
        FacebookApi.getInstance().FastLogin(this, bundle);
    }

    //Google登录
    public void onGoogleLogin() {
        GoogleApi.getInstance().FastLogin(this, bundle);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * The bundle becomes the arguments read in initData. It must hold the int
     * "international_login", or mType stays -1 and no flow starts. The dialog style is looked up
     * by resource name.
     */
    public static PDSDKInternationalLoginFragment newInstance(Bundle bundle) {
        PDSDKInternationalLoginFragment pdsdkLoginFragment = new PDSDKInternationalLoginFragment();
        pdsdkLoginFragment.setArguments(bundle);
        pdsdkLoginFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pdsdkLoginFragment;
    }

    // Guest signup, popup waiting box, and report the login result when it succeeds
    private void doGuestConfirm() {
        PDLog.i("Start regist by guest");
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_autologin_tips")));
        PDRegistRequestBean registRequestBean = new PDRegistRequestBean();
        // Ticket and rand are empty strings on the first run. On the retry started from
        // onActivityResult they hold the values from the verification result.
        registRequestBean.setVertifyTicket(vertifyTicket);
        registRequestBean.setVertifyRand(vertifyRand);
        PDRegisterRequest.RegistByDevice(mActivity, registRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                // Feedback registration success status
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                doGuestLoginSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content, Object result) {
                PDLog.e("guest login failed " + statusCode + " " + content);
                // Close the progress bar
                PDProgressHelper.getInstance().hideHud();
                // Unlike the auto-login path, a failed guest registration reports through
                // callBackLoginFail, with no bundle.
                PDReflectResult.callBackLoginFail();
                // Close the activity
                mActivity.finish();
            }
        });
    }

    /**
     * Each getString throws on a missing key, so id, recode, token and userid are all required.
     * For example, id 123 reports and saves the account "Guest_123" with type "guest_acc_type". A
     * parse failure reports "errorToken" as a failure.
     */
    private void doGuestLoginSuccess(String strdata) {
        try {
            JSONObject postBody = new JSONObject(strdata);
            Bundle bundle = new Bundle();
            String gid = postBody.getString("id");
            String recode = postBody.getString("recode");
            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);

            mAccountStr = "Guest_" + gid;
            bundle.putString("account_id", mAccountStr);
            bundle.putString("nickname", mAccountStr);
            // Success is reported before saving. A save or bind exception only finishes the
            // activity and leaves the reported result as it is.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("Guest_" + gid, strToken, strUserid, "ACCOUNT", "guest_acc_type");
                }
                PgsOperateUtil.getInstance().bindPGS(strUserid, strToken, mAccountStr, "guest_acc_type");
            } catch (Exception e) {
                mActivity.finish();
            }
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
            return;
        } finally {
            // Runs after success, after a save error and after the parse-failure return alike.
            mActivity.finish();
        }
    }

    /**
     * Verification values, empty until onActivityResult copies in the "vertify_ticket" and
     * "vertify_rand" extras.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ThirdManager first, whatever its request code, and only then is the
        // verification check below made.
        ThirdManager.getInstance().onFragmentResult(this, requestCode, resultCode, data);
        // Exceptions here are printed and otherwise ignored; one example is a null data intent
        // when both codes match.
        try {

            // Authentication result
            if (requestCode == 10861) {
                // Only result code 10861 counts as a passed check. It stores the ticket and rand
                // and reruns the flow for mType; for example, mType 1 sends the guest registration
                // again with them. Any other result code only hides the HUD.
                if (resultCode == 10861) {
                    vertifyTicket = data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");
                    if (mType != -1) {
                        // Auto login and guest registration rerun here in the fragment. Each
                        // provider is asked to redo its login with the activity, ticket, rand and
                        // true. Codes without a case, such as 7 and 12, do nothing.
                        switch (mType) {
                            case 0:
                                onAutoLogin();
                                break;
                            case 1:
                                doGuestConfirm();
                                break;
                            case 2:
                                GoogleApi.getInstance().reCheckGoogleLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;
                            case 3:
                                FacebookApi.getInstance().reDoFaceBookLoginCheck(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 4:
                                TwiiterApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 5:
                                LineApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 6:
                                NaverApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 8:
                                VKApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 9:
                                InsApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 10:
                                WechatApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 11:
                                VTCApi.getInstance().reDoFastLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;

                            case 13:
                                HuaweiApi.getInstance().reCheckHuaweiLogin(mActivity, vertifyTicket, vertifyRand, true);
                                break;
                        }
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
     * Reply listener for the Facebook server login. It is static, so it holds the fragment
     * explicitly to reach mActivity. The login is saved as "fb_" plus userName, with type
     * "fb_acc_type".
     */
    static class FacebookLoginReplyListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        final PDSDKInternationalLoginFragment fragment;
        final String userName;

        FacebookLoginReplyListener(PDSDKInternationalLoginFragment fragment, String userName) {
            this.fragment = fragment;
            this.userName = userName;
        }

        public void onStart() {
        }

        public void onSuccess(int statusCode, HttpMoudleBase result) {
            PDProgressHelper.getInstance().hideHud();
            // If the reply lacks a token or userid, a failed login is reported and the activity
            // finished.
            try {
                JSONObject postBody = new JSONObject(result.getData().toString());
                String strToken = postBody.getString("token");
                String strUserid = postBody.getString("userid");
                Bundle bundle = new Bundle();
                bundle.putString("token", strToken);
                bundle.putString("userid", strUserid);
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                // Database errors are ignored, so the success already reported stands and the
                // activity still finishes.
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login("fb_" + this.userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                    }
                } catch (Exception e) {
                }
                this.fragment.mActivity.finish();
            } catch (Exception e2) {
                e2.printStackTrace();
                // A parse error reuses onFailed with placeholder arguments, which hides the HUD
                // again, reports a failure and finishes.
                onFailed(0, null, null);
            }
        }

        /**
         * Reports a failure with no bundle and finishes; it does not read statusCode, content or
         * result.
         */
        public void onFailed(int statusCode, String content, Object result) {
            PDProgressHelper.getInstance().hideHud();
            PDReflectResult.callBackLoginFail();
            this.fragment.mActivity.finish();
        }
    }

    /**
     * Google login reply. The saved account name is "G_" plus the person name. The activity is
     * finished on success, on failure and on a parse error alike, and a failure is reported.
     */
    static class GoogleLoginReplyListener implements PDHttpBase.OnRequestListener<HttpMoudleBase> {
        final PDSDKInternationalLoginFragment fragment;
        final String personName;

        GoogleLoginReplyListener(PDSDKInternationalLoginFragment fragment, String personName) {
            this.fragment = fragment;
            this.personName = personName;
        }

        public void onStart() {
        }

        public void onSuccess(int statusCode, HttpMoudleBase result) {
            PDProgressHelper.getInstance().hideHud();
            try {
                String strToken;
                String strUserid;
                // If parsing fails, the caller gets a failed login, and the finally still finishes the
                // activity.
                try {
                    JSONObject postBody = new JSONObject(result.getData().toString());
                    strToken = postBody.getString("token");
                    strUserid = postBody.getString("userid");
                    Bundle bundle = new Bundle();
                    bundle.putString("token", strToken);
                    bundle.putString("userid", strUserid);
                    PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    onFailed(0, null, null);
                    return;
                }
                try {
                    if (PDDBManager.getInstance() != null) {
                        PDDBManager.getInstance().login("G_" + this.personName, strToken, strUserid, "ACCOUNT", "gp_acc_type");
                    }
                } catch (Exception e) {
                }
            } finally {
                this.fragment.mActivity.finish();
            }
        }

        public void onFailed(int statusCode, String content, Object result) {
            PDProgressHelper.getInstance().hideHud();
            PDReflectResult.callBackLoginFail();
            this.fragment.mActivity.finish();
        }
    }
}
