/*
 * Runs the base intent flow with action "line.SIGN_IN", prefix "li_" and request code 10005.
 */
package com.obvanix.pd.thirdLogin;

public class LineApi extends ThirdApi {
    private static final LineApi instance = new LineApi();

    public static LineApi getInstance() {
        return instance;
    }

    private LineApi() {
        super("line", "li_", "li_acc_type", 10005);
    }
}
