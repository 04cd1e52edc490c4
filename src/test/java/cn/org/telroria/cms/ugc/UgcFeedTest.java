/*
 * Exercises the 微资讯 feed and a post's detail screen. feed hosts ConsultFragment in a bare
 * AppCompatActivity, waits for its three child tabs, picks the one whose "tag" argument matches
 * the page, and waits for that tab's row count. When given the test instance, it also stores the
 * host and tab in the instance fields for later steps. The adapter tests build ConsultAdapter and
 * SmallCommentAdapter from Gson-parsed JSON and bind one holder to several items to check that
 * rebinding resets the views. The server-backed tests log in, type into the latest dialog through
 * send, and reopen feeds or details to check what the server kept.
 */
package cn.org.telroria.cms.ugc;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.SmallDetailActivity;
import cn.org.telroria.cms.adapter.ConsultAdapter;
import cn.org.telroria.cms.adapter.SmallCommentAdapter;
import cn.org.telroria.cms.entity.SmallCommentBean;
import cn.org.telroria.cms.entity.SmallMsgBean;
import cn.org.telroria.cms.fragment.ConsultFragment;
import cn.org.telroria.cms.fragment.SmallMsgFragment;
import cn.org.telroria.cms.news.Screens;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import static cn.org.telroria.cms.ServerRule.await;
import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.ServerRule.settle;
import static cn.org.telroria.cms.news.Screens.failedPull;
import static cn.org.telroria.cms.news.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 微资讯 tab (ConsultFragment over SmallMsgFragment) and a post's detail against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UgcFeedTest {
    /**
     * Each test gets a fresh rule, so likes, follows and comments made in one test do not show in
     * another.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set only by feed when it is given the test instance; until then it is null.
     */
    private AppCompatActivity host;
    private SmallMsgFragment tab;

    /** Opens the 微资讯 tab as MainActivity hosts it and returns the list of one of its pages once loaded. */
    static RecyclerView feed(int page, int rows, UgcFeedTest t) throws Exception {
        // A plain AppCompatActivity is enough to host the fragment; commitNow attaches it at once,
        // not on a later looper pass.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConsultFragment consult = ConsultFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, consult).commitNow();
        // The child tabs are added after the fragment attaches, so the test waits until all three
        // exist.
        await(() -> consult.getChildFragmentManager().getFragments().size() == 3);
        SmallMsgFragment tab = null;
        // Each child is matched on its "tag" argument, and the last one that matches is kept.
        for (Fragment f : consult.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("tag") == page) tab = (SmallMsgFragment) f;
        }
        RecyclerView rv = tab.getView().findViewById(R.id.reclerView);
        // Waits for the exact row count, so a half-loaded list never passes.
        await(() -> rv.getAdapter().getItemCount() == rows);
        // Later calls pass null, so the fields keep the first feed's host and tab.
        if (t != null) {
            t.host = host;
            t.tab = tab;
        }
        return rv;
    }

    static View row(RecyclerView rv, int i) throws Exception {
        // A RecyclerView has holders only for laid-out rows, so the test scrolls first and then
        // waits for the row to be laid out.
        rv.scrollToPosition(i);
        await(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Needs a comment dialog to be open: it fills the latest dialog's box and presses send.
     */
    static void send(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_comment)).setText(text);
        d.findViewById(R.id.send_comment).performClick();
    }

    /** A row reused from the member's own post shows 关注 and the comment icon for another member's commented post. */
    @Test
    public void reusedRowShowsFollowAndCommentIconAgain() {
        // The first post is the member's own with no comments; the second is by another author and
        // has three comments.
        java.util.List<cn.org.telroria.cms.entity.SmallMsgBean.ListBean> posts = new com.google.gson.Gson().fromJson(
                "[{\"member_id\":\"1\",\"author_member_id\":\"1\",\"comments\":0,\"resource_url\":\"\"},"
                        + "{\"member_id\":\"1\",\"author_member_id\":\"2\",\"comments\":3,\"resource_url\":\"\"}]",
                new com.google.gson.reflect.TypeToken<java.util.List<cn.org.telroria.cms.entity.SmallMsgBean.ListBean>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        cn.org.telroria.cms.adapter.ConsultAdapter adapter = new cn.org.telroria.cms.adapter.ConsultAdapter(host, posts);
        // One holder made for item 0's view type is bound to both posts, so views hidden for the
        // own post must show again.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new RecyclerView(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.rl_look).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.img_pinlun).getVisibility());
    }

    /** A reused row shows the share block of a post that has one; a two-picture repost shows its pictures; a many-picture post shows its time and opens the tapped picture. */
    @Test
    public void rowsShowShareBlockRepostPicturesTimeAndTheTappedPicture() {
        // The four posts are a plain text post, the same with a share title, a two-picture type-4
        // repost, and a four-picture post with a time string.
        List<SmallMsgBean.ListBean> posts = new Gson().fromJson("[{\"member_id\":\"1\",\"type\":1,\"resource_url\":\"\"},"
                        + "{\"member_id\":\"1\",\"type\":1,\"resource_url\":\"\",\"share_title\":\"好文\"},"
                        + "{\"member_id\":\"1\",\"type\":4,\"resource_url\":\"a.jpg,b.jpg\",\"share_title\":\"好文\"},"
                        + "{\"member_id\":\"1\",\"type\":1,\"resource_url\":\"a.jpg,b.jpg,c.jpg,d.jpg\",\"createtime_str\":\"5分钟前\",\"comments_str\":\"3\"}]",
                new TypeToken<List<SmallMsgBean.ListBean>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConsultAdapter adapter = new ConsultAdapter(host, posts);
        RecyclerView parent = new RecyclerView(host);
        // The plain holder is bound first to a post without a share block and then to one with a
        // share block.
        RecyclerView.ViewHolder plain = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(plain, 0);
        adapter.onBindViewHolder(plain, 1);
        assertEquals(View.VISIBLE, plain.itemView.findViewById(R.id.ll_share_content).getVisibility());

        // Each of these holders is created for its own item's view type, so the repost and the
        // many-picture post get their own layouts.
        RecyclerView.ViewHolder repost = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(repost, 2);
        assertNotNull(repost.itemView.findViewById(R.id.img2));

        RecyclerView.ViewHolder many = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3));
        adapter.onBindViewHolder(many, 3);
        assertEquals("5分钟前", text(many.itemView, R.id.txt_time));
        GridView grid = many.itemView.findViewById(R.id.gridViwe);
        // getView(2) gives the third picture's cell, and tapping its image starts the viewer with
        // c.jpg as curImageUrl.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.img_).performClick();
        assertEquals("c.jpg", shadowOf(host).getNextStartedActivity().getStringExtra("curImageUrl"));
    }

    /** A comment row reused for another comment shows that comment's replies, or none. */
    @Test
    public void reusedCommentRowShowsItsOwnReplies() {
        // The three comments have no replies, one reply and two replies.
        List<SmallCommentBean.ListBean> comments = new Gson().fromJson("[{\"content\":\"无回复\"},{\"child_comment_list\":[{\"content\":\"a\"}]},"
                + "{\"child_comment_list\":[{\"content\":\"b\"},{\"content\":\"c\"}]}]", new TypeToken<List<SmallCommentBean.ListBean>>() {}.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmallCommentAdapter adapter = new SmallCommentAdapter(host, comments);
        SmallCommentAdapter.MyViewHolder row = adapter.onCreateViewHolder(null, 0);
        RecyclerView replies = row.itemView.findViewById(R.id.reclerView_);
        // The row is bound in the order 0, 1, 2, 0, so each check follows a bind that had other
        // replies or none.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, replies.getVisibility());
        adapter.onBindViewHolder(row, 2);
        assertEquals(2, replies.getAdapter().getItemCount());
        // Rebinding to the comment with no replies must hide the replies list again.
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, replies.getVisibility());
    }

    @Test
    public void feedShowsRowsLikesFollowsAndLoadsMore() throws Exception {
        rule.login("500001");
        // Page 0 is the all-posts tab, and it holds three posts for this member.
        RecyclerView rv = feed(0, 3, this);
        assertEquals("今天天气不错，出门走走", text(row(rv, 0), R.id.txt_content));
        // the video post takes the video row (txt_vtime), not the text-only row
        assertNotNull(row(rv, 1).findViewById(R.id.txt_vtime));
        // its poster is asked for (Glide keeps the load as the view's tag)
        java.lang.reflect.Field model = com.bumptech.glide.request.GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://img.cms.example/u/200002.jpg", model.get(row(rv, 1).findViewById(R.id.img1).getTag()));
        assertNull(row(rv, 2).findViewById(R.id.txt_vtime));

        // Likes the first post and follows the second post's author; the second feed below checks
        // both against the server.
        row(rv, 0).findViewById(R.id.img_zan).performClick();
        row(rv, 1).findViewById(R.id.rl_look).performClick();
        // load-more asks after the last post: nothing older, the three rows stay
        tab.onLoadmore(null);
        settle();
        assertEquals(3, rv.getAdapter().getItemCount());

        // A second feed reads the server again, so the like count and the follow come from stored
        // data, not from the old rows.
        RecyclerView again = feed(0, 3, null);
        assertEquals("1", text(row(again, 0), R.id.txt_zan));
        assertEquals("已关注", text(row(again, 1), R.id.txt_looked));
        // the followed author's two posts fill the 关注 page
        feed(1, 2, null);
    }

    @Test
    public void commentThenRepostSendEachInItsOwnMode() throws Exception {
        rule.login("500001");
        RecyclerView rv = feed(0, 3, this);
        // Comments on the video post through the comment dialog.
        row(rv, 1).findViewById(R.id.img_pinlun).performClick();
        send("好视频");
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // 微资讯 repost of the same post through the share sheet: the dialog now reposts
        row(rv, 1).findViewById(R.id.img_share).performClick();
        // Cell 4 of the share sheet is the 微资讯 repost entry, and it switches the same dialog into
        // repost mode.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        send("转给大家");
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The repost becomes the newest post at row 0, which moves the video post down to row 2.
        RecyclerView again = feed(0, 4, null);
        assertEquals("转给大家", text(row(again, 0), R.id.txt_content));
        // the comment went to the video post as a comment: its comment icon shows now
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.img_pinlun).getVisibility());
    }

    @Test
    public void detailCommentsRepliesAndLikes() throws Exception {
        rule.login("500001");
        RecyclerView rv = feed(0, 3, this);
        // Tapping the row starts the detail, and the captured intent is then used to build it.
        row(rv, 0).findViewById(R.id.rl_main).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SmallDetailActivity.class.getName(), open.getComponent().getClassName());
        SmallDetailActivity detail = Robolectric.buildActivity(SmallDetailActivity.class, open).setup().get();
        await(() -> "今天天气不错，出门走走".equals(text(detail.getWindow().getDecorView(), R.id.txt_content)));
        RecyclerView comments = detail.findViewById(R.id.recyclerView);

        detail.findViewById(R.id.et_say).performClick();
        send("第一条");
        // The list holds two comments once the first one has gone in.
        await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
        settle(); // each step's reloads answer before the next step: a late one would show an older total
        // a reply to that comment, then a new comment from et_say: it must not become a reply
        row(comments, 0).findViewById(R.id.txt_huifu).performClick();
        send("回一句");
        // The reply shows as a nested list in row 0, not as a new top-level row.
        await(() -> ((RecyclerView) row(comments, 0).findViewById(R.id.reclerView_)).getAdapter() != null);
        settle();
        detail.findViewById(R.id.et_say).performClick();
        send("第二条");
        // Three top-level rows while the total reads 4.
        await(() -> comments.getAdapter().getItemCount() == 3);
        await(() -> "全部评论(4)".equals(text(detail.getWindow().getDecorView(), R.id.txt_all)));

        detail.findViewById(R.id.img_zan).performClick();
        settle();
        // Reopening from the same intent shows the like count that the server kept.
        SmallDetailActivity reopened = Robolectric.buildActivity(SmallDetailActivity.class, open).setup().get();
        await(() -> "赞  1".equals(text(reopened.getWindow().getDecorView(), R.id.txt_allzan)));
    }

    /**
     * Builds the detail intent from a post id, a type and the picture URLs, which go in the "flag"
     * extra. For type 4 it also passes a parsed post that carries the share title and the
     * comma-joined pictures.
     */
    private static SmallDetailActivity detail(String id, int type, String... pictures) {
        Intent open = new Intent().putExtra("ugc_id", id).putExtra("type", type)
                .putExtra("flag", new java.util.ArrayList<>(java.util.Arrays.asList(pictures)));
        if (type == 4) {
            open.putExtra("smallMsgBean", new com.google.gson.Gson().fromJson("{\"id\":\"" + id + "\",\"share_title\":\"好文\",\"resource_url\":\""
                    + String.join(",", pictures) + "\"}", cn.org.telroria.cms.entity.SmallMsgBean.ListBean.class));
        }
        return Robolectric.buildActivity(SmallDetailActivity.class, open).setup().get();
    }

    @Test
    public void sharedArticleWithSeveralPicturesShowsItsCard() throws Exception {
        rule.login("500001");
        // Four pictures take the several-pictures form of the shared-article card.
        SmallDetailActivity d = detail("200003", 4, "a.jpg", "b.jpg", "c.jpg", "d.jpg");
        await(() -> "推荐一篇好文".equals(text(d.getWindow().getDecorView(), R.id.txt_content)));
        assertEquals("好文", text(d.getWindow().getDecorView(), R.id.share_title));
    }

    @Test
    public void detailCommentsPageOnAfterAFailureAndAfterAComment() throws Exception {
        rule.login("500001");
        // A second member logs in on the server data directly, and that session publishes eleven
        // comments.
        String other = rule.server.db.login("500002");
        for (int i = 0; i < 11; i++) Screens.call(rule, other, "user/ugc/comment/publish/200001", "content", "第" + i + "条");
        SmallDetailActivity d = detail("200001", 1, "https://img.cms.example/u/200001-1.jpg", "https://img.cms.example/u/200001-2.jpg");
        RecyclerView comments = d.findViewById(R.id.recyclerView);
        SmartRefreshLayout more = d.findViewById(R.id.smartLayout);
        // The first page holds ten comments.
        await(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 10);
        // a load-more lost to the network ends, and the next pull asks for that page again
        failedPull(rule, more, -600);
        // This pull asks again for the page that was lost, so the list grows to 12 without
        // skipping any comments.
        Screens.pull(more, -600);
        await(() -> comments.getAdapter().getItemCount() == 12);

        // after a comment the list starts again from the first page, and pages on from there
        d.findViewById(R.id.et_say).performClick();
        send("再来一条");
        // A new comment reloads from page 1, so ten rows show; the next pull then brings page 2,
        // for 13 rows.
        await(() -> comments.getAdapter().getItemCount() == 10);
        settle();
        Screens.pull(more, -600);
        await(() -> comments.getAdapter().getItemCount() == 13);
    }

    @Test
    public void failedPullsEndTheirIndicatorsAndAClosedFeedGetsNoAnswer() throws Exception {
        rule.login("500001");
        final RecyclerView rv = feed(0, 3, this);
        // a refresh, then a load-more, fail on a lost network; once it is back a pull down shows the edited post
        SmartRefreshLayout layout = (SmartRefreshLayout) rv.getParent();
        // A refresh and then a load-more fail on a lost network, and each has to end its
        // indicator.
        failedPull(rule, layout, 600);
        failedPull(rule, layout, -600);
        // The post is edited directly in the server data, so only a working refresh can show the
        // new text.
        rule.server.db.data.getJSONArray("posts").getJSONObject(0).put("content", "天气转晴");
        pull(layout, 600);
        await(() -> "天气转晴".equals(text(row(rv, 0), R.id.txt_content)));

        // a load-more answered only after the feed closed (the server holds its answers while its records are locked)
        synchronized (rule.server.db) {
            // The load-more is sent while the db lock is held. The fragment holding the tabs is
            // removed before the lock is released, so the answer arrives for a closed feed.
            tab.onLoadmore(layout);
            host.getSupportFragmentManager().beginTransaction().remove(tab.getParentFragment()).commitNow();
        }
        // Lets the held answer arrive after removal; the test passes as long as handling it throws
        // nothing.
        settle();
    }
}
