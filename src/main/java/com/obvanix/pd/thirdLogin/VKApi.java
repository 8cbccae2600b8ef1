/*
 * Runs the base intent flow with action "vk.SIGN_IN", prefix "vk_" and request code 10008.
 */
package com.obvanix.pd.thirdLogin;

public class VKApi extends ThirdApi {
    private static final VKApi instance = new VKApi();

    public static VKApi getInstance() {
        return instance;
    }

    private VKApi() {
        super("vk", "vk_", "vk_acc_type", 10008);
    }
}
