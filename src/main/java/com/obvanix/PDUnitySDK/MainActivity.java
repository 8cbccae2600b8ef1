/*
 * Hosts the Unity game and gives it one PdPlatformService for the activity's whole life. Each
 * overridden lifecycle callback first lets UnityPlayerActivity do its own work, then passes the
 * same event to that service, along with this activity where the service takes one.
 */
package com.obvanix.PDUnitySDK;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.platform.PdPlatformService;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity game's activity. The game calls init, login and the rest through
 * getPdPlatformService(); the activity's lifecycle is forwarded to the same service.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * Created with the activity and never replaced, so every call from the game and every
     * forwarded event reach the same service object.
     */
    private final PdPlatformService mPdPlatformService = new PdPlatformService();

    public PdPlatformService getPdPlatformService() {
        return mPdPlatformService;
    }

    @Override
    protected void onStart() {
        // Every override here calls super before the service, so the service always sees the Unity
        // player already through the same stage.
        super.onStart();
        mPdPlatformService.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPdPlatformService.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPdPlatformService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPdPlatformService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPdPlatformService.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPdPlatformService.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent, onConfigurationChanged and onSaveInstanceState forward only their argument,
        // not the activity.
        mPdPlatformService.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPdPlatformService.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPdPlatformService.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPdPlatformService.onSaveInstanceState(outState);
    }
}
