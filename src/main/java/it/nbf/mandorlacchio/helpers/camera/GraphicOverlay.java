package it.nbf.mandorlacchio.helpers.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View laid over the camera preview. The scanner draws nothing on it; it is only handed from the
 * preview to the frame processor and on to its results.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
