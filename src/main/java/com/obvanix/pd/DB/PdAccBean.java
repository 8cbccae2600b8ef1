/*
 * Read-only snapshot of one stored account row, built by PDDBMaster.getAccList from acc, token,
 * userid, type and state. State is 1 for the account of the latest login and 0 for the others; the
 * constructor is package-private, so only the DB package creates these objects.
 */
package com.obvanix.pd.DB;

public class PdAccBean {

    private final String mAcc;
    private final String mToken;
    private final String mUserID;
    private final String accountType;
    private final int mState;

    PdAccBean(String acc, String token, String userID, String accountType, int state) {
        mAcc = acc;
        mToken = token;
        mUserID = userID;
        this.accountType = accountType;
        mState = state;
    }

    public String getmAcc() {
        return mAcc;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmUserID() {
        return mUserID;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getmState() {
        return mState;
    }
}
