/*
 * Lists every call a game can make into the SDK: setup and login, role and purchase reports,
 * device and channel queries, local notifications, web, share and customer-service screens,
 * lifecycle forwarding and voice messages. Most methods return void; RunGame calls init first and
 * sees login results arrive through the OnGameHandleCallback it passed there.
 */
package com.obvanix.sdk.platform.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;

public interface PdPlatformServiceInterface {
    void init(Activity activity, boolean DEBUG, OnGameHandleCallback callback);

    void login(String lCustomparams);

    /**
     * Its eleven parameters have the types of GameInfo's eleven setters, with the last two in the
     * opposite order.
     */
    void gameStarted(String RoleId, String GameUid, String RoleLevel, String ServerId, String ServerName, String RoleName, int Balance,
                     String PartyName, int VipLevel, String PushInfo, Long RoleCreateTime);

    void getProductsList();

    /**
     * Carries the five Goods constructor values plus a description, though goodsNumber is an int
     * here and a String in Goods.
     */
    void pay(String goodsName, String goodsDescribe, int goodsNumber, String goodsId, String goodsRegisterId, double goodsPrice, String oParams);

    void logout(String lCustomparams);

    void exit();

    String GetDeviceID();

    void printGameEventLog(String eventID, String remark);

    void showUserCenter(boolean status);

    String doSetExtData(String oParams, String onParams);

    void clearLocalNotifications();

    void addLocalNotification(String title, String info, String date, String hour, String min);

    /**
     * These lifecycle methods take the same arguments as GameLifeCycle's methods of the same
     * names.
     */
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onNewIntent(Intent intent);

    String getPushToken();

    void WebInvestigation();

    void doShare(String oParams);

    void callCustomerService(Activity activity);

    void callCustomerServiceWeb(Activity activity);

    String getChannelID(Activity activity);

    Boolean getApiAvailable(Activity activity, int nIndex);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outPersistentState);

    void doSaveImageToPhotoLibrary(Activity activity, String paramString);

    void doQQVIP(Activity activity);

    void callWebView(Activity activity, String title, int fullscreen_flag, int title_flag, String action, String customparams);

    /**
     * These seven take the arguments of GameVoiceHandle's methods of the same names.
     */
    void PGVLoop();

    void PGVSetMode(int nMold);

    void PGVStartRecording();

    void PGVCancelRecording();

    void PGVStopRecording();

    void PGVPlayServerRecordedFile(String url, String strFileID);

    void PGVStopPlayRecordedFile();

    String getECID(Activity activity);
}
