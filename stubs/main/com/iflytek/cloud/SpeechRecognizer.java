// Stands in for iFlytek's com.iflytek.cloud.SpeechRecognizer, dictation of audio the caller writes: the audio
// is taken as UTF-8 text of the spoken words, and each non-empty line comes back on the main thread as one
// result in the dictation JSON form. Parameters are accepted and not used.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        initListener.onInit(0);
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public void startListening(RecognizerListener listener) {
        this.listener = listener;
        audio = new ByteArrayOutputStream();
        listener.onBeginOfSpeech();
    }

    public void writeAudio(byte[] data, int offset, int length) {
        if (audio != null) {
            audio.write(data, offset, length);
        }
    }

    public void stopListening() {
        if (audio == null) {
            return;
        }
        final RecognizerListener l = listener;
        List<String> lines = new ArrayList<>();
        for (String line : new String(audio.toByteArray(), StandardCharsets.UTF_8).split("\\R")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        audio = null;
        l.onEndOfSpeech();
        if (lines.isEmpty()) {
            handler.post(() -> l.onError(new SpeechError(10118, "no speech")));
        }
        for (int i = 0; i < lines.size(); i++) {
            List<Object> ws = new ArrayList<>();
            // each word keeps the spaces after it, so the joined words give the line back
            for (String w : lines.get(i).split("(?<=\\s)(?=\\S)")) {
                ws.add(Map.of("cw", List.of(Map.of("w", w))));
            }
            boolean last = i == lines.size() - 1;
            RecognizerResult result = new RecognizerResult(
                    new JSONObject(Map.of("sn", i + 1, "ls", last, "ws", ws)).toString());
            handler.post(() -> l.onResult(result, last));
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        audio = null;
    }

    public void destroy() {
        cancel();
    }
}
