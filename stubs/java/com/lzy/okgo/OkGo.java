// Stand-in for OkGo 3's com.lzy.okgo.OkGo: request builders over one okhttp 3 client, its cookie
// jar and the common headers. With the system property cms.server (e.g. http://127.0.0.1:8090/)
// set, every request's scheme, host and port are replaced by it (rewrite).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final CookieJarImpl cookieJar = new CookieJarImpl(new CookieStore());
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    /** Calls sent and not yet reported on the main looper. */
    public final Set<Call> undelivered = ConcurrentHashMap.newKeySet();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** The url with scheme, host and port of cms.server when that property is set. */
    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("cms.server", ""));
        if (server == null) return url;
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    public OkGo init(Application app) {
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        synchronized (commonHeaders) {
            commonHeaders.put(headers);
        }
        return this;
    }

    /** Cancels the requests made with this tag that have not reported yet; they report nothing more. */
    public void cancelTag(Object tag) {
        for (Call call : undelivered) if (tag == call.request().tag()) call.cancel();
    }
}
