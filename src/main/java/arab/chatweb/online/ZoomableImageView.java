/*
 * An image view that pinch-zooms around its centre. The gesture detector gets every touch, and its
 * listener multiplies scaleFactor and clamps it. onDraw then scales the canvas by scaleFactor
 * before drawing.
 */
package arab.chatweb.online;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {

    private float scaleFactor = 1.0f;
    private ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The pivot is fixed at the view centre, so zooming never pans. save and restore keep the
        // scale from leaking into later drawing.
        canvas.scale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scaleFactor *= scaleGestureDetector.getScaleFactor();
            // The factor is clamped to 1 through 6: at 4, a gesture step of 2 gives 8, which is
            // stored as 6. Zooming out stops at the original size.
            scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 6.0f));

            invalidate();
            return true;
        }
    }
}
