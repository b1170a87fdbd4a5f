/* Stand-in for FirebaseVisionBarcodeDetectorOptions (com.google.firebase:firebase-ml-vision, not served here): the formats a detector looks for. */
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcodeDetectorOptions {

    /** FirebaseVisionBarcode.FORMAT_ flags or-ed together; 0 (FORMAT_ALL_FORMATS) means every format. */
    final int formats;

    private FirebaseVisionBarcodeDetectorOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {

        private int formats = FirebaseVisionBarcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) formats |= f;
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
