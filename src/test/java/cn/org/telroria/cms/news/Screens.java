package cn.org.telroria.cms.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.ServerRule;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static cn.org.telroria.cms.ServerRule.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the news tests share (the shop tests take row and next, the 微资讯 tests pull and call, the shop and user centre tests pullAsks): open a screen, type into the comment dialog, pull a list. */
public final class Screens {
    private Screens() {
    }

    static Intent open(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    public static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Types into the open comment dialog and sends it. */
    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        click(dialog.findViewById(R.id.send_comment));
    }

    public static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger drag on the list, scrolled to that end first: dy below 0 pulls up (load more), above 0 down (refresh). */
    public static void pull(SmartRefreshLayout layout, float dy) {
        pullAsks(layout, dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** pull with the network lost, once its failure has been delivered; the network is back after it. */
    public static void failedPull(ServerRule server, SmartRefreshLayout layout, float dy) throws Exception {
        server.network(false);
        pull(layout, dy);
        ServerRule.settle();
        server.network(true);
    }

    /**
     * pull without running the looper after it, with no request in flight before: the path the pull's request asks
     * (its answer not yet delivered), or null when the layout took no pull (it still refreshes or loads).
     */
    public static String pullAsks(SmartRefreshLayout layout, float dy) {
        layout.getChildAt(0).scrollBy(0, dy < 0 ? 100000 : -100000);
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 1000 + dy, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1000 + dy, 0));
        java.util.Iterator<okhttp3.Call> sent = com.lzy.okgo.OkGo.getInstance().undelivered.iterator();
        return sent.hasNext() ? sent.next().request().url().encodedPath() : null;
    }

    /** Another member's call straight to the server stand-in (to seed comments, replies, likes). */
    public static String call(ServerRule server, String sid, String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.server.port() + "/" + path)
                .header("sid", sid).post(body.build()).build()).execute().body().string();
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
