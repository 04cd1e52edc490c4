// Stand-in for QBadgeView (q.rorbin.badgeview.QBadgeView): bindTarget draws a round badge over
// the target view (through its overlay) showing the number or text set; number 0 or text ""
// hides it, numbers over 99 show "99+", a blank text shows a dot.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final float density;
    private View target;
    private String text = "";
    private float padding;
    private float offsetX;
    private float offsetY;
    private int gravity = Gravity.END | Gravity.TOP;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable drawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        padding = 5 * density;
        offsetX = offsetY = density;
        background.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public Badge bindTarget(View target) {
        this.target = target;
        target.getOverlay().add(drawable);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> drawable.setBounds(0, 0, r - l, b - t));
        drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        return this;
    }

    private Badge changed() {
        if (target != null) target.invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        // A negative number shows its digits here; the library draws a plain dot for any number
        // below 0.
        text = number == 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        return changed();
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text == null ? "" : text;
        return changed();
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? padding * density : padding;
        return changed();
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        return changed();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        return changed();
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return changed();
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        return changed();
    }

    private void drawBadge(Canvas canvas) {
        if (target == null || text.isEmpty()) return;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float h = fm.descent - fm.ascent + 2 * padding;
        float w = text.trim().isEmpty() ? h : Math.max(h, textPaint.measureText(text) + 2 * padding);
        int horizontal = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float x = horizontal == Gravity.LEFT ? offsetX : horizontal == Gravity.RIGHT
                ? target.getWidth() - w - offsetX : (target.getWidth() - w) / 2;
        float y = vertical == Gravity.TOP ? offsetY : vertical == Gravity.BOTTOM
                ? target.getHeight() - h - offsetY : (target.getHeight() - h) / 2;
        canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h / 2, h / 2, background);
        canvas.drawText(text, x + w / 2, y + padding - fm.ascent, textPaint);
    }
}
