/*
 * Renders the CODICE extra as a Code 128 barcode turned to stand vertically, with the code also
 * shown as grouped text. When online, onCreate shows a non-cancelable progress dialog and encodes
 * the code on a background thread into the barcodeBitmap field. The UI thread then dismisses the
 * dialog, rotates the bitmap by -90 degrees into the ImageView and formats the text. The field is
 * shared between the two threads, and the UI runnable reads it only because the worker posts that
 * runnable after it has finished writing.
 */
package it.nbf.mandorlacchio.ui.coupon;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.google.zxing.oned.Code128Writer;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;

public class CouponBarcodeActivity extends FidelityBaseActivity {
    private ImageView barcodeImage;
    /**
     * Written by the worker thread and read by the UI runnable it posts at the end. It stays null
     * if encoding fails.
     */
    private Bitmap barcodeBitmap;
    private TextView codeText;
    private ProgressDialog progressDialog;

    @SuppressWarnings("unused")
    @Override
    public void onBackHeaderButtonClick(View v) {
        // The base class handles the header back click, then this screen closes.
        super.onBackHeaderButtonClick(v);
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcodecoupon_layout);

        barcodeImage = findViewById(R.id.barcodecoupon_imgBarcode);
        codeText = findViewById(R.id.barcodecoupon_txtBarcode);
        LinearLayout bodyLayout = findViewById(R.id.barcodecoupon_Layout);

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"), getString(R.string.title_barcode));

        setHeaderBackground(bodyLayout);
        setupBackButton();

        codeText.setTextColor(getFc02Color());

        checkConnection();

        if (online) {
            // Cancelable is off so the user cannot dismiss the dialog while the worker runs.
            // setContentView comes after show and replaces the default dialog content with
            // activity_dialog.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.activity_dialog);

            LinearLayout dialogBodyLayout = progressDialog.findViewById(R.id.dialog_layoutProgressBar);

            // pref_ais10 picks the spinner. A missing key, "0" or "1" gives the normal style and
            // "2" the large style; any other value adds no spinner, leaving only the loading text.
            if (getPreferences().getString("pref_ais10", "0").equals("0")) {
                ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
                LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bar.setLayoutParams(viewParam);
                bar.setPadding(0, 0, 0, 10);
                dialogBodyLayout.addView(bar);
            }
            else if (getPreferences().getString("pref_ais10", "1").equals("1")) {
                ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
                LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bar.setLayoutParams(viewParam);
                bar.setPadding(0, 0, 0, 10);
                dialogBodyLayout.addView(bar);
            }
            else if (getPreferences().getString("pref_ais10", "").equals("2")) {
                ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
                LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bar.setLayoutParams(viewParam);
                bar.setPadding(0, 0, 0, 10);
                dialogBodyLayout.addView(bar);
            }

            TextView descrText = progressDialog.findViewById(R.id.dialog_txtDescr);
            descrText.setText(getString(R.string.lbl_caricamento));

            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Width is 90% and height 20% of the screen width in pixels. For
                            // example, 1080 px gives a 972 x 216 barcode, which after the -90
                            // degree turn shows as 216 wide and 972 tall.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int deviceWidth = displayMetrics.widthPixels;

                            double calculatedWidth = (double)deviceWidth;
                            calculatedWidth *= 0.9; // rimpiccioliamo di un po'

                            // si può fare un barcode grande quasi come la larghezza del device
                            int barcodeWidth = (int) calculatedWidth;

                            int deviceHeight = displayMetrics.widthPixels;
                            double calculatedHeight = (double)deviceHeight;
                            calculatedHeight *= 0.2;

                            // qua arriva la proporzione giusta per il barcode - avendolo di 90 gradi
                            // bisogna simulare il quadrato rotatorio
                            int barcodeHeight = (int) calculatedHeight;

                            // The writer returns a matrix at least as large as requested, so the
                            // loops below stay in range. A null or unencodable CODICE throws into
                            // the catch blocks and leaves barcodeBitmap null.
                            BitMatrix matrix = new Code128Writer().encode(getIntent().getStringExtra("CODICE"), BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight);

                            barcodeBitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);

                            // Copies the matrix pixel by pixel: set modules become black and the
                            // rest white.
                            for (int i = 0; i < barcodeWidth; i++) {//width
                                for (int j = 0; j < barcodeHeight; j++) {//height
                                    barcodeBitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                                }
                            }
                        }
                        catch (WriterException wr) {
                            CrashLogger.logException("SP_CouponBarcodeActivity", wr);
                        }
                        catch (Exception e) {
                            CrashLogger.logException("SP_CouponBarcodeActivity", e);
                        }

                        //fine attività lunga -  cerchiamo di aggiornare l'UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();

                                try {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(-90);
                                    // If barcodeBitmap is null this call throws, and the image is
                                    // hidden instead.
                                    Bitmap rotated = Bitmap.createBitmap(barcodeBitmap, 0, 0, barcodeBitmap.getWidth(), barcodeBitmap.getHeight(), matrix, true);
                                    barcodeImage.setImageBitmap(rotated);
                                }
                                catch (Exception ex) {
                                    barcodeImage.setVisibility(View.INVISIBLE);
                                }

                                try {
                                    // Formats a 20-character code as five groups of four, e.g.
                                    // twenty characters become "AAAA BBBB CCCC DDDD EEEE", and
                                    // characters past the twentieth are dropped. A shorter code or
                                    // a null extra throws and the text is cleared, while an empty
                                    // code leaves the text as it was.
                                    if (!getIntent().getStringExtra("CODICE").equals("")) {
                                        String codice = getIntent().getStringExtra("CODICE");
                                        codeText.setText(codice.substring(0, 4) + " " + codice.substring(4, 8) + " " + codice.substring(8, 12) + " " + codice.substring(12, 16) + " " + codice.substring(16, 20));
                                    }
                                }
                                catch (Exception ex) {
                                    codeText.setText("");
                                }
                            }
                        });
                    }
                });
                thread.start();
            }
            catch (Exception e) {
                CrashLogger.logException("SP_CouponBarcodeActivity", e);
            }
        }
        else
            AlertDialogBuilder.showOfflineError(this);
    }
}
