/*
 * Shows a coupon code as a QR image, with the code's digits printed below it in groups of four.
 * When online, onCreate shows a non-cancelable progress dialog and hands encoding to a worker
 * thread. The worker fills qrBitmap and then posts a UI-thread step that dismisses the dialog and
 * shows the image and the grouped text. When offline, only an offline error is shown.
 */
package it.nbf.mandorlacchio.ui.coupon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

public class CouponQRCodeActivity extends FidelityBaseActivity {
    /**
     * Written by the worker thread and read by the UI-thread step it posts afterwards. It stays
     * null if encoding failed.
     */
    private Bitmap qrBitmap;
    private ProgressDialog progressDialog;

    private ImageView qrImageView;
    private TextView barcodeText;

    /**
     * Closes the screen after the base header handling runs.
     */
    @Override
    public void onBackHeaderButtonClick(View view) {
        super.onBackHeaderButtonClick(view);
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout headerLayout;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrcodecoupon_layout);

        qrImageView = findViewById(R.id.qrcodecoupon_imgQRCode);
        barcodeText = findViewById(R.id.barcodecoupon_txtQRCode);
        headerLayout = findViewById(R.id.qrcodecoupon_Layout);

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"), getString(R.string.title_qrcode));
        setHeaderBackground(headerLayout);
        setupBackButton();

        barcodeText.setTextColor(getFc02Color());
        checkConnection();

        if (online) {
            LinearLayout.LayoutParams layoutParams;
            ProgressBar progressBar;
            LinearLayout progressLayout;

            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the dialog stays until the worker's UI-thread step dismisses it,
            // which happens even when encoding fails.
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.activity_dialog);
            progressLayout =
                    progressDialog.findViewById(R.id.dialog_layoutProgressBar);

            // The spinner style comes from pref_ais10: "0" or an unset value gives a normal
            // spinner, "1" gives the same, and "2" gives a large one. Any other value leaves the
            // dialog without a spinner.
            if (getPreferences().getString("pref_ais10", "0").equals("0")) {
                progressBar = new ProgressBar(CouponQRCodeActivity.this, null,
                        android.R.attr.progressBarStyle);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                progressBar.setPadding(0, 0, 0, 10);
                progressLayout.addView(progressBar);
            } else if (getPreferences().getString("pref_ais10", "1").equals("1")) {
                progressBar = new ProgressBar(CouponQRCodeActivity.this, null,
                        android.R.attr.progressBarStyle);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                progressBar.setPadding(0, 0, 0, 10);
                progressLayout.addView(progressBar);
            } else if (getPreferences().getString("pref_ais10", "").equals("2")) {
                progressBar = new ProgressBar(CouponQRCodeActivity.this, null,
                        android.R.attr.progressBarStyleLarge);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                progressBar.setLayoutParams(layoutParams);
                progressBar.setPadding(0, 0, 0, 10);
                progressLayout.addView(progressBar);
            }
            ((TextView) progressDialog.findViewById(R.id.dialog_txtDescr))
                    .setText(getString(R.string.lbl_caricamento));

            try {
                // Encoding and pixel filling run off the main thread, and only the finished bitmap
                // is handed back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BitMatrix bitMatrix;
                        int smallestDimension;

                        // Render the coupon code as a square QR bitmap, 90% of the screen width
                        try {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;

                            // The QR side is 90% of the screen width, truncated to an int. For
                            // example, a 1080 px wide screen gives (int)(1080 * 0.9) = 972, a 972
                            // × 972 bitmap.
                            smallestDimension = (int) (width * 0.9);

                            bitMatrix = (new QRCodeWriter()).encode(
                                    getIntent().getStringExtra("CODICE"), BarcodeFormat.QR_CODE,
                                    smallestDimension, smallestDimension);

                            qrBitmap = Bitmap.createBitmap(smallestDimension, smallestDimension,
                                    Bitmap.Config.ARGB_8888);

                            // Copies the bit matrix pixel by pixel: set bits become black and
                            // clear bits white, across the full square.
                            for (int x = 0; x < smallestDimension; x++) {
                                for (int y = 0; y < smallestDimension; y++) {
                                    qrBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                                }
                            }
                        } catch (WriterException exception) {
                            CrashLogger.logException("SP_CouponQRCodeActivity", exception);
                        } catch (Exception exception) {
                            CrashLogger.logException("SP_CouponQRCodeActivity", exception);
                        }

                        // Posted after the try/catch, so the dialog is dismissed and the views are
                        // updated even if encoding threw.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();

                                try {
                                    // If encoding failed, qrBitmap is still null and is set as the
                                    // image.
                                    qrImageView.setImageBitmap(qrBitmap);
                                } catch (Exception exception) {
                                    qrImageView.setVisibility(View.INVISIBLE);
                                }

                                try {
                                    // The code is printed as five space-separated groups of four
                                    // characters, and anything past the twentieth character is
                                    // dropped. For example, "12345678901234567890" becomes "1234
                                    // 5678 9012 3456 7890". A shorter code makes substring throw,
                                    // and a null code makes equals throw; both clear the text. An
                                    // empty code leaves the text as it was.
                                    if (!getIntent().getStringExtra("CODICE").equals("")) {
                                        String barcode = getIntent().getStringExtra("CODICE");
                                        barcodeText.setText(barcode.substring(0, 4) + " "
                                                + barcode.substring(4, 8) + " "
                                                + barcode.substring(8, 12) + " "
                                                + barcode.substring(12, 16) + " "
                                                + barcode.substring(16, 20));
                                    }
                                } catch (Exception exception) {
                                    barcodeText.setText("");
                                }
                            }
                        });
                    }
                }).start();
            } catch (Exception exception) {
                CrashLogger.logException("SP_CouponQRCodeActivity", exception);
            }
        } else {
            AlertDialogBuilder.showOfflineError(this);
        }
    }
}
