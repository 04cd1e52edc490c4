/*
 * Phone login screen that also completes third-party sign-in. The user loads an image captcha,
 * requests an SMS code, then logs in with phone, captcha and SMS code. On success the session
 * cookie's value becomes a "sid" header on all later OkGo requests and is saved to prefs "id"; a
 * login broadcast is sent and MainActivity opens. If a unionid is present, a successful phone
 * login also binds that account. umAuthListener resolves a unionId for each platform and calls
 * thirdLogin, which either logs in directly or reopens this screen for phone binding.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.utils.AppUtils;
import cn.org.telroria.cms.utils.CommUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.txt_sendCode)
    TextView txtSendCode;
    @BindView(R.id.img_rule)
    ImageView img_rule;
    @BindView(R.id.et_imgcode)
    EditText et_imgcode;
    @BindView(R.id.img_code)
    ImageView img_code;
    /**
     * The send-code tap captures both values; login reads imgCode again but not phone, so login
     * sends the number taken at the last send-code tap.
     */
    private String phone, imgCode;
    /**
     * 60-second countdown on the send-code button, built once in onCreate.
     */
    private CountDownTimer timer;
    private String smsCode;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Platform key from the launching intent; it is compared with "weixin" and "sina_weibo" and is
     * used in both the quick-login and bind URLs.
     */
    private String login_platform;
    /**
     * Third-party account id. It starts from the intent and is replaced on authorization; a
     * non-null value makes login() call bind().
     */
    String unionId;
    /**
     * 1 means the terms box is ticked, which is the default; 0 blocks login.
     */
    private int rulesAgreed = 1;


    /**
     * On completion, each platform gets its unionId by its own route and then passes the profile
     * fields to thirdLogin.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
            Log.i("78945613", "onStart: ");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Profile fields are read by key from the SDK's result map; a missing key gives null.
            String uid = data.get("uid");
            String name = data.get("name");
            String gender = data.get("gender");
            String iconurl = data.get("iconurl");
            Log.i("123456", "uid=  " + uid);
            Log.i("123456", "name=  " + name);
            Log.i("123456", "gender=  " + gender);
            Log.i("123456", "iconurl=  " + iconurl);
            // login_platform must be non-null here, since it is compared directly.
            if (login_platform.equals("weixin")) {
                unionId = data.get("unionid");
                thirdLogin(name, gender, iconurl);
            } else if (login_platform.equals("sina_weibo")) {
                // On this platform the uid itself serves as the unionId.
                unionId = uid;
                thirdLogin(name, gender, iconurl);
            } else {
                //如果是QQ，
                String token = data.get("token");
                // Any other platform asks the graph.qq.com endpoint for the unionid behind this
                // access token; thirdLogin waits for that asynchronous reply.
                OkGo.<String>get("https://graph.qq.com/oauth2.0/me?access_token=" + token + "&unionid=1")
                        .tag(this)
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                String replace;
                                try {
                                    // The reply is wrapped as callback( {...} ); stripping both
                                    // ends leaves plain JSON. A null body makes replace throw, and
                                    // the handler then returns without logging in.
                                    replace = s.replace("callback(", "").replace(");", "");
                                } catch (Exception e) {
                                    return;
                                }

                                JSONObject jsonObject = JSON.parseObject(replace);
                                unionId = jsonObject.getString("unionid");

                                thirdLogin(name, gender, iconurl);
                            }
                        });

            }
            // On the asynchronous route this line runs before the reply arrives, so it logs the
            // unionId held before this request.
            Log.i("78945613", "onComplete:ewewe " + unionId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors and cancels only show a toast; nothing is retried.
            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            Log.i("123456", t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 在已经绑定了手机号的情况下，第三方登录
     */
    private void thirdLogin(String name, String gender, String iconurl) {
        // Sends the account's unionid and profile to the quick-login endpoint for login_platform;
        // only code "1" is treated as a bound account.
        OkGo.<String>get("https://api.backend.example//app/quick_login/" + login_platform)
                .tag(this)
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
                        // The session is set up as after a phone login, and the account is also
                        // remembered in prefs "thirdInfo".
                        if (code.equals("1")) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // Reads the API host's cookies from OkGo's cookie jar and takes the
                            // first cookie's value as the sid, so the list must not be empty.
                            CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                            HttpUrl httpUrl = HttpUrl.parse("https://api.backend.example/");
                            List<Cookie> cookies = cookieStore.getCookie(httpUrl);
                            Cookie cookie = cookies.get(0);
                            String sid = cookie.value();
                            Log.i("hushdusdd", "onSuccess: " + httpUrl.host());
                            HttpHeaders headers = new HttpHeaders();
                            headers.put("sid", sid);
                            // As a common header, the sid goes on every later OkGo request, which
                            // matches what MyApplication restores at startup.
                            OkGo.getInstance().addCommonHeaders(headers);
                            // commit() writes synchronously, so the sid is on disk before the
                            // screen changes.
                            getSharedPreferences("id", MODE_PRIVATE).edit().putString("sid", sid).commit();
                            SharedPreferences.Editor editor = getSharedPreferences("thirdInfo", MODE_PRIVATE).edit();
                            editor.putString("unionid", unionId);
                            editor.putString("platform", login_platform);
                            editor.apply();
                            AppUtils.sendLoginBroadcast(LoginActivity.this);
                            //友盟统计
                            MobclickAgent.onProfileSignIn(sid);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, "请进行账号登录绑定", Toast.LENGTH_SHORT).show();
                            // The new login screen gets no extras, so its login will not call
                            // bind().
                            startActivity(new Intent(LoginActivity.this, LoginActivity.class));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(LoginActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        ButterKnife.bind(this);
        // Both extras may be absent for a plain phone login; unionId then stays null and bind() is
        // skipped.
        login_platform = getIntent().getStringExtra("login_platform");
        unionId = getIntent().getStringExtra("unionid");
        // The timer must exist before any send-code tap, because that tap starts it.
        initTimer();
        initView();
    }

    private void initView() {
        getImageCaptcha();
    }

    private void getImageCaptcha() {

        // Fetches a new captcha bitmap on each call, and tapping the image calls this again. Only
        // onSuccess updates the view, so a failure leaves the old image in place.
        OkGo.<Bitmap>get("https://api.backend.example/refresh_captcha/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        Bitmap captcha = response.body();
                        img_code.setImageBitmap(captcha);
                    }
                });
    }

    private void initTimer() {
        // Runs 60000 ms and ticks every 1000 ms. Integer division floors the seconds, so 42300 ms
        // left shows "42s". onFinish re-enables the button.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtSendCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                txtSendCode.setEnabled(true);
                txtSendCode.setText("重新获取");
            }
        };
    }

    @OnClick({R.id.img_back, R.id.img_rule, R.id.txt_sendCode, R.id.bt_login, R.id.txt_rules, R.id.txt_deal, R.id.img_code})
    public void onViewClicked(View view) {
        // One Intent is reused by the two page-link branches.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.img_back:
                //返回
                finish();
                break;
            case R.id.bt_login:
                if (rulesAgreed != 1) {
                    Toast.makeText(this, "请阅读并同意条款", Toast.LENGTH_SHORT).show();

                    return;
                }
                // Only the SMS code is checked here; an empty image captcha is still sent.
                smsCode = etCode.getText() + "";
                imgCode = et_imgcode.getText().toString();
                if ("".equals(smsCode)) {
                    Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            case R.id.img_code:
                getImageCaptcha();
                break;
            case R.id.img_rule:
                // Toggles between ticked (c2, 1) and unticked (d2, 0).
                if (rulesAgreed == 0) {
                    img_rule.setImageResource(R.mipmap.c2);
                    rulesAgreed = 1;
                } else {
                    img_rule.setImageResource(R.mipmap.d2);
                    rulesAgreed = 0;
                }
                break;
            case R.id.txt_rules:
                intent.setClass(this, CommWebActivity.class);
                intent.putExtra("tag", "rules");
                startActivity(intent);
                break;
            case R.id.txt_deal:
                intent.setClass(this, CommWebActivity.class);
                intent.putExtra("tag", "deal");
                startActivity(intent);
                break;
            // Checks run in order: phone present, phone format, captcha present. The first failure
            // shows a toast and stops before the timer starts or any request is sent.
            case R.id.txt_sendCode:
                phone = etPhone.getText().toString();
                imgCode = et_imgcode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!CommUtils.isMobileExact(phone)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(imgCode)) {
                    Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The countdown starts and the button is disabled before the request goes out, so
                // the button stays locked for 60 s even if the server rejects the captcha.
                if (timer != null) {
                    timer.start();
                    txtSendCode.setEnabled(false);
                }
                getCode();
                break;
            default:
                break;
        }
    }

    //获取手机验证码
    private void getCode() {
        // Posts phone and captcha. Only a code other than "1" is reported, using the server's msg;
        // success shows nothing because the countdown is already running.
        OkGo.<String>post("https://api.backend.example/send_activation_code")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile", phone)
                .params("captcha", imgCode)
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
                        Log.i("fffd", "getCode: " + phone + imgCode + "----" + body);
                        if (!code.equals("1")) {
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //登录
    private void login() {
        // Posts phone, image captcha and SMS code; a "1" reply leads to the cookie-based session
        // setup below.
        OkGo.<String>post("https://api.backend.example/auth/login")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile", phone)
                .params("captcha", imgCode)
                .params("code", smsCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // Same session setup as the quick-login success path, but without the
                        // "thirdInfo" prefs.
                        if (code.equals("1")) {
                            CookieStore cookieStore = OkGo.getInstance().getCookieJar().getCookieStore();
                            HttpUrl httpUrl = HttpUrl.parse("https://api.backend.example/");
                            List<Cookie> cookies = cookieStore.getCookie(httpUrl);
                            Cookie cookie = cookies.get(0);
                            String sid = cookie.value();
                            Log.i("hushdusdd", "onSuccess: " + httpUrl.host());
                            HttpHeaders headers = new HttpHeaders();
                            headers.put("sid", sid);
                            OkGo.getInstance().addCommonHeaders(headers);
                            getSharedPreferences("id", MODE_PRIVATE).edit().putString("sid", sid).commit();
                            AppUtils.sendLoginBroadcast(LoginActivity.this);
                            // bind() is issued after addCommonHeaders, so its request already
                            // carries the new sid.
                            if (unionId != null) {
                                bind();
                            }
                            //Umeng统计代码
                            MobclickAgent.onProfileSignIn(sid);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                            // Stops the countdown and restores the button's text.
                            if (timer != null) {
                                timer.cancel();
                                txtSendCode.setEnabled(true);
                                txtSendCode.setText("获取验证码");
                            }
                        } else {
                            // A failure shows the server's msg, and the countdown keeps running.
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    //绑定第三方账号
    private void bind() {
        // Links login_platform's unionid to the phone account just logged in; the result only
        // shows a toast.
        OkGo.<String>get("https://api.backend.example/user/center/thrid_login/bind/" + login_platform)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("unionid", unionId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if (code.equals("1")) {
                            Toast.makeText(LoginActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
