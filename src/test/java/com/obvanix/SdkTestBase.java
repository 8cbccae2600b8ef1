/*
 * Gives each SDK test a fresh PDServer, points the SDK at it through the PD_SERVER_URL meta-data
 * and records every callback result in order. waitFor lets a test run main-looper work until a
 * condition holds, since replies are delivered there.
 */
package com.obvanix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.PDManager;
import com.obvanix.server.PDServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Each entry is {action, code, data}, in arrival order.
     */
    protected final List<Object[]> results = new ArrayList<>();
    protected PDServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new PDServer();
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        // The package manager hands out copies; the application's own info shares its meta-data bundle.
        app.getApplicationInfo().metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Set before init runs, so the init that follows reads this server's address.
        app.getApplicationInfo().metaData.putString("PD_SERVER_URL", server.url());
        PDManager.getInstance().init(app);
        PDReflectResult.setCallback((action, code, data) -> results.add(new Object[]{action, code, data}));
    }

    @After
    public void stopServer() {
        // Cleared so later tests do not append to this test's list.
        PDReflectResult.setCallback(null);
        server.stop();
    }

    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idles the main looper on each pass, where PDHttpBase posts its listener calls; the
            // test fails after 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Object[] lastResult() {
        // Null when nothing has arrived yet.
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }
}
