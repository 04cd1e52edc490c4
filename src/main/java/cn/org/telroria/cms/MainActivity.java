/*
 * Runs the app's main screen. A bottom RadioGroup switches between tab fragments in one
 * FrameLayout: each fragment is created on first use, then hidden or shown, never replaced. A
 * popup menu opens the posting screens, and leaving the app takes a second back press within two
 * seconds. At startup it fetches the server's version name, and if that differs from the installed
 * one it offers an update. The downloaded APK is handed to OpenApk only when its package name and
 * signer set match this app, after the unknown-sources permission is obtained on Android O and
 * later.
 */
package cn.org.telroria.cms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.activity.LoginActivity;
import cn.org.telroria.cms.activity.MakeVideoActivity;
import cn.org.telroria.cms.activity.SendImageActivity;
import cn.org.telroria.cms.activity.UpVideoActivity;
import cn.org.telroria.cms.entity.VersonBean;
import cn.org.telroria.cms.fragment.ConsultFragment;
import cn.org.telroria.cms.fragment.HomeFragment;
import cn.org.telroria.cms.fragment.MyFragment;
import cn.org.telroria.cms.fragment.VideoFragment;
import cn.org.telroria.cms.utils.AppUtils;
import cn.org.telroria.cms.utils.DoubleTimeIntervalUtil;
import cn.org.telroria.cms.utils.OpenApk;
import cn.org.telroria.cms.utils.RadioButtonRestoreUtils;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：app主页
 */
public class MainActivity extends BaseActivity {
    /**
     * Home tab button; its id is the one the listener falls back to when a login-only tab is
     * chosen without a session id.
     */
    @BindView(R.id.rb01_yunmain)
    RadioButton rb01_yunmain;//首页
    /**
     * Bottom navigation group; its checked-change listener performs every fragment switch on this
     * screen.
     */
    @BindView(R.id.rg_yunmain)
    RadioGroup yunRG;
    /**
     * Container every tab fragment is added to, and also the anchor the posting popup drops from.
     */
    @BindView(R.id.yunmain_framelayout)
    FrameLayout yunmain_framelayout;
    /**
     * Tapping it runs showPop, which dims the window and opens the posting menu.
     */
    @BindView(R.id.rl1)
    RelativeLayout rl1;//发表内容
    /**
     * Root layout handed to immersiveStateBar in onCreate.
     */
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Set in initView; it must be non-null before the tab listener first fires.
     */
    private FragmentManager fragmentManager;
    /**
     * Tab fragments stay null until their tab is first chosen; after that the same instance is
     * kept and toggled with hide and show, so it survives tab switches.
     */
    private ConsultFragment consultFragment;
    private VideoFragment videoFragment;
    private MyFragment myFragment;
    private HomeFragment homeFragment;
    /**
     * Downloaded APK, assigned only after the signature check passes and read by every call to
     * OpenApk.openFile here.
     */
    private File file;

    /**
     * Session id, re-read from the "id" preferences on each tab change; an empty string means no
     * one is logged in.
     */
    private String sid;
    private PopupWindow popupWindow;
    /**
     * Update prompt, rebuilt by each updataAPK call and dismissed from its own buttons.
     */
    private AlertDialog mAlertDialog;
    /**
     * Download progress dialog, created in the download's onStart and dismissed on success or
     * error.
     */
    private ProgressDialog dialog;

    //安装未知来源应用所需的权限
    private static String[] PERMISSIONS_INSTALL = {
            android.Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    /**
     * Static, so it is shared by every instance of this activity; it is true only during the
     * two-second window after a first back press.
     */
    private static Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
        addDBClickListener();
        addListener();
        initPop();
        immersiveStateBar(layout);
        getAppInfor();
    }

    private void addDBClickListener() {
    }

