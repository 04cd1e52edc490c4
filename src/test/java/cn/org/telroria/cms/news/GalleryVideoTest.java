/*
 * Drives the gallery, picture-article and video screens in Robolectric against the server behind
 * ServerRule. Each test logs a member in, builds a screen from an Intent made by Screens.open,
 * then taps views and waits on toasts or adapter counts. The share sheet and the comment bar feed
 * one composer that Screens.send fills from the latest dialog, so every click must come before its
 * send. The list tests pair Screens.failedPull, which cuts the network for one pull, with a plain
 * pull to show that a failed page is asked for again.
 */
package cn.org.telroria.cms.news;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.NewsViewPagerActivity;
import cn.org.telroria.cms.activity.PictureDetailActivity;
import cn.org.telroria.cms.activity.VideoDetailActivity;
import cn.org.telroria.cms.fragment.VideoFragment;
import cn.org.telroria.cms.fragment.VideosFragment;

import com.alibaba.fastjson.JSONObject;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.news.Screens.*;

/** Galleries, picture articles and videos against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryVideoTest {
    /**
     * Each test gets a new ServerRule, and logins, network switches and the server db all go
     * through it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void galleryRepostsToWeiZiXunAndThenComments() throws Exception {
        server.login("500001");
        // The controller is kept, not just the activity, so that gallery.destroy() can close the
        // gallery before the video part of the test.
        org.robolectric.android.controller.ActivityController<NewsViewPagerActivity> gallery = Robolectric.buildActivity(NewsViewPagerActivity.class,
                open(NewsViewPagerActivity.class, "article_id", "100004", "share_type", "sy", "img_path", "")).setup();
        final NewsViewPagerActivity a = gallery.get();
        // Nothing is tapped until txt_name shows the loaded article's name, so the share and
        // comment steps never run before the data is there.
        ServerRule.await(() -> "城市photo".equals(((TextView) a.findViewById(R.id.txt_name)).getText().toString()));
        // the first page shows even though its picture never arrives here
        final android.view.ViewGroup pager = a.findViewById(R.id.photo_vp);
        ServerRule.await(() -> pager.getChildCount() > 0);

        click(a.findViewById(R.id.img_share));
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Position 4 of the share grid is passed as both position and id; the video's sheet below
        // is tapped at the same position.
        targets.performItemClick(null, 4, 4);
        send("转给大家");
        // The toast text is the only sign of a successful repost that is checked here.
        ServerRule.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // the same composer, opened from the comment bar, now posts a comment
        click(a.findViewById(R.id.et_say));
        send("拍得真好");
        ServerRule.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // once the gallery is closed, 微资讯 on a video's share sheet opens no composer of the gallery's
        gallery.destroy();
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class,
                open(VideoDetailActivity.class, "id_", "100007", "share_type", "sy", "img_path", "")).setup().get();
        click(video.findViewById(R.id.img_share));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.gv_share)).performItemClick(null, 4, 4);
        // assertSame shows that the tap opened no new dialog, so no composer reacted to the
        // video's sheet once the gallery was gone.
        org.junit.Assert.assertSame(sheet, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pictureArticleOpenedFromRelatedReadingLoadsAndTakesAComment() throws Exception {
        server.login("500001");
        final PictureDetailActivity a = Robolectric.buildActivity(PictureDetailActivity.class,
                open(PictureDetailActivity.class, "id_", "100005", "share_type", "sy")).setup().get();
        ServerRule.await(() -> "城市photo".equals(((TextView) a.findViewById(R.id.txt_name)).getText().toString()));
        click(a.findViewById(R.id.et_say));
        send("夜色真美");
        ServerRule.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videoCommentsReloadFromTheFirstPageAfterAComment() throws Exception {
        server.login("500001");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                open(VideoDetailActivity.class, "id_", "100007", "share_type", "sy", "img_path", "")).setup().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView);
        // The fresh video has one comment before anything is done, so a count of 2 later can only
        // come from the comment sent here.
        ServerRule.await(() -> count(list) == 1);
        // The pull up (-600) asks for more before the comment is sent, so reaching exactly 2
        // afterwards shows the list reloads from the first page rather than appending.
        pull((SmartRefreshLayout) a.findViewById(R.id.smartLayout), -600);
        click(a.findViewById(R.id.et_say));
        send("学到了");
        ServerRule.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()) && count(list) == 2);
    }

    @Test
    public void videoCommentsRecoverFromAFailedRefreshAndLoadMore() throws Exception {
        server.login("500001");
        String other = server.server.db.login("500002");
        // A second member posts 11 comments through Screens.call; with the one already there that
        // makes 12, more than the 10 the first page holds.
        for (int i = 0; i < 11; i++) call(server, other, "article/commen/publish/100007", "content", "第" + i + "条");
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                open(VideoDetailActivity.class, "id_", "100007", "share_type", "sy", "img_path", "")).setup().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView);
        SmartRefreshLayout layout = a.findViewById(R.id.smartLayout);
        ServerRule.await(() -> count(list) == 10);
        // A refresh (600) and then a load-more (-600) fail in turn; Screens.pullAsks notes that
        // the layout takes no pull while it still refreshes or loads, so a stuck spinner would
        // stop the next pull.
        failedPull(server, layout, 600);
        failedPull(server, layout, -600);
        // neither spinner is left running, and the lost page is asked for again
        pull(layout, -600);
        // 12 means that page two, lost in the failed load-more, was fetched on the retry.
        ServerRule.await(() -> count(list) == 12);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoListsAskAgainForAFailedPageAndAClosedListGetsNoAnswer() throws Exception {
        // ten more videos, so that the lists have a second page
        java.util.Map<String, JSONObject> articles = (java.util.Map<String, JSONObject>) field(server.server.db, "articles");
        for (int i = 0; i < 10; i++) {
            // For example, with i = 3 the id is "1009" + 3 + "0", that is 100930, so the ten ids
            // never clash.
            JSONObject video = new JSONObject(articles.get("100008")).fluentPut("id", "1009" + i + "0").fluentPut("at", System.currentTimeMillis());
            articles.put(video.getString("id"), video);
        }
        // Both fragments go through the same steps, each in its own bare AppCompatActivity host,
        // and commitNow makes its view exist before the list is looked up.
        for (Fragment f : new Fragment[]{VideoFragment.newInstance(), VideosFragment.newInstance("video")}) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            final RecyclerView list = f.getView().findViewById(R.id.recyclerview);
            ServerRule.await(() -> count(list) == 10);
            // The list's parent is its SmartRefreshLayout, which the pulls drive.
            SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
            // a refresh and then page 2 fail on a lost network; once it is back, load-more asks for page 2 again
            failedPull(server, layout, 600);
            failedPull(server, layout, -600);
            pull(layout, -600);
            // Reaching 12 shows that the second page arrived on the retry after its failed
            // attempt.
            ServerRule.await(() -> count(list) == 12);

            // a load-more failing only after the list closed (its answer waits for the looper) reaches nothing of it
            server.network(false);
            ((OnRefreshLoadmoreListener) f).onLoadmore(layout);
            // The fragment is removed with commitNow before settle runs, so the load-more's
            // failure is delivered only after the fragment is gone; the test passes if nothing
            // throws on that late delivery.
            host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            ServerRule.settle();
            server.network(true);
        }
    }
}
