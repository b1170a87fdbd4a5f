/*
 * Stand-in for FirebaseVisionBarcodeDetector (com.google.firebase:firebase-ml-vision, not served here; the real one
 * runs Google's ML Kit barcode model). This one decodes the image with ZXing's MultiFormatReader, limited to the
 * formats of its options, and finds at most one barcode per image.
 */
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionBarcodeDetector implements Closeable {

    private static final BarcodeFormat[] ZXING = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE};
    private static final int[] FORMATS = {FirebaseVisionBarcode.FORMAT_CODE_128, FirebaseVisionBarcode.FORMAT_CODE_39,
            FirebaseVisionBarcode.FORMAT_EAN_13, FirebaseVisionBarcode.FORMAT_QR_CODE};

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (options.formats != FirebaseVisionBarcode.FORMAT_ALL_FORMATS) {
            List<BarcodeFormat> possible = new ArrayList<>();
            for (int i = 0; i < FORMATS.length; i++) {
                // Other flags are dropped; the real detector also reads EAN_8, PDF417 and more.
                if ((options.formats & FORMATS[i]) != 0) possible.add(ZXING[i]);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
    }

    /** Decodes on the calling thread; the task is complete when returned (an empty list when nothing is found). */
    public Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        try {
            MultiFormatReader reader = new MultiFormatReader();
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(image.getLuminanceSource())), hints);
            int format = FirebaseVisionBarcode.FORMAT_UNKNOWN;
            for (int i = 0; i < ZXING.length; i++) {
                if (ZXING[i] == result.getBarcodeFormat()) format = FORMATS[i];
            }
            barcodes.add(new FirebaseVisionBarcode(result.getText(), format));
        } catch (ReaderException e) {
            // no readable barcode in this image
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(barcodes);
    }

    /**
     * Empty: nothing to release, unlike the real one, which frees its model.
     */
    @Override
    public void close() throws IOException {
    }
}
