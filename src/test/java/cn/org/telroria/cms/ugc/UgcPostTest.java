package cn.org.telroria.cms.ugc;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;
import cn.org.telroria.cms.activity.MakeVideoActivity;
import cn.org.telroria.cms.activity.SendImageActivity;
import cn.org.telroria.cms.activity.ShowVideosActivity;
import cn.org.telroria.cms.activity.UpVideoActivity;

import static cn.org.telroria.cms.ServerRule.await;
import static cn.org.telroria.cms.ServerRule.click;
import static cn.org.telroria.cms.ServerRule.settle;
import static cn.org.telroria.cms.ugc.UgcFeedTest.feed;
import static cn.org.telroria.cms.ugc.UgcFeedTest.row;
import static cn.org.telroria.cms.ugc.UgcFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting to 微资讯: text and pictures, a local video, a recorded video. */
@RunWith(RobolectricTestRunner.class)
public class UgcPostTest {
    /**
     * Each test gets its own server; the rule also settles every request still in flight before
     * stopping it, so no answer reaches the next test.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Writes three bytes into the app's cache directory so that the path names a file that exists;
     * the bytes are no real picture or video, and calling it again with the same name overwrites
     * the file.
     */
    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }

    /** Publishes through SendImageActivity with n pictures handed back by the picker. */
    private SendImageActivity post(String text, int n) throws Exception {
        // With n of zero the picker is never opened, so the post carries text only.
        SendImageActivity a = Robolectric.buildActivity(SendImageActivity.class).setup().get();
        if (n > 0) {
            click(a.findViewById(R.id.img_append));
            ArrayList<ImageItem> items = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                ImageItem item = new ImageItem();
                item.path = file("p" + i + ".jpg").getPath();
                items.add(item);
            }
            // Answers the picker screen that the append tap started, the way ImageGridActivity
            // does: RESULT_CODE_ITEMS, with the items under EXTRA_RESULT_ITEMS, named p0.jpg up to
            // p(n-1).jpg.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS,
                    new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        click(a.findViewById(R.id.txt_send));
        // The toast arrives only after the server has answered, which makes this the wait for the
        // post to finish.
        await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so that the next post's wait cannot pass on this post's 发布成功.
        ShadowToast.reset();
        return a;
    }

    @Test
    public void textAndPicturePostsShowInTheFeed() throws Exception {
        rule.login("500001");
        // A successful post closes the screen.
        assertTrue(post("只有文字", 0).isFinishing());
        post("四张图", 4);
        RecyclerView rv = feed(0, 5, null);
        SendImageActivity nine = post("九张图", 9);
        // the add button goes away at the limit of nine
        assertEquals(View.GONE, nine.findViewById(R.id.img_append).getVisibility());

        // pull to refresh: each 4+-picture row keeps its own grid, and shows the time
        ((SmartRefreshLayout) rv.getParent()).autoRefresh();
        await(() -> rv.getAdapter().getItemCount() == 6);
        // Rows are ordered newest first: the nine-picture post is row 0, the four-picture post row
        // 1 and the text-only post row 2, and each grid counts its own pictures.
        assertEquals(9, ((GridView) row(rv, 0).findViewById(R.id.gridViwe)).getAdapter().getCount());
        assertEquals(4, ((GridView) row(rv, 1).findViewById(R.id.gridViwe)).getAdapter().getCount());
        assertEquals("只有文字", text(row(rv, 2), R.id.txt_content));
        assertEquals("刚刚", text(row(rv, 0), R.id.txt_time));
    }

    @Test
    public void pickedLocalVideoIsPostedWithItsCaption() throws Exception {
        rule.login("500001");
        String path = file("clip.mp4").getPath();
        // Only the DATA column matters for the path check below; it holds the cache file written
        // above.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE});
        videos.addRow(new Object[]{1, "clip", "", "", "clip.mp4", "video/mp4", path, 1000, 3});
        // the device's video store holds one clip
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return videos; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        UpVideoActivity up = Robolectric.buildActivity(UpVideoActivity.class,
                new Intent().putExtra("tag", "no")).setup().get();
        // With tag "no" the bottom bar stays hidden; the recorder opens the same screen with
        // "yes".
        assertEquals(View.GONE, up.findViewById(R.id.ll_bottom).getVisibility());
        click(up.findViewById(R.id.txt_next));
        Intent next = shadowOf(up).getNextStartedActivity();
        // The next screen is handed the clip's file path under "path".
        assertEquals(path, next.getStringExtra("path"));

        // a clip that is gone fails to go up; the next upload still gets its own answer
        ShowVideosActivity gone = Robolectric.buildActivity(ShowVideosActivity.class, new Intent().putExtra("path", path + ".gone")).setup().get();
        ((EditText) gone.findViewById(R.id.et_comment)).setText("丢了的视频");
        click(gone.findViewById(R.id.send_comment));
        settle();
        ShowVideosActivity show = Robolectric.buildActivity(ShowVideosActivity.class, next).setup().get();
        ((EditText) show.findViewById(R.id.et_comment)).setText("我的小视频");
        click(show.findViewById(R.id.send_comment));
        settle();
        RecyclerView rv = feed(0, 4, null);
        assertEquals("我的小视频", text(row(rv, 0), R.id.txt_content));
        // A video row carries a duration view, which a text or picture row lacks.
        assertTrue(row(rv, 0).findViewById(R.id.txt_vtime) != null);
    }

    @Test
    public void recordingWithAFilterOpensThePublishScreen() throws Exception {
        // Without these grants the recorder would not open the camera, and the camera id check
        // below would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MakeVideoActivity make = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        LinearLayout filters = make.findViewById(R.id.ll_filter);
        // The ninth child of the filter strip is the 黑白 filter; tapping it marks it selected.
        assertEquals("黑白", ((TextView) filters.getChildAt(8)).getText());
        click(filters.getChildAt(8));
        assertTrue(filters.getChildAt(8).isSelected());

        TextView record = make.findViewById(R.id.txt_record);
        click(record);
        // The first tap starts recording and relabels the button; the second tap stops it and
        // opens the publish screen.
        assertEquals("停止", record.getText());
        click(record);
        Intent show = shadowOf(make).getNextStartedActivity();
        assertEquals(ShowVideosActivity.class.getName(), show.getComponent().getClassName());
        // The recording goes to a file under a hynet directory whose name is video_, eight digits,
        // an underscore, six digits and .mp4.
        assertTrue(show.getStringExtra("path").matches(".*/hynet/video_\\d{8}_\\d{6}\\.mp4"));

        // the album: its 拍摄 button (584) comes back to shooting, closing it leaves
        click(make.findViewById(R.id.txt_album));
        Intent album = shadowOf(make).getNextStartedActivity();
        assertEquals("yes", album.getStringExtra("tag"));
        shadowOf(make).receiveResult(album, 584, null);
        assertFalse(make.isFinishing());
        // A cancel from the album, unlike 584, finishes the recorder.
        shadowOf(make).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertTrue(make.isFinishing());
    }
}
