/*
 * Records voice clips into one AMR file in the app cache, uploads each as Base64 to voice/upload,
 * and streams server clips through one MediaPlayer. Stopping a recording queues an upload event,
 * and a play that completes or fails to start queues a play event; each holds event, code and,
 * where known, file_id and url. Reply and player callbacks add these Bundles to a locked list, and
 * PGVLoop later drains it on whatever thread calls it. Starting a recording or a play first
 * releases the one before.
 */
package com.obvanix.sdk.game.platform;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Base64;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.PDManager;
import com.obvanix.sdk.game.platform.interfaces.callback.OnGameHandleCallback;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Voice messages: one recording at a time into the cache, uploaded on stop (voice/upload), and
 * one player for server files. Finished uploads and plays wait for PGVLoop, which hands them to
 * the game as VOICE with "event" upload or play.
 */
public class GameVoiceHandle {
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File file;
    private int mode;
    /**
     * Locked because add and PGVLoop may run on different threads, such as the main thread where
     * replies land and the game's own loop.
     */
    private final List<Bundle> events = new ArrayList<>();

    public void PGVSetMode(int nMode) {
        mode = nMode;
    }

    public void PGVStartRecording() {
        // Drops any earlier recorder so two never hold the microphone; the path is reused, so each
        // recording overwrites the last file.
        stopRecorder();
        file = new File(PDManager.getInstance().getContext().getCacheDir(), "pd_voice.amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            PDLog.e(e);
            // On any setup failure the recorder is released and left null, so the next
            // PGVStopRecording queues a failed upload instead of sending a file.
            stopRecorder();
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no audio was captured yet; release still runs
                // below, so the recorder is freed either way.
                recorder.stop();
            } catch (Exception e) {
                PDLog.e(e);
            }
            recorder.release();
            recorder = null;
        }
    }

    public void PGVCancelRecording() {
        stopRecorder();
        if (file != null) {
            // Only the file goes; recorder is already null, so a later PGVStopRecording queues an
            // upload event with code fail.
            file.delete();
        }
    }

    public void PGVStopRecording() {
        // Built as a failure first; only onSuccess changes its code, so every early return and
        // onFailed can queue it as it is.
        final Bundle event = event("upload", ResultCode.RESULT_CODE_FAIL);
        if (recorder == null) {
            add(event);
            return;
        }
        stopRecorder();
        Map<String, String> params = GameHandle.account();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            // Base64 grows the clip by a third: 3,000 bytes of audio go out as 4,000 characters,
            // with no line breaks.
            in.readFully(data);
            params.put("voice", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (Exception e) {
            PDLog.e(e);
            add(event);
            return;
        }
        PDHttpBase.post(PDManager.getInstance().getContext(), null, "voice/upload", params, new GameHandle.Reply() {
            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                JSONObject data = (JSONObject) result.getData();
                event.putInt("code", ResultCode.RESULT_CODE_SUCCESS);
                event.putString("file_id", data.optString("file_id"));
                event.putString("url", data.optString("url"));
                add(event);
            }

            @Override
            public void onFailed(int code, String content, Object result) {
                // GameHandle.Reply's own failure handling runs before the failed event is queued.
                super.onFailed(code, content, result);
                add(event);
            }
        });
    }

    public void PGVPlayServerRecordedFile(String url, String strFileID) {
        // Releasing the previous player means its completion listener never fires, so a play cut
        // short this way queues no event.
        PGVStopPlayRecordedFile();
        final Bundle event = event("play", ResultCode.RESULT_CODE_SUCCESS);
        event.putString("file_id", strFileID);
        event.putString("url", url);
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    add(event);
                    PGVStopPlayRecordedFile();
                }
            });
            // Returns at once; onPrepared starts playback when the stream is ready, and the
            // success event is queued only at completion.
            player.prepareAsync();
        } catch (Exception e) {
            PDLog.e(e);
            // A source or setup failure turns the event to fail and queues it right away, then
            // frees the player.
            event.putInt("code", ResultCode.RESULT_CODE_FAIL);
            add(event);
            PGVStopPlayRecordedFile();
        }
    }

    public void PGVStopPlayRecordedFile() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void PGVLoop() {
        List<Bundle> done;
        synchronized (events) {
            // Copies and clears under the lock, then calls back outside it, so events added while
            // callbacks run wait for the next PGVLoop instead of being lost or sent twice.
            done = new ArrayList<>(events);
            events.clear();
        }
        for (Bundle event : done) {
            PDReflectResult.callBack(OnGameHandleCallback.VOICE, event.getInt("code"), event);
        }
    }

    /**
     * Package-private; GameLifeCycle.onDestroy calls it. Events already queued stay in the list.
     */
    void release() {
        stopRecorder();
        PGVStopPlayRecordedFile();
    }

    private static Bundle event(String name, int code) {
        Bundle event = new Bundle();
        event.putString("event", name);
        event.putInt("code", code);
        return event;
    }

    private void add(Bundle event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
