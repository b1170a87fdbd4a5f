package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Two-sided card: the first child is the back, the second the front, which is shown first. A tap
 * turns the card over while the view is enabled; setEnabled(false) keeps it on the side it shows.
 */
public class EasyFlipView extends FrameLayout {

    /**
     * This is only the length of the turn-in animation; the side changes when it starts.
     */
    private static final int FLIP_DURATION_MS = 300;

    private View frontView;
    private View backView;
    /**
     * True while the back (child 0) is shown.
     */
    private boolean backSide = false;

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children there is nothing to turn over, so no click listener is set.
        if (getChildCount() < 2) {
            return;
        }
        // Children after the second are ignored and keep their visibility from the layout.
        backView = getChildAt(0);
        frontView = getChildAt(1);
        frontView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.GONE);

        // Taps on children that are not clickable themselves reach this listener; a disabled view
        // performs no click, so setEnabled(false) stops the flipping.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });
    }

    private void flip() {
        if (!isEnabled()) {
            return;
        }
        // The click listener is set only with two or more children, so both views are non-null
        // here.
        backSide = !backSide;
        // The side is switched at once; the turn is only shown by rotating the new side in from
        // edge-on.
        frontView.setVisibility(backSide ? View.GONE : View.VISIBLE);
        backView.setVisibility(backSide ? View.VISIBLE : View.GONE);
        // The view starts edge-on at 90 degrees and animates back to 0. A tap during the animation
        // starts again from 90.
        setRotationY(90f);
        animate().rotationY(0f).setDuration(FLIP_DURATION_MS).start();
    }
}
