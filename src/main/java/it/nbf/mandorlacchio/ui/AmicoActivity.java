/*
 * Lets the user pick a phone contact or type a mobile number and email address, then either hands
 * the message to the device's email, SMS or WhatsApp apps or sends the details to the host under
 * the "PRESENTAUNAMICO" action. onCreate reads the menu item's show policy and message texts,
 * hides channels the policy turns off, and wires text watchers that enable each send button only
 * while its field holds usable input. Picked contact data goes from onActivityResult into the
 * fields and into three shared preferences, which onResume copies back into the fields. Those
 * preferences are blanked on create, when the picker is launched, on destroy and after a confirmed
 * host success, and onDocumentLoaded handles the host's reply.
 */
package it.nbf.mandorlacchio.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.AmicoBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.OutcomeParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Preferences, theme colours, the online flag, the task field, checkConnection, setupMenu and
 * isPackageInstalled all come from the base activity.
 */
public class AmicoActivity extends FidelityBaseActivity {
    /**
     * Request code for the contact picker. onActivityResult compares it with the incoming int
     * through unboxing and ignores any other code.
     */
    private static final Integer REQUEST_CONTACT_PICK = 1;
    /**
     * Show policy split on "|": element 0 chooses the route ("01" opens local apps, any other
     * value goes through the host after a confirmation), and element 1 holds the per-channel
     * visibility flags. It is assigned only in the online branch of onCreate.
     */
    private String[] configParts;
    AmicoBinding binding;
    /**
     * Scratch holder reused while each request parameter is built before it is appended to
     * paramList.
     */
    private RequestParam currentParam;
    /**
     * Created in onCreate only after the menu item is found, and cleared and refilled on every
     * confirmed host send.
     */
    private List<RequestParam> paramList;
    /**
     * True while the mobile field is being filled from the contact picker, which makes its text
     * watcher strip everything except digits and '+'. Focusing the field by hand sets it back to
     * false.
     */
    private Boolean pickingContact = false;

    /**
     * The four texts and the mode below stay empty unless the show policy's first part is "01". In
     * WhatsApp mode "S" the WhatsApp button works even with an empty number.
     */
    private String emailSubject = "";
    private String emailBody = "";
    private String whatsappUrlTemplate = "";
    private String smsBody = "";
    private String whatsappMode = "";

    /**
     * Greys the icon and also turns off enabled and clickable, so the button both looks and
     * behaves inactive.
     */
    private void setButtonDisabled(Button b){
        SpUtility.tintButtonDrawables(b, Color.parseColor("#a8a8a8"));
        b.setEnabled(false);
        b.setClickable(false);
    }

    /**
     * Restores the theme's bc02 tint and re-enables clicks, which reverses setButtonDisabled.
     */
    private void setButtonEnabled(Button b){
        SpUtility.tintButtonDrawables(b, (getBc02Color()));
        b.setEnabled(true);
        b.setClickable(true);
    }

    @Override
    public void onDocumentLoaded(Boolean inResult, Document inXmlDoc, String inAction, String inErrorMessage) {
        try {
            if (inResult){
                switch (inAction){
                    case "PRESENTAUNAMICO":
                        OutcomeParser outcomeParser = new OutcomeParser(this);
                        outcomeParser.setDocument(inXmlDoc);
                        outcomeParser.parseResponse();
                        // Only a parsed success shows the confirmation. A well-formed reply that
                        // is not a success shows nothing here.
                        if (outcomeParser.isSuccess()){
                            AlertDialogBuilder builder = new AlertDialogBuilder(this);
                            builder.setMessage(getString(R.string.lbl_opeeseguitacorrettamente));
                            builder.setPositiveListener(new AlertDialogBuilder.PositiveListener() {
                                @Override
                                public void onConfirm() {
                                    // On confirm, the stored contact is blanked so onResume has
                                    // nothing to restore, and the fields are emptied. Emptying
                                    // them fires the text watchers, which disable the SMS and
                                    // email buttons, and also the WhatsApp button unless the mode
                                    // is "S".
                                    SharedPreferences.Editor editor = getPreferences().edit();
                                    editor.putString("pref_contattoamico", "");
                                    editor.putString("pref_cellamico", "");
                                    editor.putString("pref_emailamico", "");
                                    editor.apply();
                                    binding.amicoTxtCellulare.setText("");
                                    binding.amicoTxtContatto.setText("");
                                    binding.amicoTxtEmail.setText("");
                                }
                            });
                            builder.show();
                        }
                        break;
                }
            }else{
                AlertDialogBuilder.showMessage(this, inErrorMessage);
            }
        }catch (Exception ex){
            AlertDialogBuilder.showError(this);
        }
    }

