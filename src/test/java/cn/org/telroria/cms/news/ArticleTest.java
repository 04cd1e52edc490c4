/*
 * Drives the article, comments, replies and likers screens under Robolectric against the server
 * held by the rule. Each test logs in or stays logged out, builds an activity from an intent made
 * by open, waits for server results to reach the views, then taps and checks the intent started
 * next, the latest toast, list counts or private fields. Data is seeded with call and a session
 * id, so a second member's session from the server's db can author the comments, replies and likes
 * that the logged-in reader then sees. The last test drives two adapters directly to check row
 * recycling.
 */
package cn.org.telroria.cms.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.CommentActivity;
import cn.org.telroria.cms.activity.LoginActivity;
import cn.org.telroria.cms.activity.NewsDetailActivity;
import cn.org.telroria.cms.activity.PhotoBrowserActivity;
import cn.org.telroria.cms.activity.ReplyActivity;
import cn.org.telroria.cms.activity.UserActivity;
import cn.org.telroria.cms.activity.ZanActivity;
import cn.org.telroria.cms.adapter.NewsDetailAdapter;
import cn.org.telroria.cms.adapter.RecomAboutAdapter;
import cn.org.telroria.cms.entity.AboutList;
import cn.org.telroria.cms.entity.CommentBean;
import cn.org.telroria.cms.entity.WapArticleDetail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.news.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A text article against the server stand-in: body, hot comments, comment, pictures; all comments; replies; likers. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void articleShowsItsBodyAndHotCommentsTakesACommentAndOpensPictures() throws Exception {
        // Login comes before setup so the screen is built for a signed-in reader;
        // stepVoteAsksALoggedOutReaderToLogIn covers the logged-out path.
        server.login("500001");
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                open(NewsDetailActivity.class, "id_", "100001", "img_path", "")).setup().get();
        final RecyclerView comments = a.findViewById(R.id.recyclerView);
        // Waits until the hot-comment list has rows, then settle lets the remaining pending work
        // finish before the title is read.
        ServerRule.await(() -> count(comments) > 0);
        ServerRule.settle();
        assertEquals("新一代芯片发布，性能提升三成", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());

        click(a.findViewById(R.id.et_say));
        // send submits the text through the input the tap opened; success is judged only by the
        // toast text.
        send("说得好");
        ServerRule.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // a commenter's avatar opens that member's page, not the author's
        click(row(comments, 0).itemView.findViewById(R.id.img_heard));
        assertEquals("small", next(a, UserActivity.class).getStringExtra("flag"));

        WebView web = a.findViewById(R.id.webView);
        // the page hands over the picture's address as shown, with its scheme
        ((NewsDetailActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("newsDetailActivity"))
                .startPhotoActivity("https://img.cms.example/a/100001.jpg");
        Intent browser = next(a, PhotoBrowserActivity.class);
        // The browser gets the tapped address as the current image and a one-element array holding
        // only that address.
        assertEquals("https://img.cms.example/a/100001.jpg", browser.getStringExtra("curImageUrl"));
        assertArrayEquals(new String[]{"https://img.cms.example/a/100001.jpg"}, browser.getStringArrayExtra("imageUrls"));
    }

    @Test
    public void voteAndFavouriteReachTheServer() throws Exception {
        String sid = server.login("500001");
        final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                open(NewsDetailActivity.class, "id_", "100002", "img_path", "")).setup().get();
        final TextView ding = a.findViewById(R.id.txt_ding);
        // Article 100002 starts at 20 on screen, and a tap on the up-vote icon must raise it by
        // one, to 21.
        ServerRule.await(() -> "20".equals(ding.getText().toString()));
        click(a.findViewById(R.id.img_ding));
        ServerRule.await(() -> "21".equals(ding.getText().toString()));

        click(a.findViewById(R.id.img_collect));
        // The favourite is checked on the server side, by reading page 1 of the member's
        // favourites with the same session, and not on screen.
        ServerRule.await(() -> call(server, sid, "user/center/favourite/1").contains("100002"));
    }

    @Test
    public void stepVoteAsksALoggedOutReaderToLogIn() throws Exception {
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
                open(NewsDetailActivity.class, "id_", "100002", "img_path", "")).setup().get();
        // Settle lets loading finish before the tap; with no login made, tapping the down-vote
        // icon must start LoginActivity, which next asserts.
        ServerRule.settle();
        click(a.findViewById(R.id.img_cai));
        next(a, LoginActivity.class);
    }

    @Test
    public void allCommentsPageOnAndShareWithTheirTime() throws Exception {
        server.login("500001");
        String other = server.server.db.login("500002");
        // Eleven comments by the second member: one more than the 10 the first page shows, so one
        // pull-up must bring the list to 11.
        for (int i = 0; i < 11; i++) call(server, other, "article/commen/publish/100002", "content", "第" + i + "条");
        // The article body is built from JSON and passed as the bodyData extra, with its id, title
        // and sponsor fields.
        WapArticleDetail.DataBean body = new Gson().fromJson(
                "{\"id\":\"100002\",\"title\":\"人工智能助力天气预报\",\"sponsor_id\":\"600001\",\"sponsor_nickname\":\"科技日报\"}",
                WapArticleDetail.DataBean.class);
        Intent intent = open(CommentActivity.class, "id_", "100002", "flag", "news", "img_path", "");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, intent.putExtra("bodyData", body)).setup().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView);
        ServerRule.await(() -> count(list) == 10);
        // A drag of -600 pulls the footer up to trigger a load-more.
        pull((SmartRefreshLayout) a.findViewById(R.id.smartLayout), -600);
        ServerRule.await(() -> count(list) == 11);

        click(a.findViewById(R.id.img_share));
        // The share link must not have a 0 before /s/item/; the link itself is the assert message,
        // so a failure shows it.
        assertFalse((String) field(a, "share_url"), ((String) field(a, "share_url")).contains("/0/s/item/"));
    }

    @Test
    public void repliesPageOnAfterAReplyAndLeadToTheLikers() throws Exception {
        server.login("500001");
        String other = server.server.db.login("500002");
        // Eleven replies to comment 300001, plus one like by the second member that the likers
        // screen shows at the end.
        for (int i = 0; i < 11; i++) call(server, other, "article/commen/publish/100001", "content", "回" + i, "comment_id", "300001");
        call(server, other, "article/comment/digg/100001/300001");
        ReplyActivity a = Robolectric.buildActivity(ReplyActivity.class,
                open(ReplyActivity.class, "commentId", "300001", "id_", "100001", "type", " article")).setup().get();
        final RecyclerView list = a.findViewById(R.id.recyclerView);
        final SmartRefreshLayout more = a.findViewById(R.id.smartLayout);
        ServerRule.await(() -> count(list) == 10);
        // a load-more lost to the network ends, and the next pull asks for that page again
        failedPull(server, more, -600);
        pull(more, -600);
        ServerRule.await(() -> count(list) == 12);

        click(a.findViewById(R.id.et_say));
        send("同意");
        // Sending a reply reloads the first page, so the count falls back to 10; the next pull
        // must show 13 rows, one more than before the reply.
        ServerRule.await(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()) && count(list) == 10);
        pull(more, -600);
        ServerRule.await(() -> count(list) == 13);

        // the share link names the comment, as in a post's reply thread
        click(a.findViewById(R.id.img_share));
        assertTrue((String) field(a, "share_url"), ((String) field(a, "share_url")).endsWith("/s/item/300001"));

        click(a.findViewById(R.id.ll_zan));
        // ZanActivity is built from the intent the tap started, so it gets the extras that
        // ReplyActivity put in it.
        ZanActivity zan = Robolectric.buildActivity(ZanActivity.class, next(a, ZanActivity.class)).setup().get();
        final RecyclerView likers = zan.findViewById(R.id.recyclerView);
        ServerRule.await(() -> count(likers) == 1);
        // The one liker is the second member, whose name shows as 小红.
        assertEquals("小红", ((TextView) row(likers, 0).itemView.findViewById(R.id.txt_name)).getText().toString());
    }

    /** Related-reading and comment rows reused for another item show only that item's pictures and replies; a related item of another type shows and opens. */
    @Test
    public void reusedRelatedAndCommentRowsShowTheirOwnItem() {
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        List<AboutList.ListBean> about = new Gson().fromJson("[{\"id\":\"1\",\"type\":2,\"img_list\":[\"a.jpg\",\"b.jpg\",\"c.jpg\"]},"
                + "{\"id\":\"2\",\"type\":2,\"img_list\":[\"d.jpg\"]},{\"id\":\"3\",\"type\":5,\"title\":\"专题\"}]",
                new TypeToken<List<AboutList.ListBean>>() {}.getType());
        RecomAboutAdapter related = new RecomAboutAdapter(host, about, "sy");
        // Item 0 has three pictures and item 1 has one, and both share a view type, so the same
        // holder can show either.
        RecyclerView.ViewHolder set = related.onCreateViewHolder(null, related.getItemViewType(0));
        related.onBindViewHolder(set, 0);
        // Idling the main looper lets work posted by each bind run, so a late image load from item
        // 0 would show up in the checks.
        shadowOf(Looper.getMainLooper()).idle();
        related.onBindViewHolder(set, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // After item 1 is bound into the holder that showed item 0, the second and third image
        // views must be empty.
        assertNull(((ImageView) set.itemView.findViewById(R.id.img2)).getDrawable());
        assertNull(((ImageView) set.itemView.findViewById(R.id.img3)).getDrawable());
        // Item 2 is of type 5 and gets its own holder; its title must show, and tapping the row
        // must start NewsDetailActivity from the host.
        RecyclerView.ViewHolder other = related.onCreateViewHolder(null, related.getItemViewType(2));
        related.onBindViewHolder(other, 2);
        assertEquals("专题", ((TextView) other.itemView.findViewById(R.id.txt_title)).getText().toString());
        click(other.itemView);
        next(host, NewsDetailActivity.class);

        List<CommentBean.ListBean> comments = new Gson().fromJson("[{\"child_comment_list\":[{\"content\":\"a\"}]},"
                + "{\"child_comment_list\":[{\"content\":\"b\"},{\"content\":\"c\"}]}]", new TypeToken<List<CommentBean.ListBean>>() {}.getType());
        NewsDetailAdapter adapter = new NewsDetailAdapter(host, comments, 1);
        // The same recycling check for comment rows: one holder shows one child reply first, then
        // two.
        NewsDetailAdapter.MyViewHolder comment = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(comment, 0);
        adapter.onBindViewHolder(comment, 1);
        // The nested reply list must count 2 after the second bind.
        assertEquals(2, ((RecyclerView) comment.itemView.findViewById(R.id.reclerView_)).getAdapter().getItemCount());
    }
}
