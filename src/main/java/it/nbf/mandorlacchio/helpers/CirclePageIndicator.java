package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import it.nbf.mandorlacchio.R;

/**
 * Row of page dots under a ViewPager: one circle per page, the current page filled with the fill
 * colour and the others drawn as outlines of the same colour. Until a screen sets its own colour
 * the dots take col_accent, which shows on the light pages the indicator sits on.
 */
public class CirclePageIndicator extends View {

    /**
     * 4 dp in pixels. For example, density 2 gives an 8 px radius, 16 px dots and 24 px between
     * dot centres.
     */
    private final float radius;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        // One dp of outline, so an unselected dot is 1 dp thick at any density.
        strokePaint.setStrokeWidth(density);
        setFillColor(ContextCompat.getColor(context, R.color.col_accent));
    }

    /**
     * Both paints take the colour, so the selected and unselected dots always share it.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * The pager should already have its adapter; the dots follow its page count and current page.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the pager. Only page selection redraws the dots; the
        // width follows the page count only when the view is next measured.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    protected int getPageCount() {
        // Without a pager or adapter this is 0, which draws nothing and measures to padding plus
        // stroke.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    protected int getCurrentPage() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for every dot with one radius of space between dots, and one dot high
        // plus the stroke, unless the layout fixes the size.
        int count = getPageCount();
        float stroke = strokePaint.getStrokeWidth();
        // With 3 pages, radius 8, stroke 2 and no padding the width is 48 + 16 + 4 = 68 px. The
        // max keeps 0 pages from giving a negative gap.
        int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * radius + 2 * stroke);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2 * stroke);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centre to centre is one diameter plus a one-radius gap.
        float step = 3 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row of dots is centred in the space inside the padding.
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A current page outside 0..count-1 leaves every dot drawn as an outline.
        int current = getCurrentPage();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, y, radius, i == current ? fillPaint : strokePaint);
        }
    }
}
