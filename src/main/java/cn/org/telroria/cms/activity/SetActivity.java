/*
 * Settings screen that shows push state, cache size and the installed version, checks the server
 * for a newer build, and logs out. onCreate binds views, fills those rows, then calls
 * checkVersion, whose callback stores isNewVersion, finalUrl, tvmsg and versionNum. Tapping the
 * check row reads those fields to open updataAPK, which calls downAPK. downAPK keeps the package
 * only if hasSameSignature matches this app, then checkIsAndroidO installs it, asking for install
 * permission (code 100) or sending the user to the unknown-sources settings screen (code 200) when
 * needed. Other rows open pages, clear the cache, toggle push through JPush plus a saved flag, or
 * call excit to log out.
 */
package cn.org.telroria.cms.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.utils.AppUtils;
import cn.org.telroria.cms.utils.CleanMessageUtil;
import cn.org.telroria.cms.utils.Constants;
import cn.org.telroria.cms.utils.OpenApk;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import q.rorbin.badgeview.QBadgeView;

public class SetActivity extends AppCompatActivity {
    public static final int SHOW_UPDATE_DIALOG = 0;
    public static final int SHOW_ERROR = 1;
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;
    public static final int WRITE_TIMEOUT = 5000;
    /**
     * These bound views are filled by ButterKnife.bind in onCreate, so they are null until that
     * call runs.
     */
    @BindView(R.id.txt_cookies)
    TextView txtCookies;
    @BindView(R.id.txt_check)
    TextView txtCheck;
    @BindView(R.id.tv_flag)
    TextView tvFlag;
    @BindView(R.id.txt_num)
    TextView txtNum;
    @BindView(R.id.push_img)
    ImageView pushImg;
    private UpdataDialog updataDialog;
    /**
     * isNewVersion, finalUrl, versionNum and tvmsg are written only by checkVersion's success
     * callback and read when the check row is tapped; until that response arrives isNewVersion
     * stays false.
     */
    private boolean isNewVersion = false;
    private String finalUrl = "";
    /**
     * Holds the downloaded package between a signature match and the later permission or settings
     * callbacks that install it; it is deleted and set back to null when the signature check
     * fails.
     */
    private File file;
    /**
     * Created by initDialog when a download starts; every download callback after onStart uses or
     * dismisses this field.
     */
    private ProgressDialog dialog;
    private AlertDialog mAlertDialog;
    private String versionNum = "";
    private String tvmsg;
    @BindView(R.id.txt_clear)
    TextView txtClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
        // The image here follows JPush's own stopped state, while the push toggle later decides
        // from the saved pushStatus flag.
        boolean pushStopped = JPushInterface.isPushStopped(getApplicationContext());
        Log.i("jjdjjdd2", "onCreate: "+pushStopped);
        if (pushStopped==false){ //true为推送关闭
            pushImg.setImageResource(R.mipmap.img_kai);
        }else {
            pushImg.setImageResource(R.mipmap.img_guanbi);
        }
        // Both reads share one try, so if the cache size throws, the version text is left unset
        // too.
        try {
            String cookies = CleanMessageUtil.getTotalCacheSize(this);
            txtCookies.setText(cookies);
            txtCheck.setText(AppUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updataDialog = new UpdataDialog(this, R.layout.dialog_updataversion, new int[]{R.id.tv_ok, R.id.tv_cancel});
        // Runs on every creation; the result arrives later on the callback, so the check row
        // behaves as up to date until then.
        checkVersion();
    }

    /**
     * 版本更新
     */
    private void checkVersion(){
        // Tagged with the activity, and NO_CACHE makes each check go to the network rather than
        // reuse an earlier answer.
        GetRequest<String> request = OkGo.get("https://api.host.example/load/app/version");
        request.tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is a JSON object with code, msg and data; code "1" means
                        // success, and any other code shows msg as a toast.
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        if (code.equals("1")){
                            String data = jsonObject.getString("data");
                            JSONObject jsonObject1 = JSONObject.parseObject(data);
                            versionNum = AppUtils.getVersionName(SetActivity.this);
                            String vCode = jsonObject1.getString("version");
                            String url = jsonObject1.getString("url");
                            if (url!=null&&url.indexOf("https:")<0&&url.indexOf("http:")<0){
                                url = "https://" + url;
                            }
                            tvmsg = jsonObject1.getString("releaseNotes");
                            // Any difference between the strings counts as an update, not only a
                            // higher number, e.g. installed 1.2 against server 1.1 still sets
                            // isNewVersion.
                            if (!versionNum.equals(vCode)) {
                                //需要更新
                                isNewVersion = true;
                                // A blank, small, red dot badge is bound to the flag view to mark
                                // that an update is available.
                                QBadgeView bv = new QBadgeView(SetActivity.this);
                                bv.bindTarget(tvFlag)
                                        .setBadgeText(" ")
                                        .setBadgePadding(0, true)
                                        .setBadgeTextSize(6, true)
                                        .setBadgeGravity(Gravity.CENTER)
                                        .setBadgeBackgroundColor(Color.parseColor("#FFF52420"));
                                finalUrl = url;
                            }else{
                                //不需要更新
                                isNewVersion = false;
                                Toast.makeText(SetActivity.this,"当前为最新版本",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(SetActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Only the default handling runs, so a failed check shows nothing and leaves
                    // isNewVersion false.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }


                });
    }
    /**
     * 更新提示对话框
     */
    private void updataAPK(final String url, String des, String versionName){
        // Shows the release notes in a custom dialog that an outside touch cannot close; update
        // starts downAPK and then dismisses, cancel only dismisses.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_update, null);
        TextView txt_content = view.findViewById(R.id.txt_content);//描述信息
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);//取消按钮
        TextView txt_update = view.findViewById(R.id.txt_update);//下载更新按钮
        txt_content.setText(des);
        alertDialogBuilder.setView(view);
        // Kept in a field so that both click listeners can dismiss the same dialog.
        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        //取消下载
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        //开始下载
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downAPK(url);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * 下载APK
     */
    private void downAPK(String url){
        // The body is saved through FileCallback under the name hynet.apk, and the request is
        // tagged with this activity.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback("hynet.apk") {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // initDialog must run here, so that dialog exists before downloadProgress,
                        // onSuccess and onError use it.
                        initDialog();
                    }
                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        file = response.body();
                        // A package whose name or signer set differs from this app is deleted, the
                        // field cleared and a failure toast shown, so checkIsAndroidO is reached
                        // only for a match.
                        if (!hasSameSignature(file)) {
                            if (file != null) {
                                file.delete();
                            }
                            file = null;
                            Toast.makeText(SetActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SetActivity.this,"下载成功",Toast.LENGTH_SHORT).show();
                        checkIsAndroidO();
                    }
                    @Override
                    public void onError(Response<File> response) {
                        dialog.dismiss();
                        Toast.makeText(SetActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        dialog.setMax(100);
                        // fraction runs from 0 to 1, so e.g. 0.37 becomes progress 37 on the 100
                        // scale set above.
                        dialog.setProgress((int)(progress.fraction*100));
                    }
                });
    }
    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean hasSameSignature(File apk) {
        // Returns true only when the file exists, parses as a package with at least one signature,
        // declares this app's package name, and the installed app has signatures too; any
        // exception yields false.
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Sets make the match ignore order and repeats, e.g. signers {A, B} and {B, A} match,
            // but {A} and {A, B} do not.
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private void initDialog(){
        // A horizontal progress bar with no title that neither the back key nor an outside touch
        // can close, so it stays until a download callback dismisses it.
        dialog = new ProgressDialog(this);
        // Window features have to be requested before the dialog is shown, so this call comes
        // before show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
    }
    /**
     * 26版本检测权限
     */
    private void checkIsAndroidO()
    {
        // From API 26, installing needs this app to be allowed to install packages. If it is not,
        // Constants.PERMISSIONS_INSTALL is requested under code 100, and on denial the result
        // handler opens the unknown-sources settings.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            if(getPackageManager().canRequestPackageInstalls())
            {
                OpenApk.getInstance().openFile(this,file);
            }else
            {
                ActivityCompat.requestPermissions(this,Constants.PERMISSIONS_INSTALL,100);
            }
        }else
        {
            // Below API 26 no install permission is checked and the file is opened directly.
            OpenApk.getInstance().openFile(this,file);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 is the return from the unknown-sources settings screen; checkIsAndroidO checks
        // again, so if install is still not allowed, the request and the settings screen can
        // repeat.
        switch (requestCode)
        {
            case 200:
                checkIsAndroidO();
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 100:
                // An empty result, as when the request is interrupted, is handled like a denial
                // and opens the settings screen.
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {
                    OpenApk.getInstance().openFile(this,file);
                }else
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent,200);
                }
                break;
        }
    }
    /**
     * 是否已登录
     */
    private boolean isLogin() {
        // Logged in means a non-empty sid in the "id" preferences; excit writes an empty sid,
        // which reads as logged out.
        SharedPreferences preferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        String id = preferences.getString("sid", "");
        return !id.equals("");
    }
    @OnClick({R.id.img_back, R.id.rl_information, R.id.rl_bind, R.id.rl_clear, R.id.rl_push, R.id.rl_version, R.id.push_img, R.id.rl_check,
            R.id.ll_exict, R.id.txt_xieyi, R.id.txt_tiaokuan})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Read on every tap, though only the information row uses it.
        boolean login = isLogin();
        switch (view.getId()) {
            case R.id.ll_exict:
                excit();
                break;
            case R.id.txt_tiaokuan:
                intent.setClass(SetActivity.this, CommWebActivity.class);
                intent.putExtra("tag","rules");
                startActivity(intent);
                break;
            case R.id.txt_xieyi:
                intent.setClass(SetActivity.this, CommWebActivity.class);
                intent.putExtra("tag","deal");
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_information:
                // Without a session the information row opens LoginActivity instead.
                if (login) {
                    intent.setClass(SetActivity.this, InformationActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(SetActivity.this, LoginActivity.class));
                }
                break;
            case R.id.rl_bind:
                Intent intent1 = new Intent(SetActivity.this, BindActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_clear:
                // The size is read again right after clearing, so the row shows what is left.
                CleanMessageUtil.clearAllCache(this);
                try {

                    String cookies = CleanMessageUtil.getTotalCacheSize(this);
                    txtCookies.setText(cookies);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_check:
                // Uses the values stored by checkVersion; before its response this falls through
                // to the up-to-date toast.
                if (isNewVersion){
                    updataAPK(finalUrl,tvmsg,versionNum);
                } else {
                    Toast.makeText(SetActivity.this,"当前为最新版本",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.push_img:
                    // A flag that was never saved reads as on, so the first tap saves off and
                    // stops push.
                    if (pushIsOpen()){
                        setPushStatus(false);
                        JPushInterface.stopPush(SetActivity.this);
                        pushImg.setImageResource(R.mipmap.img_guanbi);
                    }else {
                        setPushStatus(true);
                        JPushInterface.resumePush(SetActivity.this);
                        pushImg.setImageResource(R.mipmap.img_kai);
                    }
                break;
        }
    }

    private boolean pushIsOpen(){
        SharedPreferences preferences = getSharedPreferences("pushStatus", Context.MODE_PRIVATE);
        // Defaults to true, so push counts as on until setPushStatus has saved a value.
        return preferences.getBoolean("isOpen", true);
    }
    private void setPushStatus(boolean status){
        SharedPreferences preferences = getSharedPreferences("pushStatus", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isOpen",status);
        // apply writes in the background; the next pushIsOpen in this process still sees the new
        // value.
        edit.apply();
    }
    private void excit() {
        // Only code "1" clears the session: sid is emptied with commit, so isLogin turns false at
        // once, then AppUtils.sendLoginBroadcast is called and MainActivity is opened; other codes
        // keep the session.
        GetRequest<String> request = OkGo.get("https://api.host.example/auth/logout");
        request.tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String code = jsonObject.getString("code");
                        if (code.equals("1")) {
                            SharedPreferences preferences = getSharedPreferences("id", MODE_PRIVATE);
                            preferences.edit().putString("sid", "").commit();
                            Toast.makeText(SetActivity.this, "退出登录", Toast.LENGTH_SHORT).show();
                            AppUtils.sendLoginBroadcast(SetActivity.this);
                            startActivity(new Intent(SetActivity.this,MainActivity.class));
                        }
                    }
                });
    }
}