    /**
     * Validates the trimmed address with Patterns.EMAIL_ADDRESS before either route runs, but the
     * untrimmed text is what gets sent.
     */
    public void amico_onEmailButtonClick(View v){
        if (binding.amicoTxtEmail.getText().toString().trim().equals("") ||
                !Patterns.EMAIL_ADDRESS.matcher(binding.amicoTxtEmail.getText().toString().trim()).matches()){
            AlertDialogBuilder.showMessage(this, getString(R.string.msg_alert_emailamico));
        }else {
            if (configParts[0].equals("01")) {
                String _email = binding.amicoTxtEmail.getText().toString();
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The
                // recipient, subject and body travel as extras, and the chooser title is empty.
                Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                sendEmail.setData(Uri.parse("mailto:"));
                sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{_email});
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                sendEmail.putExtra(Intent.EXTRA_TEXT, emailBody);
                startActivity(Intent.createChooser(sendEmail, ""));
            } else {
                // For any other policy the user must confirm first, and the request is built only
                // in the positive button's handler.
                AlertDialog deleteAlert = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.msg_alert_confermi))
                        .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing first keeps parameters from an earlier send from piling
                                // up in the shared list.
                                paramList.clear();
                                currentParam = new RequestParam("v01", "EMAIL");
                                paramList.add(currentParam);
                                String _contactonome = binding.amicoTxtContatto.getText().toString();
                                if (!_contactonome.equals("")) {
                                    // The name splits at its first word. For "Anna Maria Rossi",
                                    // v02 is "Anna" and v03 is "Maria Rossi". A one-word name
                                    // yields only v02, because the else branch builds v02 and the
                                    // add below appends it, so no v03 is sent.
                                    String[] _chunks=_contactonome.split(" ");
                                    if (_chunks.length>1) {
                                        currentParam = new RequestParam("v02", _chunks[0]);
                                        paramList.add(currentParam);
                                        currentParam = new RequestParam("v03", _contactonome.replace(_chunks[0]+" ", ""));
                                    } else {
                                        currentParam = new RequestParam("v02", _contactonome);
                                    }
                                } else {
                                    // With no picked name, empty v02 and v03 are sent so the list
                                    // keeps both slots.
                                    currentParam = new RequestParam("v02", "");
                                    paramList.add(currentParam);
                                    currentParam = new RequestParam("v03", "");
                                }
                                // Appends whichever parameter was built last in the branches
                                // above: v03, or v02 for a one-word name.
                                paramList.add(currentParam);
                                // For the email channel the address goes in v04 and v05 stays
                                // empty. The SMS handler swaps these two.
                                currentParam = new RequestParam("v04", binding.amicoTxtEmail.getText().toString());
                                paramList.add(currentParam);
                                currentParam = new RequestParam("v05", "");
                                paramList.add(currentParam);

