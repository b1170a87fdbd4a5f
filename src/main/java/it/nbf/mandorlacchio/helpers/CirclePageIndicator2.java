package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The page dots of CirclePageIndicator for a ViewPager2.
 */
public class CirclePageIndicator2 extends CirclePageIndicator {

    /**
     * The base class's ViewPager stays null in this class; the overrides below read only this
     * pager.
     */
    private ViewPager2 viewPager2;

    public CirclePageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager should already have its adapter; the dots follow its item count and current item.
     */
    public void setViewPager(ViewPager2 viewPager) {
        this.viewPager2 = viewPager;
        // Each call registers one more callback, and each one redraws the dots on a page change.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected int getPageCount() {
        // This is the RecyclerView adapter's item count. It is 0 without a pager or adapter, and
        // then nothing is drawn.
        return viewPager2 == null || viewPager2.getAdapter() == null ? 0 : viewPager2.getAdapter().getItemCount();
    }

    @Override
    protected int getCurrentPage() {
        return viewPager2 == null ? 0 : viewPager2.getCurrentItem();
    }
}
