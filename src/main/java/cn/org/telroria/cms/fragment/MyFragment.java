/*
 * Drives the profile tab: it shows either a login panel or the signed-in user's profile, counts
 * and sign state, and opens the screen behind each entry. Whether a user is signed in is read from
 * the "sid" value in the "id" preferences. loginState switches the views on that value and, when
 * it is present, getData loads the profile from the server. Social login runs through
 * umAuthListener, which settles a union id for each platform; thirdLogin then trades it for a
 * session whose id is saved, sent as a common header and broadcast. Every request is tagged with
 * the fragment, so onDestroyView can cancel them together with the view bindings.
 */
package cn.org.telroria.cms.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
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
import butterknife.Unbinder;

import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.AdvanceActivity;
import cn.org.telroria.cms.activity.InformationActivity;
import cn.org.telroria.cms.activity.LoginActivity;
import cn.org.telroria.cms.activity.LookFansActivity;
import cn.org.telroria.cms.activity.MyCollectActivity;
import cn.org.telroria.cms.activity.MyFansActivity;
import cn.org.telroria.cms.activity.MyMessageActivity;
import cn.org.telroria.cms.activity.SetActivity;
import cn.org.telroria.cms.entity.MyBean;
import cn.org.telroria.cms.entity.VersonBean;
import cn.org.telroria.cms.utils.AppUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MyFragment extends Fragment {
    /**
     * Set to false after the first onResume. onCreateView has already run loginState, so only
     * later resumes rebuild it.
     */
    private boolean isFirst = true;

    /**
     * The arguments bundle is empty; this fragment never reads its arguments.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the server which social logins are enabled and shows the matching QQ, Weibo and WeChat
     * icons. A flag shows its icon only when it equals 1. Any other value, or a response code
     * other than "1", leaves the icons as the layout set them. It is called once per created view.
     */
    private void getAppInfor() {
        OkGo.<VersonBean>get("https://android.api.portal.example/load/app/version/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<VersonBean>() {
                    @Override
                    public void onSuccess(Response<VersonBean> response) {
                        VersonBean body = response.body();
                        String msg = body.getMsg();
                        if (body.getCode().equals("1")) {
                            VersonBean.DataBean data = body.getData();
                            int config_qq = data.getConfig_qq();
                            int config_sina_weibo = data.getConfig_sina_weibo();
                            int config_weixin = data.getConfig_weixin();
                            if (config_qq == 1) {
                                img_qq.setVisibility(View.VISIBLE);
                            }
                            if (config_sina_weibo == 1) {
                                img_weibo.setVisibility(View.VISIBLE);
                            }
                            if (config_weixin == 1) {
                                img_weixin.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @BindView(R.id.rl_nologin)
    RelativeLayout rl_nologin;
    @BindView(R.id.rl_heard)
    RelativeLayout rl_heard;
    @BindView(R.id.img_heard)
    ImageView imgHeard;
    @BindView(R.id.img_qq)
    ImageView img_qq;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.img_weibo)
    ImageView img_weibo;
    @BindView(R.id.img_weixin)
    ImageView img_weixin;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_jifen)
    TextView txt_jifen;
    @BindView(R.id.txt_jinyan)
    TextView txt_jinyan;
    @BindView(R.id.txt_sign)
    ImageView txt_sign;//签到
    @BindView(R.id.txt_fans)
    TextView txtFans;
    @BindView(R.id.txt_collect)
    TextView txtCollect;
    @BindView(R.id.txt_eyes)
    TextView txtEyes;
    Unbinder unbinder;

    private MainActivity activity;

    /**
     * One handler for every clickable view on the page, and login is checked once before the
     * switch. Sign, fans, collect, look and message need a login and otherwise open LoginActivity.
     * Name, avatar, advance and settings open without a check.
     */
    @OnClick({R.id.txt_sign, R.id.img_qq, R.id.img_weibo, R.id.img_weixin,
            R.id.txt_login, R.id.txt_name, R.id.img_heard, R.id.ll_fans,
            R.id.ll_collect, R.id.ll_look, R.id.txt_message, R.id.txt_advance, R.id.txt_set})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        boolean login = isLogin();
        switch (view.getId()) {
            case R.id.txt_sign://签到
                if (login) {
                    sign();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Each social icon records its platform before asking the share SDK for the user's
            // profile. umAuthListener reads login_platform in its callback to choose how to get
            // the union id and which quick-login path to call.
            case R.id.img_qq:
                login_platform = "qq";
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.img_weibo:
                login_platform = "sina_weibo";
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.img_weixin:
                login_platform = "weixin";
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.txt_login://登录
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_name:
            case R.id.img_heard:
                intent.setClass(getActivity(), InformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                if (login) {
                    intent.setClass(getActivity(), MyFansActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_collect:
                if (login) {
                    intent.setClass(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_look:
                if (login) {
                    intent.setClass(getActivity(), LookFansActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.txt_message:
                if (login) {
                    intent.setClass(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.txt_advance:
                intent.setClass(getActivity(), AdvanceActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_set:
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Signed in means a non-empty "sid" string in the "id" preferences; a missing key falls back
     * to "" and counts as signed out.
     */
    private boolean isLogin() {
        String sid = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE)
                .getString("sid", "");
        return !sid.equals("");
    }

    /**
     * Sends the sign request. Code "1" shows the signed icon, reloads the profile so the new
     * numbers appear and shows a toast. Code "0" shows the signed icon without reloading or a
     * toast. Any other code shows the unsigned icon, and a network error only runs the base
     * callback.
     */
    private void sign() {
        OkGo.<String>get("https://android.api.portal.example/user/center/sign")//签到
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if (code.equals("1")) {
                            txt_sign.setImageResource(R.mipmap.icon_yiqian);
                            getData();//刷新数据
                            Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                        } else if (code.equals("0")) {
                            txt_sign.setImageResource(R.mipmap.icon_yiqian);
                        } else {
                            txt_sign.setImageResource(R.mipmap.icon_qiandao);
                        }
                    }
                });
    }

    /**
     * A fragment switched with hide and show gets no onResume, so the login state is rebuilt here
     * each time it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loginState();
        }
    }

    /**
     * Keeps the host for showHomeTab after a social login. The cast throws ClassCastException if
     * any activity other than MainActivity attaches the fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding has to come before loginState and any callback touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        loginState();//登录了就填充数据
        getAppInfor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) loginState();
        isFirst = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings and cancels every request tagged with this fragment, which covers
        // all the requests this page starts.
        unbinder.unbind();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Refreshes the cached sid and switches between the login panel and the profile views. Only
     * the signed-in branch requests profile data, so a signed-out state makes no call here.
     */
    private void loginState() {
        sid = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).getString("sid", "");
        if (!sid.equals("")) {
            rl_nologin.setVisibility(View.GONE);
            rl_heard.setVisibility(View.VISIBLE);
            txt_sign.setVisibility(View.VISIBLE);
            txtCollect.setVisibility(View.VISIBLE);
            txtEyes.setVisibility(View.VISIBLE);
            txtFans.setVisibility(View.VISIBLE);
            getData();
        } else {
            rl_nologin.setVisibility(View.VISIBLE);
            rl_heard.setVisibility(View.GONE);
            txt_sign.setVisibility(View.GONE);
            txtCollect.setVisibility(View.GONE);
            txtEyes.setVisibility(View.GONE);
            txtFans.setVisibility(View.GONE);
        }
    }

    /**
     * Last session id read by loginState; it is empty when signed out.
     */
    private String sid;

    /**
     * Loads the profile and, when the code is "1", fills the page. It also saves the member id
     * into the "id" preferences next to sid.
     */
    private void getData() {
        OkGo.<MyBean>get("https://android.api.portal.example/user/center/index")//取个人信息
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<MyBean>(getActivity()) {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean body = response.body();
                        if (body.getCode().equals("1")) {
                            MyBean.DataBean data = body.getData();
                            String member_id = data.getId();
                            getActivity().getSharedPreferences("id", Context.MODE_PRIVATE).edit().putString("member_id", member_id).apply();
                            String nickname = data.getNickname();
                            String avatar = data.getAvatar();
                            int experience = data.getExperience();
                            int credit = data.getCredit();
                            int follow_num = data.getFollow_num();
                            int subscribe_num = data.getSubscribe_num();
                            int fans_num = data.getFans_num();
                            int favourite_num = data.getFavourite_num();
                            int is_Sign = data.getIs_sign();//签到
                            // An is_sign of 0 shows the unsigned icon; any other value shows the
                            // signed one.
                            if (is_Sign == 0) {
                                txt_sign.setImageResource(R.mipmap.icon_qiandao);
                            } else {
                                txt_sign.setImageResource(R.mipmap.icon_yiqian);
                            }
                            txt_jifen.setText("积分:  " + credit);
                            txt_jinyan.setText("经验值:  " + experience);
                            if (avatar != null && (avatar.indexOf("http:") < 0 && avatar.indexOf("https:") < 0)) {
                                avatar = "https:" + avatar;//头像填充
                            }
                            // Crops the image to a circle using Glide's shared bitmap pool; a
                            // failed load shows the default avatar icon.
                            Glide.with(getActivity()).load(avatar) // 加载的网址。
                                    .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                                    .error(R.mipmap.icon_touxiang)
                                    .into(imgHeard);//头像
                            txtName.setText(nickname);//名字
                            // The counts are turned into strings before setText, because an int
                            // argument would be read as a string resource id.
                            txtCollect.setText(favourite_num + "");//收藏
                            txtEyes.setText(follow_num + "");
                            txtFans.setText(fans_num + "");//粉丝
                        }
                    }

                    @Override
                    public void onError(Response<MyBean> response) {
                        super.onError(response);
                    }
                });
    }

    //***********友盟登录***************
    String unionId;
    /**
     * Platform key set by the last social icon tapped: "qq", "sina_weibo" or "weixin". It also
     * forms the last path segment of the quick-login URL.
     */
    private String login_platform;
    /**
     * Receives the share SDK's profile callbacks for a social login.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("78945613", "onStart: ");
// 此方法为授权开始的回调，在这里可以加入loading框(第三方自己的)操作。
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
            String uid = data.get("uid");
            String name = data.get("name");
            String gender = data.get("gender");
            String iconurl = data.get("iconurl");
            Log.i("123456", "uid=  " + uid);
            Log.i("123456", "name=  " + name);
            Log.i("123456", "gender=  " + gender);
            Log.i("123456", "iconurl=  " + iconurl);
// 此方法为授权成功的回调，在这里可以通过data.get()方法来获取你需要的数据。
            if (login_platform.equals("weixin")) {
                unionId = data.get("unionid");
                thirdLogin(name, gender, iconurl);
            } else if (login_platform.equals("sina_weibo")) {
                unionId = uid;
                thirdLogin(name, gender, iconurl);
            } else {
                String token = data.get("token");
                // QQ's me endpoint is asked with the access token and unionid=1 to return the
                // union id. thirdLogin runs only inside this callback, because it reads unionId
                // from the field.
                OkGo.<String>get("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1")
                        .tag(MyFragment.this)
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                try {
                                    // The reply is wrapped as a JSONP call, so removing the
                                    // wrapper turns "callback( {...} );" into " {...} ", which
                                    // fastjson can parse.
                                    s = s.replace("callback(", "");
                                    s = s.replace(");", "");
                                } catch (Exception e) {
                                    return;
                                }
                                JSONObject jsonObject = JSON.parseObject(s);
                                unionId = jsonObject.getString("unionid");
                                thirdLogin(name, gender, iconurl);
                            }
                        });
            }
        }

        // Trades the union id and profile fields for a site session at quick_login/<platform>,
        // e.g. .../quick_login/weixin. A code other than "1" passes the platform and union id to
        // LoginActivity as extras to go on from there.
        private void thirdLogin(String name, String gender, String iconurl) {
            OkGo.<String>get("https://android.api.portal.example//app/quick_login/" + login_platform)
                    .tag(MyFragment.this)
                    .params("unionid", unionId)
                    .params("name", name)
                    .params("gender", gender)
                    .params("iconurl", iconurl)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            JSONObject jsonObject = JSONObject.parseObject(body);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {//登录成功
                                // The session comes back as a cookie; the first cookie stored for
                                // the API host is taken as the sid.
                                CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                                HttpUrl httpUrl = HttpUrl.parse("https://android.api.portal.example/");
                                List<Cookie> cookies = cookieStore.getCookie(httpUrl);
                                Cookie cookie = cookies.get(0);
                                String sid = cookie.value();
                                Log.i("hushdusdd", "onSuccess: " + httpUrl.host());
                                // As a common header, sid goes with every later OkGo request. The
                                // copy saved in preferences is what isLogin and loginState read.
                                HttpHeaders headers = new HttpHeaders();
                                headers.put("sid", sid);
                                OkGo.getInstance().addCommonHeaders(headers);
                                SharedPreferences preferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
                                preferences.edit().putString("sid", sid).apply();
                                // Platform and union id are kept apart from the session, in the
                                // "thirdInfo" preferences.
                                SharedPreferences.Editor thirdInfo = getActivity().getSharedPreferences("thirdInfo", Context.MODE_PRIVATE).edit();
                                thirdInfo.putString("unionid", unionId);
                                thirdInfo.putString("platform", login_platform);
                                thirdInfo.apply();
                                // Registers the sid with the analytics SDK, sends the login
                                // broadcast through AppUtils and switches MainActivity to its home
                                // tab.
                                MobclickAgent.onProfileSignIn(sid);
                                //重新填充数据
                                AppUtils.sendLoginBroadcast(getActivity());
                                activity.showHomeTab();
                            } else {
                                startActivity(new Intent(getActivity(), LoginActivity.class)
                                        .putExtra("login_platform", login_platform).putExtra("unionid", unionId));
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
            // Runs right after the request is queued and before its response, so it logs the union
            // id as it stood when thirdLogin was called.
            Log.i("78945613", "onComplete:ewewe " + unionId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            Log.i("123456", t.toString());
// 此方法为授权失败的回调。
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "取消登录", Toast.LENGTH_SHORT).show();
        }
    };
}
