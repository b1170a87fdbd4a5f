/*
 * Lets the user enter or scan a card code, checks it against format and length rules read from
 * shared preferences, and hands it to RiepilogoCardAddActivity. onCreate colours the views from
 * preferences, reads the bit switches for validation and scanning, and wires the back, scan and
 * forward buttons. The forward button validates the typed code and may first ask for a PIN in a
 * dialog. The scan button obtains the camera permission, then launches BarcodeScanActivity.
 * onActivityResult applies the same rules to the scanned text and forwards it. The handlers share
 * preferences3, errorText, codeValid and validationEnabled, which onCreate sets before any of them
 * can run.
 */
package it.nbf.mandorlacchio.ui.cardadd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.ui.BarcodeScanActivity;
import it.nbf.mandorlacchio.ui.RiepilogoCardAddActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * The styling and keyboard helpers called below (styleLayoutAndText, styleButtonSimple,
 * setTextViewColor, setLinkColor, tintDrawable, hideSoftKeyboard) are inherited from
 * FidelityBaseActivity and receive colour strings read from preferences.
 */
public class CardAddActivity  extends FidelityBaseActivity {
    /**
     * Default shared preferences, fetched once in onCreate; every message, colour and validation
     * rule below is read from it at the moment it is used.
     */
    private SharedPreferences preferences3;
    private EditText codeInput;
    /**
     * Rejection message, which also serves as the accept flag: validation sets it to "" when a
     * code passes, and the forwarding branches test for "".
     */
    private String errorText;
    private TextView errorView;
    /**
     * Outcome of the most recently evaluated rule; both the forward click and onActivityResult
     * write it, and it starts as true.
     */
    private Boolean codeValid = true;
    /**
     * When false, both the typed and the scanned path skip the format and length rules entirely.
     */
    private Boolean validationEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardadd_layout);
        Button btnAvanti, btnIndietro, btnRileva;
        TextView txtTitle, txtDescr1;
        LinearLayout cardaddHeader, cardaddLayout;
        preferences3 = PreferenceManager.getDefaultSharedPreferences(this);
        btnAvanti = findViewById(R.id.cardadd_btnAvanti);
        btnIndietro = findViewById(R.id.cardadd_btnIndietro);
        btnRileva = findViewById(R.id.cardadd_btnRileva);
        txtTitle = findViewById(R.id.cardadd_txtTitle);
        errorView = findViewById(R.id.cardadd_txtErrors);
        codeInput = findViewById(R.id.cardadd_txtCodiceCard);
        cardaddLayout = findViewById(R.id.cardadd_Layout);
        cardaddHeader = findViewById(R.id.cardadd_Header);
        txtDescr1 = findViewById(R.id.cardadd_txtDescr1);
        errorText = getResources().getString(R.string.lbl_codicecardnonvalido);
        codeInput.setText("");

        txtTitle.setText(getResources().getString(R.string.title_aggiungicard));
        // Each getString falls back to the bundled resource string when the key is absent, so the
        // screen is styled even with empty preferences.
        styleLayoutAndText(cardaddHeader, txtTitle, preferences3.getString("pref_c01",getResources().getString(R.string.lbl_c01)), preferences3.getString("pref_fc01",getResources().getString(R.string.lbl_fc01)));
        setLayoutBackgroundColor(cardaddLayout, preferences3.getString("pref_c02",getResources().getString(R.string.lbl_c02)));
        setLayoutBackgroundColor(cardaddLayout, preferences3.getString("pref_c02",getResources().getString(R.string.lbl_c02)));

        // The back button takes its colours from pref_c01/pref_cb06, while the scan and forward
        // buttons share pref_c02/pref_bc02.
        styleButtonSimple(btnIndietro,preferences3.getString("pref_c01",getResources().getString(R.string.lbl_c01)),preferences3.getString("pref_cb06",getResources().getString(R.string.lbl_cb06)));
        styleButtonSimple(btnRileva,preferences3.getString("pref_c02",getResources().getString(R.string.lbl_c02)),preferences3.getString("pref_bc02",getResources().getString(R.string.lbl_bc02)));
        styleButtonSimple(btnAvanti,preferences3.getString("pref_c02",getResources().getString(R.string.lbl_c02)),preferences3.getString("pref_bc02",getResources().getString(R.string.lbl_bc02)));

        setTextViewColor(txtDescr1, preferences3.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        setLinkColor(txtDescr1, preferences3.getString("pref_bc02",getResources().getString(R.string.lbl_bc02)));

        try {
            // The untinted drawable set first is replaced by the tinted copy a few lines later;
            // any exception while decoding or tinting is swallowed, and the button keeps whatever
            // icon was last set.
            Bitmap cameraBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_camera);
            btnRileva.setCompoundDrawablesWithIntrinsicBounds( new BitmapDrawable(getResources(), cameraBitmap), null,null, null);
            BitmapDrawable icon = new BitmapDrawable(getResources(), cameraBitmap);
            tintDrawable(icon,preferences3.getString("pref_bc02",getString(R.string.lbl_bc02)));
            btnRileva.setCompoundDrawablesWithIntrinsicBounds(icon, null,null, null);
        }
        catch (Exception e) {
        }

        try {
            Bitmap forwardBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.list_item_arrow);
            btnAvanti.setCompoundDrawablesWithIntrinsicBounds( new BitmapDrawable(getResources(), forwardBitmap), null,null, null);
            BitmapDrawable icon = new BitmapDrawable(getResources(), forwardBitmap);
            tintDrawable(icon,preferences3.getString("pref_bc02",getString(R.string.lbl_bc02)));
            btnAvanti.setCompoundDrawablesWithIntrinsicBounds(icon, null,null, null);
        }
        catch (Exception e) {
        }

        // A non-empty pref_tb07 makes the back button show that text and skips the icon; otherwise
        // the icon is built below.
        if(!preferences3.getString("pref_tb07","").equals("")) btnIndietro.setText(preferences3.getString("pref_tb07",""));
        else {
            try {
                // Reads a file from app-private storage whose name comes from pref_backicon
                // (default "ic_back"); when the file is missing, openFileInput throws and the
                // catch uses the bundled drawable instead.
                Bitmap gpsBitmap = BitmapFactory.decodeStream(openFileInput(preferences3.getString("pref_backicon","ic_back")));
                btnIndietro.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), gpsBitmap), null,null, null);
                // Rescales the custom bitmap to the pixel width and height of the bundled ic_back,
                // so an image of any size shows at the default icon's size.
                Bitmap btmp = Bitmap.createScaledBitmap(gpsBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true);
                BitmapDrawable icon = new BitmapDrawable(getResources(), btmp);
                tintDrawable(icon,preferences3.getString("pref_cb07",getString(R.string.lbl_cb07)));
                btnIndietro.setCompoundDrawablesWithIntrinsicBounds(icon, null,null, null);
            }
            catch (Exception e) {
                // Fallback: the bundled ic_back, tinted with the same pref_cb07 colour as the
                // custom icon.
                Bitmap gpsBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_back);
                btnIndietro.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), gpsBitmap), null,null, null);
                BitmapDrawable icon = new BitmapDrawable(getResources(), gpsBitmap);
                tintDrawable(icon,preferences3.getString("pref_cb07",getString(R.string.lbl_cb07)));
                btnIndietro.setCompoundDrawablesWithIntrinsicBounds(icon, null,null, null);
            }
        }

        // Each optional message overrides its default only when the stored string is non-empty, so
        // an empty stored value behaves like an absent one.
        if(!preferences3.getString("pref_messaggiohelpcardadd","").equals("")) txtDescr1.setText(preferences3.getString("pref_messaggiohelpcardadd",""));
        if(!preferences3.getString("pref_messaggio01cardadd","").equals("")) codeInput.setHint(preferences3.getString("pref_messaggio01cardadd",""));
        else codeInput.setHint(getString(R.string.lbl_inserirecodicecard));
        if(!preferences3.getString("pref_messaggio02cardadd","").equals("")) errorText = preferences3.getString("pref_messaggio02cardadd","");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String data = sdf.format(new Date());
        boolean enableCam = true;

        // bit 1: validazione del codice inserito, bit 2: lettura da fotocamera
        if (!preferences3.getString("pref_tipoopecardadd","").equals("")) {
            try {
                // Worked values: "3" enables validation and scanning, "1" validation only, "2"
                // scanning only, "0" neither. A non-numeric string lands in the catch and enables
                // both. An absent pref leaves both at their default of true.
                int bitConfig = Integer.parseInt(preferences3.getString("pref_tipoopecardadd",""));
                validationEnabled = (bitConfig & 1) == 1;
                enableCam = (bitConfig & 2) == 2;
            }
            catch ( Exception e){
                validationEnabled = true;
                enableCam = true;
            }
        }

        // The non-short-circuit & evaluates both operands. Unless the device reports an autofocus
        // camera and bit 2 is set, the scan button is hidden and gets no listener. INVISIBLE keeps
        // its space in the layout.
        if (!(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) & (enableCam))) {
            btnRileva.setVisibility(View.INVISIBLE);
        }
        else
            btnRileva.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                // Empties the text field; a scanned code reaches the rest of the screen through
                // onActivityResult, not through this field.
                codeInput.setText("");
                String[] perms = {Manifest.permission.CAMERA};
                // Without camera permission, the request goes through EasyPermissions with code
                // 1000; onRequestPermissionsResult matches that code and starts the scanner as
                // soon as the permission is granted.
                if (!EasyPermissions.hasPermissions(getBaseContext(), perms)) {
                    PermissionRequest.Builder b = new PermissionRequest.Builder(CardAddActivity.this, 1000, perms);
                    b.setRationale("\"" + getString(R.string.lbl_app_name) + "\" " + getString(R.string.permission_camera));
                    b.setNegativeButtonText(getString(R.string.btn_annulla));
                    b.setPositiveButtonText(getString(R.string.btn_ok));
                    EasyPermissions.requestPermissions(b.build());
                }
                else {
                    Intent intent = new Intent(CardAddActivity.this, BarcodeScanActivity.class);
                    // pref_supportocardadd lists formats separated by '*', which are sent as a
                    // comma list, e.g. "A*B*C" becomes "A,B,C"; with no such pref, no SCAN_FORMATS
                    // extra is sent.
                    if(!preferences3.getString("pref_supportocardadd","").equals("")) intent.putExtra("SCAN_FORMATS", preferences3.getString("pref_supportocardadd", "").replace("*", ","));
                    try {
                        DisplayMetrics m = new DisplayMetrics();
                        // The scan area takes the full screen width and a quarter of the height,
                        // e.g. 1080x1920 gives 1080 by 480; a failure here only drops these two
                        // extras.
                        getWindowManager().getDefaultDisplay().getMetrics(m);
                        intent.putExtra("SCAN_WIDTH", m.widthPixels);
                        intent.putExtra("SCAN_HEIGHT", m.heightPixels / 4);
                    } catch (Exception nm) {
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.setPackage(getPackageName());
                    // onActivityResult checks for request code 0; setPackage restricts the intent
                    // to this app's own package.
                    startActivityForResult(intent, 0);
                }
            }
        });

        // Back hides the keyboard and closes the screen without setting a result.
        btnIndietro.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            hideSoftKeyboard();
            finish();
        }
        });

        btnAvanti.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            hideSoftKeyboard();
            // Blank or whitespace-only input does nothing: no error is shown and nothing is
            // forwarded.
            if (!codeInput.getText().toString().trim().equals("")) {
                // Reset on every click: after an accepted attempt whose PIN dialog was cancelled,
                // errorText is still "", and without this reset the loop would break at once and
                // accept any edited code.
                errorText = preferences3.getString("pref_messaggio02cardadd","").equals("") ? getResources().getString(R.string.lbl_codicecardnonvalido) : preferences3.getString("pref_messaggio02cardadd","");
                try {
                    // Rules run only when validation is on and all three lists are configured; if
                    // any list is empty, the else branch accepts the code without checks.
                    if (validationEnabled && !preferences3.getString("pref_tipoformatocardadd","").equals("") && !preferences3.getString("pref_minlencardadd","").equals("") && !preferences3.getString("pref_maxlencardadd","").equals("")) {
                        String tipiFormatoCard = preferences3.getString("pref_tipoformatocardadd","");
                        String minLenCard = preferences3.getString("pref_minlencardadd","");
                        String maxLenCard = preferences3.getString("pref_maxlencardadd","");
                        // Controlli su formato e lunghezza del codice, uno per ogni tipo configurato
                        String[] tipoCardSplit = tipiFormatoCard.split("\\*",-1);
                        // The -1 limit keeps trailing empty entries, so "8*" yields ["8",""] and
                        // index i stays aligned across the three lists; entry i of each list forms
                        // rule i.
                        String[] minLenSplit = minLenCard.split("\\*",-1);
                        String[] maxLenSplit = maxLenCard.split("\\*",-1);
                        // Each configured type is a separate rule, and the code is accepted as
                        // soon as one passes: a pass sets errorText to "", and the next iteration
                        // breaks. Trace: types "COUPON_NBF1*PERS", min "8*", max "12*". If rule 0
                        // fails, rule 1 has no format check and empty limits, so any non-blank
                        // code passes.
                        for (int i=0; i<tipoCardSplit.length; i++) {
                            codeValid = true;
                            if (errorText.equals("")) break;
                            if (codeValid) {
                                // SpUtility decides the format for the type names it recognises
                                // and for COUPON_NBF1 and GIOCATA_NBF1; PERS, NONE and any other
                                // name skip the format check and leave only the length limits.
                                if (SpUtility.isCardNbf(tipoCardSplit[i])) codeValid = SpUtility.isValidCardNumber(codeInput.getText().toString().trim());
                                else if (tipoCardSplit[i].equals("COUPON_NBF1")) codeValid = SpUtility.isType2Code(codeInput.getText().toString().trim());
                                    else if (tipoCardSplit[i].equals("GIOCATA_NBF1")) codeValid = SpUtility.isType3Code(codeInput.getText().toString().trim());
                                        else if (tipoCardSplit[i].equals("PERS")) {
                                            // Personalizzata: nessun controllo sul formato
                                        }
                                        else if (tipoCardSplit[i].equals("NONE")) {
                                            // Nessun controllo
                                        }
                                        else {
                                            // Altro: nessun controllo
                                        }
                            }
                            // An empty minimum sets no lower limit, while a minimum that fails to
                            // parse rejects the code under this rule; lengths are measured on the
                            // trimmed text.
                            if (codeValid && !minLenSplit[i].equals("")) {
                                try {
                                    if (codeInput.getText().toString().trim().length() < Integer.parseInt(minLenSplit[i])) codeValid = false;
                                } catch (Exception nm) {
                                    codeValid = false;
                                }
                            }
                            // An empty or unparsable maximum sets no upper limit, unlike the
                            // minimum above; e.g. a maximum of "12" rejects a 13-character code.
                            if (codeValid && !maxLenSplit[i].equals("")) {
                                try {
                                    if (codeInput.getText().toString().trim().length() > Integer.parseInt(maxLenSplit[i])) codeValid = false;
                                } catch (Exception nm) {
                                }
                            }
                            if (codeValid) errorText="";
                        }
                    }
                    else codeValid = true;
                }
                catch (Exception e) {
                    // Any exception in the rule loop rejects the code. This includes a min or max
                    // list with fewer '*' entries than the type list, where reading past its end
                    // throws.
                    codeValid=false;

                }

                // After the loop, codeValid holds the outcome of the last rule evaluated; if that
                // rule failed, errorText still holds the rejection message and the else branch
                // displays it.
                if (codeValid) errorText="";
                if (errorText.equals("")) {
                    // The PIN dialog appears only when pref_clientecardphysaddpinparam is "S" and
                    // the launching intent's TIPOCARDADD extra is "02"; otherwise the code is
                    // forwarded directly with an empty PIN.
                    if (preferences3.getString("pref_clientecardphysaddpinparam", "").equals("S") && getIntent().getStringExtra("TIPOCARDADD").equals("02")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CardAddActivity.this);
                        TextView myMsg = new TextView(CardAddActivity.this);
                        myMsg.setText(getString(R.string.lbl_inseriscipincardaddtitolo));
                        myMsg.setGravity(Gravity.CENTER);
                        myMsg.setTextSize(15);
                        myMsg.setTextColor(Color.WHITE);
                        myMsg.setPadding(0,10,0,10);
                        alertDialogBuilder.setCustomTitle(myMsg);
                        LinearLayout layout = new LinearLayout(CardAddActivity.this);
                        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        layout.setLayoutParams(containerParam);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        final EditText txtCardNumber = new EditText(CardAddActivity.this);
                        LinearLayout.LayoutParams contactParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        contactParams.setMargins(10, 0, 10, 0);
                        txtCardNumber.setLayoutParams(contactParams);
                        txtCardNumber.setHint(getString(R.string.lbl_inseriscipincardadd));
                        txtCardNumber.setTextSize(13);
                        txtCardNumber.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        txtCardNumber.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        txtCardNumber.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                        // setRawInputType changes only the keyboard type, so the digit key
                        // listener and the password masking set above remain in place.
                        txtCardNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                        layout.addView(txtCardNumber);
                        alertDialogBuilder.setView(layout);
                        // These builder listeners are empty placeholders; the real handlers are
                        // attached after show(), because getButton returns the buttons only once
                        // the dialog is shown.
                        alertDialogBuilder.setPositiveButton(getString(R.string.btn_conferma), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getString(R.string.btn_annulla), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        final AlertDialog pinInputDialog = alertDialogBuilder.create();
                        pinInputDialog.show();
                        // Replacing the positive button's click listener after show() bypasses
                        // AlertDialog's automatic dismiss, so an unacceptable PIN leaves the
                        // dialog open for another try.
                        Button conferma = pinInputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        conferma.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) CardAddActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    if (v != null) imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                } catch (Exception nm) {
                                }
                                // The PIN must be non-blank and at least 5 characters long: "1234"
                                // is silently ignored, while "12345" proceeds.
                                if (!(txtCardNumber.getText().toString().trim().equals("") || txtCardNumber.getText().toString().length()<5)) {
                                    pinInputDialog.dismiss();
                                    Intent intent = new Intent(CardAddActivity.this, RiepilogoCardAddActivity.class);
                                    intent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
                                    intent.putExtra("PARAM04", getIntent().getStringExtra("PARAM04"));
                                    // CODICECARD carries the untrimmed typed text, even though
                                    // validation ran on the trimmed text.
                                    intent.putExtra("CODICECARD", codeInput.getText().toString());
                                    intent.putExtra("CARDBARCODE", "N");
                                    intent.putExtra("PINCARD", txtCardNumber.getText().toString());
                                    intent.putExtra("TIPOCARDADD",getIntent().getStringExtra("TIPOCARDADD"));
                                    // finish() before startActivity still launches the summary
                                    // screen; this screen leaves the back stack, so Back from the
                                    // summary does not return here.
                                    finish();
                                    startActivity(intent);
                                }
                            }
                        });

                        Button annulla =  pinInputDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        annulla.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel keeps the soft keyboard hidden for the activity window
                                // and closes only the dialog, leaving the typed code in place for
                                // editing.
                                CardAddActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                pinInputDialog.dismiss();
                            }
                        });

                    }
                    else {
                        Intent intent = new Intent(CardAddActivity.this, RiepilogoCardAddActivity.class);
                        intent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
                        intent.putExtra("PARAM04", getIntent().getStringExtra("PARAM04"));
                        intent.putExtra("CODICECARD", codeInput.getText().toString());
                        intent.putExtra("CARDBARCODE", "N");
                        intent.putExtra("PINCARD", "");
                        intent.putExtra("TIPOCARDADD",getIntent().getStringExtra("TIPOCARDADD"));
                        finish();
                        startActivity(intent);
                    }
                } else {
                    // The error stays visible for as long as this screen is shown; an accepted
                    // code moves on to another screen instead of clearing it.
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(errorText);
                }
            }
        }
        });
    }

    /**
     * Handles the scanner's reply: a non-empty SCAN_RESULT goes through the same rules as the
     * forward button and is then forwarded. The PIN dialog is never offered on this path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String barcode;

        // A cancelled scan (request code 0 without RESULT_OK) shows nothing, while any other
        // request code shows the rejection message.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                barcode = intent.getStringExtra("SCAN_RESULT");
                if (!barcode.equals("")) {
                    // Reset for the same reason as on the typed path, so a leftover "" cannot skip
                    // the rule loop.
                    errorText = preferences3.getString("pref_messaggio02cardadd","").equals("") ? getResources().getString(R.string.lbl_codicecardnonvalido) : preferences3.getString("pref_messaggio02cardadd","");
                    try {
                        if (validationEnabled && !preferences3.getString("pref_tipoformatocardadd","").equals("") && !preferences3.getString("pref_minlencardadd","").equals("") && !preferences3.getString("pref_maxlencardadd","").equals("")) {
                            String tipiFormatoCard = preferences3.getString("pref_tipoformatocardadd","");
                            String minLenCard = preferences3.getString("pref_minlencardadd","");
                            String maxLenCard = preferences3.getString("pref_maxlencardadd","");

                            String[] tipoCardSplit = tipiFormatoCard.split("\\*",-1);
                            String[] minLenSplit = minLenCard.split("\\*",-1);
                            String[] maxLenSplit = maxLenCard.split("\\*",-1);
                            for (int i=0; i<tipoCardSplit.length; i++) {
                                codeValid = true;
                                if (errorText.equals("")) break;
                                if (codeValid) {
                                    if (SpUtility.isCardNbf(tipoCardSplit[i])) codeValid = SpUtility.isValidCardNumber(barcode);
                                    else if (tipoCardSplit[i].equals("COUPON_NBF1")) codeValid = SpUtility.isType2Code(barcode);
                                        else if (tipoCardSplit[i].equals("GIOCATA_NBF1")) codeValid = SpUtility.isType3Code(barcode);
                                            else if (tipoCardSplit[i].equals("PERS")) {
                                                // Personalizzata: nessun controllo sul formato
                                            }
                                            else if (tipoCardSplit[i].equals("NONE")) {
                                                // Nessun controllo
                                            }
                                            else {
                                                // Altro: nessun controllo
                                            }
                                }

                                if (codeValid && !minLenSplit[i].equals("")) {
                                    try {
                                        // Unlike the typed path, the scanned text is not trimmed
                                        // before the length checks.
                                        if (barcode.length() < Integer.parseInt(minLenSplit[i])) codeValid = false;
                                    }
                                    catch (Exception nm) {
                                        codeValid = false;
                                    }
                                }

                                if (codeValid && !maxLenSplit[i].equals("")) {
                                    try {
                                        if (barcode.length() > Integer.parseInt(maxLenSplit[i])) codeValid = false;
                                    }
                                    catch (Exception nm) {
                                    }
                                }
                                if (codeValid) errorText="";
                            }
                        }
                        else codeValid = true;
                    }
                    catch (Exception e) {
                        codeValid=false;
                    }
                   if (codeValid) errorText="";
                   if (errorText.equals("")) {
                       try {
                           // A 20-character scan is cut to the 7 characters at indices 10 to 16,
                           // e.g. "ABCDEFGHIJKLMNOPQRST" becomes "KLMNOPQ". This happens after
                           // validation, so the length rules saw all 20 characters.
                           if (barcode.length() == 20) barcode = barcode.substring(10, 17);
                       }
                       catch (Exception nm) {
                       }
                       Intent intentCAR = new Intent(CardAddActivity.this, RiepilogoCardAddActivity.class);
                       intentCAR.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
                       intentCAR.putExtra("PARAM04", getIntent().getStringExtra("PARAM04"));
                       intentCAR.putExtra("CODICECARD", barcode);
                       intentCAR.putExtra("CARDBARCODE", "N");
                       intentCAR.putExtra("PINCARD", "");
                       intentCAR.putExtra("TIPOCARDADD",getIntent().getStringExtra("TIPOCARDADD"));
                       finish();
                       startActivity(intentCAR);
                   } else {
                       errorView.setVisibility(View.VISIBLE);
                       errorView.setText(errorText);
                   }
                }
                else {
                    // An empty SCAN_RESULT shows the configured rejection message, or the bundled
                    // default when that preference is empty.
                    errorView.setVisibility(View.VISIBLE);
                    if (preferences3.getString("pref_messaggio02cardadd","").equals("") || preferences3.getString("pref_messaggio02cardadd","")==null) errorView.setText(getResources().getString(R.string.lbl_codicecardnonvalido));
                    else errorView.setText(preferences3.getString("pref_messaggio02cardadd",""));

                }
            }

        }
        else {
            errorView.setVisibility(View.VISIBLE);
            if (preferences3.getString("pref_messaggio02cardadd","").equals("") || preferences3.getString("pref_messaggio02cardadd","")==null) errorView.setText(getResources().getString(R.string.lbl_codicecardnonvalido));
            else errorView.setText(preferences3.getString("pref_messaggio02cardadd",""));
        }

    }

    /**
     * Checks only the first grant result, because the scan button asks for the camera permission
     * alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This runs for the request made by the scan button and, once the camera is granted,
        // launches the scanner with the same extras and flags as that button.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(CardAddActivity.this, BarcodeScanActivity.class);
            if (!preferences3.getString("pref_supportocardadd", "").equals(""))
                intent.putExtra("SCAN_FORMATS", preferences3.getString("pref_supportocardadd", "").replace("*", ","));
            try {
                DisplayMetrics m = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(m);
                intent.putExtra("SCAN_WIDTH", m.widthPixels);
                intent.putExtra("SCAN_HEIGHT", m.heightPixels / 4);
            } catch (Exception nm) {
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setPackage(getPackageName());
            startActivityForResult(intent, 0);
        }
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // inoltra il risultato a EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Touches that reach the activity without being consumed by a child view close the soft
     * keyboard; returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }
}
