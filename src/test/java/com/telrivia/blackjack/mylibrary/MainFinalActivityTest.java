/*
 * Robolectric tests of MainFinalActivity's dictation and lifecycle, where the file given to
 * StopRecord holds the spoken words as text, each non-empty line coming back as one result.
 * Messages for Unity are read from the log entries tagged Unity after the main looper has run the
 * posted results, and lifecycle events are read from the test server's log/event requests.
 */
package com.telrivia.blackjack.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvanix.SdkTestBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainFinalActivityTest extends SdkTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainFinalActivity> controller;

    private MainFinalActivity start() {
        // Clearing the log first means unity only sees this test's messages.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(MainFinalActivity.class).setup();
        controller.get().InitSDK("appid", 16000);
        return controller.get();
    }

    private String file(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private List<String> unity() {
        // Recognition results are posted to the main looper, so it is run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void dictationSendsJoinedTextOnceOnLastResult() throws Exception {
        MainFinalActivity activity = start();
        // The blank line is dropped and the two lines are joined with no separator, sent once
        // after the last result.
        activity.StopRecord(file("你好 世界\n\nsecond line\n"));
        assertEquals(List.of("ASRRoot.OnAudioRecognized: 你好 世界second line"), unity());
        assertEquals("你好 世界second line", MainFinalActivity.ReturnStr());

        activity.StopRecord(file("again"));
        assertEquals("ASRRoot.OnAudioRecognized: again", unity().get(1));
        assertEquals("again", MainFinalActivity.ReturnStr());
    }

    @Test
    public void noWordsReportsRecognizeFailed() throws Exception {
        MainFinalActivity activity = start();
        // A missing file and an empty file both end in error 10118, no speech.
        activity.StopRecord(new File(tmp.getRoot(), "missing.wav").getPath());
        activity.StopRecord(file(""));
        String failed = "ASRRoot.OnRecognizeFailed: error: 10118, no speech";
        assertEquals(List.of(failed, failed), unity());
    }

    @Test
    public void startRecordAndDestroyCancelRunningSession() throws Exception {
        MainFinalActivity activity = start();
        activity.StopRecord(file("dropped"));
        // Starting a new recording cancels the pending first session, so dropped never arrives;
        // pausing and resuming keeps kept.
        activity.StartRecord();
        activity.StopRecord(file("kept"));
        controller.pause().resume();
        assertEquals(List.of("ASRRoot.OnAudioRecognized: kept"), unity());

        activity.StopRecord(file("dropped"));
        // Destroying cancels the pending session, so the count stays at 1.
        controller.pause().stop().destroy();
        assertEquals(1, unity().size());
    }

    @Test
    public void lifecycleReachesPlatformWithoutInitSdkAndMemoryInMiB() {
        // Without InitSDK, start still logs event 1 and pause event 2.
        ActivityController<MainFinalActivity> c = Robolectric.buildActivity(MainFinalActivity.class).setup();
        waitFor(() -> events().equals(List.of("1")));
        c.pause();
        waitFor(() -> events().equals(List.of("1", "2")));
        c.resume().pause().stop().destroy();
        // Total memory in MiB is bytes divided by 1048576; the 16 MiB tolerance allows the heap to
        // change between the two reads.
        float expected = Runtime.getRuntime().totalMemory() / 1048576f;
        assertEquals(expected, c.get().GetTotalMemory(), 16f);
    }

    private List<String> events() {
        List<String> ids = new ArrayList<>();
        for (Map<String, String> r : server.requests("log/event")) {
            ids.add(r.get("event_id"));
        }
        return ids;
    }
}
