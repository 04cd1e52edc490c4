/*
 * Drives the search screens in Robolectric. Hot words load into a grid, and a search fills one
 * MySearchMsgFragment per result tab, whose list is found by its tag argument and awaited by item
 * count. The tests cover result counts per tab, the history grid, the enter key, a search carried
 * in by Search2Activity's content extra, and pulls on a result list that recover once the network
 * returns. Holding the lock on server.server.db while a screen is built and destroyed makes the
 * server's answers arrive after it closed.
 */
package cn.org.telroria.cms.search;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.SeachActivity;
import cn.org.telroria.cms.activity.Search2Activity;
import cn.org.telroria.cms.fragment.MySearchMsgFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.news.Screens.failedPull;
import static cn.org.telroria.cms.news.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Search against the server stand-in: hot words, history, results by type, and the mends. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The result list of the search tab at index tag. */
    private static RecyclerView results(android.support.v4.app.FragmentActivity a, int tag) {
        // Only fragments that have a view are searched, so a tab not yet created or already torn
        // down gives null and awaitResults keeps waiting.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof MySearchMsgFragment && f.getArguments().getInt("tag") == tag && f.getView() != null)
                return f.getView().findViewById(R.id.recyclerView);
        return null;
    }

    private static void awaitResults(final android.support.v4.app.FragmentActivity a, final int tag, final int count) throws Exception {
        ServerRule.await(() -> results(a, tag) != null && results(a, tag).getAdapter().getItemCount() == count);
    }

    @Test
    public void hotWordsHistoryAndResultsByType() throws Exception {
        final SeachActivity s = Robolectric.setupActivity(SeachActivity.class);
        final GridView hot = s.findViewById(R.id.listView);
        ServerRule.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
        int i = 0;
        while (!"新能源".equals(hot.getAdapter().getItem(i))) i++;
        // The cell is made through the adapter and clicked directly, because the grid is never
        // laid out in this test.
        click(hot.getAdapter().getView(i, null, hot));
        assertEquals(View.VISIBLE, s.findViewById(R.id.searchresult_content).getVisibility());
        TabLayout tabs = s.findViewById(R.id.tabs);
        assertEquals("视频", tabs.getTabAt(2).getText().toString());
        // For 新能源, tab 0 and tab 2 (视频) hold one hit each and tab 1 holds none.
        awaitResults(s, 0, 1);
        awaitResults(s, 1, 0);
        awaitResults(s, 2, 1);

        ((EditText) s.findViewById(R.id.et_search)).setText("公园");
        click(s.findViewById(R.id.txt_search));
        awaitResults(s, 0, 1);
        awaitResults(s, 3, 1);
        awaitResults(s, 2, 0);
        RecyclerView pics = results(s, 3);
        // search_tips sits two parents above the list and stays hidden when the tab has hits.
        View tip = ((View) pics.getParent().getParent()).findViewById(R.id.search_tips);
        assertEquals(View.GONE, tip.getVisibility());

        // a result opens its gallery
        pics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 1080, 2000);
        click(pics.findViewHolderForAdapterPosition(0).itemView);
        assertNotNull(shadowOf(s).getNextStartedActivity());

        // history, newest first, searched again by a tap; cleared on demand
        click(s.findViewById(R.id.et_search));
        GridView history = s.findViewById(R.id.gv_shop);
        // Two words were searched, 新能源 and then 公园, and the later one comes first.
        assertEquals(2, history.getAdapter().getCount());
        TextView last = (TextView) history.getAdapter().getView(0, null, history);
        assertEquals("公园", last.getText().toString());
        click(s.findViewById(R.id.img_delect));
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void enterSearchesOnceAndNewSearchStartsWithoutOldCursor() throws Exception {
        ActivityController<SeachActivity> c = Robolectric.buildActivity(SeachActivity.class).setup();
        SeachActivity s = c.get();
        EditText et = s.findViewById(R.id.et_search);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Enter on an empty box shows a single toast across its down and up events, so the key
        // triggers the search only once.
        assertEquals(1, ShadowToast.shownToastCount());

        // "新" ends on the video 100007, the only hit of "新能源": the old cursor would skip it
        et.setText("新");
        click(s.findViewById(R.id.txt_search));
        // 新 gives two hits on tab 0, and the search for 新能源 that follows must start paging afresh
        // to find its single hit.
        awaitResults(s, 0, 2);
        et.setText("新能源");
        click(s.findViewById(R.id.txt_search));
        awaitResults(s, 0, 1);

        // the text survives the screen being rebuilt, once every tab has its answer (one arriving later finds no view)
        ServerRule.settle();
        // settle runs first so that no tab answer is still on its way when recreate rebuilds the
        // screen. The rebuilt screen must search again with the kept text.
        c.recreate();
        awaitResults(c.get(), 0, 1);
    }

    @Test
    public void search2OpensWithItsContent() throws Exception {
        Search2Activity s = Robolectric.buildActivity(Search2Activity.class, new Intent().putExtra("content", "公园")).setup().get();
        assertEquals("公园", ((EditText) s.findViewById(R.id.et_search)).getText().toString());
        awaitResults(s, 0, 1);
    }

    @Test
    public void failedPullsEndTheirIndicatorsAndAClosedSearchGetsNoAnswers() throws Exception {
        // the server holds its answers while its records are locked: the results come after the screen closed
        synchronized (server.server.db) {
            // Search2Activity starts its search from the content extra and is destroyed while the
            // lock is held, so its results come only after it closed.
            Robolectric.buildActivity(Search2Activity.class, new Intent().putExtra("content", "公园")).setup().pause().stop().destroy();
        }
        ServerRule.settle();

        SeachActivity s = Robolectric.setupActivity(SeachActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("新");
        click(s.findViewById(R.id.txt_search));
        awaitResults(s, 0, 2);
        // a refresh, then a load-more, fail on a lost network; once it is back a pull down finds the renamed article
        SmartRefreshLayout layout = (SmartRefreshLayout) results(s, 0).getParent();
        failedPull(server, layout, 600);
        failedPull(server, layout, -600);
        // 雪后的山村 becomes 雪后的新山村, which now also matches 新, so the pull down must give three hits
        // where there were two.
        for (Object article : server.server.db.data.getJSONArray("articles")) {
            if ("雪后的山村".equals(((com.alibaba.fastjson.JSONObject) article).getString("title"))) {
                ((com.alibaba.fastjson.JSONObject) article).put("title", "雪后的新山村");
            }
        }
        pull(layout, 600);
        awaitResults(s, 0, 3);
    }
}
