/*
 * Application singleton that, at startup, initialises the OkGo HTTP client, restores a saved
 * session id as a common request header, installs the image picker's loader, and opens the
 * "cms-db" database with one DaoSession shared through getDaoSession.
 */
package cn.org.telroria.cms;

import android.app.Application;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.zaldevex.greendao.gen.DaoMaster;
import com.zaldevex.greendao.gen.DaoSession;

import cn.org.telroria.cms.utils.GlideImageLoader;

public class MyApplication extends Application {
    private static MyApplication instances;
    private DaoSession daoSession;

    public static MyApplication getInstances() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        OkGo.getInstance().init(this);
        // 已登录时，每个请求都带上sid
        String sid = getSharedPreferences("id", MODE_PRIVATE).getString("sid", "");
        // An empty value means no login has been saved; LoginActivity writes this key after a
        // successful login.
        if (!sid.equals("")) {
            HttpHeaders headers = new HttpHeaders();
            headers.put("sid", sid);
            OkGo.getInstance().addCommonHeaders(headers);
        }
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "cms-db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
