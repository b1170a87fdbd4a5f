/*
 * Stand-in for ScratchImageView (com.cooltechworks:scratchview, not served here): a scratch card. A solid grey layer
 * covers the image; dragging a finger over it clears a stroke. After each stroke the reveal listener hears which
 * share of the card (0..1) is uncovered, measured on a grid of cells as wide as the stroke's half; reveal() clears
 * the whole layer and tells the listener, once.
 */
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ScratchImageView extends AppCompatImageView {

    public interface IRevealListener {
        void onRevealPercentChangedListener(ScratchImageView view, float percent);

        void onRevealed(ScratchImageView view);
    }

    private static final int LAYER_COLOR = 0xFFC0C0C0;

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Half the stroke width, and the side of a grid cell. */
    private final float radius;
    private Bitmap layer;
    private Canvas layerCanvas;
    private boolean[] cleared;
    private int columns, rows, clearedCount;
    private float lastX, lastY;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchImageView(Context context) {
        this(context, null);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 12 * getResources().getDisplayMetrics().density;
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeWidth(2 * radius);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    public boolean isRevealed() {
        return revealed;
    }

    public void reveal() {
        if (revealed) return;
        revealed = true;
        invalidate();
        if (revealListener != null) revealListener.onRevealed(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layer.eraseColor(LAYER_COLOR);
        layerCanvas = new Canvas(layer);
        columns = (int) Math.ceil(w / radius);
        rows = (int) Math.ceil(h / radius);
        cleared = new boolean[columns * rows];
        clearedCount = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!revealed && layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (revealed || layer == null) return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) scratch(x, y, x, y);
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) scratch(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        return true;
    }

    /** Clears the stroke from (x0,y0) to (x1,y1) and marks the cells whose centre it covers. */
    private void scratch(float x0, float y0, float x1, float y1) {
        layerCanvas.drawLine(x0, y0, x1, y1, eraser);
        invalidate();
        int before = clearedCount;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / (radius / 2)));
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            for (int r = Math.max(0, (int) (py / radius) - 1); r <= Math.min(rows - 1, (int) (py / radius) + 1); r++) {
                for (int c = Math.max(0, (int) (px / radius) - 1); c <= Math.min(columns - 1, (int) (px / radius) + 1); c++) {
                    if (!cleared[r * columns + c] && Math.hypot((c + 0.5f) * radius - px, (r + 0.5f) * radius - py) <= radius) {
                        cleared[r * columns + c] = true;
                        clearedCount++;
                    }
                }
            }
        }
        if (clearedCount != before && revealListener != null)
            revealListener.onRevealPercentChangedListener(this, (float) clearedCount / cleared.length);
    }
}
