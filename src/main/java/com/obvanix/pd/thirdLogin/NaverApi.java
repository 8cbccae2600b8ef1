/*
 * Runs the base intent flow with action "naver.SIGN_IN", account prefix "nv_" and request code
 * 10006.
 */
package com.obvanix.pd.thirdLogin;

public class NaverApi extends ThirdApi {
    private static final NaverApi instance = new NaverApi();

    public static NaverApi getInstance() {
        return instance;
    }

    private NaverApi() {
        super("naver", "nv_", "nv_acc_type", 10006);
    }
}
