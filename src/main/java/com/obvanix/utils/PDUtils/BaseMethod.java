/*
 * Reads the certification flag from a JSON object and turns account-type keys into short lowercase
 * names.
 */
package com.obvanix.utils.PDUtils;

import org.json.JSONObject;

public class BaseMethod {

    /**
     * optString gives "" when the key is absent.
     */
    public static String getCertificationFlag(JSONObject data) {
        return data.optString("certification_flag");
    }

    /**
     * Unknown keys give "", while "em_acc_type" gives "account"; a null key throws
     * NullPointerException, as any switch on a null String does.
     */
    public static String getAccounttype(String accType) {
        switch (accType) {
            case "guest_acc_type": return "guest";
            case "em_acc_type": return "account";
            case "fb_acc_type": return "facebook";
            case "gp_acc_type": return "google";
            case "wx_acc_type": return "weixin";
            case "hw_acc_type": return "huawei";
            case "li_acc_type": return "line";
            case "tw_acc_type": return "twitter";
            case "nv_acc_type": return "naver";
            case "vk_acc_type": return "vk";
            case "ins_acc_type": return "instagram";
            case "vtc_acc_type": return "vtc";
            default: return "";
        }
    }
}
