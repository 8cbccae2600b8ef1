/*
 * Reads the SDK settings once, at construction, from the application's manifest meta-data into
 * five immutable strings. Missing meta-data or missing keys give empty strings rather than null,
 * so the getters never return null.
 */
package com.obvanix.pd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obvanix.utils.LogUtils.PDLog;

public class PdInfo {

    private final String serverUrl;
    private final String domainArea;
    private final String googleLoginID;
    private final String wxKey;
    private final String channelID;

    PdInfo(Context context) {
        Bundle metaData = null;
        try {
            // If the package lookup fails, the error is logged and metaData stays null, which read
            // treats as if every key were absent.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            PDLog.e(e);
        }
        String url = read(metaData, "PD_SERVER_URL");
        // Adds a trailing slash only when it is missing, so a url that ends in "/" and one that
        // does not both end up ending in exactly one slash.
        serverUrl = url.endsWith("/") ? url : url + "/";
        domainArea = read(metaData, "PD_DOMAIN_AREA");
        googleLoginID = read(metaData, "PD_GOOGLE_LOGIN_ID");
        wxKey = read(metaData, "PD_WX_KEY");
        channelID = read(metaData, "PD_CHANNEL_ID");
    }

    // aapt stores numeric values as numbers, so every value is read as an object.
    private static String read(Bundle metaData, String key) {
        // A null bundle or an absent key gives an empty string; a number such as 123 becomes
        // "123".
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPDDoMainArea() {
        return domainArea;
    }

    public String getGoogleLoginID() {
        return googleLoginID;
    }

    public String getWxKey() {
        return wxKey;
    }

    public String getChannelID() {
        return channelID;
    }
}
