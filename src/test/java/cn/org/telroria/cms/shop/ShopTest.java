/*
 * Drives the shop screens under Robolectric. Each test gets its own ServerRule, which supplies
 * logins, network switching and the records the server answers from. Taps are checked by the
 * activity and extras they start, and later screens are built from those captured intents, so one
 * test can walk from the home through the categories to a goods detail. The failure tests turn the
 * network off, pull the refresh layout, let requests finish with ServerRule.settle and then turn
 * the network back on. They check the asked paths to show that a failed page is asked for again
 * rather than skipped.
 */
package cn.org.telroria.cms.shop;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.AddAddressActivity;
import cn.org.telroria.cms.activity.AddressActivity;
import cn.org.telroria.cms.activity.ClassifyActivity;
import cn.org.telroria.cms.activity.MyCarActivity;
import cn.org.telroria.cms.activity.MyOrderActivity;
import cn.org.telroria.cms.activity.ShopActivity;
import cn.org.telroria.cms.activity.ShopDetalActivity;
import cn.org.telroria.cms.activity.ShopListActivity;
import cn.org.telroria.cms.activity.SubscripActivity;
import cn.org.telroria.cms.activity.WuLiuActivity;
import cn.org.telroria.cms.entity.AddressBean;
import cn.org.telroria.cms.tabGround.TagContainerLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.news.Screens.next;
import static cn.org.telroria.cms.news.Screens.pullAsks;
import static cn.org.telroria.cms.news.Screens.pull;
import static cn.org.telroria.cms.news.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop screens against the server stand-in: home, categories, goods detail, addresses, orders, tracking. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * JUnit builds a new test-class instance for each test method, so every test starts with a
     * fresh rule and its own server data.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The home list counts its header, so four rows means three goods plus the header. In this
     * data, grid position 2 opens category "3" and all-categories row 3 opens category "4".
     */
    @Test
    public void homeOpensGoodsCategoriesOrdersAndAllCategories() throws Exception {
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        final ListView lv = shop.findViewById(R.id.mLv);
        // The home loads asynchronously, so the test polls until the adapter exists and holds all
        // four rows before it reads the grid filled by the same load.
        ServerRule.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        GridView grid = shop.findViewById(R.id.gv_shop);
        assertEquals(8, grid.getAdapter().getCount());
        // Moves the main looper clock 500 ms ahead so posts delayed on the main thread have run
        // before the banner's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.banner).getVisibility());

        // Position 0 is the header row, so tapping it must start nothing.
        lv.performItemClick(null, 0, 0);
        assertNull("the header row opens nothing", shadowOf(shop).getNextStartedActivity());
        // Position 1 is the first goods row, and its good_id is passed on to the detail screen.
        lv.performItemClick(null, 1, 1);
        assertEquals("700001", next(shop, ShopDetalActivity.class).getStringExtra("good_id"));
        grid.performItemClick(null, 0, 0);
        next(shop, MyOrderActivity.class);
        // The category id the list screen gets is kept, because the category test below builds
        // ShopListActivity from this very intent.
        grid.performItemClick(null, 2, 2);
        Intent list = next(shop, ShopListActivity.class);
        assertEquals("3", list.getStringExtra("category_id"));
        // The last grid cell, position 7, is the all-categories entry rather than a category of
        // its own.
        grid.performItemClick(null, 7, 7);
        Intent all = next(shop, ClassifyActivity.class);

        // all categories: a row opens its goods
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, all).setup().get();
        // The eight category rows here match the eight cells of the home grid.
        RecyclerView recycler = classify.findViewById(R.id.recycler);
        assertEquals(8, recycler.getAdapter().getItemCount());
        // row scrolls to and returns the holder, and its itemView is clicked as the user would tap
        // it.
        click(row(recycler, 3).itemView);
        assertEquals("4", next(classify, ShopListActivity.class).getStringExtra("category_id"));

        // a category's goods (with its child categories)
        ShopListActivity goods = Robolectric.buildActivity(ShopListActivity.class, list).setup().get();
        // The category list loads on its own request, so the test waits for its single goods row.
        final ListView glv = goods.findViewById(R.id.mLv);
        ServerRule.await(() -> glv.getAdapter().getCount() == 1);
        // The title comes from the category's data, not from the intent, which carries only the
        // id.
        assertEquals("数码", ((TextView) goods.findViewById(R.id.txt_title)).getText().toString());
        glv.performItemClick(null, 0, 0);
        assertEquals("700001", next(goods, ShopDetalActivity.class).getStringExtra("good_id"));
    }

    /** The home fails, then a refresh: goods load more all the same, and a lost page ends the load-more and is asked again. */
    @Test
    public void failedHomeRefreshAndPagesEndTheirIndicators() throws Exception {
        // The network is off before the activity starts, so the very first home load fails.
        server.network(false);
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        SmartRefreshLayout layout = shop.findViewById(R.id.smartLayout);
        // Lets the failed request finish, so the refresh indicator has ended before the next pull.
        ServerRule.settle();
        // A positive distance pulls down to refresh; after a failure this asks for the home index
        // again.
        assertEquals("//shop/load/index/", pullAsks(layout, 600));
        ServerRule.settle();
        server.network(true);
        // With the network back, pulling up asks for goods page 2 even though the first home load
        // failed.
        assertEquals("//shop/load/index/goods/2", pullAsks(layout, -600));
        ServerRule.settle();
        // This load-more asks for page 3 while offline and is lost.
        server.network(false);
        pullAsks(layout, -600);
        ServerRule.settle();
        server.network(true);
        // The lost page 3 is asked for again, so the failure did not move the page counter on.
        assertEquals("//shop/load/index/goods/3", pullAsks(layout, -600));
    }

    /** A category's refresh and later page lost with the network end their indicators; the lost page is asked again. */
    @Test
    public void failedCategoryPagesEndTheirIndicators() throws Exception {
        // The network is down from the start, so the category's first load and its refresh both
        // fail.
        server.network(false);
        ShopListActivity goods = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("category_id", "3")).setup().get();
        SmartRefreshLayout layout = goods.findViewById(R.id.smartLayout);
        ServerRule.settle();
        pullAsks(layout, 600);
        ServerRule.settle();
        // This load-more fails too; the next one, once the network is back, must ask for page 2
        // again, not page 3.
        assertEquals("//shop/load/goods/3/2", pullAsks(layout, -600));
        ServerRule.settle();
        server.network(true);
        assertEquals("//shop/load/goods/3/2", pullAsks(layout, -600));
    }

    @Test
    public void detailShowsGoodsParamsSpecsAndTogglesFavourite() throws Exception {
        // Logging in first gives the favourite toggle a member to store the favourite against.
        server.login("500001");
        Intent intent = new Intent().putExtra("good_id", "700001");
        final ShopDetalActivity d = Robolectric.buildActivity(ShopDetalActivity.class, intent).setup().get();
        // Polls until the goods title arrives, which shows the detail request has been answered.
        ServerRule.await(() -> "无线蓝牙耳机".equals(((TextView) d.findViewById(R.id.txt_title)).getText().toString()));

        assertEquals("商品评价（1)", ((TextView) d.findViewById(R.id.txt_pingjia)).getText().toString());
        assertEquals("音质不错", ((TextView) d.findViewById(R.id.txt_content)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.txt_lookAll).getVisibility());
        click(d.findViewById(R.id.txt_canshu));
        // Tapping the parameters label opens a PopupWindow, and the shadow returns the most recent
        // one.
        PopupWindow pop = shadowOf(d.getApplication()).getLatestPopupWindow();
        // the parameters and the specs load on their own requests
        ServerRule.await(() -> ((RecyclerView) pop.getContentView().findViewById(R.id.lv_pop)).getAdapter().getItemCount() == 2);
        // The specs answer on their own request, so the dialog may open before they arrive; the
        // check taps again until the colour row holds both tags.
        ServerRule.await(() -> {
            click(d.findViewById(R.id.txt_change));
            return ((TagContainerLayout) ShadowDialog.getLatestDialog().findViewById(R.id.tag_color)).getChildCount() == 2;
        });
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TagContainerLayout colors = dialog.findViewById(R.id.tag_color);
        // The second colour and the first size are picked, and the summary line then joins the two
        // choices.
        click(colors.getChildAt(1));
        TagContainerLayout sizes = dialog.findViewById(R.id.tag_size);
        assertEquals(2, sizes.getChildCount());
        click(sizes.getChildAt(0));
        assertEquals("已选：黑色 标准版", ((TextView) dialog.findViewById(R.id.txt_select)).getText().toString());
        // The stock line shows the stock for the chosen pair.
        assertEquals("库存100件", ((TextView) dialog.findViewById(R.id.txt_stock)).getText().toString());

        // The favourite icon is read through the resource id its drawable was made from.
        final ImageView collect = d.findViewById(R.id.img_collect);
        click(d.findViewById(R.id.ll_collect));
        ServerRule.await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_yishoucang);
        // reopened, the goods shows its favourite star
        ServerRule.settle();
        // A new instance built from the same intent reads the favourite state back from the
        // server, so the star shows that the server kept it.
        final ShopDetalActivity again = Robolectric.buildActivity(ShopDetalActivity.class, intent).setup().get();
        final ImageView star = again.findViewById(R.id.img_collect);
        ServerRule.await(() -> star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_yishoucang);
    }

    /** A row reused for another order shows that order's goods. */
    @Test
    public void reusedOrderRowShowsItsOwnGoods() {
        // Gson builds two orders: the first has one good, the second has two.
        java.util.List<cn.org.telroria.cms.entity.OrderBean.ListBean> orders = new com.google.gson.Gson().fromJson(
                "[{\"id\":\"1\",\"goodList\":[{\"title\":\"耳机\"}]},{\"id\":\"2\",\"goodList\":[{\"title\":\"音箱\"},{\"title\":\"键盘\"}]}]",
                new com.google.gson.reflect.TypeToken<java.util.List<cn.org.telroria.cms.entity.OrderBean.ListBean>>() {}.getType());
        cn.org.telroria.cms.adapter.OrderAdapter adapter = new cn.org.telroria.cms.adapter.OrderAdapter(RuntimeEnvironment.getApplication(), orders);
        cn.org.telroria.cms.adapter.OrderAdapter.MyViewHolder holder = adapter.onCreateViewHolder(null, 0);
        // The same holder is bound to order 0 and then to order 1, and the nested list must then
        // show two goods rather than keep the first order's list.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(2, ((RecyclerView) holder.itemView.findViewById(R.id.reclerView_)).getAdapter().getItemCount());
    }

    @Test
    public void addressesAddSetDefaultDeleteAndEdit() throws Exception {
        // Addresses belong to the logged-in member, who starts with one address.
        server.login("500001");
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity a = c.get();
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 1);

        click(a.findViewById(R.id.txt_add));
        Intent add = next(a, AddAddressActivity.class);
        // The flag extra tells the form whether to add (增) or edit (改).
        assertEquals("增", add.getStringExtra("flag"));
        final AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.et_name)).setText("小刚");
        ((TextView) form.findViewById(R.id.et_phone)).setText("13900000003");
        ((TextView) form.findViewById(R.id.et_address)).setText("西大街2号");
        click(form.findViewById(R.id.txt_save));
        // Saving is answered asynchronously, and the form finishes only once the answer arrives.
        ServerRule.await(form::isFinishing);

        // The test relies on a pause and resume to reload the list with the new address.
        c.pause().resume();
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 2);
        // Makes the second address, the new one, the default.
        click(row(rv, 1).itemView.findViewById(R.id.rl_set));
        ServerRule.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // After it becomes the default, the new address moves to row 0.
        ServerRule.await(() -> row(rv, 0) != null && "小刚".equals(((TextView) row(rv, 0).itemView.findViewById(R.id.txt_name)).getText().toString()));

        click(row(rv, 0).itemView.findViewById(R.id.txt_edit));
        Intent edit = next(a, AddAddressActivity.class);
        assertEquals("改", edit.getStringExtra("flag"));
        // The edit intent carries the whole address record as a Serializable under list_.
        assertEquals("小刚", ((AddressBean.ListBean) edit.getSerializableExtra("list_")).getRealname());

        // Row 1 now holds the original address, which is the one deleted here.
        click(row(rv, 1).itemView.findViewById(R.id.txt_delet));
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersByStatusAndTracking() throws Exception {
        server.login("500001");
        MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
        // The pager's first fragment is the all-orders tab, and its list is reached through that
        // fragment's view.
        final RecyclerView all = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        ServerRule.await(() -> all.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder first = row(all, 0);
        assertEquals("已完成", ((TextView) first.itemView.findViewById(R.id.txt_staus)).getText().toString());
        // The left button of a completed order opens tracking with that order's id, which for the
        // first row is 900002.
        click(first.itemView.findViewById(R.id.txt_btLeft));
        Intent track = shadowOf(orders.getApplication()).getNextStartedActivity();
        assertEquals("900002", track.getStringExtra("order_id"));

        // Tracking is built directly for order 900001 and waits for its waybill line.
        final WuLiuActivity w = Robolectric.buildActivity(WuLiuActivity.class, new Intent().putExtra("order_id", "900001")).setup().get();
        ServerRule.await(() -> "运单号：SF1234567890".equals(((TextView) w.findViewById(R.id.txt_smallTitle)).getText().toString()));
        assertEquals("信息来源：顺丰速运", ((TextView) w.findViewById(R.id.txt_smallTitle2)).getText().toString());
    }

    /**
     * Failed pulls end their indicator, so the next pull loads; a load-more answering after its tab was swiped away (the
     * server holds the answer until then) is dropped, and the tab swiped back in loads again.
     */
    @Test
    public void ordersRecoverFromFailedPullsAndOutliveTheirTab() throws Exception {
        server.login("500001");
        // Changing this record's member_id changes which orders the server lists for this member.
        com.alibaba.fastjson.JSONObject order = server.server.db.data.getJSONArray("orders").getJSONObject(0);
        MyOrderActivity orders = Robolectric.setupActivity(MyOrderActivity.class);
        android.support.v4.app.Fragment all = orders.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = all.getView().findViewById(R.id.recyclerView);
        com.scwang.smartrefresh.layout.SmartRefreshLayout layout = all.getView().findViewById(R.id.smartLayout);
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 2);
        server.network(false);
        // A refresh fails while offline; the next successful pull then shows one row, because the
        // order was moved to another member.
        pull(layout, 600);
        ServerRule.settle();
        server.network(true);
        order.put("member_id", "500002");
        pull(layout, 600);
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 1);
        server.network(false);
        // A failed load-more has to end as well, or the refresh that follows would not run.
        pull(layout, -600);
        ServerRule.settle();
        server.network(true);
        order.put("member_id", "500001");
        pull(layout, 600);
        ServerRule.await(() -> rv.getAdapter().getItemCount() == 2);

        android.support.v4.view.ViewPager pager = orders.findViewById(R.id.viewpager);
        // While the test holds the db lock, the server cannot answer the load-more. The tab is
        // swiped away (to position 3) before the answer can arrive.
        synchronized (server.server.db) {
            pull(layout, -600);
            pager.setCurrentItem(3, false);
        }
        ServerRule.settle();
        // Swiping back rebuilds the tab's view, so the check looks up the list again rather than
        // reusing rv.
        pager.setCurrentItem(0, false);
        ServerRule.await(() -> all.getView() != null
                && ((RecyclerView) all.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void screensNothingStartsOpenByIntent() {
        // resolveActivity returns null for an activity the manifest does not declare, so each
        // screen must be open to an outside intent.
        for (Class<?> c : new Class<?>[]{ShopActivity.class, AddressActivity.class, MyCarActivity.class, SubscripActivity.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
            assertNotNull(c.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        }
        Robolectric.setupActivity(MyCarActivity.class);
        SubscripActivity subscrip = Robolectric.setupActivity(SubscripActivity.class);
        // Fifteen subscription rows are expected with no server request waited on.
        assertEquals(15, ((RecyclerView) subscrip.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
