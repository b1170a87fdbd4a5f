/*
 * A LinearLayout whose measured height is raised to match its width whenever the width is at least
 * the height. Both sizes are then passed to the parent as EXACTLY.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MapLayout extends LinearLayout {

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        double fixedRatio = 1;

        int width = contentWidth;
        int height = contentHeight;
        // fixedRatio 1 makes this a square rule. A 600×400 spec passes the test and becomes
        // 600×600. A 300×500 spec fails it and stays 300×500.
        if (width >= (int) (height * fixedRatio + 0.5)) {
            height = (int) (width / fixedRatio + 0.5);
        }

        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        );
    }
}
