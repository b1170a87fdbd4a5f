/*
 * Collects a game code from the user, sends it to the host, and opens EsitoGameActivity with the
 * answer. onCreate builds a GameParams from the MenuItemParam extra and sets up one of two modes:
 * "AUTO" asks the host for a code with "CONCORSOGIOCATALIST", while "MAN" and any other mode show
 * a typed-code field and an optional barcode scan. A code from the AUTO reply, the typed field or
 * the scanner is checked with isValidCode and then sent as "CONCORSOGIOCA". Host replies come back
 * through onDocumentLoaded, which tells the two requests apart by request type. The camera
 * permission is requested through EasyPermissions with request code 1000, and the scanner is
 * started with request code 0.
 */
package it.nbf.mandorlacchio.ui.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.GameBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.Advertisement;
import it.nbf.mandorlacchio.model.ApiResponse;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

        public class GameActivity extends FidelityBaseActivity implements EasyPermissions.RationaleCallbacks
{
    /**
     * Time of the last accepted tap on the next button, on the elapsedRealtime clock.
     */
    private long lastClickTime = 0;
    /**
     * Built in onCreate, then filled by setScannedCode and setResult, and finally parcelled whole
     * to the result screen.
     */
    GameParams params;
    GameBinding binding;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = GameBinding.inflate(getLayoutInflater());
        View v = binding.getRootView();
        setContentView(v);

        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");

        // Without the extra, the layout is shown but no mode is set up and params stays null.
        if (menuItemParam == null) {

            CrashLogger.logDebug("SP_GameActivity", "111- menuItemParam null");
            return;

        }

        params = new GameParams(menuItemParam, this);
        setTitle(params.getTitle());
        setHeaderBackground(binding.gameLayout);
        setupMenu();

        binding.detectImage.setColorFilter(getC02Color());
        binding.detectText.setTextColor(getC02Color());
        binding.detectButton.getBackground().setColorFilter(getBc02Color(), PorterDuff.Mode.SRC_ATOP);


        SpUtility.tintButtonDrawables(binding.nextButton, getBc02Color());
        binding.errorsText.setTextColor(getFc02Color());
        binding.autoDescriptionText.setTextColor(getFc02Color());
        binding.description1Text.setTextColor(getFc02Color());
        binding.description2Text.setTextColor(getFc02Color());
        binding.description3Text.setTextColor(getFc02Color());
        binding.description3Text.setLinkTextColor(getBc02Color());

        binding.nextButton.setText(params.getPlayLabel());

