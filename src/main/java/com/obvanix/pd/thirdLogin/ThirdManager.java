/*
 * Holds the ten provider singletons and passes two events to each of them. initThirdOnFragment
 * runs each provider's init against the login fragment. onFragmentResult hands every activity
 * result to each provider; in the base class a provider acts only when the request code is its
 * own, and WechatApi ignores these results.
 */
package com.obvanix.pd.thirdLogin;

import android.app.Fragment;
import android.content.Intent;

/**
 * Readies every third-party login for the login screen showing now and hands it the screen's
 * activity results.
 */
public class ThirdManager {
    private static final ThirdManager instance = new ThirdManager();
    private final ThirdApi[] apis = {FacebookApi.getInstance(), GoogleApi.getInstance(), WechatApi.getInstance(),
            HuaweiApi.getInstance(), LineApi.getInstance(), TwiiterApi.getInstance(), NaverApi.getInstance(),
            VKApi.getInstance(), InsApi.getInstance(), VTCApi.getInstance()};

    public static ThirdManager getInstance() {
        return instance;
    }

    public void initThirdOnFragment(Fragment fragment) {
        for (ThirdApi api : apis) {
            api.init(fragment);
        }
    }

    public void onFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        for (ThirdApi api : apis) {
            api.onResult(requestCode, resultCode, data);
        }
    }
}
