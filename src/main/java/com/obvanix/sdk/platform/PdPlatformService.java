/*
 * Adapts the platform service interface onto the PlatformGame SDK. init stores the host activity
 * and callback, and nearly every other method forwards its arguments to one of three PlatformGame
 * accessors: the game handle for account, payment, push and service calls, the life-cycle object
 * for activity events, and the voice handle for the PGV recording and playback calls. init must
 * run first, because most game-handle calls pass the stored main_activity. login, pay, logout and
 * exit also use it directly to post their work onto the UI thread.
 */
package com.obvanix.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvanix.sdk.game.platform.PlatformGame;
import com.obvanix.sdk.game.platform.bean.GameInfo;
import com.obvanix.sdk.game.platform.bean.Goods;
import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.sdk.mbi.manager.MBILogManager;
import com.obvanix.sdk.mbi.manager.MBIServiceManager;
import com.obvanix.sdk.mbi.util.SystemUtils;
import com.obvanix.sdk.platform.interfaces.PdPlatformServiceInterface;

public class PdPlatformService implements PdPlatformServiceInterface{


    private PlatformConfigAble mPlatformConfig ;

    /**
     * Kept from init; the same callback is also handed to the game handle's own init.
     */
    private OnGameHandleCallback game_callback;
    private Activity main_activity;

    /**
     * Hold the last strings passed to login and logout, and are empty strings until the first such
     * call.
     */
    private String loginCustomparams ="";
    private String logoutCustomparams ="";

    /**
     * Must be called before any other method with the activity that hosts the game, since later
     * calls use that activity and login, pay, logout and exit would throw on a null one.
     */
    @Override
    public void init(Activity activity, boolean DEBUG, OnGameHandleCallback callback) {
        this.main_activity = activity;
        game_callback = callback;
        PlatformGame.getGameHandle().init(activity,DEBUG,callback);
    }