                                // The task is kept in the inherited field, and its reply arrives
                                // in onDocumentLoaded with the action "PRESENTAUNAMICO".
                                task =new HostCallTask(AmicoActivity.this, "PRESENTAUNAMICO", paramList, Boolean.TRUE)
                                        .execute();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Same flow as the email button, but the trimmed number is checked with Patterns.PHONE, and
     * the untrimmed text is what gets sent.
     */
    public void amico_onSmsButtonClick(View v){
        if (binding.amicoTxtCellulare.getText().toString().trim().equals("") ||
                !Patterns.PHONE.matcher(binding.amicoTxtCellulare.getText().toString().trim()).matches()){
            AlertDialogBuilder.showMessage(this, getString(R.string.msg_alert_telamico));
        }else {
            if (configParts[0].equals("01")) {
                String _number = binding.amicoTxtCellulare.getText().toString();
                // ACTION_VIEW on an "smsto:" URI opens a messaging app. The number is also passed
                // as the "address" extra, and the prepared text as "sms_body".
                Intent sendSms = new Intent(Intent.ACTION_VIEW);
                sendSms.putExtra("address", binding.amicoTxtCellulare.getText().toString());
                sendSms.putExtra("sms_body", smsBody);
                sendSms.setData(Uri.parse("smsto:" + _number));
                startActivity(sendSms);
            } else {
                AlertDialog deleteAlert = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.msg_alert_confermi))
                        .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(R.string.lbl_si), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                paramList.clear();
                                // The channel tag is "SMS". The name split below behaves exactly
                                // as in the email handler.
                                currentParam = new RequestParam("v01", "SMS");
                                paramList.add(currentParam);
                                String _contactonome = binding.amicoTxtContatto.getText().toString();
                                if (!_contactonome.equals("")) {
                                    String[] _chunks=_contactonome.split(" ");
                                    if (_chunks.length>1) {
                                        currentParam = new RequestParam("v02", _chunks[0]);
                                        paramList.add(currentParam);
                                        currentParam = new RequestParam("v03", _contactonome.replace(_chunks[0]+" ", ""));
                                    } else {
                                        currentParam = new RequestParam("v02", _contactonome);
                                    }
                                } else {
                                    currentParam = new RequestParam("v02", "");
                                    paramList.add(currentParam);
                                    currentParam = new RequestParam("v03", "");
                                }
                                paramList.add(currentParam);
                                // For SMS, v04 is empty and v05 carries the mobile number as
                                // typed.
                                currentParam = new RequestParam("v04", "");
                                paramList.add(currentParam);
                                currentParam = new RequestParam("v05", binding.amicoTxtCellulare.getText().toString());
                                paramList.add(currentParam);

                                // Sent with the same action as the email request, so
                                // onDocumentLoaded handles both alike.
                                task =new HostCallTask(AmicoActivity.this, "PRESENTAUNAMICO", paramList, Boolean.TRUE)
                                        .execute();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Mode "S" opens the template without checking the number, and "N" or an empty mode requires a
     * non-blank number first. Any other mode does nothing. The number replaces "[CELL]" in the
     * template: "x[CELL]" with "3331234567" becomes "x3331234567", and an empty number just
     * removes the marker.
     */
    public void amico_onWhatsappButtonClick(View v){
        if (whatsappMode.equals("S")){
            String _number = binding.amicoTxtCellulare.getText().toString();
            Intent whatsAppInte = new Intent(Intent.ACTION_VIEW);
            whatsAppInte.setData(Uri.parse(_number.equals("") ? whatsappUrlTemplate.replace("[CELL]", "") : whatsappUrlTemplate.replace("[CELL]", _number)));
            // A failed start, such as no app handling the URI, is printed and otherwise ignored.
            try {
                startActivity(whatsAppInte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (whatsappMode.equals("N") || whatsappMode.equals("")){
            if (binding.amicoTxtCellulare.getText().toString().trim().equals("")) {
                AlertDialogBuilder.showMessage(this, getString(R.string.msg_alert_telamico));
            } else {
                String _number = binding.amicoTxtCellulare.getText().toString();
                Intent whatsAppInte = new Intent(Intent.ACTION_VIEW);
                whatsAppInte.setData(Uri.parse(_number.equals("") ? whatsappUrlTemplate.replace("[CELL]", "") : whatsappUrlTemplate.replace("[CELL]", _number)));
                try {
                    startActivity(whatsAppInte);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds "name: " followed by the details of channels whose fields are visible. With a visible
     * cell "333 1234567" and a visible email it shows "Anna: 333 1234567" and the email on a new
     * line. The email is shown alone only when there is no usable cell.
     */
    public void showContactToast(String inName, String inCell, String inEmail){
        String _msg = inName + ": ";
        if (inCell != null && !inCell.equals("") && binding.amicoTxtCellulare.getVisibility()==View.VISIBLE) {
            _msg += inCell;
            if (inEmail != null && !inEmail.equals("") && binding.amicoTxtEmail.getVisibility()==View.VISIBLE)
                _msg = _msg + "\n" + inEmail;
        }else if (inEmail != null && !inEmail.equals("") && binding.amicoTxtEmail.getVisibility()==View.VISIBLE){
            _msg += inEmail;
        }
        Toast.makeText(this, _msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int inRequestCode, int inResultCode, Intent inData) {
        super.onActivityResult(inRequestCode, inResultCode, inData);
        try {
            if (inRequestCode != REQUEST_CONTACT_PICK)
                return;
            if (inResultCode != RESULT_OK || inData == null)
                return;
            Uri contactData = inData.getData();
            if (contactData == null)
                return;
            String _contactId = "";
            String _fullName = "";
            String _phone = "";
            String _email = "";
            Cursor cursor = null;
            Cursor emails = null;
            ContentResolver cr = this.getContentResolver();
            try {
                // Reads the contact's id and display name from the picked URI, then all email rows
                // and all phone rows for that id. Each loop overwrites its value, so when a
                // contact has several entries the last row returned wins.
                cursor = cr.query(contactData, null, null, null, null);
                cursor.moveToFirst();
                _contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                _fullName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                cursor.close();
                emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{_contactId}, null);
                while (emails.moveToNext()) {
                    _email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                }
                emails.close();
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{_contactId}, null);
                while (cursor.moveToNext()) {
                    _phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
            } catch (Exception e) {
                // an unreadable contact is stored as empty
                _phone = "";
                _fullName = "";
                _email = "";
            }finally {
                if (cursor!=null)
                    cursor.close();
                if (emails!=null)
                    emails.close();
            }
            // Spaces are removed from the stored and displayed number, so "333 123 4567" becomes
            // "3331234567". The name is stored only in preferences, and onResume, which runs after
            // this callback, puts it into the read-only name field.
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("pref_cellamico", _phone.replace(" ", ""));
            editor.putString("pref_emailamico", _email);
            editor.putString("pref_contattoamico", _fullName );
            editor.apply();
            // Setting the text fires the mobile watcher, and with pickingContact still true the
            // watcher then strips any remaining characters other than digits and '+'.
            binding.amicoTxtCellulare.setText(_phone.replace(" ", ""));
            binding.amicoTxtEmail.setText(_email);
            // The toast receives the raw phone, which still contains any spaces.
            showContactToast(_fullName, _phone, _email);
        }catch (Exception e){
            // Failures outside the inner lookup are only logged, not shown to the user.
            CrashLogger.logException("SP_AmicoActivity",e);
        }
    }

    @Override
    public void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        binding = AmicoBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Without the menu item, onCreate returns right after inflating the layout, so paramList,
        // configParts and all listeners stay unset.
        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam==null){
            CrashLogger.logDebug("SP_AmicoActivity", "111- menuItemParam null");
            return;
        }
        String inTitle = menuItemParam.getTitle();
        String inShowPolicy = menuItemParam.getShowPolicy();
        String inEmailSubject = menuItemParam.getEmailSubject();
        String inEmailBody = menuItemParam.getEmailBody();
        String inSmsBody = menuItemParam.getSmsBody();
        String inWhatsappUrlTemplate = menuItemParam.getWhatsappUrlTemplate();
        String inWhatsappMode = menuItemParam.getWhatsappMode();
        paramList = new ArrayList<>();
        // Removing the key listener makes the name field read-only, so it is filled only from a
        // picked contact through onResume.
        binding.amicoTxtContatto.setKeyListener(null);
        binding.amicoTxtContatto.clearFocus();
        binding.amicoTxtCellulare.clearFocus();
        binding.amicoTxtEmail.clearFocus();
        setTitleWithFallback(inTitle, getResources().getString(R.string.title_amico));
        setHeaderBackground(binding.amicoLayout);
        setupMenu();

        binding.amicoLblContatto.setTextColor(getFc02Color());
        binding.amicoLblCellulare.setTextColor(getFc02Color());
        binding.amicoLblEmail.setTextColor(getFc02Color());
        SpUtility.tintButtonDrawables(binding.amicoBtnSms, getBc02Color());
        SpUtility.tintButtonDrawables(binding.amicoBtnEmail, getBc02Color());
        SpUtility.tintButtonDrawables(binding.amicoBtnWhatsapp, getBc02Color());

        // checkConnection sets the inherited online flag that this branch and onResume test.
        checkConnection();
        if (online){
            // Tapping the name field blanks the stored contact, then either asks for READ_CONTACTS
            // or opens the picker at once when it is already granted.
            binding.amicoTxtContatto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.putString("pref_contattoamico", "");
                    editor.putString("pref_cellamico", "");
                    editor.putString("pref_emailamico", "");
                    editor.apply();
                    String[] _perms = {Manifest.permission.READ_CONTACTS};
                    if(!EasyPermissions.hasPermissions(getBaseContext(), _perms)) {
                        // Request code 3000 is matched in onRequestPermissionsResult, which opens
                        // the picker after a grant.
                        PermissionRequest.Builder dialog = new PermissionRequest.Builder(AmicoActivity.this, 3000, _perms);
                        dialog.setRationale("\"" + getString(R.string.lbl_app_name)+"\" " + getString(R.string.permission_contacts));
                        dialog.setNegativeButtonText(getString(R.string.btn_annulla));
                        dialog.setPositiveButtonText(getString(R.string.btn_ok));
                        EasyPermissions.requestPermissions(dialog.build());
                    } else {
                        pickingContact = true;
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, REQUEST_CONTACT_PICK);
                    }
                }
            });

            // Gaining focus runs the same steps as the click listener, so the picker opens
            // whichever event arrives.
            binding.amicoTxtContatto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SharedPreferences.Editor editor = getPreferences().edit();
                        editor.putString("pref_contattoamico", "");
                        editor.putString("pref_cellamico", "");
                        editor.putString("pref_emailamico", "");
                        editor.apply();
                        String[] _perms = {Manifest.permission.READ_CONTACTS};
                        if (!EasyPermissions.hasPermissions(getBaseContext(), _perms)) {
                            PermissionRequest.Builder dialog = new PermissionRequest.Builder(AmicoActivity.this, 3000, _perms);
                            dialog.setRationale("\""+getString(R.string.lbl_app_name)+"\" " + getString(R.string.permission_contacts));
                            dialog.setNegativeButtonText(getString(R.string.btn_annulla));
                            dialog.setPositiveButtonText(getString(R.string.btn_ok));
                            EasyPermissions.requestPermissions(dialog.build());
                        } else {
                            pickingContact = true;
                            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(contactPickerIntent, REQUEST_CONTACT_PICK);
                        }
                    }
                }
            });

