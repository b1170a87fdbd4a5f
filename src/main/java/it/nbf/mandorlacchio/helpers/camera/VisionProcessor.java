package it.nbf.mandorlacchio.helpers.camera;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

import it.nbf.mandorlacchio.helpers.CrashLogger;

/**
 * Runs a Firebase ML Vision detector on camera preview frames. Subclasses supply the detection
 * and handle its result; a frame that arrives while another is still being detected is dropped.
 */
public abstract class VisionProcessor<T> {

    private boolean processing = false;

    /**
     * Called by CameraSource with each NV21 preview frame. The result or the failure is delivered
     * through the detection task's listeners, on the main thread.
     */
    public synchronized void process(byte[] frame, final FrameMetadata frameMetadata,
            final GraphicOverlay graphicOverlay) {
        if (processing) {
            return;
        }
        processing = true;
        try {
            FirebaseVisionImageMetadata metadata = new FirebaseVisionImageMetadata.Builder()
                    .setWidth(frameMetadata.getWidth())
                    .setHeight(frameMetadata.getHeight())
                    .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
                    .setRotation(frameMetadata.getRotation())
                    .build();
            detectInImage(FirebaseVisionImage.fromByteArray(frame, metadata))
                    .addOnSuccessListener(new OnSuccessListener<T>() {
                        @Override
                        public void onSuccess(T results) {
                            frameDone();
                            VisionProcessor.this.onSuccess(results, frameMetadata, graphicOverlay);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            frameDone();
                            VisionProcessor.this.onFailure(e);
                        }
                    });
        } catch (Exception e) {
            // A frame that cannot even be handed to the detector counts as a failed detection.
            CrashLogger.recordCaughtException("SP_VisionProcessor", "1-", e);
            processing = false;
            onFailure(e);
        }
    }

    private synchronized void frameDone() {
        processing = false;
    }

    /** Releases what the subclass holds; called when the camera source is released. */
    public void stop() {
    }

    protected abstract Task<T> detectInImage(FirebaseVisionImage image);

    protected abstract void onSuccess(T results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}
