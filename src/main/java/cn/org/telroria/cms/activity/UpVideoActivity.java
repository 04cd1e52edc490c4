/*
 * Lists every video in the device's MediaStore in a four-column grid and previews one in the
 * embedded player. The first video is previewed on open, and tapping a grid item switches the
 * player and its thumbnail to that file. path_ holds the file now previewed, and the next button
 * hands it to ShowVideosActivity. The "tag" extra decides whether the bottom bar is shown.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.VideoInfo;
import cn.org.telroria.cms.adapter.LocaVideoAdapter;
import cn.org.telroria.cms.video.CustomView.MyJZVideoPlayerStandard;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class UpVideoActivity extends BaseActivity {

    @BindView(R.id.jz_video)
    MyJZVideoPlayerStandard jzVideo;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    /**
     * cursorToList clears this same list, fills it and returns it, so the field and the adapter
     * share one object.
     */
    private List<VideoInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Path of the video now loaded in the player; it stays null when the store has no videos, and
     * the next button then passes null as "path".
     */
    private String path_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_video);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {

        // Only the exact value "no" hides the bottom bar; every other value shows it.
        if (getIntent().getStringExtra("tag").equals("no")){
            ll_bottom.setVisibility(View.GONE);
        }else {
            ll_bottom.setVisibility(View.VISIBLE);
        }

        mVideoInfoList = cursorToList();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        recycler.setLayoutManager(gridLayoutManager);
        final LocaVideoAdapter adapter = new LocaVideoAdapter(UpVideoActivity.this, mVideoInfoList);
        recycler.setAdapter(adapter);


        // With no videos, the player is never set up and no click listener is attached, so the
        // empty grid does nothing.
        if (mVideoInfoList.size() > 0) {

            Log.i("jdsijdkdj","ududud: "+mVideoInfoList.size());
            for (int i = 0; i < mVideoInfoList.size(); i++) {
                String path = mVideoInfoList.get(i).getPath();
                Log.i("jdsijdkdj","ududud: "+path);
            }

            // The first row from the store is previewed by default; the query passes no sort
            // order, so the provider's own order decides which video that is.
            path_ = mVideoInfoList.get(0).getPath();
            jzVideo.setUp(path_,JZVideoPlayer.SCREEN_WINDOW_NORMAL,"");

            // Glide draws a frame from the local file as the player's thumbnail until playback
            // starts.
            Glide.with(this).load(path_).into(jzVideo.thumbImageView);


            // The callback receives the adapter's list as a parameter that shadows the field; both
            // refer to the list built above.
            adapter.setOnItemClickLitener(new LocaVideoAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position, List<VideoInfo> mVideoInfoList) {

                    Log.i("oopppdda", "onItemClick: "+mVideoInfoList.get(position).getPath());

                    // path_ is updated before setUp so that the next button always sends the video
                    // that was picked last.
                    path_ = mVideoInfoList.get(position).getPath();
                    jzVideo.setUp(mVideoInfoList.get(position).getPath(),JZVideoPlayer.SCREEN_WINDOW_NORMAL,"");


                    Glide.with(UpVideoActivity.this).load(path_).into(jzVideo.thumbImageView);

                }
            });
        }
    }

    private List<VideoInfo> cursorToList() {
        // A null projection, selection and sort order return every column of every video row.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Clearing first keeps a repeated call from adding each video twice.
        mVideoInfoList.clear();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // Duration is read with getInt and widened to long, while size uses getLong.
            long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            // The constructor takes size before duration, the reverse of the order in which they
            // are read above.
            VideoInfo videoInfo = new VideoInfo(id, title, album, artist, displayName, mimeType, path, size, duration);
            mVideoInfoList.add(videoInfo);
        }
        cursor.close();
        return mVideoInfoList;
    }


    @OnClick({R.id.img_cancel, R.id.rl_paishe, R.id.txt_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                finish();
                break;
            case R.id.rl_paishe:
                // Reports result code 584 to the launching activity and then closes.
                setResult(584);
                finish();
                break;
            case R.id.txt_next:
                // This activity is not finished here, so back returns to the same grid and
                // selection.
                Intent intent = new Intent(this,ShowVideosActivity.class);
                intent.putExtra("path",path_);
                startActivity(intent);

                Log.i("jdsijdkdj", "run: "+path_);
                break;
        }
    }
}
