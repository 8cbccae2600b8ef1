/*
 * Runs the base intent flow with action "vtc.SIGN_IN", prefix "vtc_" and request code 10011.
 */
package com.obvanix.pd.thirdLogin;

public class VTCApi extends ThirdApi {
    private static final VTCApi instance = new VTCApi();

    public static VTCApi getInstance() {
        return instance;
    }

    private VTCApi() {
        super("vtc", "vtc_", "vtc_acc_type", 10011);
    }
}
