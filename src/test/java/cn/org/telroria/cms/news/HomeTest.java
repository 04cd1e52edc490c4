/*
 * Runs MainActivity's home tab and the channel editor in Robolectric, finding each channel's list
 * through HomeFragment's child fragments by title and waiting on adapter counts. Articles are
 * renamed directly in the server db's data, so a reload can be seen in the first row's title.
 * Several tests hold the lock on server.server.db while a screen is built and destroyed, so the
 * server's answers arrive only after it closed; those tests pass when the late answers cause no
 * failure. The editor tests pass ChanalActivity's result back to MainActivity by hand through
 * receiveResult and then count the tabs.
 */
package cn.org.telroria.cms.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.MyApplication;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.ChanalActivity;
import cn.org.telroria.cms.activity.NewsDetailActivity;
import cn.org.telroria.cms.activity.NewsViewPagerActivity;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.adapter.PicturesAdapter;
import cn.org.telroria.cms.adapter.RecommendAdapter;
import cn.org.telroria.cms.entity.ChanalEntity;
import cn.org.telroria.cms.entity.HomeListBean;
import cn.org.telroria.cms.fragment.HomeFragment;
import cn.org.telroria.cms.fragment.PicturesFragment;
import cn.org.telroria.cms.fragment.RecommendFragment;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaldevex.greendao.gen.ChanalEntityDao;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.news.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab against the server stand-in: channel feeds, the gallery feed, the channel editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Any child that is not a RecommendFragment is cast to PicturesFragment, so any other child
     * type would throw ClassCastException. The method returns null while no fragment with that
     * title has a view, which is why callers test for null before counting.
     */
    private static RecyclerView list(HomeFragment home, String title, int id) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            String t = f instanceof RecommendFragment ? ((RecommendFragment) f).getTitle() : ((PicturesFragment) f).getTitle();
            if (title.equals(t) && f.getView() != null) return f.getView().findViewById(id);
        }
        return null;
    }

    @Test
    public void channelFeedsListArticlesAndTheGalleryFeedOpensAGallery() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // HomeFragment is found by the tag rb01_yunmain, and the 推荐 feed is expected to hold 8
        // articles once loaded.
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("rb01_yunmain");
        ServerRule.await(() -> list(home, "推荐", R.id.reclerView) != null && count(list(home, "推荐", R.id.reclerView)) == 8);

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        ServerRule.await(() -> list(home, "图片", R.id.recyclerview) != null && count(list(home, "图片", R.id.recyclerview)) == 3);
        // Tapping the image in the first gallery row must start NewsViewPagerActivity with an
        // article_id extra.
        click(row(list(home, "图片", R.id.recyclerview), 0).itemView.findViewById(R.id.img));
        assertTrue(next(main, NewsViewPagerActivity.class).hasExtra("article_id"));
    }

    /**
     * Screens.row lays the list out first, so that the first row's holder exists to read its
     * title.
     */
    private static String firstTitle(HomeFragment home) {
        return ((android.widget.TextView) row(list(home, "推荐", R.id.reclerView), 0).itemView.findViewById(R.id.txt_title)).getText().toString();
    }

    /** After the login broadcast rebuilds the tabs, a double tap on 首页 (HomeFragment.refresh) reloads the page shown. */
    @Test
    public void refreshAfterLoginReloadsTheShownPage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("rb01_yunmain");
        ServerRule.await(() -> list(home, "推荐", R.id.reclerView) != null && count(list(home, "推荐", R.id.reclerView)) == 8);
        server.login("500001");
        // The broadcast makes the tabs rebuild into six with 关注 first, and settle lets the rebuilt
        // pages finish loading before the first title is read.
        cn.org.telroria.cms.utils.AppUtils.sendLoginBroadcast(main);
        final XTabLayout tabs = main.findViewById(R.id.tabs);
        ServerRule.await(() -> tabs.getTabCount() == 6 && "关注".equals(tabs.getTabAt(0).getText().toString()));
        ServerRule.settle();
        String title = firstTitle(home);
        // Every article whose title matches the shown one is renamed, so the new title can only
        // appear through a reload from the server.
        for (Object article : server.server.db.data.getJSONArray("articles")) {
            if (title.equals(((com.alibaba.fastjson.JSONObject) article).getString("title"))) {
                ((com.alibaba.fastjson.JSONObject) article).put("title", "芯片又有新消息");
            }
        }
        // The wait succeeds only if refresh reloads the page now shown after the rebuild.
        home.refresh();
        ServerRule.await(() -> "芯片又有新消息".equals(firstTitle(home)));
    }

    /** Renames on the server the article shown in the list's first row. */
    void renameFirst(RecyclerView rv, String title) {
        // The shown title is the only key, so every server article sharing that title is renamed.
        String shown = ((android.widget.TextView) row(rv, 0).itemView.findViewById(R.id.txt_title)).getText().toString();
        for (Object article : server.server.db.data.getJSONArray("articles")) {
            if (shown.equals(((com.alibaba.fastjson.JSONObject) article).getString("title"))) {
                ((com.alibaba.fastjson.JSONObject) article).put("title", title);
            }
        }
    }

    /** A refresh, then a load-more, fail on a lost network; once it is back a pull down still reloads the list. */
    void failedPullsThenReload(final RecyclerView rv, final String title) throws Exception {
        // The list's parent is taken to be its SmartRefreshLayout.
        SmartRefreshLayout layout = (SmartRefreshLayout) rv.getParent();
        failedPull(server, layout, 600);
        failedPull(server, layout, -600);
        // The rename comes after both failures, so the new title can appear only through the final
        // pull down (600).
        renameFirst(rv, title);
        pull(layout, 600);
        ServerRule.await(() -> title.equals(((android.widget.TextView) row(rv, 0).itemView.findViewById(R.id.txt_title)).getText().toString()));
    }

    @Test
    public void failedPullsEndTheirIndicatorsAndAClosedHomeGetsNoAnswers() throws Exception {
        // the server holds its answers (to the channel menu here) while its records are locked: they come after the screen closed
        synchronized (server.server.db) {
            // The activity is set up and torn down while the lock is held, so its channel-menu
            // answer is handled after destroy, and settle then lets that answer through.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        ServerRule.settle();

        // A controller is kept so that this screen can be destroyed later in the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final HomeFragment home = (HomeFragment) c.get().getSupportFragmentManager().findFragmentByTag("rb01_yunmain");
        ServerRule.await(() -> list(home, "推荐", R.id.reclerView) != null && count(list(home, "推荐", R.id.reclerView)) == 8);
        failedPullsThenReload(list(home, "推荐", R.id.reclerView), "芯片又有新消息");
        ((ViewPager) c.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        ServerRule.await(() -> list(home, "图片", R.id.recyclerview) != null && count(list(home, "图片", R.id.recyclerview)) == 3);
        // The 图片 feed goes through the same failed refresh, failed load-more and reload as the 推荐
        // feed above.
        failedPullsThenReload(list(home, "图片", R.id.recyclerview), "公园新景");

        // a load-more still running when the screen closes, and a login after it, reach nothing of the screen
        SmartRefreshLayout layout = (SmartRefreshLayout) list(home, "推荐", R.id.reclerView).getParent();
        // While the lock is held, the 推荐 fragment's onLoadmore is started by hand and the activity
        // destroyed, so that request's answer comes only after destroy.
        synchronized (server.server.db) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment && "推荐".equals(((RecommendFragment) f).getTitle())) ((RecommendFragment) f).onLoadmore(layout);
            }
            c.pause().stop().destroy();
        }
        ServerRule.settle();
        // The login broadcast goes to the application after the screen is gone, and the test
        // passes if the settle that follows raises nothing.
        cn.org.telroria.cms.utils.AppUtils.sendLoginBroadcast(RuntimeEnvironment.getApplication());
        ServerRule.settle();
    }

    /**
     * Looks up the stored channel row by its title through greenDAO; unique() returns null when no
     * row matches.
     */
    private static ChanalEntity stored(String title) {
        return MyApplication.getInstances().getDaoSession().getChanalEntityDao().queryBuilder()
                .where(ChanalEntityDao.Properties.Title.eq(title)).unique();
    }

    @Test
    public void addedChannelIsStoredAndGetsItsOwnTabPageAndRemovedLeavesThePager() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final XTabLayout tabs = main.findViewById(R.id.tabs);
        // There are five tabs before any edit, so the added channel must make six.
        ServerRule.await(() -> tabs.getTabCount() == 5);

        click(main.findViewById(R.id.icon_category));
        // The editor is started for a result, so it is built from the captured intent and its
        // result is handed back to MainActivity by hand.
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        ChanalActivity chanal = Robolectric.buildActivity(ChanalActivity.class, editor.intent).setup().get();
        // the editor is built once both channel lists have come back
        ServerRule.await(() -> chanal.findViewById(R.id.recyclerView_unselected) != null
                && count(chanal.findViewById(R.id.recyclerView_unselected)) == 2);
        final RecyclerView more = chanal.findViewById(R.id.recyclerView_unselected);
        // The first of the two unselected channels is tapped, and the check below finds 財经 stored
        // with type 2 after txt_edit closes the editor with result code 8520.
        click(row(more, 0).itemView.findViewById(R.id.txt_label));
        click(chanal.findViewById(R.id.txt_edit));
        assertEquals(8520, shadowOf(chanal).getResultCode());
        assertEquals("2", stored("财经").getType());

        // Once MainActivity has the result, the tabs rebuild and the new channel is the sixth tab,
        // at index 5.
        shadowOf(main).receiveResult(editor.intent, 8520, shadowOf(chanal).getResultIntent());
        ServerRule.await(() -> tabs.getTabCount() == 6);
        assertEquals("财经", tabs.getTabAt(5).getText().toString());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("rb01_yunmain");
        ServerRule.await(() -> list(home, "财经", R.id.reclerView) != null);

        // reopened, the editor keeps my order; in edit mode a tap takes 财经 out, and its page leaves the pager
        Object sort = stored("财经").getSort();
        click(main.findViewById(R.id.icon_category));
        ShadowActivity.IntentForResult reopened = shadowOf(main).getNextStartedActivityForResult();
        ChanalActivity again = Robolectric.buildActivity(ChanalActivity.class, reopened.intent).setup().get();
        ServerRule.await(() -> again.findViewById(R.id.recyclerView_unselected) != null
                && count(again.findViewById(R.id.recyclerView_unselected)) == 1);
        assertEquals(sort, stored("财经").getSort());
        // txt_mode switches to edit mode, where a tap on the last selected channel, 财经, takes it
        // out.
        click(again.findViewById(R.id.txt_mode));
        RecyclerView mine = again.findViewById(R.id.recyclerView_selected);
        click(row(mine, count(mine) - 1).itemView.findViewById(R.id.txt_label));
        click(again.findViewById(R.id.txt_edit));
        shadowOf(main).receiveResult(reopened.intent, 8520, shadowOf(again).getResultIntent());
        ServerRule.await(() -> tabs.getTabCount() == 5);
        // No fragment titled 财经 keeps a view once the pager has dropped its page.
        assertNull(list(home, "财经", R.id.reclerView));
    }

    /** A gallery with no pictures, a video with no picture list and an item of another type show their row and open their item. */
    @Test
    public void rowsWithoutPicturesOrOfAnotherTypeOpenTheirItem() {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // The rows are a gallery (type 2) with an empty img_list, a video (type 3) with no
        // img_list at all, and a type 4 item with a title. Each row's tap must start the class at
        // the same index of opens.
        List<HomeListBean.ListBean> items = new Gson().fromJson("[{\"id\":\"1\",\"type\":2,\"img_list\":[]},"
                + "{\"id\":\"2\",\"type\":3},{\"id\":\"3\",\"type\":4,\"title\":\"专题\",\"img_list\":[\"a.jpg\"]}]",
                new TypeToken<List<HomeListBean.ListBean>>() {}.getType());
        RecyclerView feed = new RecyclerView(host);
        feed.setLayoutManager(new LinearLayoutManager(host));
        feed.setAdapter(new RecommendAdapter(host, items, "sy"));
        Class<?>[] opens = {NewsViewPagerActivity.class, VideoDetailActivity.class, NewsDetailActivity.class};
        for (int i = 0; i < 3; i++) {
            click(row(feed, i).itemView);
            // next checks the started class and takes that intent off the queue, so each pass of
            // the loop checks only its own tap.
            next(host, opens[i]);
        }
        assertEquals("专题", ((android.widget.TextView) row(feed, 2).itemView.findViewById(R.id.txt_title)).getText().toString());

        RecyclerView pictures = new RecyclerView(host);
        pictures.setLayoutManager(new LinearLayoutManager(host));
        // PicturesAdapter gets only the gallery with the empty picture list, and its image tap
        // must still open NewsViewPagerActivity.
        pictures.setAdapter(new PicturesAdapter(host, items.subList(0, 1), "sy"));
        click(row(pictures, 0).itemView.findViewById(R.id.img));
        next(host, NewsViewPagerActivity.class);
    }

    @Test
    public void channelEditorClosesBeforeItsListsAndIsBuiltWhileLeft() throws Exception {
        // the lists failed to load: the edit button closes the editor with nothing picked
        server.network(false);
        // With the network off the channel lists never arrive, and settle lets the failure through
        // before the edit button is tapped.
        ChanalActivity failed = Robolectric.buildActivity(ChanalActivity.class).setup().get();
        ServerRule.settle();
        click(failed.findViewById(R.id.txt_edit));
        // The editor still finishes with result code 8520 when nothing was picked.
        assertEquals(8520, shadowOf(failed).getResultCode());
        server.network(true);

        // left for the home screen before the lists arrive (the server answers once it is left), the editor is there on return
        org.robolectric.android.controller.ActivityController<ChanalActivity> left;
        synchronized (server.server.db) {
            // Building, pausing, saving state and stopping all happen while the lock is held, so
            // the lists arrive only after the editor left the foreground. Restarting it afterwards
            // must still show the unselected list.
            left = Robolectric.buildActivity(ChanalActivity.class).setup();
            left.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        ServerRule.settle();
        left.start().resume();
        assertTrue(left.get().findViewById(R.id.recyclerView_unselected) != null);
    }
}
