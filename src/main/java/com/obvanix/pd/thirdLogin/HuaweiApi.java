/*
 * Huawei login through the base intent flow, with action "huawei.SIGN_IN" and request code 10013,
 * plus a public entry that resends the last login with a verification ticket and rand.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Activity;

public class HuaweiApi extends ThirdApi {
    private static final HuaweiApi instance = new HuaweiApi();

    public static HuaweiApi getInstance() {
        return instance;
    }

    private HuaweiApi() {
        super("huawei", "hw_", "hw_acc_type", 10013);
    }

    public void reCheckHuaweiLogin(Activity activity, String vertifyTicket, String vertifyRand, boolean fast) {
        reDoFastLogin(activity, vertifyTicket, vertifyRand, fast);
    }
}
