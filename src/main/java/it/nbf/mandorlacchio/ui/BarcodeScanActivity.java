/*
 * Shows a live camera preview, runs each frame through a barcode detector and, when a frame yields
 * a barcode, returns its raw value under SCAN_RESULT with RESULT_OK and finishes. onCreate reads
 * the comma-separated SCAN_FORMATS extra into scanFormats, then builds the CameraSource, at the
 * SCAN_WIDTH/SCAN_HEIGHT size when both are given; the BarcodeProcessor constructor reads
 * scanFormats, so it must be filled first. onResume rebuilds a three-button bar from intent extras
 * and colour preferences, then starts the preview. onPause stops the preview and onDestroy
 * releases the source. The other buttons can instead return a service id (IDSERVIZIOREG), return a
 * typed number (INPUTVALUE) or simply finish.
 */
package it.nbf.mandorlacchio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.camera.CameraSource;
import it.nbf.mandorlacchio.helpers.camera.CameraSourcePreview;
import it.nbf.mandorlacchio.helpers.camera.FrameMetadata;
import it.nbf.mandorlacchio.helpers.camera.GraphicOverlay;
import it.nbf.mandorlacchio.helpers.camera.VisionProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Scans barcodes from the camera preview and returns the first value found as the activity result. */
@KeepName
public final class BarcodeScanActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Started together with cameraSource and graphicOverlay; stopped on pause, on a facing change
     * and on a model change.
     */
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    /**
     * Format tokens from the SCAN_FORMATS extra, read by the BarcodeProcessor constructor; tokens
     * it does not recognise are ignored.
     */
    private String[] scanFormats;
    /**
     * These four dialog strings stay empty unless onResume finds DIGITA equal to "S"; the dialog
     * reads them only when button 2 is tapped.
     */
    private String dialogTitle="";
    private String dialogHint="";
    private String positiveButtonText="";
    private String negativeButtonText="";

    /**
     * Stays null until createCameraSource or createCameraSourceWithSize runs, and is set back to
     * null when starting the preview throws IOException, which turns startCameraSource into a
     * no-op until a source is created again.
     */
    private CameraSource cameraSource = null;
    /**
     * Only the value "Barcode Detection" installs a BarcodeProcessor; any other value is logged as
     * unknown and the camera starts without a new processor.
     */
    private String selectedModel = "Barcode Detection";

    /**
     * Returns false at the first entry that is not granted; an empty list from
     * getRequiredPermissions gives true.
     */
    private boolean allPermissionsGranted() {
        String[] permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses an existing source and only builds one when none exists, so repeated calls keep the
     * same camera while each call sets a new BarcodeProcessor. Any exception, including one from
     * the processor constructor, is logged and swallowed, leaving the preview unstarted.
     */
    private void createCameraSource(String model) {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        try {
            if ("Barcode Detection".equals(model)) {
                CrashLogger.logInfo("LivePreviewActivity", "Using Barcode Detector Processor");
                cameraSource.setFrameProcessor(new BarcodeProcessor());
            } else {
                CrashLogger.logError("LivePreviewActivity", "Unknown model: " + model);
            }
            // Runs for unknown models too, so the preview can start with no new processor.
            startCameraSource();
        } catch (Exception e) {
            CrashLogger.logError("LivePreviewActivity", "can not create camera source: " + model);
            CrashLogger.recordCaughtException("LivePreviewActivity", "10-",e);
        }
    }

    /**
     * Same flow as createCameraSource, but a new source asks for width x height. The size only
     * applies when no source exists yet; an existing source keeps its size.
     */
    private void createCameraSourceWithSize(String model, int width, int height) {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) {
            try {
                cameraSource = new CameraSource(this, graphicOverlay, width, height);
            } catch (Exception e) {
                // If the sized constructor throws, the default-size constructor is used instead,
                // so the processor step below always has a source to work with.
                cameraSource = new CameraSource(this, graphicOverlay);
                CrashLogger.recordCaughtException("LivePreviewActivity", "15-",e);
            }
        }

        try {
            if ("Barcode Detection".equals(model)) {
                CrashLogger.logInfo("LivePreviewActivity", "Using Barcode Detector Processor");
                cameraSource.setFrameProcessor(new BarcodeProcessor());
            } else {
                CrashLogger.logError("LivePreviewActivity", "Unknown model: " + model);
            }
            startCameraSource();
        } catch (Exception e) {
            CrashLogger.recordCaughtException("LivePreviewActivity", "16-",e);
        }
    }

    /**
     * Returns a one-element array holding the decimal text of a number; the catch branch returns
     * an empty array, which makes allPermissionsGranted report true and requestMissingPermissions
     * ask for nothing.
     */
    private String[] getRequiredPermissions() {
        try {
            return new String[] {
                    Integer.toString(1000)
            };
        } catch (Exception e) {
            CrashLogger.recordCaughtException("LivePreviewActivity", "26-",e);
            return new String[0];
        }
    }

    /**
     * Collects only the entries that are not yet granted and asks for them with request code 1;
     * the answer arrives in onRequestPermissionsResult, which does not look at that code.
     */
    private void requestMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                missingPermissions.add(permission);
            }
        }
        // No request is made when every entry is already granted.
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 1);
        }
    }

    /**
     * Each check writes a log line with its outcome, so this runs once per entry every time
     * permissions are checked.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            CrashLogger.logInfo("LivePreviewActivity", "Permission granted: " + permission);
            return true;
        }
        CrashLogger.logInfo("LivePreviewActivity", "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * Does nothing while cameraSource is null.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                // These null checks only log; start is still called afterwards.
                if (cameraPreview == null) {
                    CrashLogger.logDebug("LivePreviewActivity", "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    CrashLogger.logDebug("LivePreviewActivity", "resume: graphOverlay is null");
                }
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                CrashLogger.recordCaughtException("LivePreviewActivity", "17-",e);
                // After a failed start the source is released and dropped, so a later start needs
                // createCameraSource to build a new one.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Switches camera facing, passing 1 when checked and 0 otherwise, then stops and restarts the
     * preview so the new facing takes effect. With no source the preview is still stopped, and the
     * restart does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CrashLogger.logDebug("LivePreviewActivity", "Set facing");
        if (cameraSource != null) {
            if (isChecked) {
                cameraSource.setFacing(1);
            } else {
                cameraSource.setFacing(0);
            }
        }
        cameraPreview.stop();
        startCameraSource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodescan_layout);
        try {
            // For example, "QR_CODE,EAN_13" becomes {"QR_CODE","EAN_13"}. A missing extra makes
            // getStringExtra return null, so split throws, and the catch falls back to QR_CODE and
            // CODE_128.
            scanFormats= getIntent().getStringExtra("SCAN_FORMATS").split(",");
        } catch (Exception e) {
            CrashLogger.recordCaughtException("LivePreviewActivity", "1-",e);
            try {
                scanFormats="QR_CODE,CODE_128".split(",");
            } catch (Exception e1) {
                scanFormats[0]="ALL_FORMATS";
                CrashLogger.recordCaughtException("LivePreviewActivity", "2-",e1);
            }
        }

        // Both views are looked up before any camera source is built, because the CameraSource
        // constructors take the overlay and starting the preview uses both.
        cameraPreview = findViewById(R.id.firePreview);
        if (cameraPreview == null) {
            CrashLogger.logDebug("LivePreviewActivity", "onCreate");
        }

        graphicOverlay = findViewById(R.id.fireFaceOverlay);
        if (graphicOverlay == null) {
            CrashLogger.logDebug("LivePreviewActivity", "graphicOverlay is null");
        }

        try {
            // The sized path is used only when both extras are nonzero. For example, SCAN_WIDTH
            // 1280 with SCAN_HEIGHT missing (read as 0) takes the default-size path.
            if (getIntent().getIntExtra("SCAN_WIDTH",0)==0 || getIntent().getIntExtra("SCAN_HEIGHT",0)==0) {
                createCameraSource(selectedModel);
            } else {
                createCameraSourceWithSize(selectedModel,getIntent().getIntExtra("SCAN_WIDTH",0),getIntent().getIntExtra("SCAN_HEIGHT",0));
            }
        } catch (Exception e) {
            // Any exception while reading the size extras retries with the default-size path.
            createCameraSource(selectedModel);
            CrashLogger.recordCaughtException("LivePreviewActivity", "5-",e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The source may already be null here if starting the preview failed earlier.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override
    public synchronized void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        selectedModel = parent.getItemAtPosition(pos).toString();
        // The preview is stopped before the source is reconfigured for the new model.
        CrashLogger.logDebug("LivePreviewActivity", "Selected model: " + selectedModel);
        cameraPreview.stop();
        // With permissions in place the processor is replaced and the camera restarted; otherwise
        // only the missing entries are requested, and onRequestPermissionsResult builds the source
        // later.
        if (allPermissionsGranted()) {
            createCameraSource(selectedModel);
            startCameraSource();
        } else {
            requestMissingPermissions();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.stop();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // This line is logged for every callback; the source is built only when
        // allPermissionsGranted, checked again here, returns true.
        CrashLogger.logInfo("LivePreviewActivity", "Permission granted!");
        if (allPermissionsGranted()) {
            createCameraSource(selectedModel);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fullscreen mode and the hidden action bar are applied on every resume, not once in
        // onCreate.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // hide the action bar on this screen
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //Inizio parte GRAFICA
        Button btnAction1=findViewById(R.id.btnAction1);
        Button btnAction2=findViewById(R.id.btnAction2);
        Button btnAction3=findViewById(R.id.btnAction3);
        TextView headerView=findViewById(R.id.header_view);
        TextView statusView=findViewById(R.id.status_view);
        LinearLayout btnActionLayout=findViewById(R.id.btnActionLayout);

        try {
            // Starting state: only the cancel button is shown; the IDSERVIZIO and DIGITA extras
            // below may reveal the other two.
            btnAction1.setVisibility(View.GONE);
            btnAction2.setVisibility(View.GONE);
            btnAction3.setVisibility(View.VISIBLE);

            // Same rule for each text below: a present, non-empty extra supplies the text, and a
            // missing or empty one falls back to the string resource.
            if (getIntent().hasExtra("INFOTESTATA")) {
                if (!getIntent().getStringExtra("INFOTESTATA").equals("")) {
                    headerView.setText(getIntent().getStringExtra("INFOTESTATA"));
                } else {
                    headerView.setText(getString(R.string.lbl_letturacodice));
                }
            } else {
                headerView.setText(getString(R.string.lbl_letturacodice));
            }

            if (getIntent().hasExtra("INFOAGG") && !getIntent().getStringExtra("INFOAGG").equals("")) {
                statusView.setText(getIntent().getStringExtra("INFOAGG"));
            } else {
                statusView.setText(R.string.msg_default_status);
            }

            if (getIntent().hasExtra("BTN1TEXT")) {
                if (!getIntent().getStringExtra("BTN1TEXT").equals("")) {
                    btnAction1.setText(getIntent().getStringExtra("BTN1TEXT"));
                } else {
                    btnAction1.setText(getString(R.string.lbl_salta));
                }
            } else {
                btnAction1.setText( getString(R.string.lbl_salta));
            }

            if (getIntent().hasExtra("BTN2TEXT")) {
                if (!getIntent().getStringExtra("BTN2TEXT").equals("")) {
                    btnAction2.setText(getIntent().getStringExtra("BTN2TEXT"));
                } else {
                    btnAction2.setText(getString(R.string.lbl_digita));
                }
            } else {
                btnAction2.setText( getString(R.string.lbl_digita));
            }

            if (getIntent().hasExtra("BTN3TEXT")) {
                if (!getIntent().getStringExtra("BTN3TEXT").equals("")) {
                    btnAction3.setText(getIntent().getStringExtra("BTN3TEXT"));
                } else {
                    btnAction3.setText(getString(R.string.lbl_annulla));
                }
            } else {
                btnAction3.setText( getString(R.string.lbl_annulla));
            }

            // A non-empty IDSERVIZIO shows button 1. Tapping it returns RESULT_OK with
            // IDSERVIZIOREG set to that id, in an intent that carries the caller's action, and
            // closes the scanner without a scan result.
            if (getIntent().hasExtra("IDSERVIZIO") && !getIntent().getStringExtra("IDSERVIZIO").equals("")) {
                btnAction1.setVisibility(View.VISIBLE);
                btnAction1.setGravity(Gravity.START);
                btnAction1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View scanview) {
                        try {
                            final Intent intent;
                            intent = new Intent(getIntent().getAction());
                            intent.putExtra("IDSERVIZIOREG",getIntent().getStringExtra("IDSERVIZIO"));
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            CrashLogger.recordCaughtException("LivePreviewActivity", "18-",e);
                        }
                    }
                });
            } else {
                btnAction1.setVisibility(View.GONE);
            }

            // Only the exact, case-sensitive value "S" shows button 2 and sets up the input
            // dialog. Any other value hides it. With no DIGITA extra it stays hidden from the
            // initial setup and only its text is reset.
            if (getIntent().hasExtra("DIGITA")) {
                if (getIntent().getStringExtra("DIGITA").equals("S")) {
                    btnAction2.setVisibility(View.VISIBLE);
                    // Depends on button 1's visibility having been decided above: centred when
                    // both buttons show, start-aligned when button 2 is the first one.
                    if (btnAction1.getVisibility()==View.VISIBLE) {
                        btnAction2.setGravity(Gravity.CENTER);
                    } else {
                        btnAction2.setGravity(Gravity.START);
                    }

                    if (getIntent().hasExtra("TITOLODIALOG")) {
                        if (!getIntent().getStringExtra("TITOLODIALOG").equals("")) {
                            dialogTitle=getIntent().getStringExtra("TITOLODIALOG");
                        } else {
                            dialogTitle=getString(R.string.lbl_titolodialogdigita);
                        }
                    } else {
                        dialogTitle=getString(R.string.lbl_titolodialogdigita);
                    }

                    if (getIntent().hasExtra("PLACEHOLDERDIALOG")) {
                        if (!getIntent().getStringExtra("PLACEHOLDERDIALOG").equals("")) {
                            dialogHint=getIntent().getStringExtra("PLACEHOLDERDIALOG");
                        } else {
                            dialogHint=getString(R.string.lbl_placeholderdialogdigita);
                        }
                    } else {
                        dialogHint=getString(R.string.lbl_placeholderdialogdigita);
                    }

                    if (getIntent().hasExtra("BTN1DIALOG")) {
                        if (!getIntent().getStringExtra("BTN1DIALOG").equals("")) {
                            positiveButtonText=getIntent().getStringExtra("BTN1DIALOG");
                        } else {
                            positiveButtonText=getString(R.string.lbl_btn1dialogdigita);
                        }
                    } else {
                        positiveButtonText=getString(R.string.lbl_btn1dialogdigita);
                    }

                    if (getIntent().hasExtra("BTN2DIALOG")) {
                        if (!getIntent().getStringExtra("BTN2DIALOG").equals("")) {
                            negativeButtonText=getIntent().getStringExtra("BTN2DIALOG");
                        } else {
                            negativeButtonText=getString(R.string.lbl_btn2dialogdigita);
                        }
                    } else {
                        negativeButtonText=getString(R.string.lbl_btn2dialogdigita);
                    }

                    // Each tap builds a new dialog from the current dialog strings; the camera
                    // keeps scanning behind it, so a barcode found meanwhile still finishes the
                    // activity.
                    btnAction2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View scanview) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BarcodeScanActivity.this);

                            // Inizio Part titolo dialog
                            TextView title = new TextView(BarcodeScanActivity.this);
                            title.setText(dialogTitle);
                            title.setGravity(Gravity.CENTER);
                            title.setTextSize(15);
                            title.setTextColor(Color.WHITE);
                            title.setPadding(0,10,0,10);
                            builder.setCustomTitle(title);
                            // Fine Part titolo dialog

                            //creo il layout per mostrare le textbox nel dialog
                            LinearLayout layout = new LinearLayout(BarcodeScanActivity.this);
                            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layout.setLayoutParams(parms);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            final EditText editText = new EditText(BarcodeScanActivity.this);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            lp.setMargins(10,0,10,0);
                            editText.setLayoutParams(lp);
                            editText.setHint(dialogHint);
                            editText.setTextSize(13);
                            // The keyboard is restricted to the number class, so the typed value
                            // returned is numeric text.
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            layout.addView(editText);
                            builder.setView(layout);

                            // Set up the buttons
                            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            final AlertDialog dialog = builder.create();
                            // show() must come first, because getButton returns null until the
                            // dialog has been shown.
                            dialog.show();
                            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
                            positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View dialogview) {
                                    try {
                                        // Clearing the input type and hiding the keyboard are
                                        // best-effort; a failure is logged and the value is still
                                        // submitted.
                                        editText.setInputType(0);
                                        /* Hide the soft-keyboard */
                                        InputMethodManager imm = (InputMethodManager) getSystemService(BarcodeScanActivity.this.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    } catch (Exception e) {
                                        CrashLogger.recordCaughtException("LivePreviewActivity", "20-",e);
                                    }

                                    // Blank or whitespace-only input leaves the dialog open. For
                                    // example, "  42 " is returned as INPUTVALUE "42" with
                                    // RESULT_OK, using the caller's action.
                                    if (!editText.getText().toString().trim().equals(""))
                                    {
                                        dialog.dismiss();
                                        try {
                                            final Intent intent;
                                            intent = new Intent(getIntent().getAction());
                                            intent.putExtra("INPUTVALUE", editText.getText().toString().trim());
                                            setResult(RESULT_OK, intent);
                                            BarcodeScanActivity.this.finish();
                                        } catch (Exception e) {
                                            CrashLogger.recordCaughtException("LivePreviewActivity", "21-",e);
                                        }
                                    }
                                }
                            });

                            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
                            negativeButton.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View dialogview)
                                {
                                    // Cancelling only keeps the keyboard hidden and closes the
                                    // dialog; the activity and scanning go on.
                                    BarcodeScanActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });

                } else {
                    btnAction2.setText(getString(R.string.lbl_digita));
                    btnAction2.setVisibility(View.GONE);
                }
            } else {
                btnAction2.setText(getString(R.string.lbl_digita));
            }


            try {
                // Both colours come from the default shared preferences, falling back to resource
                // strings. Each is prefixed with lbl_prefcolor before Color.parseColor. An empty
                // value leaves the bar background unchanged or makes the text black.
                String btncolor=PreferenceManager.getDefaultSharedPreferences(BarcodeScanActivity.this).getString("pref_cb06", getResources().getString(R.string.lbl_cb06));
                String c01color=PreferenceManager.getDefaultSharedPreferences(BarcodeScanActivity.this).getString("pref_c01", getResources().getString(R.string.lbl_c01));

                if (!c01color.equals("")) {
                    btnActionLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + c01color));
                }

                if (!btncolor.equals("")) {
                    btnAction1.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + btncolor));
                    btnAction2.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + btncolor));
                    btnAction3.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + btncolor));
                } else {
                    btnAction1.setTextColor(Color.BLACK);
                    btnAction2.setTextColor(Color.BLACK);
                    btnAction3.setTextColor(Color.BLACK);
                }
            } catch (Exception e) {
                // A value parseColor rejects lands here and makes the text black; the bar
                // background keeps whatever was set before the failure.
                btnAction1.setTextColor(Color.BLACK);
                btnAction2.setTextColor(Color.BLACK);
                btnAction3.setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            // If any step above throws, the bar falls back to a single cancel button with black
            // text and the default header.
            btnAction1.setVisibility(View.GONE);
            btnAction2.setVisibility(View.GONE);
            btnAction3.setVisibility(View.VISIBLE);
            btnAction3.setText( getString(R.string.lbl_annulla));
            btnAction3.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + "000000"));
            headerView.setText(getString(R.string.lbl_letturacodice));
            CrashLogger.recordCaughtException("LivePreviewActivity", "25-",e);
        }

        // Set outside the try so cancel works even after the fallback. Finishing without setResult
        // hands the caller RESULT_CANCELED.
        btnAction3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View scanview) {
                finish();
            }
        });
        //Fine Part grafica

        btnAction1.setTransformationMethod(null);
        btnAction2.setTransformationMethod(null);
        btnAction3.setTransformationMethod(null);

        CrashLogger.logDebug("LivePreviewActivity", "onResume");
        // Restarts the preview on every resume, pairing with the stop in onPause.
        startCameraSource();
    }

    /**
     * Inner, non-static class, so it reads the activity's scanFormats when constructed and calls
     * setResult and finish on the activity when a barcode is found.
     */
    class BarcodeProcessor extends VisionProcessor<List<FirebaseVisionBarcode>> {
        private final FirebaseVisionBarcodeDetector detector;

        /**
         * Maps each token to a detector format, accepting two spellings per format. Unknown tokens
         * keep index -1 and add nothing, while repeats add the same format twice. For example,
         * "CODE_39,foo,EAN13Code" gives {CODE_39, EAN_13}.
         */
        public BarcodeProcessor() {
            List<Integer> scanCodeArray = new ArrayList<Integer>();
            if (scanFormats.length>0) {
                for (String s: scanFormats) {
                    int nIndex=-1;
                    switch (s) {
                        case "QR_CODE":
                            nIndex=0;
                            break;
                        case "QRCode":
                            nIndex=1;
                            break;
                        case "CODE_128":
                            nIndex=2;
                            break;
                        case "Code128Code":
                            nIndex=3;
                            break;
                        case "CODE_39":
                            nIndex=4;
                            break;
                        case "Code39Code":
                            nIndex=5;
                            break;
                        case "EAN_13":
                            nIndex=6;
                            break;
                        case "EAN13Code":
                            nIndex=7;
                            break;
                        case "ALL_FORMATS":
                            nIndex=8;
                            break;
                    }
                    // Second step: both spellings of a format share one case and add the same
                    // constant.
                    switch (nIndex) {
                        case 0:
                        case 1:
                            scanCodeArray.add(FirebaseVisionBarcode.FORMAT_QR_CODE);
                            break;
                        case 2:
                        case 3:
                            scanCodeArray.add(FirebaseVisionBarcode.FORMAT_CODE_128);
                            break;
                        case 4:
                        case 5:
                            scanCodeArray.add(FirebaseVisionBarcode.FORMAT_CODE_39);
                            break;
                        case 6:
                        case 7:
                            scanCodeArray.add(FirebaseVisionBarcode.FORMAT_EAN_13);
                            break;
                        case 8:
                            scanCodeArray.add(FirebaseVisionBarcode.FORMAT_ALL_FORMATS);
                            break;
                    }
                }
            }

            // Falls back to all formats when nothing was recognised, which also guarantees at
            // least one element for the builder below.
            if (scanCodeArray.isEmpty()) {
                scanCodeArray.add(FirebaseVisionBarcode.FORMAT_ALL_FORMATS);
            }
            int n = scanCodeArray.size();
            int[] scanFormatsFinal= new int[n];
            Iterator<Integer> iterator = scanCodeArray.iterator();
            for (int i = 0; i < n; i++) {
                scanFormatsFinal[i] = iterator.next();
            }

            // The builder takes the first format on its own and the rest as varargs. Since n is at
            // least 1, copyOfRange(1, n) gives an empty array when only one format was chosen.
            FirebaseVisionBarcodeDetectorOptions options = new FirebaseVisionBarcodeDetectorOptions.Builder()
                    .setBarcodeFormats(scanFormatsFinal[0], Arrays.copyOfRange(scanFormatsFinal,1,n))
                    .build();

            detector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
        }

        @Override
        protected Task<List<FirebaseVisionBarcode>> detectInImage(FirebaseVisionImage image) {
            // Each frame goes to the detector configured in the constructor; results arrive in
            // onSuccess or onFailure.
            return detector.detectInImage(image);
        }

        @Override
        protected void onSuccess(
                List<FirebaseVisionBarcode> barcodes, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
            // Only the first barcode in the list is used. An empty list is ignored and scanning
            // continues with the next frame.
            if (barcodes.size()>0) {
                //Tornare al chiamante...
                final Intent intent = new Intent();
                // Unlike the button results, this intent carries no action, only SCAN_RESULT.
                intent.putExtra("SCAN_RESULT", barcodes.get(0).getRawValue());
                setResult(RESULT_OK, intent);
                BarcodeScanActivity.this.finish();
            }
        }

        @Override
        protected void onFailure(Exception e) {
            // A failed frame is only logged; the next frame is still processed.
            CrashLogger.logError("BarcodeScanProc", "Barcode detection failed " + e);
        }

        @Override
        public void stop() {
            // Stopping the processor closes its detector; an IOException while closing is only
            // recorded.
            try {
                detector.close();
            } catch (IOException e) {
                CrashLogger.recordCaughtException("BarcodeScanProc", "30-",e);
            }
        }
    }
}
