package cn.org.telroria.cms;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import android.os.Looper;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cmsstub.CmsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the CMS server stand-in (stubs/server) in-process on a free port for each test and points the app at it. */
public class ServerRule extends ExternalResource {
    public CmsServer server;

    @Override
    protected void before() throws Throwable {
        System.setProperty("java.awt.headless", "true");
        // ButterKnife's tap debounce is a static flag that an earlier test may leave off.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        server = CmsServer.start(0);
        System.setProperty("cms.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        // Delivers what the test left in flight or queued (else it reaches the next test), e.g. ButterKnife
        // re-enabling taps (a static flag).
        try {
            settle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        server.stop();
        System.clearProperty("cms.server");
    }

    /** Off, the app's requests fail as on a lost network (it is pointed at a closed port); on, they reach the server again. */
    public void network(boolean on) {
        System.setProperty("cms.server", "http://127.0.0.1:" + (on ? server.port() : 1) + "/");
    }

    /** Signs the member in as the login screens leave it: prefs "id" sid (and member_id), OkGo common header sid. */
    public String login(String memberId) {
        String sid = server.db.login(memberId);
        RuntimeEnvironment.getApplication().getSharedPreferences("id", 0).edit()
                .putString("sid", sid).putString("member_id", memberId).commit();
        HttpHeaders headers = new HttpHeaders();
        headers.put("sid", sid);
        OkGo.getInstance().addCommonHeaders(headers);
        return sid;
    }

    /** A tap, then the main looper runs on (ButterKnife takes the next tap only after that). */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (OkGo's callbacks arrive there); fails after 30 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits until the app has no request in flight, then delivers their answers: nothing arrives after this. */
    public static void settle() throws Exception {
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount()
                + OkGo.getInstance().getOkHttpClient().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
