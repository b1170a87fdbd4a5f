/*
 * Lets the user register a code against the host, either typed into a text box or read with the
 * in-app barcode scanner, and then shows the outcome on a separate screen. onCreate builds an
 * OpePersParam from the menu item extra and uses it to label, colour and enable the widgets. Both
 * the Avanti button and the scanner result validate the code through that object and send it, with
 * the user code, through HostCalls under the tag OPEPERSREG. The reply arrives in
 * onDocumentLoaded, which either writes an error into the error text or stores the parsed reply in
 * params and starts OpePersEsitoActivity. Camera permission is requested through EasyPermissions,
 * and a grant re-enters the scan button handler.
 */
package it.nbf.mandorlacchio.ui.opepers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.OpepersLayoutBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.TripleMessageAlt;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class OpePersActivity extends FidelityBaseActivity
        implements EasyPermissions.RationaleCallbacks {

    /**
     * Request code that ties the camera permission request to onRequestPermissionsResult and
     * onRationaleDenied.
     */
    private static final int RC_CAMERA = 1000;
    /**
     * Request code of the scanner activity; onActivityResult treats every other request code as an
     * error.
     */
    private static final int BARCODE_RESULT = 0;

    // -----------------------------------------------------------------------------------------
    @Override
    public void onDocumentLoaded(Boolean success, Document document, String tag, String errorMessage) {
        try {
            if (success) {
                // Only replies to the OPEPERSREG call made by this screen are handled; replies
                // with other tags are ignored without any feedback.
                if (tag.equals("OPEPERSREG")) {
                    BaseResponse baseResponse = new TripleMessageAlt(this);
                    baseResponse.setDocument(document);
                    // Dialogs are turned off so the reply is parsed silently and its messages can
                    // be shown in this screen's own views.
                    baseResponse.setShowAllDialogs(false);
                    baseResponse.parseResponse();
                    TripleMessageAlt tmResponse = (TripleMessageAlt) baseResponse;

                    // The checks run in this order: a non-zero host status shows the host's
                    // message; a failed reply with app status "0" shows the generic error;
                    // anything else, including a failure with a non-zero app status, goes to the
                    // result screen, which shows that case itself.
                    if (!tmResponse.getHostStatus().equals("0"))
                        binding.opepersTxtErrors.setText(tmResponse.getHostMessage());
                    else if (!tmResponse.isSuccess() && tmResponse.getAppStatus().equals("0"))
                        binding.opepersTxtErrors.setText(getResources().getString(R.string.lbl_erroreope));
                    else {
                        // The reply travels inside the parcelled params, so the result screen
                        // needs no other extra.
                        params.setResult(tmResponse);
                        Intent spIntent = new Intent(this, OpePersEsitoActivity.class);
                        spIntent.putExtra(OpePersParam.EXTRA_PARAM, params);
                        startActivity(spIntent);
                    }
                }
            } else
                AlertDialogBuilder.showMessage(this, errorMessage);
        } catch (Exception e) {
            // Any parse or cast failure is logged with this screen's tag and replaced by the
            // generic error dialog.
            CrashLogger.recordCaughtException("SP_OpePersActivity", "13", e);
            AlertDialogBuilder.showError(this);
        }
    }

    /**
     * Left empty: once the rationale is accepted, the permission outcome arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the camera rationale shows the camera message in the error text, and the
        // scanner is not started.
        if (requestCode == RC_CAMERA) {
            binding.opepersTxtErrors.setVisibility(View.VISIBLE);
            binding.opepersTxtErrors.setText(getResources().getString(R.string.msg_alert_camera));

        }
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the scanner's result is expected here; any other request code shows the generic
        // error dialog, while a cancelled scan (result not OK) leaves the screen unchanged.
        if (requestCode == BARCODE_RESULT) {
            if (resultCode == RESULT_OK) {
                String barcoderesult = data.getStringExtra("SCAN_RESULT");
                // Unlike the Avanti path, a scanned code skips the connection check and the
                // confirmation dialog and goes straight to the host once it validates.
                if (params.validateCode(barcoderesult)) {
                    binding.opepersTxtErrors.setText("");
                    HostCalls.callHost(this, "OPEPERSREG", new String[]{barcoderesult.trim(), params.getUserCode()}, "SP_OpePersActivity");
                } else {
                    binding.opepersTxtErrors.setVisibility(View.VISIBLE);
                    binding.opepersTxtErrors.setText(params.getInvalidCodeMessage());
                }
            }
        } else {
            AlertDialogBuilder.showError(this);
        }
    }

    /**
     * Built in onCreate and read by every handler and callback; it stays null when the menu item
     * extra is missing.
     */
    OpePersParam params;

    private OpepersLayoutBinding binding;

    // -----------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MenuItemParam menuItemParam = this.getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // Without the menu item there is nothing to configure, so the method returns before the
        // layout is inflated.
        if (menuItemParam == null) {
            CrashLogger.logDebug("SP_OpePersActivity", "111- menuItemParam null");
            return;
        }

        params = new OpePersParam(menuItemParam, this);

        binding = OpepersLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(params.getTitle());
        setHeaderBackground(binding.opepersLayout);
        setupMenu();

        binding.opepersTxtErrors.setTextColor(getFc02Color());
        binding.opepersDescr1.setTextColor(getFc02Color());

        binding.opepersBtnRilevaImg.setColorFilter(getC02Color());
        binding.opepersBtnRilevaTxt.setTextColor(getC02Color());
        binding.opepersBtnRileva.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);

        binding.opepersDescr2.setTextColor(getFc02Color());
        SpUtility.tintButtonDrawables(binding.opepersBtnAvanti, getBc02Color());

        binding.opepersDescr3.setTextColor(getFc02Color());
        binding.opepersDescr3.setLinkTextColor(getBc02Color());

        binding.opepersTxtCodice.setText("");
        // inputEnabled drives the text box and the Avanti button together; INVISIBLE keeps the
        // button's space in the layout.
        binding.opepersTxtCodice.setEnabled(params.isInputEnabled());
        binding.opepersTxtCodice.setClickable(params.isInputEnabled());
        binding.opepersBtnAvanti.setVisibility(params.isInputEnabled() ? View.VISIBLE : View.INVISIBLE);

        // The scan button appears only when params allow the camera and the device reports an
        // autofocus camera; GONE removes it from the layout.
        if (params.isCameraEnabled() && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            binding.opepersBtnRilevaTxt.setText(params.getBarcodeButtonText());
            binding.opepersBtnRileva.setVisibility(View.VISIBLE);
        } else {
            binding.opepersBtnRileva.setVisibility(View.GONE);
        }

        binding.opepersTxtCodice.setHint(params.getInsertCodeMessage());
        binding.opepersDescr1.setText(params.getDescriptionLine1());
        binding.opepersDescr2.setText(params.getOrLabel());
        binding.opepersDescr3.setText(params.getFooterText());
        binding.opepersBtnAvanti.setText(params.getNextButtonLabel());

        // The scanner opens at once when the camera is enabled, typing is disabled and autoScan is
        // off; a first parameter of 2 gives this, while 3, 6 and 7 do not.
        if (params.isCameraEnabled() && !params.isInputEnabled() && !params.isAutoScan())
            opepers_onBarcodeButtonClick(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-enters the scan handler, which now passes the permission check and opens the
        // scanner.
        if (requestCode == RC_CAMERA) {
            // grantResults can be empty when the request is cancelled, and then it is treated as
            // not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                opepers_onBarcodeButtonClick(null);
            } else {
                binding.opepersTxtErrors.setVisibility(View.VISIBLE);
                binding.opepersTxtErrors.setText(getResources().getString(R.string.msg_alert_camera));

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // EasyPermissions also receives every result so it can dispatch to its own callbacks on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // -----------------------------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the soft keyboard and is consumed by
        // returning true.
        hideSoftKeyboard();
        return true;
    }

    // ------------------------------------------------------------------------------------------
    public void opepers_onAvantiButtonClick(View view) {
        // Declared final so the confirmation listener can send the same code later.
        final String code;
        hideSoftKeyboard();

        binding.opepersTxtErrors.setText(""); // Cancella l'eventuale vecchio errore
        code = binding.opepersTxtCodice.getText().toString().trim();
        // An empty box is ignored silently, after any old error has already been cleared.
        if (code.equals(""))
            return;

        // The inherited online flag is read right after checkConnection(), so an offline device
        // gets the offline dialog before any validation.
        checkConnection();
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            return;
        }

        // A failure shows the configured invalid-code message in the error text and sends nothing.
        if (!params.validateCode(code)) {
            binding.opepersTxtErrors.setText(params.getInvalidCodeMessage());
            return;
        }

        // When confirmation is required, the host call is made only from the positive listener; no
        // listener is set for the negative button.
        if (params.isConfirmRequired()) {
            final AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
            alertBuilder.setMessage(params.getConfirmMessage());
            alertBuilder.setShowPositive(true);
            alertBuilder.setShowNegative(true);
            alertBuilder.setPositiveText(params.getConfirmButtonLabel());
            alertBuilder.setNegativeText(params.getCancelLabel());
            alertBuilder.setPositiveListener(new AlertDialogBuilder.PositiveListener() {
                @Override
                public void onConfirm(){
                    HostCalls.callHost(OpePersActivity.this, "OPEPERSREG", new String[]{code, params.getUserCode()}, "SP_OpePersActivity");
                }
            });
            alertBuilder.show();
        } else
            HostCalls.callHost(OpePersActivity.this, "OPEPERSREG", new String[]{code, params.getUserCode()}, "SP_OpePersActivity");
    }

    // ------------------------------------------------------------------------------------------
    public void opepers_onBarcodeButtonClick(View view) {
        // Clearing the text box and the errors first means a stale typed code is not left beside a
        // scanned one.
        binding.opepersTxtCodice.setText("");
        binding.opepersTxtErrors.setText("");

        final String[] perm = { Manifest.permission.CAMERA };
        // Without the camera permission, the request is sent with a rationale and localized
        // buttons and the method returns; onRequestPermissionsResult calls it again after a grant.
        if (!EasyPermissions.hasPermissions(this.getBaseContext(), perm)) {
            PermissionRequest.Builder rationale = new PermissionRequest.Builder(this, RC_CAMERA, perm);
            rationale.setRationale("\"" + getString(R.string.lbl_app_name) + "\" " + getString(R.string.permission_camera));
            rationale.setNegativeButtonText(getString(R.string.btn_annulla));
            rationale.setPositiveButtonText(getString(R.string.btn_ok));
            EasyPermissions.requestPermissions(rationale.build());
            return;
        }

        Intent zxingIntent = new Intent(this, BarcodeScanActivity.class);
        // The scanner receives the allowed formats and the header and extra texts from params.
        zxingIntent.putExtra("SCAN_FORMATS", params.getScanFormats());
        zxingIntent.putExtra("INFOTESTATA", params.getInfoTestata());
        zxingIntent.putExtra("INFOAGG", params.getInfoAgg());

        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            zxingIntent.putExtra("SCAN_WIDTH", dm.widthPixels);
            // The scan area is the full screen width and a quarter of its height; for example, a
            // 1080 by 1920 screen gives 1080 by 480.
            zxingIntent.putExtra("SCAN_HEIGHT", dm.heightPixels / 4);
        } catch (Exception e) {
            // A failure while reading the display is only logged, and the scanner still starts
            // without the size extras.
            CrashLogger.recordCaughtException("SP_OpePersActivity", "4", e);
        }

        zxingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        zxingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // setPackage restricts resolution of the intent to this app's own package.
        zxingIntent.setPackage(getPackageName());
        // The result comes back in onActivityResult under BARCODE_RESULT.
        startActivityForResult(zxingIntent, BARCODE_RESULT);
    }
}
