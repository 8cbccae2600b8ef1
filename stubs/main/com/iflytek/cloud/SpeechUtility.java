// Stands in for iFlytek's com.iflytek.cloud.SpeechUtility: nothing to set up without the engine.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
