// Stand-in for OkGo 3's com.lzy.okgo.request.GetRequest: params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl url) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> p : urlParams) b.addQueryParameter(p.getKey(), p.getValue());
        return new okhttp3.Request.Builder().url(b.build()).get();
    }
}
