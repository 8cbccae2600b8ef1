/*
 * Receives SDK results: action is one of the constants below, code the result, data its details.
 */
package com.obvanix.sdk.game.platform.interfaces.callback;

import android.os.Bundle;

public interface OnGameHandleCallback {

    int LOGIN = 1;
    int AUTO_LOGIN = 2;
    int PAY = 3;
    int LOGOUT = 4;
    int EXIT = 5;
    int GOODS = 6;
    int SHARE = 7;
    int VOICE = 8;

    void onGameHandle(int action, int code, Bundle data);
}
