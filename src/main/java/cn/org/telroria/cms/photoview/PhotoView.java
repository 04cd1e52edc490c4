/*
 * Shows a picture through two matrices. base fits the drawable centred inside the view, and zoom
 * holds the user's scale and pan in view coordinates. The pinch, double tap and scroll handlers
 * change zoom and then call apply, which combines base with zoom and pulls the result back so the
 * picture is centred or fills each axis. The correction is written back into zoom, so the stored
 * state stays in bounds. getScale reads zoom's x scale, which is the zoom relative to the fitted
 * size.
 */
package cn.org.telroria.cms.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and zooms it: pinch between 1x and 4x, double tap to
 * toggle 2x, drag to pan while zoomed, a single tap clicks. At 1x it leaves the touch to the
 * pager around it.
 */
public class PhotoView extends ImageView {

    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // f is the step that brings the scale to the clamped target. At scale 3.5 with a
                // factor of 1.5, the target is min(4, 5.25) = 4, so f = 4 / 3.5, about 1.14.
                float f = Math.max(1f, Math.min(4f, getScale() * detector.getScaleFactor())) / getScale();
                zoom.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x a double tap resets zoom; otherwise it zooms to 2x around the tapped
                // point.
                if (getScale() > 1f) {
                    zoom.reset();
                } else {
                    zoom.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance moved since the last scroll event, so they are
                // negated to make the picture follow the finger; apply then clamps the pan.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public float getScale() {
        float[] v = new float[9];
        zoom.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // At 1x with one finger, the parent may take the touch, so a surrounding pager can swipe;
        // when zoomed or multi-touch, this view keeps the events.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fitting needs the view size, which is known only after layout, so apply is repeated
        // here.
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts unzoomed.
        zoom.reset();
        apply();
    }

    /** Fits the picture into the view, then applies the zoom, kept so no gap opens at an edge. */
    private void apply() {
        Drawable d = getDrawable();
        // Nothing can be fitted until there is a drawable with a positive width and the view has a
        // width.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        // On an axis where the picture is smaller than the view, it is centred; otherwise, any gap
        // at an edge is closed. For example, with a view width of 1000 and a mapped picture from
        // 50 to 1500, dx = min(0, -50) + max(0, 1000 - 1500) = -50, so the left edge moves to 0.
        float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
        float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
        // The correction also goes into zoom, so later gestures start from the clamped position.
        zoom.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }
}