            try {
                // A null policy, or one with no "|" such as an empty policy, falls back to
                // {"01", "NNN"}: open the local apps, with every channel hidden.
                configParts = inShowPolicy.split("\\|");
                if (configParts.length < 2)
                    configParts = new String[]{"01", "NNN"};
            }catch (Exception e){
                configParts = new String[]{"01", "NNN"};
            }

            // The message texts and WhatsApp mode are loaded only for policy "01". Otherwise they
            // stay empty, and the empty mode makes the WhatsApp button require a number.
            if (configParts[0].equals("01")){
                try{
                    // Each value is normalised from null to empty so the later equals and replace
                    // calls never see null.
                    if (inEmailSubject==null || inEmailSubject.equals(""))
                        inEmailSubject="";
                    emailSubject = inEmailSubject;
                }catch(Exception e){
                    emailSubject = "";
                }
                try{
                    if (inEmailBody==null || inEmailBody.equals(""))
                        inEmailBody="";
                    emailBody = inEmailBody;
                }catch(Exception e){
                    emailBody = "";
                }
                try{
                    if (inSmsBody==null || inSmsBody.equals(""))
                        inSmsBody="";
                    smsBody = inSmsBody;
                }catch(Exception e){
                    smsBody = "";
                }
                try{
                    if (inWhatsappUrlTemplate==null || inWhatsappUrlTemplate.equals(""))
                        inWhatsappUrlTemplate="";
                    whatsappUrlTemplate = inWhatsappUrlTemplate;
                }catch(Exception e){
                    whatsappUrlTemplate = "";
                }
                try{
                    if (inWhatsappMode==null || inWhatsappMode.equals(""))
                        inWhatsappMode="";
                    whatsappMode = inWhatsappMode;
                }catch(Exception e){
                    whatsappMode = "";
                }
            }

