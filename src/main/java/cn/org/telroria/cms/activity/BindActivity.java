/*
 * Lets the user link a phone number to a third-party login account whose id is stored in the
 * "thirdInfo" preferences. On start it builds a 60-second countdown and loads an image captcha.
 * The send-code tap checks the phone and captcha text, starts the countdown and asks the server to
 * text a code. The confirm tap reads the SMS code and calls bind. The click handler writes the
 * phone, smsCode and imgCode fields, and the request methods read them afterwards, so each request
 * uses the values from the last tap.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.utils.CommUtils;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 绑定手机号
 */
public class BindActivity extends AppCompatActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.txt_sendCode)
    TextView txtSendCode;
    @BindView(R.id.et_code)
    EditText etCode;
    /**
     * Set only on the send-code tap, after which getCode sends it as "mobile".
     */
    private String phone;
    /**
     * Read from the SMS code field on each confirm tap; bind sends it as "code".
     */
    private String smsCode;
    /**
     * Runs for 60 seconds after a code is requested; it is built in onCreate, before any tap can
     * start it.
     */
    private CountDownTimer timer;
    String unionId;
    private String login_platform;
    /**
     * Image captcha text, read again on every send-code and confirm tap, so both requests send the
     * latest entry.
     */
    private String imgCode;
    private int tag = 1;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.img_code)
    ImageView img_code;
    @BindView(R.id.et_imgcode)
    EditText et_imgcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);
        initTimer();
        initView();
    }


    private void initView() {

        getImageCaptcha();


    }

    /**
     * 验证码
     */
    private void getImageCaptcha() {
        // Caching is off, so each call fetches a new captcha picture, including each tap on the
        // image. The tag ties the request to this activity.
        OkGo.<Bitmap>get("https://android.api.news.example/refresh_captcha/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {

                        Bitmap body = response.body();
                        img_code.setImageBitmap(body);
                    }
                });
    }

    private void initTimer() {
        // Runs 60 * 1000 ms in 1000 ms ticks. The label shows whole seconds by integer division,
        // for example 45500 / 1000 = 45 gives "45s".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtSendCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the send button that was disabled when the countdown started, so the
                // user can request a new code.
                txtSendCode.setEnabled(true);
                txtSendCode.setText("重新获取");

            }
        };
    }



    @OnClick({R.id.bt_login, R.id.img_back, R.id.txt_sendCode,R.id.img_code})
    public void onViewClicked(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.bt_login:
                // Appending "" turns the Editable into a String.
                smsCode = etCode.getText() + "";
                imgCode=et_imgcode.getText().toString();
                // Only an empty SMS code is rejected here. bind itself refuses to send when no
                // third-party id is stored.
                if (!"".equals(smsCode)) {
                    bind();
                } else {
                    Toast.makeText(BindActivity.this, "短信验证码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.txt_sendCode:
                phone = etPhone.getText().toString();
                imgCode=et_imgcode.getText().toString();
                // Checks run in order: empty phone, phone format, then empty captcha. Each failure
                // shows a toast and returns before the timer starts or any request is made.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(BindActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommUtils.isMobileExact(phone)) {
                    Toast.makeText(BindActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(imgCode)){
                    Toast.makeText(BindActivity.this,"请输入图片验证码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts and the button is disabled before the request is sent. A
                // disabled view takes no clicks, so the user cannot send again for 60 seconds,
                // whatever the request's outcome.
                if (timer != null) {
                    timer.start();
                    txtSendCode.setEnabled(false);
                }
                getCode();
                break;

            case R.id.img_code:
                getImageCaptcha();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // POSTs the phone and captcha. The JSON reply carries "code" and "msg": "1" means sent,
        // and any other code shows msg.
        OkGo.<String>post("https://android.api.news.example/send_activation_code")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("mobile", phone)
                .params("captcha",imgCode)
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
                        // Success shows nothing, because the countdown is already running.
                        if (!code.equals("1")) {
                            Toast.makeText(BindActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 绑定
     */
    private void bind() {
        String openid = null;
        String login_platform = null;
        // "thirdInfo" holds the third-party "unionid" and "platform". Missing keys read as "".
        SharedPreferences sp = getSharedPreferences("thirdInfo", Context.MODE_PRIVATE);

        if (sp != null) {
            openid = sp.getString("unionid","");
             login_platform =sp.getString("platform","");

        }
        // Without a stored unionid no request is sent; only a toast appears.
        if(TextUtils.isEmpty(openid)){
            Toast.makeText(this,"没有可绑定的三方登录账号",Toast.LENGTH_SHORT).show();
        }else {
            // The platform value becomes the last path segment, for example "abc" gives
            // ".../bind/abc".
            OkGo.<String>get("https://android.api.news.example/user/center/thrid_login/bind/"+login_platform)
                    .tag(this)
                    .params("mobile", etPhone.getText().toString())
                    .params("code", smsCode)
                    .params("captcha", imgCode)
                    .params("unionid", openid)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            JSONObject jsonObject = JSONObject.parseObject(body);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // On success the activity toasts and calls finish(). finish() does not
                            // return early, so the timer reset below still runs.
                            if (code.equals("1")) {
                                Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                finish();
                                if (timer != null) {
                                    timer.cancel();
                                    txtSendCode.setEnabled(true);
                                    txtSendCode.setText("获取验证码");
                                }

                            } else {
                                Toast.makeText(BindActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });


        }


    }
}
