/*
 * Drives the home screen: a channel tab bar linked to a ViewPager with one content page per
 * channel. Channels come from the local greenDAO channel table, or from a network menu when that
 * table has no matching rows. A logged-in user (a non-empty "sid" preference) gets an extra "flow"
 * tab at position 0. Pages live in list and labels in listSelect_, and the adapter reads both by
 * position, so they are filled in the same order. The channel editor's result is applied through
 * getTitle, and a login broadcast rebuilds everything through initChanal.
 */
package cn.org.telroria.cms.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.org.telroria.cms.MyApplication;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.ChanalActivity;
import cn.org.telroria.cms.activity.LoginActivity;
import cn.org.telroria.cms.activity.MakeVideoActivity;
import cn.org.telroria.cms.activity.SeachActivity;
import cn.org.telroria.cms.activity.SendImageActivity;
import cn.org.telroria.cms.activity.UpVideoActivity;
import cn.org.telroria.cms.entity.ChanalEntity;
import cn.org.telroria.cms.entity.WapMenu;
import cn.org.telroria.cms.labelselection.Label;
import cn.org.telroria.cms.service.MainActivityService;
import cn.org.telroria.cms.utils.CheckPermissionUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.androidkun.xtablayout.XTabLayout;
import com.zaldevex.greendao.gen.ChanalEntityDao;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.zyyoona7.lib.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment {

    @BindView(R.id.tabs)
    XTabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.icon_category)
    ImageView icon_category;
    @BindView(R.id.img_search)
    LinearLayout imgSearch;
    @BindView(R.id.ll_fabu)
    LinearLayout llFabu;
    /**
     * Pages in tab order. MyAdapter.getItem reads this list by position, so entry i must belong to
     * the label at listSelect_ position i.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Filled alongside the pages, but the adapter takes its tab titles from listSelect_, not from
     * this list.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Latest selection from the channel editor. It is replaced only when the editor returns at
     * least one channel, and getTitle copies it into listSelect_.
     */
    private ArrayList<Label> listSelect = new ArrayList<>();
    /**
     * This same list object is the adapter's data, read by getCount and getPageTitle, so it is
     * only ever cleared and refilled.
     */
    private ArrayList<Label> listSelect_ = new ArrayList<>();
    private String name;
    private MyAdapter adapter;
    /**
     * Tab to select. It starts at 0 and getTitle sets it to the position whose label matches name.
     */
    private int index;
    /**
     * Lets setTabs post its width pass only once per request; MyAdapter.notifyDataSetChanged sets
     * it back to true before calling setTabs.
     */
    private boolean isFirst = true;
    /**
     * Per-tab width used to size the tab strip. It is recomputed from the measured strip only
     * while it is 0, and it starts at 180.
     */
    private int tabPreWidth = 180;
    private EasyPopup mCirclePop;
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * Overwritten by every isLogin call.
     */
    private String sid;
    private int mPosition;
    Unbinder unbinder;

    ChanalEntityDao chanalEntityDao;

    private MainActivityService service;

    /**
     * On the login broadcast the channels are rebuilt, so the "flow" tab is added or dropped to
     * match the new login state.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.zghy.cms.isLogin".equals(intent.getAction())){
                initChanal();
            }
        }
    };

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The category icon opens the channel editor with request code 20, whose result reaches
     * onActivityResult. Search needs no login, while publishing sends users without a sid to the
     * login screen.
     */
    @OnClick({R.id.icon_category,R.id.img_search,R.id.ll_fabu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icon_category:
                Intent intent = new Intent(getActivity(), ChanalActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.img_search:
                startActivity(new Intent(getActivity(), SeachActivity.class));
                break;
            case R.id.ll_fabu:
                if (isLogin()) {
                    Intent intent1 = new Intent(getActivity(), SendImageActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 8520 is handled, and requestCode is not checked; data is assumed
        // non-null with a "listSelect" extra.
        if (resultCode == 8520) {
            ArrayList<Label> picked = (ArrayList<Label>) data.getSerializableExtra("listSelect");
            ArrayList<Label> labels = new ArrayList<>();

            // Picked labels are renumbered after the optional "flow" entry. Example: logged in,
            // picked [A, B] gives labels [flow(0), A(1), B(2)].
            int offset = 0;
            if (isLogin()) {
                offset = 1;
                labels.add(new Label(0L, "关注", "flow"));
            }
            for (int i = 0; i < picked.size(); i++) {
                labels.add(new Label(i + offset, picked.get(i).getName(), picked.get(i).getSign()));
            }
            // An empty pick keeps the previous listSelect, so the tabs stay as they were.
            if (picked.size() > 0) {
                listSelect = labels;
            }

            // name chooses the tab to select in getTitle and falls back to a fixed channel title
            // when absent.
            name = data.getStringExtra("name");
            if (name == null) {
                name = "推荐";
            }
            if (listSelect != null && listSelect.size() > 0) {
                getTitle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        // 动态注册广播接收者
        IntentFilter intentFilter = new IntentFilter("org.zghy.cms.isLogin");
        // Registered on the host context each time the view is created; onDestroyView unregisters
        // it.
        getContext().registerReceiver(broadcastReceiver, intentFilter);

        service = new MainActivityService();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        chanalEntityDao = MyApplication.getInstances().getDaoSession().getChanalEntityDao();

        // initView must create the adapter before initChanal calls notifyDataSetChanged on it.
        initPopupMenu();
        initView();
        initChanal();
        return view;
    }

    /**
     * Rebuilds all tabs from scratch. It runs once from onCreateView and again on each login
     * broadcast.
     */
    private void initChanal() {
        titles.clear();
        list.clear();
        listSelect_.clear();
        // The pager must see the emptied list before the menu reply refills it
        adapter.notifyDataSetChanged();
        // Only channels of type "1" or "2" are shown, ordered by ascending Sort.
        List<ChanalEntity> chanalEntities = chanalEntityDao.queryBuilder().whereOr(ChanalEntityDao.Properties.Type.eq("1"),
                ChanalEntityDao.Properties.Type.eq("2")).orderAsc(ChanalEntityDao.Properties.Sort).list();
        if (chanalEntities != null && chanalEntities.size() > 0) {
            int offset = 0;
            if (isLogin()) {
                offset = 1;
                // The lists were just cleared, so inserting at i + offset is the same as
                // appending. Example: logged in with channels [A, B] gives titles [flow, A, B].
                titles.add(0, "关注");
                listSelect_.add(new Label(0L, "关注", "flow"));
                list.add(0, RecommendFragment.newInstance("flow", "关注"));
            }
            for (int i = 0; i < chanalEntities.size(); i++) {
                String tabTitle = chanalEntities.get(i).getTitle();
                String tabSign = chanalEntities.get(i).getSign();
                titles.add(i + offset, tabTitle);
                listSelect_.add(new Label(i + offset, tabTitle, tabSign));
                // A sign of "image" gets a PicturesFragment; every other sign gets a
                // RecommendFragment.
                if (tabSign.equals("image")) {
                    list.add(i + offset, PicturesFragment.newInstance(tabSign, tabTitle));
                } else {
                    list.add(i + offset, RecommendFragment.newInstance(tabSign, tabTitle));
                }
            }
            adapter.notifyDataSetChanged();
            // Position 1 is the first real channel after the "flow" tab, so logged-in users land
            // there instead of on the follow page.
            if (isLogin()) {
                viewpager.setCurrentItem(1);
            }
        } else {
            // With no matching local rows, the tabs stay empty until the network menu arrives.
            getMenu();
        }
    }

    /**
     * Loads the menu asynchronously with no cache and fills the lists the same way initChanal
     * does. It does not clear them itself and relies on initChanal having just done so. The
     * request is tagged with this fragment so that onDestroyView can cancel it.
     */
    private void getMenu() {
        OkGo.<WapMenu>get("https://api.example/ch/load/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<WapMenu>() {
                    @Override
                    public void onSuccess(Response<WapMenu> response) {
                        WapMenu body = response.body();
                        // Only code "1" counts as success. Any other code shows error_2, and a
                        // transport or parse failure shows error through onError.
                        if (body.getCode().equals("1")) {
                            List<WapMenu.ListBean> list_menu = body.getList();
                            if (list_menu != null && list_menu.size() > 0) {
                                int offset = 0;
                                if (isLogin()) {
                                    offset = 1;
                                    titles.add(0, "关注");
                                    listSelect_.add(new Label(0L, "关注", "flow"));
                                    list.add(0, RecommendFragment.newInstance("flow", "关注"));
                                }
                                for (int i = 0; i < list_menu.size(); i++) {
                                    String tabTitle = list_menu.get(i).getTitle();
                                    String tabSign = list_menu.get(i).getSign();
                                    titles.add(i + offset, tabTitle);
                                    listSelect_.add(new Label(i + offset, tabTitle, tabSign));
                                    if (tabSign.equals("image")) {
                                        list.add(i + offset, PicturesFragment.newInstance(tabSign, tabTitle));
                                    } else {
                                        list.add(i + offset, RecommendFragment.newInstance(tabSign, tabTitle));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (isLogin()) {
                                    viewpager.setCurrentItem(1);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<WapMenu> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds the publish popup with three entries: image post, video upload and video capture.
     * Each entry checks login first and goes to the login screen otherwise.
     */
    private void initPopupMenu() {
        mCirclePop = new EasyPopup(getContext())
                .setContentView(R.layout.layout_circle_comment)
                .setFocusAndOutsideEnable(true)
                .setWidth(500)
                .createPopup();

        LinearLayout ll_fatuwen = (LinearLayout) mCirclePop.getView(R.id.ll_fatuwen);
        LinearLayout ll_fashiping = (LinearLayout) mCirclePop.getView(R.id.ll_fashiping);
        LinearLayout ll_paishipin = (LinearLayout) mCirclePop.getView(R.id.ll_paishipin);

        // Read once here, so the listeners use the login state from popup creation, not from the
        // time of the click.
        boolean login = isLogin();
        ll_fatuwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发图文
                if (login) {
                    Intent intent1 = new Intent(getActivity(), SendImageActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        ll_fashiping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发视频
                if (login) {
                    // An empty result means nothing is missing, so the upload screen opens with
                    // tag "no". Otherwise the missing permissions are requested through the
                    // activity with REQUEST_PERMISSION_CODE.
                    String[] result = CheckPermissionUtils.checkPermission(getActivity());
                    if (result.length == 0) {
                        Intent intent1 = new Intent(getActivity(), UpVideoActivity.class);
                        intent1.putExtra("tag", "no");
                        startActivity(intent1);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), result, REQUEST_PERMISSION_CODE);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        ll_paishipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拍摄视频
                if (login) {
                    Intent intent = new Intent(getActivity(), MakeVideoActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });
    }


    /**
     * Logged in means the "sid" entry in the "id" preferences is non-empty; a missing entry
     * defaults to "" and counts as logged out.
     */
    private boolean isLogin() {
        sid = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("sid", "");
        if (sid.equals("") || sid.length() == 0) {
            return false;
        }
        return true;
    }


    /**
     * The adapter is bound to listSelect_ while it is still empty, and initChanal fills it
     * afterwards.
     */
    private void initView() {
        adapter = new MyAdapter(getChildFragmentManager(), getActivity(), listSelect_);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(index);
        setTabs();
        tabs.setupWithViewPager(viewpager);

    }


    /**
     * onCreateView registers the receiver and loads the channels again, so both end with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(broadcastReceiver);
        unbinder.unbind();
        // Cancels a pending menu request so its callback cannot touch the view after it is gone.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Fills the adapter's own list in place. Reassigning listSelect_ would detach it from the
     * adapter. The pages follow the titles: a kept title keeps its page, a new one gets a new page.
     */
    private void getTitle() {
        // Example: old titles [flow, A, B] and new selection [flow, B, C] give pages [old flow
        // page, old B page, new C page].
        List<String> oldTitles = new ArrayList<>();
        for (Label label : listSelect_) {
            oldTitles.add(label.getName());
        }
        List<Fragment> oldPages = new ArrayList<>(list);
        list.clear();
        for (Label label : listSelect) {
            int old = oldTitles.indexOf(label.getName());
            // Pages are matched by title, so two labels with the same name would share the first
            // matching old page.
            list.add(old >= 0 ? oldPages.get(old) : label.getSign().equals("image")
                    ? PicturesFragment.newInstance(label.getSign(), label.getName())
                    : RecommendFragment.newInstance(label.getSign(), label.getName()));
        }
        listSelect_.clear();
        listSelect_.addAll(listSelect);
        setTabs();
        adapter.notifyDataSetChanged();
        // index ends at the last matching position; if no label matches, the previous index is
        // kept. setCurrentItem runs on every pass with the current index.
        for (int i = 0; i < listSelect.size(); i++) {
            if (name != null) {
                if (name.equals(listSelect.get(i).getName())) {
                    index = i;
                }
                viewpager.setCurrentItem(index);
            }
        }
    }

    private void setTabs() {
        // The work is posted so that it runs after layout, when the strip and the category icon
        // have measured widths.
        if (isFirst) {
            tabs.post(new Runnable() {
                @Override
                public void run() {
                    // The first child of the XTabLayout is taken as the strip that holds the tab
                    // views.
                    ViewGroup slidingTabStrip = (ViewGroup) tabs.getChildAt(0);
                    if (tabPreWidth == 0) {
                        if (listSelect_.size() == 0) {
                            slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + icon_category.getMeasuredWidth());
                        } else {
                            tabPreWidth = slidingTabStrip.getMeasuredWidth() / listSelect_.size();
                            // Minimum strip width is the per-tab width times the tab count plus
                            // the category icon's width. Example: 4 tabs at 180 and a 60 px icon
                            // give 780.
                            slidingTabStrip.setMinimumWidth(tabPreWidth * listSelect_.size() + icon_category.getMeasuredWidth());
                        }
                    } else {
                        if (listSelect_.size() == 0) {
                            slidingTabStrip.setMinimumWidth(slidingTabStrip.getMeasuredWidth() + icon_category.getMeasuredWidth());
                        } else {
                            slidingTabStrip.setMinimumWidth(tabPreWidth * listSelect_.size() + icon_category.getMeasuredWidth());
                        }
                    }
                }
            });
        }
        isFirst = false;
    }

    /**
     * Pages come from the outer list, while count and titles come from data (listSelect_). Item
     * ids are keyed by title, so a channel keeps the same fragment across reorders.
     */
    class MyAdapter extends FragmentPagerAdapter {

        List<Label> data;
        private Context context;
        /**
         * Next id to hand out. Ids start at 1 and are never reused, even after a title disappears.
         */
        int id = 1;
        /**
         * Maps a title to its item id. FragmentPagerAdapter names each fragment by its item id and
         * reuses a fragment it already has under that name instead of calling getItem.
         */
        Map<String, Integer> IdsMap = new HashMap<>();

        public MyAdapter(FragmentManager fm, Context context, List<Label> data) {
            super(fm);
            this.context = context;
            this.data = data == null ? new ArrayList<Label>() : data;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Pages are never removed from the FragmentManager, so every fragment visited stays
         * attached while its channel is shown; the page of a channel that is gone is detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (getItemPosition(object) == POSITION_NONE) {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public long getItemId(int position) {
            // Every title in data gets an entry in notifyDataSetChanged before the pager asks for
            // ids, so the unboxing here finds a value.
            return IdsMap.get(getPageTitle(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getName();
        }

        /**
         * Titles in the order of the previous notifyDataSetChanged, used by getItemPosition to
         * tell whether a page moved.
         */
        List<String> preIds = new ArrayList<>();

        /**
         * Finds the fragment's title in the current data. The same index as before gives
         * UNCHANGED, a new index returns that index, and an absent title gives NONE. Example:
         * previous [flow, A, B] and now [flow, B]: flow is unchanged, B moves to 1 and A becomes
         * NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            String title = "";
            int preId = 0;
            // Fragments of other classes keep the title "", so they only match a tab whose title
            // is empty.
            if (object instanceof RecommendFragment) {
                RecommendFragment fragment = (RecommendFragment) object;
                title = fragment.getTitle();
                preId = preIds.indexOf(fragment.getTitle());
            } else if (object instanceof PicturesFragment) {
                PicturesFragment fragment = (PicturesFragment) object;
                title = fragment.getTitle();
                preId = preIds.indexOf(fragment.getTitle());
            }
            int newId = POSITION_NONE;
            for (int i = 0, size = getCount(); i < size; i++) {
                if (getPageTitle(i).equals(title)) {
                    newId = i;
                    break;
                }
            }
            if (newId != POSITION_NONE && newId == preId) {
                Log.i("zgh","title="+title+" POSITION_UNCHANGED");
                return POSITION_UNCHANGED;
            }
            if (newId != POSITION_NONE) {
                Log.i("zgh","title="+title+" newId="+newId);
                return newId;
            }
            Log.i("zgh","title="+title+" POSITION_NONE");
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // Resetting the flag makes every data change recompute the tab strip width.
            isFirst = true;
            setTabs();

            // Ids are assigned before super.notifyDataSetChanged because that call makes the pager
            // ask for item ids.
            for (Label info : data) {
                if (!IdsMap.containsKey(info.getName())) {
                    IdsMap.put(info.getName(), id++);
                }
            }
            super.notifyDataSetChanged();
            // The snapshot is taken after super, so the getItemPosition calls made inside super
            // still compare against the previous layout.
            preIds.clear();
            for (int i = 0, size = getCount(); i < size; i++) {
                preIds.add((String) getPageTitle(i));
            }
        }
    }


    /**
     * The page is the one the pager shows at the selected tab position (a kept title keeps the
     * page it was first shown with, which list may no longer hold).
     */
    public void refresh() {
        if (adapter != null) {
            // instantiateItem returns the fragment already held under that position's item id, or
            // creates one through getItem if there is none.
            Fragment fragment = (Fragment) adapter.instantiateItem(viewpager, tabs.getSelectedTabPosition());
            if (fragment != null && fragment instanceof RecommendFragment) {
                ((RecommendFragment) fragment).refresh();
            } else if (fragment != null && fragment instanceof PicturesFragment){
                ((PicturesFragment) fragment).refresh();
            }
        }
    }
}