            // configParts[1] holds one flag per channel, in the order email, SMS, WhatsApp, and
            // "N" hides that channel. For example "01|NYN" hides email and WhatsApp and shows SMS.
            // A policy with no "|" has already fallen back above, so configParts has two elements
            // here.
            if (configParts[1].startsWith("N")){
                binding.amicoBtnEmail.setVisibility(View.INVISIBLE);
                binding.amicoTxtEmail.setVisibility(View.INVISIBLE);
                binding.amicoLblEmail.setVisibility(View.INVISIBLE);
            }
            // startsWith("N", 1) tests only the character at index 1. A flag string shorter than
            // two characters returns false, so for "N" email is hidden while SMS stays shown.
            if (configParts[1].startsWith("N", 1)){
                binding.amicoBtnSms.setVisibility(View.INVISIBLE);
                binding.amicoTxtCellulare.setVisibility(View.INVISIBLE);
                binding.amicoLblCellulare.setVisibility(View.INVISIBLE);
            }
            // WhatsApp is also hidden for policy "02" or when the com.whatsapp package is not
            // installed. INVISIBLE keeps each hidden view's space in the layout.
            if (configParts[1].startsWith("N", 2) || configParts[0].equals("02") || !isPackageInstalled("com.whatsapp")){
                binding.amicoBtnWhatsapp.setVisibility(View.INVISIBLE);
            }

