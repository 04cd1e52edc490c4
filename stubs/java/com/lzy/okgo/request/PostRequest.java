// Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest: params sent as a form, or as
// multipart/form-data once a File param is added (one part per file, a key may repeat).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private final List<Map.Entry<String, File>> fileParams = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        if (file != null) fileParams.add(new AbstractMap.SimpleEntry<>(key, file));
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl url) {
        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : urlParams) form.add(p.getKey(), p.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : urlParams) multi.addFormDataPart(p.getKey(), p.getValue());
            for (Map.Entry<String, File> f : fileParams) {
                multi.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            }
            body = multi.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
