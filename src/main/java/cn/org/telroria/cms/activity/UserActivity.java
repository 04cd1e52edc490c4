/*
 * Shows a profile page for either a member or a sponsor: a header with avatar, name, description,
 * counts and a follow button, and a tab pager of UserFragment pages. The intent extras supply the
 * ids and a flag. The flag picks the tab titles, the endpoint the header loads from and the
 * endpoint the follow request goes to. onCreate builds the tabs first and then calls getInfor to
 * fill the header. Tapping the follow button calls look; its reply restyles the button and then
 * calls getInfor again. On both header paths the follow button's text, colour and border come from
 * the server's follow value.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.MyBean;
import cn.org.telroria.cms.fragment.UserFragment;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UserActivity extends BaseActivity {

    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_grade)
    TextView txtGrade;
    @BindView(R.id.txt_follow)
    TextView txtFollow;
    @BindView(R.id.txt_fans)
    TextView txtFans;
    @BindView(R.id.txt_looked)
    TextView txtLooked;
    @BindView(R.id.rl_look)
    RelativeLayout rlLook;
    @BindView(R.id.txt_indru)
    TextView txtIndru;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Tab labels; their count sets how many fragments initView creates, so they must be assigned
     * before initView runs.
     */
    private String[] titles;
    private List<Fragment> list=new ArrayList<>();

    private String member_id;
    private String sponsor_id;
    /**
     * Starts as the intent extra, or 0 when it is absent; the member response overwrites it before
     * it is read.
     */
    private int is_follow;
    /**
     * "home" gives two tabs; "small" selects the member endpoints; any other value selects the
     * sponsor endpoints.
     */
    private String flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        member_id = getIntent().getStringExtra("member_id");
        sponsor_id = getIntent().getStringExtra("sponsor_id");
        is_follow = getIntent().getIntExtra("is_follow", 0);
        flag = getIntent().getStringExtra("flag");

        // The tab choice tests only "home", while the header and follow requests test "small", so
        // a "home" page shows two tabs filled with sponsor data.
        if (flag.equals("home")) {
            titles=new String[]{"文章","视频"};
        }else {
            titles=new String[]{"微资讯"};
        }

        // The tabs depend only on titles and the ids, so they are built before the header reply
        // arrives.
        initView();
        getInfor();

    }

    private void getInfor() {
        if (flag.equals("small")) {
            // tag(this) groups the request under this activity so OkGo can cancel it by tag;
            // NO_CACHE sends every load to the network.
            OkGo.<MyBean>get("https://android.api.example/member/" + member_id).tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new JsonCallback<MyBean>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(Response<MyBean> response) {
                            MyBean body = response.body();
                            // A code other than "1", or a null data block, leaves the header as
                            // the layout drew it.
                            if (body.getCode().equals("1")) {

                                MyBean.DataBean data = body.getData();
                                if (data != null) {
                                    String nickname = data.getNickname();
                                    String avatar = data.getAvatar();
                                    int follow_num = data.getFollow_num();
                                    // The fan count comes from the fans_total field of the bean.
                                    int fans_num = data.getFans_total();

                                    txtIndru.setText(data.getDesc());
                                    // Each count is followed by two spaces and its label, so 12
                                    // followed becomes "12" plus the label.
                                    txtFollow.setText(follow_num + "  关注");
                                    txtFans.setText(fans_num + "  粉丝");

                                    // On the member path the follow state comes from the response.
                                    is_follow = data.getIs_follow();
                                    if (is_follow == 0) {
                                        txtLooked.setText("关注");
                                        txtLooked.setTextColor(getResources().getColor(R.color.red));
                                        rlLook.setBackgroundResource(R.drawable.gray_border_empty);
                                    } else {
                                        txtLooked.setText("已关注");
                                        txtLooked.setTextColor(getResources().getColor(R.color.white));
                                        rlLook.setBackgroundResource(R.drawable.white_border3_empty);
                                    }

                                    // protocol-relative addresses get a scheme
                                    if (avatar != null){
                                        if (!avatar.startsWith("https:") && !avatar.startsWith("http:")){
                                            avatar = "https:" + avatar;
                                        }
                                    }

                                    // The avatar is cropped to a circle using Glide's shared
                                    // bitmap pool, and the default head icon is shown if the load
                                    // fails.
                                    Glide.with(UserActivity.this)
                                            .load(avatar)
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(UserActivity.this).getBitmapPool()))
                                            .error(R.mipmap.icon_touxiang).into(imgHeard);
                                    txtName.setText(nickname);
                                }

                            }
                        }

                        @Override
                        public void onError(Response<MyBean> response) {
                            super.onError(response);
                        }
                    });

        } else {
            // The sponsor reply is parsed by hand with fastjson rather than into a bean, and this
            // path sets only the fan count, not the follow count.
            OkGo.<String>get("https://android.api.example/sponsor/" + sponsor_id).tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            JSONObject jsonObject = JSONObject.parseObject(body);
                            String code = jsonObject.getString("code");

                            if (code.equals("1")) {
                                String data = jsonObject.getString("data");
                                // The data block is read as a string and parsed again; the null
                                // check below skips the whole header when it does not yield an
                                // object.
                                JSONObject jsonObject1 = JSONObject.parseObject(data);
                                if (jsonObject1 != null) {
                                    String nickname = jsonObject1.getString("nickname");
                                    String headimg = jsonObject1.getString("headimg");
                                    String desc = jsonObject1.getString("desc");
                                    Integer fans_total = jsonObject1.getInteger("fans_total");
                                    // This local shadows the field; the sponsor path shows the
                                    // server's follow state.
                                    Integer is_follow = jsonObject1.getInteger("is_follow");

                                    txtIndru.setText(desc);
                                    txtFans.setText(fans_total + "  粉丝");

                                    if (is_follow == 0) {
                                        txtLooked.setText("关注");
                                        txtLooked.setTextColor(getResources().getColor(R.color.red));
                                        rlLook.setBackgroundResource(R.drawable.gray_border_empty);
                                    } else {
                                        txtLooked.setText("已关注");
                                        txtLooked.setTextColor(getResources().getColor(R.color.white));
                                        rlLook.setBackgroundResource(R.drawable.white_border3_empty);
                                    }

                                    // protocol-relative addresses get a scheme
                                    if (headimg != null){
                                        if (!headimg.startsWith("https:") && !headimg.startsWith("http:")){
                                            headimg = "https:" + headimg;
                                        }
                                    }

                                    Glide.with(UserActivity.this)
                                            .load(headimg)
                                            .bitmapTransform(new CropCircleTransformation(Glide.get(UserActivity.this).getBitmapPool()))
                                            .error(R.mipmap.icon_touxiang).into(imgHeard);
                                    txtName.setText(nickname);
                                }

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }


    }

    @OnClick({R.id.img_back,  R.id.rl_look, R.id.img_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_look:

                // look() updates the button from its own reply, then reloads the header.
                look();
                break;
        }
    }

    private void initView() {
        for (int i = 0; i <titles.length ; i++) {
            // Each fragment gets its tab index, the flag and both ids.
            list.add(UserFragment.newInstance(i,flag,member_id,sponsor_id));
        }

        MyAdapter adapter=new MyAdapter(getSupportFragmentManager(),this);
        viewpager.setAdapter(adapter);
        // Keeps one page on each side of the current tab alive while swiping.
        viewpager.setOffscreenPageLimit(1);
        // The tab strip takes its labels from the adapter's getPageTitle.
        tabs.setupWithViewPager(viewpager);
    }

    /**
     * Serves the fragments built in initView; getCount and getItem read the outer list, and titles
     * supplies the labels.
     */
    class MyAdapter extends FragmentPagerAdapter{
        private Context context;

        public MyAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context=context;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in initView rather than a new one, so list must already
            // hold one fragment per title.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles and list have the same length because initView creates exactly one fragment
            // per title.
            return titles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Sends the follow request for sponsor_id, or for member_id on a member page. Code "1" shows
     * followed, "2" shows not followed, and any other code shows the error toast. The header is
     * reloaded once the reply has come.
     */
    private void look() {

        // The same "small" test as getInfor chooses the member endpoint or the sponsor endpoint.
        OkGo.<String>get(flag.equals("small") ? "https://android.api.example/user/ugc/followMember/" + member_id
                : "https://android.api.example/article/follow/"+ sponsor_id).tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            txtLooked.setText( "已关注"  );
                            txtLooked.setTextColor(getResources().getColor(R.color.white));
                            rlLook.setBackgroundResource(R.drawable.white_border3_empty);
                        } else if (code.equals("2")){
                            txtLooked.setText("关注");
                            txtLooked.setTextColor(getResources().getColor(R.color.red));
                            rlLook.setBackgroundResource(R.drawable.gray_border_empty);
                        }else {
                            Toast.makeText(UserActivity.this, getString(R.string.error_2), Toast.LENGTH_SHORT).show();
                        }
                        getInfor();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No reload follows a network failure, so the button keeps its previous
                        // look and only the error toast appears.
                        super.onError(response);
                        Toast.makeText(UserActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
