// Stand-in for OkGo 3's com.lzy.okgo.cookie.store.CookieStore: cookies kept in memory per
// host:port of the address a request really goes to (OkGo.rewrite), so with cms.server set every
// host the app names shares the server's one session.
package com.lzy.okgo.cookie.store;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieStore {
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    private static String key(HttpUrl url) {
        HttpUrl real = OkGo.rewrite(url);
        return real.host() + ":" + real.port();
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        Map<String, Cookie> byName = cookies.get(key(url));
        if (byName == null) cookies.put(key(url), byName = new LinkedHashMap<>());
        for (Cookie c : list) byName.put(c.name(), c);
    }

    /** The unexpired cookies kept for the url's (rewritten) address. */
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        Map<String, Cookie> byName = cookies.get(key(url));
        if (byName == null) return out;
        for (Cookie c : byName.values()) {
            if (c.expiresAt() > System.currentTimeMillis()) out.add(c);
        }
        return out;
    }
}
