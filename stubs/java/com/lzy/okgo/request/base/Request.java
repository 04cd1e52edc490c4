// Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: the chain (tag, cacheMode, params)
// and execute, which really sends through OkGo's okhttp client to OkGo.rewrite(url) and delivers
// onStart, then onSuccess or onError, then onFinish on the main looper, in that order.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    /**
     * Stored but never read, so every call goes to the network, unlike OkGo, which reads and
     * writes its cache as the chosen mode says.
     */
    protected CacheMode cacheMode;
    /** Text params in order; a key may repeat. Null values are left out. */
    protected final List<Map.Entry<String, String>> urlParams = new ArrayList<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) urlParams.add(new java.util.AbstractMap.SimpleEntry<>(key, value));
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    /** The okhttp request for this method, sent to the given (already rewritten) url. */
    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl url);

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(this));
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            deliver(main, null, callback, Response.<T>error(new IllegalArgumentException("bad url: " + url)));
            return;
        }
        okhttp3.Request.Builder builder = generateRequest(OkGo.rewrite(parsed)).tag(tag);
        LinkedHashMap<String, String> common;
        synchronized (OkGo.getInstance().getCommonHeaders()) {
            common = new LinkedHashMap<>(OkGo.getInstance().getCommonHeaders().headersMap);
        }
        // Only the common headers are merged here; OkGo also adds its common params to each
        // request.
        for (Map.Entry<String, String> h : common.entrySet()) builder.header(h.getKey(), h.getValue());
        Call sent = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        OkGo.getInstance().undelivered.add(sent);
        sent.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, call, callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.request().url());
                    result = Response.success(callback.convertResponse(raw));
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    raw.close();
                }
                deliver(main, call, callback, result);
            }
        });
    }

    /** Reports on the main looper, unless OkGo.cancelTag cancelled the call first. */
    private void deliver(Handler main, final Call call, final Callback<T> callback, final Response<T> response) {
        main.post(() -> {
            if (call != null && (!OkGo.getInstance().undelivered.remove(call) || call.isCanceled())) return;
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
