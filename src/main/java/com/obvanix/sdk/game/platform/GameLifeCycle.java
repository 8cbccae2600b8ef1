/*
 * Relays activity lifecycle calls to SDK work: resume and pause each post a game event, destroy
 * closes the float window and releases voice recording and playback, and the remaining callbacks
 * return at once.
 */
package com.obvanix.sdk.game.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.mbi.manager.MBILogManager;

/**
 * The game activity's lifecycle as PdPlatformService forwards it. Only resume, pause and destroy
 * have work in this SDK.
 */
public class GameLifeCycle {

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Event id "1" here and "2" on pause, each with an empty remark; nothing is posted until
        // MBIServiceManager holds a context.
        MBILogManager.printGameEventLog(activity, "1", "");
    }

    public void onPause(Activity activity) {
        MBILogManager.printGameEventLog(activity, "2", "");
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        PlatformGame.getGameHandle().floatWindow(activity, false, 0, 0);
        // A recording still running is stopped here and is not uploaded.
        PlatformGame.getGameVoiceHandle().release();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
