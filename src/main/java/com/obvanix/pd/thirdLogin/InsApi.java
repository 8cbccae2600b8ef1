/*
 * Runs the base intent flow with action "instagram.SIGN_IN", prefix "ins_" and request code 10009.
 */
package com.obvanix.pd.thirdLogin;

public class InsApi extends ThirdApi {
    private static final InsApi instance = new InsApi();

    public static InsApi getInstance() {
        return instance;
    }

    private InsApi() {
        super("instagram", "ins_", "ins_acc_type", 10009);
    }
}