    /**
     * 功能描述：添加监听
     */
    private void addListener() {
        //首页底部导航栏点击事件
        yunRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // A fresh transaction is begun on every selection and committed at the end, except
                // on the login redirect below.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Read again on every switch, so a login or logout made on another screen takes
                // effect at the next tab tap.
                sid = getSharedPreferences("id", MODE_PRIVATE).getString("sid", "");
                switch (checkedId) {
                    case R.id.rb01_yunmain:
                        // All existing tabs are hidden first, so after commit only the chosen one
                        // is visible.
                        hidFragment(fragmentTransaction);
                        // The first visit adds the fragment under a tag; later visits only show
                        // the kept instance.
                        if (homeFragment == null) {
                            homeFragment = HomeFragment.newInstance();
                            fragmentTransaction.add(R.id.yunmain_framelayout, homeFragment, "rb01_yunmain");
                        } else {
                            fragmentTransaction.show(homeFragment);
                        }
                        //双击刷新
                        if (DoubleTimeIntervalUtil.isDClick()) {
                            // Runs only when isDClick reports true. homeFragment is non-null here
                            // because the branch above just created or showed it.
                            homeFragment.refresh();
                        }
                        break;
                    case R.id.rb02_yunmain:
                        // Without a session id the consult tab opens LoginActivity and re-checks
                        // home. That nested check re-enters this listener and commits its own
                        // transaction, while the return drops the one begun here.
                        if (sid.equals("")) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            yunRG.check(R.id.rb01_yunmain);
                            return;
                        }
                        hidFragment(fragmentTransaction);
                        if (consultFragment == null) {
                            consultFragment = ConsultFragment.newInstance();
                            fragmentTransaction.add(R.id.yunmain_framelayout, consultFragment, "rb02_yunmain");
                        } else {
                            fragmentTransaction.show(consultFragment);
                        }
                        //双击刷新
                        if (DoubleTimeIntervalUtil.isDClick()) {
                            consultFragment.refresh();
                        }
                        break;

                    // Unlike the consult tab, this tab needs no session id and has no double-tap
                    // refresh.
                    case R.id.rb05_yunmain:
                        hidFragment(fragmentTransaction);
                        if (myFragment == null) {
                            myFragment = MyFragment.newInstance();
                            fragmentTransaction.add(R.id.yunmain_framelayout, myFragment, "rb05_yunmain");
                        } else {
                            fragmentTransaction.show(myFragment);
                        }
                        break;
                }
                RadioButtonRestoreUtils.restoredRadioButton(checkedId, radioGroup, this, MainActivity.this);
                // Commits even when the activity state has already been saved, instead of
                // throwing. Such a change may then be lost if the activity is recreated.
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Checking home here fires the listener at once, so the home fragment is created during
        // onCreate.
        yunRG.check(R.id.rb01_yunmain);
    }


    /**
     * Goes through check, so it runs the same listener logic and refresh test as a user tap.
     */
    public void showHomeTab() {
        yunRG.check(R.id.rb01_yunmain);
    }



    /**
     * 将dp值转换为像素值
     *
     * @param context 上下文
     * @param dipValue 值
     * @return 像素点
     */
    public static int dip2px(Context context, float dipValue) {
        // Scales by display density and adds 0.5 before the int cast, which rounds positive
        // results: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @OnClick(R.id.rl1)
    void showPop() {
        // The window is dimmed first; the popup's dismiss listener brings it back to full opacity.
        backgroundAlpha(0.5f);
        // The negative offset raises the popup from the container's bottom edge. At density 3.0,
        // -140 dp becomes (int)(-420 + 0.5) = -419 px, because the cast truncates toward zero.
        popupWindow.showAsDropDown(yunmain_framelayout, 0, dip2px(this, -140));
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha on the window attributes fades the whole activity window. FLAG_DIM_BEHIND is added
        // on every call and stays set, so only the alpha value separates the dimmed (0.5) and
        // normal (1) states.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void initPop() {
        // Inflated without a parent, so the view's size comes from the PopupWindow: full width,
        // content height.
        View popView = View.inflate(this, R.layout.popwindow_item, null);
        this.popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key can close it and fire the dismiss
        // listener.
        this.popupWindow.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView txt_sendImage = (TextView) popView.findViewById(R.id.txt_sendImage);
        TextView txt_makevideo = (TextView) popView.findViewById(R.id.txt_makevideo);
        TextView txt_uploadvideo = (TextView) popView.findViewById(R.id.txt_uploadvideo);
        ImageView img_close = (ImageView) popView.findViewById(R.id.img_close);
        //监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                // Every way the popup closes ends here, including back and outside taps, so the
                // window is undimmed even when no item was tapped.
                backgroundAlpha(1f);
            }
        });
        //图文发送
        txt_sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item closes the popup first, which also runs the dismiss listener, and
                // then starts its screen.
                popupWindow.dismiss();
                Intent intent = new Intent(MainActivity.this, SendImageActivity.class);
                startActivity(intent);
                backgroundAlpha(1f);
            }
        });
        //制作短视频
        txt_makevideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(MainActivity.this, MakeVideoActivity.class);
                startActivity(intent);
                backgroundAlpha(1f);
            }
        });
        //上传短视频
        txt_uploadvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(MainActivity.this, UpVideoActivity.class);
                // Only this entry passes an extra: key "tag" with the value "no".
                intent.putExtra("tag", "no");
                startActivity(intent);
                backgroundAlpha(1f);
            }
        });
        //关闭
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
    }


    /**
     * Null checks skip tabs that were never created. Each hide is only queued and takes effect
     * when the caller commits the transaction.
     */
    private void hidFragment(FragmentTransaction fragmentTransaction) {
        if (fragmentTransaction != null) {
            if (homeFragment != null) {
                fragmentTransaction.hide(homeFragment);
            }
            if (consultFragment != null) {
                fragmentTransaction.hide(consultFragment);
            }
            if (videoFragment != null) {
                fragmentTransaction.hide(videoFragment);
            }
            if (myFragment != null) {
                fragmentTransaction.hide(myFragment);
            }
        }
    }


    private void getAppInfor() {
        // Runs at every launch. NO_CACHE makes each call go to the network, and the tag ties the
        // request to this activity so it can be cancelled by that tag.
        OkGo.<VersonBean>get(UrlAddress.APP_UPDATE)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<VersonBean>() {
                             @Override
                             public void onSuccess(Response<VersonBean> response) {
                                 VersonBean body = response.body();
                                 String msg = body.getMsg();
                                 // Only the code "1" counts as success; any other code shows the
                                 // server's message in a toast.
                                 if (body.getCode().equals("1")) {
                                     VersonBean.DataBean data = body.getData();
                                     String url = data.getUrl();
                                     String releaseNotes = data.getReleaseNotes();
                                     String version_new = data.getVersion();
                                     String version_old = AppUtils.getVersionName(MainActivity.this);
                                     //版本升级
                                     assert version_old != null;
                                     // A plain string comparison: "1.2" against "1.3" opens the
                                     // prompt, while two equal names do not.
                                     if (!version_old.equals(version_new)) {
                                         updataAPK(url, releaseNotes, version_new);
                                     }
                                 } else {
                                     Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                 }
                             }

                             @Override
                             public void onError(Response<VersonBean> response) {
                             }
                         }

                );
    }

    /**
     * Shows the release notes in a custom dialog. Only the update button starts downAPK, and the
     * cancel button just closes the dialog.
     */
    private void updataAPK(final String apkurl, final String des, final String newVersion) {
        //获取AlertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //获取view
        final View view = View.inflate(this, R.layout.dialog_update, null);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        TextView txt_update = (TextView) view.findViewById(R.id.txt_update);
        txt_content.setText(des);
        //将布局设置给dialog
        alertDialogBuilder.setView(view);
        mAlertDialog = alertDialogBuilder.create();
        //设置点击屏幕之外的地方，屏幕不响应
        mAlertDialog.setCanceledOnTouchOutside(false);
        //点击暂不升级的时候dialog消失
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        //升级
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts before the dialog closes. It runs apart from this dialog and
                // shows its own progress dialog.
                downAPK(apkurl);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    private void downAPK(String apkurl) {
        // FileCallback saves the body as "hynet.apk" in the library's default download folder. The
        // library delivers callbacks on the main thread, so dialogs and toasts are used directly.
        OkGo.<File>get(apkurl)
                .tag(this)
                .execute(new FileCallback("hynet.apk") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        // onStart comes before any progress or result callback, so dialog already
                        // exists when they update or dismiss it.
                        initDialog();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dialog.dismiss();
                        File downloaded = response.body();
                        // A missing file or a signature mismatch is reported like a failed
                        // download, file keeps its previous value, and no install starts.
                        if (downloaded == null || !isSignedLikeThisApp(downloaded)) {
                            Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Kept in a field because installing may resume later from the permission
                        // or settings result callbacks.
                        file = downloaded;
                        Toast.makeText(MainActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                        //安装
                        checkIsAndroidO();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // The maximum is fixed at 100 and the fraction (0 to 1) is scaled to
                        // percent: 0.374 becomes (int) 37.4 = 37.
                        dialog.setMax(100);
                        dialog.setProgress((int) (progress.fraction * 100));
                    }
                });
    }

    /**
     * Returns true only when the archive parses and has at least one signature. Its package name
     * must equal this app's, and its signature set must equal the installed app's.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compared as sets, so order and duplicates are ignored, but every signer must match:
            // two installed signers against one in the archive gives false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Any failure to look up this app's own package rejects the file.
            return false;
        }
    }

    /**
     * A horizontal bar with no title that neither back nor outside taps can close during the
     * download. Its maximum is set later in downloadProgress.
     */
    private void initDialog() {
        //获取ProgressDialog
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
    }

    private void checkIsAndroidO() {
        // From API 26 the app needs per-app permission to install from unknown sources. With it,
        // or on older versions, file goes straight to OpenApk; without it, request code 100 is
        // sent and handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                OpenApk.getInstance().openFile(MainActivity.this, file);
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS_INSTALL, 100);
            }
        } else {
            OpenApk.getInstance().openFile(MainActivity.this, file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 200 is the return from the unknown-sources settings screen. The check runs again
        // and asks once more if permission is still missing.
        switch (requestCode) {
            case 200:
                checkIsAndroidO();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the install-permission request sent from checkIsAndroidO.
        switch (requestCode) {
            case 100:
                // If granted, the file is opened now. Otherwise the system screen for allowing
                // this app's installs opens, and its return arrives in onActivityResult with code
                // 200.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    OpenApk.getInstance().openFile(MainActivity.this, file);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to exitBy2Click. The method returns false for all keys, so it
        // reports none as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // The first press sets isExit and schedules a one-shot Timer that clears it after 2000 ms
        // on a background thread. A second press before then finishes the activity and ends the
        // process with System.exit(0).
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
            System.exit(0);
        }
    }
}
