package com.obvanix.pd.share;

/**
 * Outcome of a share, with the codes of ResultCode.
 */
public interface PDShareCallback {
    void onComplete(int code, String msg);

    void onCancel(int code, String msg);

    void onError(int code, String msg);
}
