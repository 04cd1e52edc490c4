/*
 * Robolectric tests of the app's first screens against the CmsServer that ServerRule starts for
 * each test. They cover the splash hand-off to MainActivity with and without a server, the bottom
 * tab group with its login gate and kept fragments, the publish popup, the home tabs changing on
 * the login broadcast, and the update dialog's download. Network results arrive on the main
 * looper, so every wait goes through ServerRule.await.
 */
package cn.org.telroria.cms;

import android.content.Intent;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.org.telroria.cms.activity.LoginActivity;
import cn.org.telroria.cms.activity.SendImageActivity;
import cn.org.telroria.cms.activity.SplashActivity;
import cn.org.telroria.cms.fragment.ConsultFragment;
import cn.org.telroria.cms.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * peek only waits; getNextStartedActivity then takes the intent off the queue, and its class
     * name is returned.
     */
    private static String nextScreen(SplashActivity splash) throws Exception {
        ServerRule.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensMainAfterTheVersionPingAndAfterANetworkError() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing());

        // With the server down, the version request fails, and the splash must still go on to
        // MainActivity.
        server.server.stop();
        SplashActivity offline = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), nextScreen(offline));
    }

    @Test
    public void tabsKeepTheirFragmentsAndTheUgcTabAsksForALogin() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RadioGroup group = main.findViewById(R.id.rg_yunmain);
        XTabLayout tabs = main.findViewById(R.id.tabs);
        // Waits for the home channel tabs before switching tabs.
        ServerRule.await(() -> tabs.getTabCount() > 0);

        group.check(R.id.rb02_yunmain);
        // Signed out, choosing the UGC tab opens LoginActivity and the group goes back to the
        // first tab.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.rb01_yunmain, group.getCheckedRadioButtonId());

        server.login("500001");
        group.check(R.id.rb02_yunmain);
        main.getSupportFragmentManager().executePendingTransactions();
        // Fragments are found by their radio button's id name, used as the tag.
        Fragment consult = main.getSupportFragmentManager().findFragmentByTag("rb02_yunmain");
        assertTrue(consult instanceof ConsultFragment);
        group.check(R.id.rb05_yunmain);
        group.check(R.id.rb02_yunmain);
        main.getSupportFragmentManager().executePendingTransactions();
        // Switching away and back must show the same instance, hidden and shown rather than
        // recreated; the first tab's fragment stays hidden.
        assertSame(consult, main.getSupportFragmentManager().findFragmentByTag("rb02_yunmain"));
        assertFalse(consult.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rb01_yunmain").isHidden());
    }

    @Test
    public void publishButtonShowsThePopupThatOpensThePostScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // rl1 is the publish button; the popup is read from the application shadow as the latest
        // one shown.
        main.findViewById(R.id.rl1).performClick();
        PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.txt_sendImage).performClick();
        // Choosing "send image" closes the popup before starting SendImageActivity.
        assertFalse(pop.isShowing());
        assertEquals(SendImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeAddsTheFollowTabWhenTheLoginBroadcastArrives() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        XTabLayout tabs = main.findViewById(R.id.tabs);
        ServerRule.await(() -> tabs.getTabCount() > 0);
        // A guest's first home tab is 推荐.
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        server.login("500001");
        AppUtils.sendLoginBroadcast(main);
        // After sign-in and the broadcast, the tabs are rebuilt asynchronously with 关注 first.
        ServerRule.await(() -> tabs.getTabCount() > 0 && "关注".equals(String.valueOf(tabs.getTabAt(0).getText())));
    }

    @Test
    public void updateDialogDownloadsButRefusesAnApkNotSignedLikeTheApp() throws Exception {
        // a newer version whose download is no APK signed like this app (any file the server answers with)
        server.server.db.data.getJSONObject("version").fluentPut("version", "2.0")
                .put("url", "https://dl.cms.example/load/app/version");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Dialog[] update = new Dialog[1];
        ServerRule.await(() -> {
            // Other dialogs may be shown too, so the update dialog is picked out by its txt_update
            // view.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.txt_update) != null) update[0] = d;
            return update[0] != null;
        });
        update[0].findViewById(R.id.txt_update).performClick();
        assertFalse(update[0].isShowing());
        // The download runs and ends in the 下载失败 toast.
        ServerRule.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
