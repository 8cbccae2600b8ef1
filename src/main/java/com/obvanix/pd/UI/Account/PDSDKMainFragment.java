/*
 * Shows the first login screen as a dialog and starts guest, Facebook or Google login, or moves to
 * the phone login or password recovery screens. The domain area decides the UI: for "kr",
 * initView, initEvent, onClick and onGuestLogin use one set of widgets, and otherwise another set.
 * Each of these methods repeats the area test. onCreateView runs initView, initData and initEvent
 * in that order. Guest login runs from the confirm dialog through doGuestConfirm to
 * doGuestLoginSuccess or handleErrorCode. The listeners in this package read mActivity and write
 * mAccountStr.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.pd.thirdLogin.FacebookApi;
import com.obvanix.pd.thirdLogin.GoogleApi;
import com.obvanix.pd.thirdLogin.ThirdManager;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.BaseMethod;
import com.obvanix.utils.PDUtils.PDAppInfoUtils;
import com.obvanix.utils.PDUtils.PDGuestImageUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

public class PDSDKMainFragment extends BaseDialogFragment implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Host activity, stored in onAttach. The login listeners in this package read it to show
     * messages and to finish it.
     */
    Activity mActivity;
    private Button btnGuestLogin, btnOtherLogin, btnFaceBook, btnGooglePlus,btnForgetPasswrod;
    private Button btnGuestConfirm, btnGuestCancel;
    private AlertDialog dialog;
    private ImageView back,imageTitle;

    private LinearLayout lv_GooglePlus, lv_FaceBook,lv_GuestLogin;

    /**
     * Account name of the last successful login, built as a prefix plus a name, e.g. "Guest_123",
     * by the guest path and by the Facebook and Google listeners.
     */
    String mAccountStr;
    private boolean isOut = false;
	private boolean isNetwork = false;

    /**
     * The fragment's arguments. They are passed on to other screens and to the third-party login
     * calls, and doGuestConfirm and handleErrorCode write into them, so they must not be null.
     */
    private Bundle bundle;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResourcesUtil, so it needs mActivity, which onAttach
        // sets before this runs.
        View ret = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_login_main", mActivity), container, false);
        initView(ret);
        initData();
        initEvent();
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is reset on each resume from two dimension resources. getDialog() must
        // be non-null here.
        this.getDialog().getWindow().setLayout(
            getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w")),
            getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h")));
    }

    /**
     * Only the widgets of the active area are looked up; the other set stays null and is hidden.
     */
    @Override
    protected void initView(View view) {
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
            lv_GooglePlus = view.findViewById(ResourcesUtil.getId("pd_google_login_lv"));
            lv_FaceBook = view.findViewById(ResourcesUtil.getId("pd_facebook_lv"));
            lv_GuestLogin = view.findViewById(ResourcesUtil.getId("pd_guest_login_lv"));
            view.findViewById(ResourcesUtil.getId("pd_sdk_login_other")).setVisibility(View.GONE);
        } else {
            btnGuestLogin = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gu"));
            btnOtherLogin = view.findViewById(ResourcesUtil.getId("pd_login_phone_button"));
            btnForgetPasswrod = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_forgetPassword"));
            btnFaceBook = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_fb"));
            btnGooglePlus = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gp"));
            view.findViewById(ResourcesUtil.getId("pd_sdk_login_kr")).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Must use the same area test as initView, because only that branch's widgets were looked
        // up and the other set is null.
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
            lv_GooglePlus.setOnClickListener(this);
            lv_GuestLogin.setOnClickListener(this);
            lv_FaceBook.setOnClickListener(this);
        } else {
            btnGuestLogin.setOnClickListener(this);
            btnOtherLogin.setOnClickListener(this);
            btnGooglePlus.setOnClickListener(this);
            btnFaceBook.setOnClickListener(this);
            btnForgetPasswrod.setOnClickListener(this);
        }

        onHandleSystemEvent();
    }

    public void onHandleSystemEvent() {
        // Every back key event is consumed by returning true, but the exit prompt is built only on
        // ACTION_DOWN, so one press shows one prompt. Other keys return false and keep their
        // default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage(ResourcesUtil.getString("pd_sdk_keyboard_back_tip_msg"))
                                .setPositiveButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_ok"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming ends the whole process, not just this screen.
                                        // The cancel button has no listener and only closes the
                                        // prompt.
                                        System.exit(0);
                                    }
                                })
                                .setNegativeButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_cancel"), null)
                                .show();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Keeps the arguments given to newInstance and lets ThirdManager set up third-party login
        // on this fragment before initEvent attaches any click listener.
        bundle = getArguments();
        ThirdManager.getInstance().initThirdOnFragment(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared against resources resolved by name on each click. A view whose id
        // matches none of them is ignored.
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
            if (v.getId() == ResourcesUtil.getId("pd_google_login_lv")) {
                onGoogleLogin();
            } else if (v.getId() == ResourcesUtil.getId("pd_facebook_lv")) {
                onFbLogin();
            } else if (v.getId() == ResourcesUtil.getId("pd_guest_login_lv")) {
                onGuestLogin();
            }
        } else {
            // Password recovery and phone login replace this screen through the host and receive
            // the same argument bundle. The host must be a PDSDKMainActivity for the casts to
            // work.
            if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_gu")) {
                onGuestLogin();
            } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_forgetPassword")) {
                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRetrievePasswordFragment", bundle);
            } else if (v.getId() == ResourcesUtil.getId("pd_login_phone_button")) {
                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", bundle);
            } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_fb")) {
                onFbLogin();
            } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_gp")) {
                onGoogleLogin();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to ThirdManager along with this fragment, without
        // calling super.
        ThirdManager.getInstance().onFragmentResult(this, requestCode, resultCode, data);
    }

    public void onGuestLogin() {
        //display confirm view;
        final View view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity), null);
        // For "kr", the confirm view uses the styled dialog with confirm and cancel buttons and
        // hides the "ok" button. Otherwise the plain dialog keeps only the "ok" button and hides
        // the "kr" section. In both branches the back view just closes the dialog.
        if (PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
            dialog = new AlertDialog.Builder(mActivity, ResourcesUtil.getStyle("pd_sdk_main_dialog")).create();
            btnGuestConfirm = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_confirm"));
            btnGuestCancel = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_cancel"));
            view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok")).setVisibility(View.GONE);
            back = view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
            btnGuestConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration starts and the dialog closes at once; after that, progress is
                    // shown only by the HUD from doGuestConfirm.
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Size and content view are applied only after show(), and the inflated view replaces
            // the AlertDialog's own content.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_w"));
            params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_guest_comfirm_h"));
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);
        } else {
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Outside "kr", the confirm dialog takes the same size as this login dialog.
            params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);
        }

    }

    public void onFbLogin() {
        // Hands this fragment and its arguments to the Facebook login singleton.
        FacebookApi.getInstance().Login(this, bundle);
    }

    public void onGoogleLogin() {
        GoogleApi.getInstance().Login(this, bundle);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to their default handling.
        return false;
    }

    //创建PDSDKMainFragment，外部调用使用此方法，防止没有设置Style
    public static PDSDKMainFragment newInstance(Bundle args) {
        // The args become the bundle field when initData reads getArguments().
        PDSDKMainFragment frag = new PDSDKMainFragment();
        frag.setArguments(args);
        frag.setStyle(STYLE_NORMAL, ResourcesUtil
                .getStyle("pd_sdk_main_dialog"));
        return frag;
    }

    /**
     * 游客账号确认注册
     */

    private void doGuestConfirm() {
        PDLog.i("Start regist by guest");
        // The HUD stays up until the request succeeds or fails; both callbacks hide it.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        // Marks the argument bundle as a guest login, so a screen opened later from
        // handleErrorCode receives this type.
        bundle.putString("account_type", "guest_acc_type");
        PDRegistRequestBean registRequestBean = new PDRegistRequestBean();
        PDRegisterRequest.RegistByDevice(mActivity, registRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                // getData() is turned into a string and parsed by doGuestLoginSuccess, which also
                // reports the login result.
                doGuestLoginSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content, Object res) {

                PDLog.e("guest login failed " + statusCode + " " + content);
            //处理错误码
            handleErrorCode(statusCode, content, res);

            // Error codes are handled before the HUD is hidden, so a certification screen may
            // already be shown when the HUD goes away.
            PDProgressHelper.getInstance().hideHud();
          }

        });
    }

    /**
     * 处理游客登录的错误码
     */
    private void handleErrorCode(int statusCode, String content, Object result) {
        // Only two codes act: the activation case just logs, and the anti-addiction case opens the
        // certification screen. Every other code is ignored.
        switch (statusCode) {
            case 10111106://游戏需要激活,游客账号无法激活
                PDLog.e("游戏需要激活,游客账号无法激活");
                break;
            case 10111107: //游戏需要进行防沉迷
            {
                // res must be a JSONObject here or the cast throws. Its certification flag and
                // content_type 1000 are written into the argument bundle before the bundle is
                // handed to the certification screen.
                String certificate_flag = BaseMethod.getCertificationFlag((JSONObject) result);
                bundle.putInt("content_type", 1000);
                bundle.putString("certification_flag", certificate_flag);
                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKCertificationFragment", bundle);
            }
                break;
            default:
                break;
        }
    }

    //游客登录成功回调
    private void doGuestLoginSuccess(String strdata) {

        try {
            JSONObject postBody = new JSONObject(strdata);
            // A new local bundle holds the login result and shadows the argument bundle, which
            // stays unchanged.
            Bundle bundle = new Bundle();

            // id, recode, token and userid are all required. A missing key throws to the outer
            // catch, and a failed login is reported.
            String gid = postBody.getString("id");
            String recode = postBody.getString("recode");
            if (!PDAppInfoUtils.getInstance().getPDDoMainArea().equals("kr")) {
                // Outside "kr", the guest id and recode are saved through PDGuestImageUtils. An
                // exception from this also ends in the failure report.
                PDGuestImageUtils.onSaveGuestInfoToImage(mActivity, gid, recode);
            }

            String strToken = postBody.getString("token");
            String strUserid = postBody.getString("userid");

            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);

            // For example, an id of "123" gives "Guest_123", used as both account_id and nickname.
            mAccountStr = "Guest_" + gid;
            bundle.putString("account_id", mAccountStr);
            bundle.putString("nickname", mAccountStr);

            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);


            // Local storage and the PGS binding share one try, so a database exception skips
            // bindPGS. Either failure is swallowed, and the activity still finishes.
            try {
                if (PDDBManager.getInstance() != null) {
                    PDDBManager.getInstance().login("Guest_" + gid, strToken, strUserid, "ACCOUNT", "guest_acc_type");
                }


                //BINDPGS
                PgsOperateUtil.getInstance().bindPGS(strUserid, strToken, mAccountStr, "guest_acc_type");
            } catch (Exception e) {
            }

            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            // On failure, the callback gets a bundle whose only entry is the token "errorToken".
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }
}
