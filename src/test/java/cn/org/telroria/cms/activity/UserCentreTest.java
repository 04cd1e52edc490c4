/*
 * Robolectric tests that drive the user-centre screens against the CmsServer that ServerRule
 * starts anew for each test. The screens covered are login and binding, the 我的 card, profile
 * editing, the region picker, settings, feedback, favourites, fans and follows, messages, and
 * member and sponsor pages; the tests use taps, typed text and direct onActivityResult calls.
 * Helpers start activities, read views, prefs and the latest toast, fill the phone form, call the
 * server over HTTP to create records, and wait for list rows. rule.server.db is read and edited
 * directly for captcha and SMS codes and seeded members, and holding its monitor keeps replies
 * back until a screen is gone.
 */
package cn.org.telroria.cms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.adapter.CollectAdapter;
import cn.org.telroria.cms.entity.CollectBean;
import cn.org.telroria.cms.news.Screens;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.android.controller.ActivityController;

import static cn.org.telroria.cms.ServerRule.await;
import static cn.org.telroria.cms.news.Screens.pullAsks;
import static cn.org.telroria.cms.ServerRule.settle;
import static cn.org.telroria.cms.news.Screens.failedPull;
import static cn.org.telroria.cms.news.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's jobs through its own screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * A new rule per test: a fresh server on a free port, cms.server pointing at it, and in-flight
     * replies delivered before it stops.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume; a null intent starts it
        // with the default intent.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static <T extends Activity> T start(Class<T> c) {
        return start(c, null);
    }

    /** A tap; ButterKnife takes one tap per looper turn, so the turn is run after it. */
    private static void click(Activity a, int id) {
        ServerRule.click(a.findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE; "id" holds the sid and member_id that ServerRule.login writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static String toast() {
        // Only the latest toast is seen, so a check must run before another toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills the phone form of LoginActivity / BindActivity the way a user does: captcha, SMS code, then bt_login.
     * The captcha is read once its image is shown: then its session cookie has reached the app too.
     */
    private void phoneForm(Activity a, String mobile) throws Exception {
        await(() -> ((ImageView) a.findViewById(R.id.img_code)).getDrawable() != null);
        ((EditText) a.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_imgcode)).setText(rule.server.db.lastCaptcha);
        click(a, R.id.txt_sendCode);
        // The SMS request is asynchronous; the server keeps the code per mobile, readable once it
        // has answered.
        await(() -> rule.server.db.smsCode(mobile) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(rule.server.db.smsCode(mobile));
        click(a, R.id.bt_login);
    }

    private MainActivity myTab() throws Exception {
        // rb05 is the 我的 tab; the helper returns once its img_qq icon is visible.
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb05_yunmain)).setChecked(true);
        await(() -> main.findViewById(R.id.img_qq) != null && main.findViewById(R.id.img_qq).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void phoneLoginChecksNumberAndAgreementThenSignsIn() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        // The same steps as phoneForm, but with a 5-digit number the send-code tap must be refused
        // with a toast.
        await(() -> ((ImageView) a.findViewById(R.id.img_code)).getDrawable() != null);
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        ((EditText) a.findViewById(R.id.et_imgcode)).setText(rule.server.db.lastCaptcha);
        click(a, R.id.txt_sendCode);
        assertEquals("手机号格式不正确", toast());
        // img_rule toggles the agreement tick, which starts out set: this tap clears it, so the
        // full form is refused, and the next tap sets it again.
        click(a, R.id.img_rule);
        phoneForm(a, "13900000009");
        assertEquals("请阅读并同意条款", toast());
        click(a, R.id.img_rule);
        click(a, R.id.bt_login);
        // A non-empty sid in prefs "id" marks the sign-in as done.
        await(() -> !prefs("id").getString("sid", "").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A refused QQ quick login opens LoginActivity with the unionid; the phone login binds it, so the next quick login signs in. */
    @Test
    public void refusedQuickLoginIsBoundByThePhoneLogin() throws Exception {
        // umeng_account holds the third-party account the quick login reads; its token t1 must
        // come back as unionid qq-t1 when the server refuses the login.
        prefs("umeng_account").edit().putString("uid", "u1").putString("name", "QQ用户").putString("token", "t1").commit();
        MainActivity main = myTab();
        click(main, R.id.img_qq);
        // peek waits without taking the intent; the next line takes it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-t1", next.getStringExtra("unionid"));
        // Starting LoginActivity with that intent carries the unionid into the phone login, which
        // then binds it.
        LoginActivity login = start(LoginActivity.class, next);
        phoneForm(login, "13900000008");
        await(() -> "绑定成功".equals(toast()));
        // the login broadcast rebuilds the home tabs with "关注" first; showHomeTab() after the next quick login refreshes the shown tab
        com.androidkun.xtablayout.XTabLayout tabs = main.findViewById(R.id.tabs);
        await(() -> tabs.getTabCount() > 0 && "关注".equals(tabs.getTabAt(0).getText()));
        // Clearing sid makes the next img_qq tap a new quick login; it now succeeds because the
        // account is bound.
        prefs("id").edit().putString("sid", "").commit();
        click(main, R.id.img_qq);
        // prefs thirdInfo gets platform qq once the quick login is done.
        await(() -> "qq".equals(prefs("thirdInfo").getString("platform", "")));
        assertNotEquals("", prefs("id").getString("sid", ""));
    }

    @Test
    public void profileCardShowsTheMemberAndSignsInDaily() throws Exception {
        // Signing in as 500001 before the tab opens makes the card load that member: 小明 with 30
        // points.
        rule.login("500001");
        MainActivity main = myTab();
        await(() -> "小明".equals(text(main.getWindow().getDecorView(), R.id.txt_name)));
        assertEquals("积分:  30", text(main.getWindow().getDecorView(), R.id.txt_jifen));
        // The daily sign-in button; the server answers 签到成功.
        click(main, R.id.txt_sign);
        await(() -> "签到成功".equals(toast()));
    }

    /** A weibo quick login asks with the weibo uid (not QQ's graph service); refused, it opens LoginActivity with it. */
    @Test
    public void weiboQuickLoginAsksWithTheWeiboUid() throws Exception {
        // The same refused path as QQ, but the unionid must be the uid w1 itself rather than built
        // from the token.
        prefs("umeng_account").edit().putString("uid", "w1").putString("name", "微博用户").putString("token", "t1").commit();
        MainActivity main = myTab();
        click(main, R.id.img_weibo);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("w1", shadowOf(main).getNextStartedActivity().getStringExtra("unionid"));
    }

    @Test
    public void profileEditorShowsAndSavesNameIntroductionAndAvatar() throws Exception {
        rule.login("500001");
        // The member record the server serves and edits, so later asserts read what was saved;
        // gender 2 is shown as 保密.
        com.alibaba.fastjson.JSONObject member = rule.server.db.data.getJSONArray("members").getJSONObject(0);
        member.put("gender", 2);
        // another account's last region pick is still in the prefs
        prefs("id").edit().putString("province", "广东").commit();
        // The controller is kept to pause and resume the screen after the picker result.
        org.robolectric.android.controller.ActivityController<InformationActivity> screen =
                Robolectric.buildActivity(InformationActivity.class).setup();
        InformationActivity a = screen.get();
        await(() -> "小明".equals(text(a.getWindow().getDecorView(), R.id.txt_name)));
        assertEquals("保密", text(a.getWindow().getDecorView(), R.id.txt_sex));
        assertEquals("爱看新闻", text(a.getWindow().getDecorView(), R.id.txt_introduce));
        // a birthday picker cancelled keeps the birthday
        click(a, R.id.rl_birth);
        // Cancelling the date picker dialog must leave txt_birth unchanged.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("1990-05-01", text(a.getWindow().getDecorView(), R.id.txt_birth));
        click(a, R.id.rl_name);
        Dialog d = ShadowDialog.getLatestDialog();
        // The name dialog opens prefilled with the current name.
        assertEquals("小明", text(d.getWindow().getDecorView(), R.id.et_comment));
        ((EditText) d.findViewById(R.id.et_comment)).setText("大明");
        // Confirms 大明; the reload at the end checks that it was saved.
        d.findViewById(R.id.sure).performClick();
        // the picker comes back with a picture
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        // A real 8×8 PNG, so the upload sends an actual image; ImageIO can run because ServerRule
        // sets java.awt.headless.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Feeds the picker's result straight in, as if ImagePicker had returned one item.
        a.onActivityResult(InformationActivity.REQUEST_CODE_SELECT, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // Pauses and resumes, as when coming back from the picker.
        screen.pause().resume();
        click(a, R.id.txt_submit);
        await(() -> "保存成功".equals(toast()));
        // The avatar now points to an uploaded file, gender and birthday are unchanged, and the
        // region is the member's 北京北京东城区, not the 广东 left in prefs.
        assertTrue(member.getString("avatar").contains("/upload/"));
        assertEquals(2, member.getIntValue("gender"));
        assertEquals("1990-05-01", member.getString("birthday"));
        assertEquals("北京北京东城区", member.getString("province") + member.getString("city") + member.getString("area"));
        // A fresh screen reloads from the server, so it shows the saved name.
        InformationActivity again = start(InformationActivity.class);
        await(() -> "大明".equals(text(again.getWindow().getDecorView(), R.id.txt_name)));
        assertEquals("爱看新闻", text(again.getWindow().getDecorView(), R.id.txt_introduce));
    }

    /**
     * Waits for the row, taps it and takes the intent it starts, which is fed to the next picker
     * level.
     */
    private static Intent pickRow(Activity a, int row) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > row);
        rv.getChildAt(row).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void regionPickerWalksProvinceCityDistrict() throws Exception {
        ProvinceActivity p = start(ProvinceActivity.class);
        // Row 2 of the provinces is 广东, then row 0 of the cities is 广州市 and row 0 of the districts
        // is 天河区, as the stored names show.
        CityActivity c = start(CityActivity.class, pickRow(p, 2));
        AreaActivity area = start(AreaActivity.class, pickRow(c, 0));
        pickRow(area, 0);
        assertEquals(489, shadowOf(area).getResultCode());
        SharedPreferences id = prefs("id");
        assertEquals("广东广州市天河区", id.getString("province", "") + id.getString("city", "") + id.getString("area", ""));
    }

    @Test
    public void settingsTogglePushClearCacheOpenPagesAndLogOut() throws Exception {
        rule.login("500001");
        SetActivity a = start(SetActivity.class);
        // Opening settings checks the version; the server's version is not newer, hence this
        // toast.
        await(() -> "当前为最新版本".equals(toast()));
        // Each tap on push_img flips JPush between stopped and running.
        click(a, R.id.push_img);
        assertTrue(JPushInterface.isPushStopped(a));
        click(a, R.id.push_img);
        assertTrue(!JPushInterface.isPushStopped(a));
        click(a, R.id.rl_clear);
        // After clearing, the cache size label still shows a value.
        assertTrue(text(a.getWindow().getDecorView(), R.id.txt_cookies).length() > 0);
        click(a, R.id.txt_xieyi);
        // The agreement page is started with tag "deal".
        assertEquals("deal", shadowOf(a).getNextStartedActivity().getStringExtra("tag"));
        click(a, R.id.rl_bind);
        assertEquals(BindActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logging out shows 退出登录 and clears sid; the default "x" tells a cleared value from a
        // missing key.
        click(a, R.id.ll_exict);
        await(() -> "退出登录".equals(toast()));
        assertEquals("", prefs("id").getString("sid", "x"));
    }

    @Test
    public void feedbackGoesOutWithoutPicturesAndTakesUpToFive() throws Exception {
        rule.login("500001");
        AdvanceActivity a = start(AdvanceActivity.class);
        // no field has focus yet: the add button still opens the picture choices
        click(a, R.id.img_append);
        assertTrue(shadowOf(a.getApplication()).getLatestPopupWindow().isShowing());
        ArrayList<ImageItem> items = new ArrayList<>();
        // Four pictures keep the add button visible.
        for (int i = 0; i < 4; i++) items.add(new ImageItem());
        a.onActivityResult(AdvanceActivity.REQUEST_CODE_SELECT, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_append).getVisibility());
        items.add(new ImageItem());
        // A preview that returns five pictures hides the add button.
        a.onActivityResult(AdvanceActivity.REQUEST_CODE_PREVIEW, ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        assertEquals(View.GONE, a.findViewById(R.id.img_append).getVisibility());
        // The preview returns none, so the feedback goes out with no pictures.
        a.onActivityResult(AdvanceActivity.REQUEST_CODE_PREVIEW, ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, new ArrayList<ImageItem>()));
        // The feedback captcha must be shown before its answer is typed.
        await(() -> ((ImageView) a.findViewById(R.id.img_code)).getDrawable() != null);
        int[] ids = {R.id.et_name, R.id.ed_phone, R.id.ed_email, R.id.et_content};
        // The same digits fill name, phone, email and content; the submit must still succeed.
        for (int id : ids) ((EditText) a.findViewById(id)).setText("13800000001");
        ((EditText) a.findViewById(R.id.ed_code)).setText(rule.server.db.lastCaptcha);
        click(a, R.id.txt_submit);
        await(() -> "保存成功".equals(toast()));
        assertTrue(a.isFinishing());
    }

    /** Calls the server stand-in directly as the signed-in member, to set up records. */
    private String call(String path, String sid) throws Exception {
        // A plain GET outside OkGo, carrying sid as a header as ServerRule.login makes the app do.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + rule.server.port() + "/" + path).openConnection();
        c.setRequestProperty("sid", sid);
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // "\\A" as the delimiter makes the whole body one token; an empty body would make
            // next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    private static RecyclerView list(View root, int rows) throws Exception {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        // Both counts must match: the adapter's items and the laid-out rows; with 0 it waits for
        // an empty list.
        await(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows);
        return rv;
    }

    @Test
    public void favouritesSelectAndRemoveAlsoAfterMoreRowsArrive() throws Exception {
        String sid = rule.login("500001");
        // Favourites article 100001 on the server before the screen loads.
        call("article/favourite/100001", sid);
        MyCollectActivity a = start(MyCollectActivity.class);
        // A long press enters selection mode and shows cancel_collect.
        list(a.getWindow().getDecorView(), 1).getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cancel_collect).getVisibility());
        call("article/favourite/100002", sid);
        // Reloads while in selection mode; the second favourite arrives as a new row.
        a.onRefresh(null);
        RecyclerView rv = list(a.getWindow().getDecorView(), 2);
        // Ticks both rows, including the one that came with the reload.
        for (int i = 0; i < 2; i++) rv.getChildAt(i).findViewById(R.id.check).performClick();
        click(a, R.id.cancel_collect);
        // Removing both leaves the list empty.
        list(a.getWindow().getDecorView(), 0);
    }

    /** A ticked favourite is still ticked when its row is bound again, and a second tap unticks it; rows without pictures or of another type open their item. */
    @Test
    public void favouriteRowsKeepTheirTickAndOpenWithoutPictures() {
        // The adapter is exercised alone: a plain host Activity, and view holders created with a
        // null parent and bound by hand.
        Activity host = Robolectric.setupActivity(Activity.class);
        List<CollectBean.ListBean> items = new Gson().fromJson("[{\"id\":\"1\",\"type\":1},{\"id\":\"2\",\"type\":1},{\"id\":\"3\",\"type\":3},"
                + "{\"id\":\"4\",\"type\":2,\"img_list\":[]},{\"id\":\"5\",\"type\":4,\"title\":\"专题\"}]", new TypeToken<List<CollectBean.ListBean>>() {}.getType());
        CollectAdapter adapter = new CollectAdapter(host, items, "sy");
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, adapter.getItemViewType(0));
        CheckBox check = row.itemView.findViewById(R.id.check);
        adapter.onBindViewHolder(row, 0);
        check.performClick();
        // Rebinding the same holder to row 1 and back to row 0 must restore the tick from
        // adapter.selectid.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        assertTrue(check.isChecked());
        check.performClick();
        // The second tap removes the id again, leaving the selection empty.
        assertTrue(adapter.selectid.isEmpty());

        // Rows 2 to 4 (type 3, type 2 with an empty img_list, type 4) are paired with these
        // screens in order.
        Class<?>[] opens = {VideoDetailActivity.class, NewsViewPagerActivity.class, NewsDetailActivity.class};
        RecyclerView.ViewHolder other = null;
        for (int i = 2; i < 5; i++) {
            other = adapter.onCreateViewHolder(null, adapter.getItemViewType(i));
            adapter.onBindViewHolder(other, i);
            other.itemView.performClick();
            Screens.next(host, opens[i - 2]);
        }
        // The last holder bound, row 4, shows its title.
        assertEquals("专题", text(other.itemView, R.id.txt_title));
    }

    @Test
    public void fansFollowBackAndFollowLists() throws Exception {
        String sid = rule.login("500001");
        MyFansActivity fans = start(MyFansActivity.class);
        // Member 500001 has one fan, 小红.
        View row = list(fans.getWindow().getDecorView(), 1).getChildAt(0);
        assertEquals("小红", text(row, R.id.txt_name));
        row.findViewById(R.id.rl_looked).performClick();
        // The label changes as soon as the tap is made, without waiting for the server.
        assertEquals("已关注", text(row, R.id.txt_looked));
        // Polls the server's follow list until 500002 appears; each await turn makes a new
        // request.
        await(() -> call("user/center/follow/member/1", sid).contains("500002"));
        LookFansActivity follows = start(LookFansActivity.class);
        // Each LookFansFragment page must show one row.
        for (android.support.v4.app.Fragment f : follows.getSupportFragmentManager().getFragments())
            if (f instanceof cn.org.telroria.cms.fragment.LookFansFragment) list(f.getView(), 1);
        // There must be exactly two such pages.
        assertEquals(2, follows.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof cn.org.telroria.cms.fragment.LookFansFragment).count());
    }

    /** Fans, favourites, likers: a failed refresh or later page ends its indicator, and the lost page is asked again. */
    @Test
    public void failedPullsEndTheirIndicatorsAndLostPagesAreAskedAgain() throws Exception {
        rule.login("500001");
        // Each call gets a screen and the path prefix of its pages; the page number is appended.
        failedPulls(start(MyFansActivity.class), "/user/center/fans/");
        failedPulls(start(MyCollectActivity.class), "/user/center/favourite/");
        failedPulls(start(ZanActivity.class, new Intent().putExtra("dataId", "300001").putExtra("type", "article")), "/article/load/replyComment/likeMember/300001/");
    }

    /** A refresh signed out (a reply other than success), then a later page lost with the network; the next pulls are taken. */
    private void failedPulls(Activity a, String pages) throws Exception {
        com.scwang.smartrefresh.layout.SmartRefreshLayout layout = a.findViewById(R.id.smartLayout);
        // Lets the first load finish before the failing pulls.
        ServerRule.settle();
        // A sid the server does not know, so the refresh gets a reply other than success.
        com.lzy.okgo.OkGo.getInstance().getCommonHeaders().put("sid", "gone");
        pullAsks(layout, 600);
        ServerRule.settle();
        // Restores a valid sid for the following pulls.
        rule.login("500001");
        rule.network(false);
        // pullAsks returns the path the pull requested: the load-more asks for page 2, which fails
        // with the network off.
        assertEquals(pages + "2", pullAsks(layout, -600));
        ServerRule.settle();
        rule.network(true);
        // Back online, the next load-more asks for page 2 again, not page 3.
        assertEquals(pages + "2", pullAsks(layout, -600));
        ServerRule.settle();
    }

    @Test
    public void memberAndSponsorPagesShowProfilesAndFollow() throws Exception {
        String sid = rule.login("500001");
        // flag small with member_id opens a member's page; flag home with sponsor_id opens a
        // sponsor's page.
        Intent member = new Intent().putExtra("member_id", "500002").putExtra("flag", "small");
        UserActivity a = start(UserActivity.class, member);
        await(() -> "小红".equals(text(a.getWindow().getDecorView(), R.id.txt_name)));
        // 小红 starts with no fans.
        assertEquals("0  粉丝", text(a.getWindow().getDecorView(), R.id.txt_fans));
        click(a, R.id.rl_look);
        // the header reloads once the follow has answered, and shows the server's follow state
        await(() -> "1  粉丝".equals(text(a.getWindow().getDecorView(), R.id.txt_fans)));
        assertEquals("已关注", text(a.getWindow().getDecorView(), R.id.txt_looked));
        // Sponsor 600001 is already followed by member 500001 in the server's data.
        UserActivity sponsor = start(UserActivity.class, new Intent().putExtra("sponsor_id", "600001").putExtra("flag", "home"));
        await(() -> "科技日报".equals(text(sponsor.getWindow().getDecorView(), R.id.txt_name)));
        assertEquals("已关注", text(sponsor.getWindow().getDecorView(), R.id.txt_looked));
    }

    @Test
    public void messagesListSystemNotices() throws Exception {
        rule.login("500001");
        MyMessageActivity a = start(MyMessageActivity.class);
        // Two pages; the second is checked for its one system notice.
        await(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        list(a.getSupportFragmentManager().getFragments().get(1).getView(), 1);
    }

    /** The page of the tab with that "tag" argument. */
    private static View tab(android.support.v4.app.FragmentActivity a, int tag) {
        // Returns null until the fragment exists, so callers wait for it.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("tag", -1) == tag) return f.getView();
        return null;
    }

    private static void rows(View root, int n) throws Exception {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        // Only the adapter count is checked; list also waits for laid-out rows.
        await(() -> rv.getAdapter().getItemCount() == n);
    }

    /** A pull (dy as in Screens.pull: below 0 load-more, above 0 refresh) on a lost network; then the network is back. */
    /** The screen goes while a load-more is in flight (the server holds its answer until then); the answer comes after. */
    private void leaveWhileLoadingMore(SmartRefreshLayout layout, ActivityController<?> screen) throws Exception {
        // Holding the server db's monitor keeps the load-more's answer back until the screen is
        // destroyed; settle then delivers it to the destroyed screen, which must drop it.
        synchronized (rule.server.db) {
            pull(layout, -600);
            screen.pause().stop().destroy();
        }
        settle();
    }

    /** Failed pulls end their indicator, so the next pull loads; a load-more answering after the screen is gone is dropped. */
    @Test
    public void followListRecoversFromFailedPullsAndOutlivesItsScreen() throws Exception {
        String sid = rule.login("500001");
        // Tab 0 is the follow list.
        ActivityController<LookFansActivity> screen = Robolectric.buildActivity(LookFansActivity.class).setup();
        View root = tab(screen.get(), 0);
        SmartRefreshLayout layout = root.findViewById(R.id.smartLayout);
        rows(root, 1);
        // failedPull makes a refresh fail; the next pull must still load.
        failedPull(rule, layout, 600);
        // Follows sponsor 600002, so the refresh shows 2 rows.
        call("article/follow/600002", sid);
        pull(layout, 600);
        rows(root, 2);
        failedPull(rule, layout, -600);
        // The same call again unfollows, as the count of 1 after the next refresh shows.
        call("article/follow/600002", sid);
        pull(layout, 600);
        rows(root, 1);
        leaveWhileLoadingMore(layout, screen);
    }

    /** As the follow list; a failed second page is asked for again by the next load-more. */
    @Test
    public void messagesRecoverFromFailedPullsAndOutliveTheirScreen() throws Exception {
        rule.login("500001");
        String other = rule.server.db.login("500002");
        // Eleven comments from member 500002, one more than the first page holds: page one shows
        // 10 and the load-more brings the count to 11.
        for (int i = 0; i < 11; i++) call("user/ugc/comment/publish/200001?content=c" + i, other);
        ActivityController<MyMessageActivity> screen = Robolectric.buildActivity(MyMessageActivity.class).setup();
        await(() -> tab(screen.get(), 0) != null);
        View root = tab(screen.get(), 0);
        SmartRefreshLayout layout = root.findViewById(R.id.smartLayout);
        rows(root, 10);
        failedPull(rule, layout, -600);
        pull(layout, -600);
        rows(root, 11);
        // A refresh goes back to the first page: 11 rows down to 10.
        failedPull(rule, layout, 600);
        pull(layout, 600);
        rows(root, 10);
        leaveWhileLoadingMore(layout, screen);
    }

    /** A sponsor's articles: failed pulls end their indicator; an (empty) later page answering after the screen is gone is dropped. */
    @Test
    public void sponsorArticlesRecoverFromFailedPullsAndOutliveTheirScreen() throws Exception {
        rule.login("500001");
        // The first seeded article, edited in place to move it between sponsors.
        com.alibaba.fastjson.JSONObject article = rule.server.db.data.getJSONArray("articles").getJSONObject(0);
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("sponsor_id", "600001").putExtra("flag", "home")).setup();
        await(() -> tab(screen.get(), 0) != null);
        View root = tab(screen.get(), 0);
        SmartRefreshLayout layout = root.findViewById(R.id.smartLayout);
        rows(root, 3);
        failedPull(rule, layout, 600);
        // Moving it to sponsor 600002 drops 600001's list from 3 rows to 2; moving it back
        // restores 3.
        article.put("sponsor_id", "600002");
        pull(layout, 600);
        rows(root, 2);
        failedPull(rule, layout, -600);
        article.put("sponsor_id", "600001");
        pull(layout, 600);
        rows(root, 3);
        leaveWhileLoadingMore(layout, screen);
    }

    /** A member's posts: a failed second page is asked for again; a later page answering after the screen is gone is dropped. */
    @Test
    public void memberPostsAskAFailedPageAgainAndOutliveTheirScreen() throws Exception {
        rule.login("500001");
        String other = rule.server.db.login("500002");
        // Nine new posts by 500002: the first page shows 10 and the load-more brings the count to
        // 11.
        for (int i = 0; i < 9; i++) call("user/ugc/publish?content=p" + i, other);
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class,
                new Intent().putExtra("member_id", "500002").putExtra("flag", "small")).setup();
        await(() -> tab(screen.get(), 0) != null);
        View root = tab(screen.get(), 0);
        SmartRefreshLayout layout = root.findViewById(R.id.smartLayout);
        rows(root, 10);
        failedPull(rule, layout, -600);
        pull(layout, -600);
        rows(root, 11);
        failedPull(rule, layout, 600);
        pull(layout, 600);
        rows(root, 10);
        leaveWhileLoadingMore(layout, screen);
    }

    /** Replies to the 我的 tab (a guest's QQ sign-in; a member's profile and the version) answering after the app's screen is gone are dropped. */
    @Test
    public void myTabRepliesAfterItsScreenIsGoneAreDropped() throws Exception {
        prefs("umeng_account").edit().putString("uid", "u1").putString("name", "QQ用户").putString("token", "t1").commit();
        // A guest, not signed in, with a quick-login account in prefs.
        ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioButton) guest.get().findViewById(R.id.rb05_yunmain)).setChecked(true);
        await(() -> guest.get().findViewById(R.id.img_qq).getVisibility() == View.VISIBLE);
        // The QQ sign-in is tapped and the screen destroyed while the db lock holds back the
        // server's answer.
        synchronized (rule.server.db) {
            click(guest.get(), R.id.img_qq);
            guest.pause().stop().destroy();
        }
        settle();
        // Then as a member: opening 我的 requests the profile and the version, and the screen is
        // destroyed before either answers.
        rule.login("500001");
        ActivityController<MainActivity> member = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        synchronized (rule.server.db) {
            ((RadioButton) member.get().findViewById(R.id.rb05_yunmain)).setChecked(true);
            member.pause().stop().destroy();
        }
        settle();
    }

    /** A guest binds the refused quick-login account to the member of the phone it proves with the SMS code. */
    @Test
    public void bindAttachesTheQuickLoginAccountToThePhonesMember() throws Exception {
        // thirdInfo already holds the refused account: unionid qq-t9 on platform qq.
        prefs("thirdInfo").edit().putString("unionid", "qq-t9").putString("platform", "qq").commit();
        BindActivity a = start(BindActivity.class);
        // 13800000001 belongs to an existing member, to whom the account is bound.
        phoneForm(a, "13800000001");
        await(() -> "绑定成功".equals(toast()));
        assertTrue(a.isFinishing());
    }
}
