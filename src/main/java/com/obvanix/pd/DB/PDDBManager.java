/*
 * Process-wide holder of one PDDBMaster that passes login and logout through to it. getInstance
 * returns null until init has run, and each init call replaces the instance with a new helper on
 * the given context.
 */
package com.obvanix.pd.DB;

import android.content.Context;

public class PDDBManager {

    private static PDDBManager instance;
    private final PDDBMaster mPddbMaster;

    private PDDBManager(Context context) {
        mPddbMaster = new PDDBMaster(context);
    }

    public static PDDBManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new PDDBManager(context);
    }

    public PDDBMaster getmPddbMaster() {
        return mPddbMaster;
    }

    public void login(String acc, String token, String userid, String category, String type) {
        mPddbMaster.login(acc, token, userid, category, type);
    }

    public void logout() {
        mPddbMaster.logout();
    }
}
