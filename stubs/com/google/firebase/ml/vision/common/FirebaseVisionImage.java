/*
 * Stand-in for FirebaseVisionImage (com.google.firebase:firebase-ml-vision, not served here): an image handed to a
 * detector, from an NV21 camera frame. getLuminanceSource() is this stand-in's own hand-over to the
 * ZXing-based detector.
 */
package com.google.firebase.ml.vision.common;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

public class FirebaseVisionImage {

    private final LuminanceSource source;

    private FirebaseVisionImage(LuminanceSource source) {
        this.source = source;
    }

    /** An NV21 frame: only its luminance (Y) plane is read, turned upright by the metadata's rotation. */
    public static FirebaseVisionImage fromByteArray(byte[] nv21, FirebaseVisionImageMetadata metadata) {
        int w = metadata.getWidth();
        int h = metadata.getHeight();
        int rotation = metadata.getRotation();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int to;
                switch (rotation) {
                    case FirebaseVisionImageMetadata.ROTATION_90: to = col * h + (h - 1 - row); break;
                    case FirebaseVisionImageMetadata.ROTATION_180: to = (h - 1 - row) * w + (w - 1 - col); break;
                    case FirebaseVisionImageMetadata.ROTATION_270: to = (w - 1 - col) * h + row; break;
                    default: to = row * w + col; break;
                }
                y[to] = nv21[row * w + col];
            }
        }
        boolean turned = rotation == FirebaseVisionImageMetadata.ROTATION_90 || rotation == FirebaseVisionImageMetadata.ROTATION_270;
        int outW = turned ? h : w;
        int outH = turned ? w : h;
        return new FirebaseVisionImage(new PlanarYUVLuminanceSource(y, outW, outH, 0, 0, outW, outH, false));
    }

    public LuminanceSource getLuminanceSource() {
        return source;
    }
}
