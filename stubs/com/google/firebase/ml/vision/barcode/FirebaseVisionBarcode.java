/* Stand-in for FirebaseVisionBarcode (com.google.firebase:firebase-ml-vision, not served here): one barcode found in an image. */
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    // Bit flags, so that several formats can be asked for at once.
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;
    private final int format;

    FirebaseVisionBarcode(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** One of the FORMAT_ constants; FORMAT_UNKNOWN for a format without one. */
    public int getFormat() {
        return format;
    }
}
