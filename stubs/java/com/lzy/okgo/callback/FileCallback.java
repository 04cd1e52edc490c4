// Stand-in for OkGo 3's com.lzy.okgo.callback.FileCallback: saves the body as
// <external storage>/download/<destFileName>, reporting downloadProgress on the main looper.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileName;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileName) {
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(Environment.getExternalStorageDirectory(), "download");
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                final Progress progress = new Progress();
                progress.fraction = total > 0 ? (float) done / total : 0;
                main.post(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
