package cn.org.telroria.cms;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import cmsstub.CmsServer;

/** Starts the CMS server stand-in (stubs/server) in-process on a free port for each test and points the app at it. */
public class ServerRule extends ExternalResource {
    public CmsServer server;

    @Override
    protected void before() throws Throwable {
        System.setProperty("java.awt.headless", "true");
        server = CmsServer.start(0);
        System.setProperty("cms.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("cms.server");
    }

    /** Signs the member in as the login screens leave it: prefs "id" sid (and member_id), OkGo common header sid. */
    public String login(String memberId) {
        String sid = server.db.login(memberId);
        RuntimeEnvironment.getApplication().getSharedPreferences("id", 0).edit()
                .putString("sid", sid).putString("member_id", memberId).commit();
        HttpHeaders headers = new HttpHeaders();
        headers.put("sid", sid);
        OkGo.getInstance().addCommonHeaders(headers);
        return sid;
    }
}
