// Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest: params sent as a form, or as
// multipart/form-data once a File param is added (one part per file, a key may repeat).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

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
                multi.addFormDataPart(f.getKey(), f.getValue().getName(), fileBody(f.getValue()));
            }
            body = multi.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    /**
     * A missing file fails the call when its length is asked, before anything is sent; failing
     * half-way through the body would leave the pooled connection out of step.
     */
    private static RequestBody fileBody(final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() throws IOException {
                if (!file.isFile()) throw new FileNotFoundException(file.getPath());
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    sink.writeAll(source);
                }
            }
        };
    }
}
