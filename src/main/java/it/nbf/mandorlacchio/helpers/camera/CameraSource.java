package it.nbf.mandorlacchio.helpers.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

import java.io.IOException;
import java.util.List;

/**
 * Opens a device camera (android.hardware.Camera) and hands every NV21 preview frame, with its
 * FrameMetadata, to the frame processor. Facing 0 is the back camera and 1 the front one.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    /**
     * Used when no size is given. The nearest supported size is taken, not these exact values.
     */
    private static final int DEFAULT_PREVIEW_WIDTH = 640;
    private static final int DEFAULT_PREVIEW_HEIGHT = 480;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private final int requestedWidth;
    private final int requestedHeight;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private Camera camera;
    private boolean previewing = false;
    /**
     * Null until a camera has been set up; deliverFrame drops frames while it is null.
     */
    private Camera.Size previewSize;
    /** FirebaseVisionImageMetadata ROTATION_ constant for the frames of the open camera. */
    private int rotation;
    /**
     * Read by the preview callback under this object's lock.
     */
    private VisionProcessor<?> frameProcessor;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this(activity, graphicOverlay, DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
    }

    /**
     * The preview size closest to width x height among those the camera supports is used.
     */
    public CameraSource(Activity activity, GraphicOverlay graphicOverlay, int width, int height) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
        this.requestedWidth = width;
        this.requestedHeight = height;
    }

    /** Takes effect the next time the camera is opened, that is after stop and start. */
    public synchronized void setFacing(int facing) {
        this.facing = facing;
    }

    /** Replaces the processor; the previous one is stopped. */
    public synchronized void setFrameProcessor(VisionProcessor<?> processor) {
        // Passing null stops the current processor, and frames are then dropped.
        if (frameProcessor != null) {
            frameProcessor.stop();
        }
        frameProcessor = processor;
    }

    /**
     * Opens the camera with the current facing and starts delivering preview frames to the
     * processor. Does nothing when the camera is already open.
     */
    public synchronized void start() throws IOException {
        // A second start keeps the open camera even if the facing has changed since.
        if (camera != null) {
            return;
        }
        // The first camera whose facing matches is used. Any facing other than 0 or 1 finds none.
        int cameraId = findCameraId(facing);
        if (cameraId == -1) {
            throw new IOException("No camera with facing " + facing);
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        try {
            // Camera.open throws RuntimeException when the camera cannot be connected, for example
            // when it is in use. This is rethrown as IOException like the other failures.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Cannot open camera " + cameraId, e);
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            // Null when the camera lists no sizes; the camera's default size then stays.
            Camera.Size bestSize = closestSize(parameters.getSupportedPreviewSizes());
            if (bestSize != null) {
                parameters.setPreviewSize(bestSize.width, bestSize.height);
            }
            // Frames handed to the processor are therefore NV21 bytes.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is used only where the camera lists it; otherwise its default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Frame width and height are those the camera reports after the parameters are set.
            previewSize = camera.getParameters().getPreviewSize();

            int degrees = cameraRotationDegrees(cameraInfo);
            // Sensor orientation and display rotation are multiples of 90, so degrees / 90 is 0 to
            // 3 quarter turns. For example, 270 gives ROTATION_270.
            rotation = rotationConstant(degrees / 90);
            // The preview shown on screen is turned by the same angle the frames need.
            camera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - degrees) % 360 : degrees);

            // Frames arrive only after startPreview has run.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera previewCamera) {
                    deliverFrame(data);
                }
            });
        } catch (RuntimeException e) {
            // A camera that cannot be set up is closed again, so a later start can retry.
            camera.release();
            camera = null;
            throw new IOException("Cannot set up camera " + cameraId, e);
        }
    }

    /**
     * Shows the preview on the holder's surface. Does nothing before start or while the preview
     * is already running.
     */
    public synchronized void startPreview(SurfaceHolder holder) throws IOException {
        // previewing is cleared only by stop. A surface created again after surfaceDestroyed does
        // not restart the preview until stop and start.
        if (camera == null || previewing) {
            return;
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    /** Stops the preview and closes the camera; start opens it again. */
    public synchronized void stop() {
        if (camera == null) {
            return;
        }
        // The callback is cleared before release, so no frame is delivered for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        previewing = false;
    }

    /** Closes the camera and stops the processor. */
    public synchronized void release() {
        // The camera is closed first, so no further frames reach the processor being stopped.
        stop();
        if (frameProcessor != null) {
            frameProcessor.stop();
            frameProcessor = null;
        }
    }

    private void deliverFrame(byte[] data) {
        VisionProcessor<?> processor;
        FrameMetadata metadata;
        // Processor and metadata are copied under the lock and processed outside it. A slow
        // processor therefore does not block start, stop or setFrameProcessor.
        synchronized (this) {
            if (frameProcessor == null || previewSize == null) {
                return;
            }
            processor = frameProcessor;
            // Size and rotation are fixed at start; a later change of display rotation is picked
            // up only after stop and start.
            metadata = new FrameMetadata(previewSize.width, previewSize.height, rotation);
        }
        processor.process(data, metadata, graphicOverlay);
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Returns -1 when no camera has that facing, including on a device with no camera.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // This is the sum of the width and height differences. Asked for 640x480, 640x360
            // scores 120 and 720x480 scores 80, so 720x480 wins. On a tie the size listed first is
            // kept.
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Clockwise angle the camera image must be turned to be upright on the display as it is
     * rotated now.
     */
    private int cameraRotationDegrees(Camera.CameraInfo cameraInfo) {
        int displayDegrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: a sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0.
            return (cameraInfo.orientation + displayDegrees) % 360;
        }
        // Back camera: a sensor at 90 gives 90 with the display at 0 and 0 with the display at 90.
        // Adding 360 keeps the result non-negative.
        return (cameraInfo.orientation - displayDegrees + 360) % 360;
    }

    private static int rotationConstant(int quarterTurns) {
        switch (quarterTurns) {
            case 1:
                return FirebaseVisionImageMetadata.ROTATION_90;
            case 2:
                return FirebaseVisionImageMetadata.ROTATION_180;
            case 3:
                return FirebaseVisionImageMetadata.ROTATION_270;
            // Any other count, including 0, means no turn.
            default:
                return FirebaseVisionImageMetadata.ROTATION_0;
        }
    }
}
