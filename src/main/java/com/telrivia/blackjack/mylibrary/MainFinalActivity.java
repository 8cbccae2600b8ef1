/*
 * Adds speech dictation to the Unity host activity. InitSDK creates an iFlytek recognizer and sets
 * it to take audio written by the app. StopRecord feeds it a whole recorded file between
 * startListening and stopListening. The recognizer reports pieces of text to recognizerListener,
 * and OnResult collects them in order and, on the last piece, joins them and sends the result to
 * the Unity object ASRRoot. InitSDK must run before StartRecord, Startlisten or StopRecord, since
 * they use mAsr without a null check.
 */
package com.telrivia.blackjack.mylibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.unity3d.player.UnityPlayer;
import com.obvanix.PDUnitySDK.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFinalActivity extends MainActivity
{
	/**
	 * The tag is taken from the parent MainActivity class, so logs and the analytics page name
	 * show that class's simple name.
	 */
	private static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Static and null until the first final result; each completed session overwrites it.
	 */
	public static String Content;//语音听写内容
	private static String AudioFilePath  = Environment.getExternalStorageDirectory() + "/msc/iat.wav";//语聊保存路径
	//语音听写对象
	private SpeechRecognizer mAsr;

	private Toast mToast;

	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	// 初始化监听器。
	private InitListener mInitListener = new InitListener() 
	{
		@Override
		public void onInit(int code) 
		{
			// A code of 0 is treated as success; any other value is logged with the code appended.
			if (code == 0) 
			{
				Log.d(TAG, "login");
			}
			else
			{
				Log.d(TAG, "login error" + code);
			}
		}
	};

	public static Context mContext = null;//基础context
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Stored statically so code without an activity reference can reach this one; a later
		// instance's onCreate replaces it.
		mContext = this;
	}
	
	public float GetTotalMemory() 
	{
		long total = Runtime.getRuntime().totalMemory();
		// Converts bytes to megabytes, so 268435456 bytes gives 256.0; this is the heap the VM
		// currently holds, not the part in use.
		return (float) (total * 1.0 / (1024 * 1024));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		if (null != mAsr) {
			 // Cancel ends any session in progress before destroy; both are skipped when InitSDK
			 // was never called.
			 mAsr.cancel();
			 mAsr.destroy();
		}
	}
	
	@Override
	protected void onResume() {
		//开放统计 移动数据统计分析
		FlowerCollector.onResume(MainFinalActivity.this);
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//开放统计 移动数据统计分析
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(MainFinalActivity.this);
		super.onPause();
	}
	
	public void InitSDK(String AppId,int SamplingRate)
	{
		// 设置应用appid
		SpeechUtility.createUtility(MainFinalActivity.this, "appid="+AppId);
		//语音听写对象
		mAsr = SpeechRecognizer.createRecognizer(this, mInitListener);
		
		// JSON results are required because OnResult parses each result string as a JSON object.
		mAsr.setParameter("result_type", "json");
		mAsr.setParameter("domain", "iat");
		// 设置采样率
		mAsr.setParameter("sample_rate", String.valueOf(SamplingRate));
		mAsr.setParameter("language", "zh_cn");
		
		 mAsr.setParameter("asr_ptt", "1");
		 mAsr.setParameter("vad_eos", "1800");
		// 设置音频来源为外部写入
		mAsr.setParameter("audio_source", "-1");
		
	}
	
	public void StartRecord() 
	{
		showTip("Start");
		// Only cancels any running session; listening itself starts in StopRecord.
		mAsr.cancel();

	}

	private void OnResult(RecognizerResult results,boolean isLast)
	{
		String text = JsonParser.parseIatResult(results.getResultString());

		showTip(text);

		// If parsing fails, sn stays null and the text is stored under a null key, which
		// LinkedHashMap allows.
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A repeated sn replaces the earlier text but keeps its first position in LinkedHashMap
		// order, so pieces with sn 1 then 2 join as text1 followed by text2.
		mIatResults.put(sn, text);
		
		if (isLast) 
		{
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			Content = resultBuffer.toString();
    		showTip(Content);
            UnityPlayer.UnitySendMessage("ASRRoot", "OnAudioRecognized", Content);
		}
	}

	// 返回听写内容
	public static String ReturnStr() 
	{
		return Content;
	}

	public RecognizerListener recognizerListener = new RecognizerListener() 
	{

		@Override
		public void onBeginOfSpeech() {
			showTip("kaishi听写");
		}

		@Override
		public void onError(SpeechError error) {
			// Only non-zero codes are reported, and Unity receives a string of the form "error:
			// <code>, <description>" through OnRecognizeFailed.
			if (error.getErrorCode() != 0) {
				showTip("onError");
				showTip("error:" + error.getErrorCode()
						+ error.getErrorDescription());
				UnityPlayer.UnitySendMessage("ASRRoot", "OnRecognizeFailed", String.format("error: %d, %s", error.getErrorCode(), error.getErrorDescription()));
			}
		}

		@Override
		public void onEndOfSpeech() {
			showTip("onEndOfSpeech");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			OnResult(results, isLast);
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};
	
	public void Startlisten()
	{
		mAsr.startListening(recognizerListener);
	}
	
	public void Stop()
	{
		
	}
	
	
	public void StopRecord(String filePath) {
		// Clears earlier pieces so OnResult joins only this file's text; listening must start
		// before any audio is written.
		mIatResults.clear();
		Startlisten();
		
		byte[] audioData = readAudioFile(this, filePath);
		
		// 文件读取失败时不写入音频
		if (audioData != null) {
			// The whole file goes in one write; with a null buffer the session is still stopped,
			// so it ends without audio.
			mAsr.writeAudio(audioData, 0, audioData.length);
		}
		mAsr.stopListening();

		showTip("停止听写");
	}

	private void showTip(String str) 
	{
	}
	
	public static byte[] readAudioFile(Context context, String filename) 
	{
		byte[] buffer = null;
		try 
		{
			FileInputStream fin = new FileInputStream(filename);
			// available() sizes the buffer and a single read fills it; an IOException, such as a
			// missing file, makes the method return null.
			int length = fin.available();
			buffer = new byte[length];
			fin.read(buffer);
			fin.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}
}
