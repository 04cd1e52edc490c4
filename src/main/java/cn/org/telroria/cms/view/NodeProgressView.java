/*
 * Draws a vertical timeline from the adapter's LogisticsData list. onMeasure makes the view count
 * × 70dp tall. onDraw puts one node in each slot: a grey connecting line, a dot and a two-line
 * text block. Both read the adapter's count, and onDraw reads getData, so the list must hold at
 * least getCount() items. All sizes are dp multiplied by the density read once in the constructor.
 */
package cn.org.telroria.cms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import cn.org.telroria.cms.adapter.NodeProgressAdapter;
import cn.org.telroria.cms.entity.LogisticsData;

/**
 * 物流进度：竖线上的节点，每个节点右侧是描述和时间。最新（第一个）节点高亮。
 * 高度由 adapter 的节点数决定，设置 adapter 后需 requestLayout。
 */
public class NodeProgressView extends View {

    /**
     * Null until set; with no adapter the view measures zero tall and draws nothing.
     */
    private NodeProgressAdapter adapter;
    private float density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public NodeProgressView(Context context) {
        this(context, null);
    }

    public NodeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(13 * density);
    }

    public void setNodeProgressAdapter(NodeProgressAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    // 每个节点占的高度
    private float nodeHeight() {
        return 70 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = adapter == null ? 0 : adapter.getCount();
        // Width is taken from the spec whatever its mode; 3 nodes at density 2 give a height of 3
        // × 140 = 420px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (count * nodeHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        List<LogisticsData> data = adapter.getData();
        int count = adapter.getCount();
        float x = 20 * density;
        float textLeft = 40 * density;
        // The text column starts 40dp in and keeps a 10dp right gap; the floor of 1 keeps
        // StaticLayout's width positive when the view is narrower than 50dp.
        int textWidth = (int) Math.max(1, getWidth() - textLeft - 10 * density);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(density);
        if (count > 1) {
            // Runs from the first dot's centre to the last's: with 3 nodes, from 0.5 to 2.5 node
            // heights; a single node gets no line.
            canvas.drawLine(x, nodeHeight() / 2, x, (count - 0.5f) * nodeHeight(), paint);
        }
        for (int i = 0; i < count; i++) {
            LogisticsData item = data.get(i);
            float top = i * nodeHeight();
            int color = i == 0 ? Color.parseColor("#F20942") : Color.GRAY;
            paint.setColor(color);
            canvas.drawCircle(x, top + nodeHeight() / 2, (i == 0 ? 6 : 4) * density, paint);
            textPaint.setColor(i == 0 ? color : Color.DKGRAY);
            // Content and time go on separate lines, wrapped to textWidth.
            StaticLayout layout = new StaticLayout(item.getContext() + "\n" + item.getTime(), textPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            canvas.save();
            canvas.translate(textLeft, top + 8 * density);
            // Clips to the node's slot below the 8dp top gap so long text cannot spill into the
            // next node; save/restore keeps the translate from adding up across nodes.
            canvas.clipRect(0, 0, textWidth, nodeHeight() - 8 * density);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
