package it.nbf.mandorlacchio.helpers.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import it.nbf.mandorlacchio.helpers.CrashLogger;

import java.io.IOException;

/**
 * ViewGroup holding the SurfaceView that shows the camera preview. start opens the camera at once,
 * so frames reach the processor as soon as the camera delivers them; the picture is shown once the
 * surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    /**
     * Set by the surface callbacks. The preview starts once both this flag and a source are
     * present, whichever comes second.
     */
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If start ran before the surface existed, the preview is started here.
                surfaceAvailable = true;
                try {
                    showPreviewIfReady();
                } catch (IOException e) {
                    // The failure is only logged; the preview stays off until the source is
                    // stopped and started again.
                    CrashLogger.recordCaughtException("SP_CameraSourcePreview", "1-", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag changes here; the camera stays open until stop.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    /**
     * Opens the camera of cameraSource and shows its preview here. The overlay is the one the
     * source was built with; it is not used by the preview itself.
     */
    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException {
        // The source is kept before opening, so stop still reaches it if start throws.
        this.cameraSource = cameraSource;
        cameraSource.start();
        // Before the surface exists this does nothing, and surfaceCreated starts the preview.
        showPreviewIfReady();
    }

    /** Closes the camera; the source can be started again. */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void showPreviewIfReady() throws IOException {
        if (cameraSource != null && surfaceAvailable) {
            cameraSource.startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the specs and layout params; every child is then forced to exactly
        // that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child, the surface included, fills the preview area.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
