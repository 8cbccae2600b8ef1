/*
 * Runs the base intent flow with action "twitter.SIGN_IN", account prefix "tw_" and request code
 * 10004.
 */
package com.obvanix.pd.thirdLogin;

public class TwiiterApi extends ThirdApi {
    private static final TwiiterApi instance = new TwiiterApi();

    public static TwiiterApi getInstance() {
        return instance;
    }

    private TwiiterApi() {
        super("twitter", "tw_", "tw_acc_type", 10004);
    }
}
