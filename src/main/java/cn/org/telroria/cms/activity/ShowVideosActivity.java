/*
 * Plays the video at the "path" extra and lets a logged-in user publish it with a comment. The
 * same path is the player source, the thumbnail source and the uploaded file. Sending first checks
 * for a stored sid and sends users without one to LoginActivity. It then posts the file and the
 * text as one request. A successful response is only logged, and a failure shows a toast.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.utils.okhttp.StringDialogCallback;
import cn.org.telroria.cms.video.CustomView.MyJZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import java.io.File;

public class ShowVideosActivity extends BaseActivity {

    @BindView(R.id.jz_video)
    MyJZVideoPlayerStandard jzVideo;
    @BindView(R.id.et_comment)
    EditText etComment;
    /**
     * path comes from the intent in onCreate; sid is refreshed on each isLogin call.
     */
    private String path,sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_viseos);
        ButterKnife.bind(this);
        path = getIntent().getStringExtra("path");
        initView();
    }

    private void initView() {
        Log.i("jdjksjsjsj", "initView: "+path);
        // Normal window mode with an empty title.
        jzVideo.setUp(path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        // Glide loads from the same path into the player's thumbnail view, so the preview comes
        // from the video itself.
        Glide.with(this).load(path).into(jzVideo.thumbImageView);
    }

    @OnClick({R.id.image_back, R.id.send_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.send_comment:
                // Login is checked on each send, so a sid stored after an earlier visit to the
                // login screen is picked up.
                boolean login = isLogin();
                if (login) {
                    sendVideos();
                }else {
                    startActivity(new Intent(ShowVideosActivity.this,LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Reads "sid" from the "id" preferences file, falling back to "" when the key is missing. The
     * result is false only when the stored value is empty. It also leaves the value in the sid
     * field.
     */
    private boolean isLogin() {
        sid = getSharedPreferences("id", Context.MODE_PRIVATE).getString("sid", "");
        if (sid.equals("")) {
            return false;
        }
        return true;
    }

    private void sendVideos() {

        String content = etComment.getText().toString();
        // An empty comment and an empty path both show the same prompt and stop before any request
        // is made.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {

            // Because a File is passed as a parameter, OkGo sends a multipart form, with the video
            // under "files" and the text under "content".
            OkGo.<String>post("https://android.api.example//user/ugc/publish/video")
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("files", new File(path))
                    .params("content", content)
                    .execute(new StringDialogCallback(ShowVideosActivity.this) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            Log.i("dhsjhssssss", "onSuccess: "+body);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // getException holds the failure behind this error callback, and its
                            // message is only logged.
                            Log.i("sjdhhdh", "onSuccess: 3" + response.getException().getMessage());
                            Toast.makeText(ShowVideosActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


}
