package it.nbf.mandorlacchio.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for pager pages. Built with zoomable true it can be enlarged by pinching or by a double
 * tap, and moved while enlarged; a double tap on an enlarged image, or pinching it back to its
 * size, restores the scale type it was shown with. Built with false it is a plain ImageView.
 */
@SuppressLint("AppCompatCustomView")
public class ZoomImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * False leaves both detectors null; onTouchEvent checks this flag before using them.
     */
    private final boolean zoomable;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scale relative to the fit size, always kept within 1..MAX_ZOOM.
     */
    private float zoom = 1f;
    /** Scale type in use before the first zoom, put back when the zoom returns to 1. */
    private ScaleType fitScaleType;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context, boolean zoomable) {
        super(context);
        this.zoomable = zoomable;
        if (!zoomable) {
            return;
        }
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any enlargement goes back to fit, and at fit the image
                // zooms 2x around the tap point.
                if (zoom > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fit size a drag moves nothing, so the image cannot be shifted off its fitted
                // position.
                if (zoom <= 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; they tell the pinch apart from taps and drags.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While enlarged the image is moved by dragging, so a parent pager must not take the drag
        // as a page swipe.
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed, so a zoomable image does not get ImageView's own click
        // handling.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getScaleType() != ScaleType.MATRIX) {
            // The first zoom starts from the matrix the current scale type draws with, so the
            // image does not jump.
            fitScaleType = getScaleType();
            zoomMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // For example, zoom 3 with factor 1.5 gives 4.5, which is clamped to 4.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // Pinching to 1 or below restores the fit scale type instead of shrinking the image.
        if (newZoom <= 1f) {
            resetZoom();
            return;
        }
        // The matrix already holds the old zoom, so only the ratio is applied. From 3 to 4 that is
        // a post-scale of 4/3.
        float applied = newZoom / zoom;
        zoom = newZoom;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        setImageMatrix(zoomMatrix);
    }

    /**
     * zoomMatrix keeps its last value. The next zoom reloads it from the fit matrix, because the
     * scale type is no longer MATRIX.
     */
    private void resetZoom() {
        zoom = 1f;
        if (fitScaleType != null) {
            setScaleType(fitScaleType);
        }
    }
}
