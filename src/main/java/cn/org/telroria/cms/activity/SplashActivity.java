/*
 * Runs a splash screen that asks a remote endpoint for version data and then moves on to
 * MainActivity. The update path works as a chain: updataAPK shows a prompt, and its update button
 * calls downAPK, which saves the APK into the file field. checkIsAndroidO then installs that file
 * or asks for the unknown-sources permission. A denied permission opens system settings, and the
 * return from settings re-enters checkIsAndroidO. Request codes 100 (permission) and 200
 * (settings) link these callbacks.
 */
package cn.org.telroria.cms.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.MainActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.VersonBean;
import cn.org.telroria.cms.utils.AppUtils;
import cn.org.telroria.cms.utils.OpenApk;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

/**
 * 闪屏页面
 */

public class SplashActivity extends BaseActivity {

    /**
     * Holds the APK downloaded by downAPK. checkIsAndroidO and onRequestPermissionsResult read it,
     * so it must be set before either runs.
     */
    private File file;
    /**
     * Created in the download's onStart. The later download callbacks use it, so they rely on
     * onStart having run first.
     */
    private ProgressDialog dialog;
    private AlertDialog mAlertDialog;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Requested under code 100, which onRequestPermissionsResult matches.
     */
    private static String[] PERMISSIONS_INSTALL = {
            Manifest.permission.REQUEST_INSTALL_PACKAGES};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        getAppInfor();
    }

    private void getAppInfor() {
        // Tags the request with this activity, and NO_CACHE makes every launch query the server
        // afresh.
        OkGo.<VersonBean>get("https://api.backend.example/load/app/version/")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<VersonBean>() {
                    @Override
                    public void onSuccess(Response<VersonBean> response) {
                        VersonBean body = response.body();
                        String msg = body.getMsg();
                        // Only code "1" counts as success. Both branches open MainActivity and
                        // finish the splash, so the version fields read here do not change where
                        // the user ends up.
                        if (body.getCode().equals("1")) {
                            VersonBean.DataBean data = body.getData();
                            String url = data.getUrl();
                            String des = data.getReleaseNotes();
                            String version = data.getVersion();
                            String versionName = AppUtils.getVersionName(SplashActivity.this);
                            assert versionName != null;
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }

                    }

                    @Override
                    public void onError(Response<VersonBean> response) {
                        // A failed request also forwards to MainActivity, so the user is not left
                        // on the splash.
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                });
    }

    /**
     * 是否更新版本
     */
    private void updataAPK(final String url, String des, String version) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        View view = View.inflate(this, R.layout.dialog_update, null);

        TextView txt_content = view.findViewById(R.id.txt_content);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        TextView txt_update = view.findViewById(R.id.txt_update);
        txt_content.setText(des);
        alertDialogBuilder.setView(view);
        mAlertDialog = alertDialogBuilder.create();
        // Outside touches do not close the prompt. The two buttons below each dismiss it after
        // acting.
        mAlertDialog.setCanceledOnTouchOutside(false);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                mAlertDialog.dismiss();
            }
        });

        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downAPK(url);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }


    /**
     * 下载APK
     */
    private void downAPK(String url) {
        // Saves the download under the name hynet.apk.
        OkGo.<File>get(url).tag(this).execute(new FileCallback("hynet.apk") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                initDialog();
            }

            @Override
            public void onSuccess(Response<File> response) {
                // The file is stored before checkIsAndroidO runs, because the install step reads
                // it.
                dialog.dismiss();
                file = response.body();
                Toast.makeText(SplashActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                checkIsAndroidO();
            }

            @Override
            public void onError(Response<File> response) {
                dialog.dismiss();
                Toast.makeText(SplashActivity.this, "下载失败", Toast.LENGTH_SHORT).show();

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Progress fraction runs from 0 to 1 and is scaled to the 0–100 bar. For example,
                // 0.375 × 100 = 37.5, which the cast truncates to 37.
                dialog.setMax(100);
                dialog.setProgress((int) (progress.fraction * 100));
            }
        });
    }

    private void initDialog() {
        dialog = new ProgressDialog(this);
        // Window features must be requested before show(), which is why this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, the user cannot close the bar by touch or back key. Only
        // the success and error callbacks dismiss it.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
    }

    private void checkIsAndroidO() {
        // From Android 8.0 (API 26), installing an APK needs the per-app unknown-sources
        // allowance. Older versions go straight to install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                //安装应用
                OpenApk.getInstance().openFile(this, file);
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, PERMISSIONS_INSTALL, 100);
            }
        } else {
            OpenApk.getInstance().openFile(this, file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 is the return from the unknown-sources settings screen. Re-checking installs if
        // the user allowed it, or asks again if not.
        switch (requestCode) {
            case 200:
                checkIsAndroidO();
                break;
        }
    }

    /**
     * Only reached from the API 26 branch of checkIsAndroidO. The settings action used below also
     * exists only from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                //如果用户同意了
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    OpenApk.getInstance().openFile(this, file);
                } else {
                    //获取用户的权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, 200);

                }
                break;
            default:
                break;
        }
    }
}