        switch (params.getMode()) {

            case "AUTO":
                binding.autoInputLayout.setVisibility(View.VISIBLE);
                // In AUTO mode the next button is not made visible here; onDocumentLoaded shows it
                // once the host returns a non-empty code.
                HostCalls.callHost(this, "CONCORSOGIOCATALIST", null, "SP_GameActivity");

                break;

            // Unknown modes fall through to the manual layout here, but the next-button handler
            // below sends nothing for them.
            case "MAN":
            default:
                binding.manualInputLayout.setVisibility(View.VISIBLE);
                binding.description1Text.setText(params.getCodeFormat());
                binding.detectText.setText(params.getScanHint());
                SpUtility.setTextOrHide(binding.description2Text, params.getOrText());
                binding.codeInput.setHint(params.getEnterCodeHint());
                binding.description3Text.setText(params.getPromoText());





                // The scan button needs both the barcode option and a camera with autofocus.
                if (!params.isBarcodeOption() ||
                        !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

                    binding.detectButton.setVisibility(View.GONE);

                }
                else {

                    binding.detectButton.setVisibility(View.VISIBLE);

                }

                // The typed code field and the next button both hang on the code option.
                if (!params.isCodeOption()) {

                    binding.codeInput.setVisibility(View.GONE);
                    binding.nextButton.setVisibility(View.GONE);

                }
                else {

                    binding.codeInput.setVisibility(View.VISIBLE);
                    binding.nextButton.setVisibility(View.VISIBLE);

                }

                break;
        }
    }

    /**
     * Scan formats and promo link and image travel as extras to BarcodeScanActivity.
     */
    private void startBarcodeScan() {

        Intent i = new Intent(this, BarcodeScanActivity.class);
        i.putExtra("SCAN_FORMATS", params.getScanFormats());
        i.putExtra("INFOTESTATA", params.getPromoLink());
        i.putExtra("INFOAGG", params.getPromoImage());

        try {

            // The scan area is the full screen width and a quarter of its height, for example
            // 1080×1920 pixels gives 1080×480. If reading the metrics throws, the error is logged
            // and the scanner starts without these two extras.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            i.putExtra("SCAN_WIDTH", metrics.widthPixels);
            i.putExtra("SCAN_HEIGHT", metrics.heightPixels/4);
        }

        catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_GameActivity","4", ex);


        }

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Limiting the intent to this app's package keeps it from resolving to another app's
        // activity.
        i.setPackage(getPackageName());
        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(i, 0);

    }

    public void game_onAvantiButtonClick(View view) {

        // Taps within 1000 ms of the last accepted tap are ignored, for example an accepted tap at
        // 5000 ms, then taps at 5800 (ignored) and 6100 (accepted). Only accepted taps update
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
        {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();


        hideSoftKeyboard();

        // checkConnection updates the inherited online flag that the next line reads.
        checkConnection();
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            return;
        }

        String cod;

        switch (params.getMode()) {

            case "AUTO":
                // AUTO mode sends the code the host supplied earlier through CONCORSOGIOCATALIST.
                cod = params.getScannedCode();
                break;
            case "MAN":
                cod = binding.codeInput.getText().toString().trim();

                // An empty typed code, after trimming, is ignored without any message.
                if (cod.equals("")) return;
                break;
            default:
                // Modes other than AUTO and MAN log the event and send nothing.
                CrashLogger.logDebug("SP_GameActivity", "501");
                return;
        }

        // The previous error is cleared first, so an old message does not stay next to a new code.
        binding.errorsText.setText("");
        if (!params.isValidCode(cod)) {
            binding.errorsText.setText(params.getInvalidCodeMessage());
            return;
        }

        HostCalls.callHost(this, "CONCORSOGIOCA", new String[]{cod}, "SP_GameActivity");

    }
    @Override
    public void onDocumentLoaded(Boolean success, Document document, String requestType, String errMsg) {
        try {
            if (success) {
                // A successful load is dispatched by request type: CONCORSOGIOCA carries a play
                // result, while CONCORSOGIOCATALIST carries the code for AUTO mode.
                if (requestType.equals("CONCORSOGIOCA")) {
                    Advertisement result = new Advertisement(this);
                    result.setDocument(document);
                    result.setShowAllDialogs(false);
                    result.parseResponse();

                    // A host status other than "0" stops here with the host's message, and the
                    // result screen is not opened.
                    if (!result.getHostStatus().equals("0")){
                        binding.errorsText.setText(result.getHostMessage());
                        return;
                    }
                    // An unsuccessful result with app status "0" or an empty app message gets the
                    // generic error. An unsuccessful result with a non-zero status and a message
                    // still goes on to EsitoGameActivity, which shows its unregistered message.
                    if (!result.isSuccess() &&
                            (result.getAppStatus().equals("0") ||
                                    result.getAppMessage().equals(""))) {

                        binding.errorsText.setText(getResources().getString(R.string.lbl_erroreope));
                        return;

                    }
                    // The result is stored in params before params is parcelled, so the result
                    // screen receives it with the extra.
                    params.setResult(result);

                    Intent i = new Intent(this, EsitoGameActivity.class);
                    i.putExtra("GAME_PARAM", params);
                    startActivity(i);
                } else if (requestType.equals("CONCORSOGIOCATALIST")){
                    ApiResponse result = new ApiResponse(this);
                    result.setDocument(document);
                    result.setShowAllDialogs(false);
                    result.parseResponse();
                    // On success the host's message is shown, and the next button appears only
                    // when the host also supplied a non-empty code.
                    if (result.isSuccess()){
                        binding.autoDescriptionText.setText(result.getMessaggio());
                        if (!result.getCodice().equals("")) {
                            params.setScannedCode(result.getCodice());
                            binding.nextButton.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Failures are reported in order: host status first, then app status, then the
                    // generic error when both are "0".
                    if (!result.getHostStatus().equals("0")) {
                        binding.errorsText.setText(result.getHostMessage());
                        return;
                    }
                    if (!result.getAppStatus().equals("0")) {
                        binding.errorsText.setText(result.getAppMessage());
                        return;
                    }
                    binding.errorsText.setText(getResources().getString(R.string.lbl_erroreope));
                }
            } else {
                // A failed load shows the error message passed in with the callback.
                AlertDialogBuilder.showMessage(this, errMsg);
            }
        } catch (Exception ex) {

            // Any exception while reading the reply is logged and answered with a generic error
            // dialog instead of ending the activity.
            CrashLogger.recordCaughtException("SP_GameActivity", "13", ex);

            AlertDialogBuilder.showError(this);

        }
    }

    public void game_onRilevaButtonClick(View view){
        // The typed code and the old error are cleared before a scan, so a scanned code does not
        // sit beside stale input.
        binding.codeInput.setText("");
        binding.errorsText.setText("");
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this.getBaseContext(), perms)) {
            // Request code 1000 ties this request to the checks in onRequestPermissionsResult and
            // onRationaleDenied.
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 1000, perms);
            // The rationale text is the app name in double quotes followed by the camera
            // permission message.
            String formatProva = "\"" + getString(R.string.lbl_app_name) + "\" "+getString(R.string.permission_camera);
            builder.setRationale(formatProva);
            builder.setNegativeButtonText(getString(R.string.btn_annulla));
            builder.setPositiveButtonText(getString(R.string.btn_ok));
            PermissionRequest opt = builder.build();
            EasyPermissions.requestPermissions(opt);
        } else  startBarcodeScan();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( requestCode == 1000) {
            // Only the first grant result is checked, since the request asks for the camera
            // permission alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startBarcodeScan();
            else
                binding.errorsText.setText(getResources().getString(R.string.msg_alert_camera));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // forward results to EasyPermission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Declining the rationale shows the same camera message as a refused permission.
        if (requestCode == 1000)
            binding.errorsText.setText(getResources().getString(R.string.msg_alert_camera));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0)
        {
            // A cancelled or failed scan returns quietly, with no error text.
            if (resultCode != RESULT_OK) return;

            String code = data.getStringExtra("SCAN_RESULT");

            if (params.isValidCode(code)) {

                binding.codeInput.setText("");
                binding.errorsText.setText("");

                HostCalls.callHost(this, "CONCORSOGIOCA", new String[]{code.trim()}, "SP_GameActivity");
                return;

            }
        }

        // Reached when a scanned code fails isValidCode, and also for any request code other than
        // 0.
        binding.errorsText.setText(params.getInvalidCodeMessage());


    }

}