    @Override
    public void login(String lCustomparams) {
        this.loginCustomparams = lCustomparams;
        // The event log is wrapped so that any exception it raises is printed and swallowed,
        // letting the login itself still go ahead.
        try {
            MBILogManager.printGameEventLog(MBIServiceManager.getContext(), "5", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK login is posted to the UI thread, so login may be called from another thread and
        // returns before the SDK login has run.
        this.main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().login(main_activity,true);
            }
        });


    }


    @Override
    public void gameStarted(String RoleId, String GameUid, String RoleLevel, String ServerId,String ServerName, String RoleName, int Balance,
                            String PartyName, int VipLevel, String PushInfo,Long RoleCreateTime) {

        // Packs the role fields into one GameInfo through its chained setters before handing it to
        // the game handle with the stored activity.
        GameInfo  gameinfo = new GameInfo();
        gameinfo.setRoleId(RoleId)
                .setGameUid(GameUid)
                .setRoleLevel(RoleLevel)
                .setServerId(ServerId)
                .setServerName(ServerName)
                .setGameName(RoleName)
                .setBalance(Balance)
                .setPartyName(PartyName)
                .setVipLevel(VipLevel)
                .setRolecreatetime(RoleCreateTime)
                .setPushInfo(PushInfo);
         PlatformGame.getGameHandle().gameStarted(main_activity,gameinfo);
    }

    @Override
    public void getProductsList() {

    	PlatformGame.getGameHandle().goodsData(main_activity);
    }

    @Override
    public void pay(String goodsName, String goodsDescribe, int goodsNumber,
            final String goodsId, String goodsRegisterId, double goodsPrice,final String oParams) {

        // goodsNumber is turned into text for the Goods constructor, so 5 becomes "5"; the
        // description is set separately because this five-argument constructor takes none.
        final Goods mgoods = new Goods(goodsName, String.valueOf(goodsNumber),goodsId,goodsRegisterId,goodsPrice);
        mgoods.setGoodsDescribe(goodsDescribe);

        // mgoods and oParams are final so the anonymous Runnable can capture them; the payment
        // itself starts later on the UI thread.
        this.main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().pay(main_activity,mgoods,oParams);
            }
        });
    }

    @Override
    public void logout(String lCustomparams) {
        // The parameter is only stored here; the SDK logout call below receives just the activity.
        this.logoutCustomparams = lCustomparams;
        this.main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().logout(main_activity);
            }
        });
    }

    @Override
    public void exit() {
        // Exit is posted to the UI thread like login, pay and logout.
        this.main_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformGame.getGameHandle().exit(main_activity);
            }
        });
    }

    @Override
    public String GetDeviceID()
    {
        // Reads the id through SystemUtils rather than the game handle, using the stored activity
        // as the context.
        return SystemUtils.getDeviceId(main_activity);
    }

    @Override
    public void printGameEventLog(String eventID, String remark) {
        PlatformGame.getGameHandle().printGameEvent(main_activity,eventID,remark);
    }

    @Override
    public void showUserCenter(boolean status) {
        // The last two arguments are fixed at 0, so callers control only the status flag.
        PlatformGame.getGameHandle().floatWindow(main_activity,status,0,0);

    }

    @Override
    public String doSetExtData(String oParams, String onParams) {
        return PlatformGame.getGameHandle().doSetExtData(main_activity,oParams,onParams);
    }

    @Override
    public void clearLocalNotifications() {
        PlatformGame.getGameHandle().clearLocalNotifications(main_activity);
    }

    @Override
    public void addLocalNotification(String title, String info, String date, String hour,String min){
        // The five strings are packed under fixed keys, with info stored under Content, so title
        // "Hi" and info "Daily reward" give Title=Hi and Content=Daily reward.
        Bundle PushInfo = new Bundle();
        PushInfo.putString("Title",title);
        PushInfo.putString("Content",info);
        PushInfo.putString("Date",date);
        PushInfo.putString("Hour",hour);
        PushInfo.putString("Min",min);
        PlatformGame.getGameHandle().addLocalNotification(main_activity,PushInfo);
    }

    /**
     * The life-cycle methods forward the activity the host passes in, not the stored one, so each
     * event is tied to whichever activity raised it.
     */
    @Override
    public void onStart(Activity activity) {
        PlatformGame.getGameLifeCycle().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        PlatformGame.getGameLifeCycle().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PlatformGame.getGameLifeCycle().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        PlatformGame.getGameLifeCycle().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        PlatformGame.getGameLifeCycle().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PlatformGame.getGameLifeCycle().onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onRestart(Activity activity) {
        PlatformGame.getGameLifeCycle().onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PlatformGame.getGameLifeCycle().onNewIntent(intent);
    }

    @Override
    public String getPushToken(){
        return PlatformGame.getGameHandle().getPushToken(main_activity);
    }

    @Override
    public void WebInvestigation() {
        PlatformGame.getGameHandle().WebInvestigation(main_activity);
    }

    @Override
    public void doShare(String oParams) {
        PlatformGame.getGameHandle().doShare(main_activity,oParams);
    }


    /**
     * Several methods from here on take an activity parameter but give the game handle the stored
     * main_activity, so the argument does not change which activity is used.
     */
    @Override
    public void callCustomerService( Activity activity) {
        PlatformGame.getGameHandle().callCustomerService(main_activity);
    }

    @Override
    public void callCustomerServiceWeb( Activity activity) {
        PlatformGame.getGameHandle().callCustomerServiceWeb(main_activity);
    }

    @Override
    public String getChannelID(Activity activity) {
        return PlatformGame.getGameHandle().getChannelID(main_activity);
    }

    @Override
    public Boolean getApiAvailable(Activity activity,int nIndex) {
        return PlatformGame.getGameHandle().getApiAvailable(main_activity,nIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformGame.getGameLifeCycle().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outPersistentState) {
        PlatformGame.getGameLifeCycle().onSaveInstanceState(outPersistentState);
    }

    @Override
    public void doSaveImageToPhotoLibrary( Activity activity,String paramString) {
        PlatformGame.getGameHandle().doSaveImageToPhotoLibrary(main_activity,paramString);
    }
    
    @Override
    public void doQQVIP( Activity activity) 
    {
    	PlatformGame.getGameHandle().doQQVIP(main_activity);
    }

    /**
     * Unlike its neighbours, this forwards the activity argument rather than the stored one.
     */
    @Override
    public void callWebView(Activity activity, String title , int fullscreen_flag, int title_flag, String action, String customparams) {
         PlatformGame.getGameHandle().callWebView(activity,title,fullscreen_flag,title_flag,action,customparams);
    }

    /**
     * The PGV methods go to the voice handle and take no activity.
     */
    @Override
    public void PGVLoop() {
        PlatformGame.getGameVoiceHandle().PGVLoop();
    }

    @Override
    public void PGVSetMode(int nMold) {
        PlatformGame.getGameVoiceHandle().PGVSetMode(nMold);
    }


    @Override
    public void PGVStartRecording() {
        PlatformGame.getGameVoiceHandle().PGVStartRecording();
    }

    @Override
    public void PGVCancelRecording() {
        PlatformGame.getGameVoiceHandle().PGVCancelRecording();
    }

    @Override
    public void PGVStopRecording() {
        PlatformGame.getGameVoiceHandle().PGVStopRecording();
    }

    @Override
    public void PGVPlayServerRecordedFile(String url,String strFileID) {
        PlatformGame.getGameVoiceHandle().PGVPlayServerRecordedFile(url,strFileID);
    }

    @Override
    public void PGVStopPlayRecordedFile() {
        PlatformGame.getGameVoiceHandle().PGVStopPlayRecordedFile();
    }

    @Override
    public String getECID(Activity activity) {
        return PlatformGame.getGameHandle().getECID(main_activity);
    }
}