            // Typing by hand turns off digit stripping, so manual input is left as entered.
            binding.amicoTxtCellulare.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus){
                        pickingContact = false;
                    }
                }
            });

            // Send buttons start disabled until the watchers see input. In mode "S" WhatsApp
            // starts enabled because it does not need a number.
            setButtonDisabled(binding.amicoBtnSms);
            setButtonDisabled(binding.amicoBtnEmail);
            if (!whatsappMode.equals("S")) {
                setButtonDisabled(binding.amicoBtnWhatsapp);
            } else {
                setButtonEnabled(binding.amicoBtnWhatsapp);
            }

            binding.amicoTxtCellulare.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-blank text enables SMS and WhatsApp without a pattern check.
                    // Patterns.PHONE is applied only when the SMS button is clicked.
                    if (binding.amicoTxtCellulare.getText().toString().trim().equals("")){
                        setButtonDisabled(binding.amicoBtnSms);
                        if(!whatsappMode.equals("S")) {
                            setButtonDisabled(binding.amicoBtnWhatsapp);
                        }
                    }else{
                        setButtonEnabled(binding.amicoBtnSms);
                        setButtonEnabled(binding.amicoBtnWhatsapp);
                    }
                    // The watcher removes itself around setText so rewriting the field does not
                    // call it again. For example, "+39 333-123" becomes "+39333123".
                    if (pickingContact){
                        binding.amicoTxtCellulare.removeTextChangedListener(this);
                        binding.amicoTxtCellulare.setText(binding.amicoTxtCellulare.getText().toString().replaceAll("[^\\d+]", ""));
                        binding.amicoTxtCellulare.addTextChangedListener(this);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            binding.amicoTxtEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the same blank and Patterns.EMAIL_ADDRESS test as the email click
                    // handler, so the button is enabled exactly when a click would pass
                    // validation.
                    if (binding.amicoTxtEmail.getText().toString().trim().equals("") ||
                            !Patterns.EMAIL_ADDRESS.matcher(binding.amicoTxtEmail.getText().toString().trim()).matches()){
                        setButtonDisabled(binding.amicoBtnEmail);
                    }else{
                        setButtonEnabled(binding.amicoBtnEmail);
                        binding.amicoBtnEmail.setEnabled(true);
                        binding.amicoBtnEmail.setClickable(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Blanks the stored contact at start, so a pick left from an earlier visit is not
            // restored into the fields by onResume.
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("pref_contattoamico", "");
            editor.putString("pref_cellamico", "");
            editor.putString("pref_emailamico", "");
            editor.apply();

        }else{
            // Offline, an error dialog is shown and only the SMS and email buttons are disabled.
            // The WhatsApp button keeps its tint and stays enabled.
            CrashLogger.logDebug("SP_AmicoActivity", "500");
            AlertDialogBuilder.showOfflineError(this);
            setButtonDisabled(binding.amicoBtnSms);
            setButtonDisabled(binding.amicoBtnEmail);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("pref_contattoamico", "");
        editor.putString("pref_cellamico", "");
        editor.putString("pref_emailamico", "");
        editor.apply();
    }

    @Override
    public void onRequestPermissionsResult(int inRequestCode, String[] inPermissions, int[] inGrantResults) {
        super.onRequestPermissionsResult(inRequestCode, inPermissions, inGrantResults);

        if ((inRequestCode == 3000) && inGrantResults.length > 0 && (inGrantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            pickingContact = true;
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, REQUEST_CONTACT_PICK);
        }
        EasyPermissions.onRequestPermissionsResult(inRequestCode, inPermissions, inGrantResults, this);
    }

    @Override
    public void onResume(){
        super.onResume();
        if (online) {
            if (! getPreferences().getString("pref_contattoamico", "").equals(""))
                binding.amicoTxtContatto.setText(getPreferences().getString("pref_contattoamico", ""));
            if (! getPreferences().getString("pref_cellamico", "").equals(""))
                binding.amicoTxtCellulare.setText(getPreferences().getString("pref_cellamico", ""));
            if (!getPreferences().getString("pref_emailamico", "").equals(""))
                binding.amicoTxtEmail.setText(getPreferences().getString("pref_emailamico", ""));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        hideSoftKeyboard();
        return true;
    }

}
