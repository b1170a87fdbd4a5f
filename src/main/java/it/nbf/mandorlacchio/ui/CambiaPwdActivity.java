/*
 * Lets the user change the password by typing the new one twice. A tap on the confirm button
 * checks that both fields match and are non-empty, then sends them through HostCalls.callHost
 * under the service id "CHANGEPWD". The reply comes back through onDocumentLoaded, which parses it
 * as an EmptySection and, on success, saves the new password under pref_password and opens the
 * saved menu item. Colours for the header, body and button are read from preferences with resource
 * defaults.
 */
package it.nbf.mandorlacchio.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.CambiaPasswordBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.EmptySection;

import org.w3c.dom.Document;

public class CambiaPwdActivity extends FidelityBaseActivity {
    /**
     * Set in onCreate; onDocumentLoaded reads the new-password field through it when saving.
     */
    CambiaPasswordBinding binding;

    @Override
    public void onDocumentLoaded(Boolean success, Document doc, String idServizio, String errorMessage) {
        try {
            if (success) {
                if (idServizio.equals("CHANGEPWD")) {
                    BaseResponse response = new EmptySection(this);

                    // The document must be set and parsed before isSuccess is read.
                    response.setDocument(doc);

                    response.parseResponse();

                    EmptySection baseResponse = (EmptySection) response;
                    if (baseResponse.isSuccess()) {
                        SharedPreferences.Editor sharedPreferencesEditor = getPreferences().edit();
                        // The password is read from the field when the reply arrives, not when the
                        // request was sent.
                        sharedPreferencesEditor.putString("pref_password", binding.cambiapwdTxtNuovaPassword.getText().toString());
                        sharedPreferencesEditor.apply();

                        openSavedMenuItem();
                    }


                }
            } else {
                AlertDialogBuilder.showMessage(this, errorMessage);
            }
        } catch (Exception ex) {
            CrashLogger.logException("SP_CambiaPwdActivity", ex);
            AlertDialogBuilder.showMessage(this, getResources().getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CambiaPasswordBinding.inflate(getLayoutInflater());
        View contentView = binding.getRoot();
        setContentView(contentView);

        checkConnection();

        //assegno font di default
        binding.cambiapwdTxtConfermaPassword.setTypeface(Typeface.DEFAULT);
        binding.cambiapwdTxtNuovaPassword.setTypeface(Typeface.DEFAULT);

        binding.cambiapwdTxtTitle.setText(getResources().getString(R.string.title_cambiapassword));

        //aggiorno colori
        styleLayoutAndText(binding.cambiapwdHeader, binding.cambiapwdTxtTitle,
                getPreferences().getString("pref_c01", getResources().getString(R.string.lbl_c01)),
                getPreferences().getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));

        //aggiorno colori secondari
        setLayoutBackgroundColor(binding.cambiapwdLayout, getPreferences().getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        setTextViewColor(binding.cambiapwdTxtDescr,  getPreferences().getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));

        styleButton(binding.cambiapwdBtnCambia, getPreferences().getString("pref_c02", getResources().getString(R.string.lbl_c02)),
                getPreferences().getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        try {
            //configuro bottone di conferma
            Bitmap iconBmpSmall = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avanti);
            BitmapDrawable iconDrawableSmall = new BitmapDrawable(getResources(), iconBmpSmall);
            binding.cambiapwdBtnCambia.setCompoundDrawablesWithIntrinsicBounds(iconDrawableSmall, null, null, null);
            BitmapDrawable drawableLeft = new BitmapDrawable(getResources(), iconBmpSmall);
            tintDrawable(drawableLeft, getPreferences().getString("pref_bc02", getString(R.string.lbl_bc02)));
            binding.cambiapwdBtnCambia.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
         } catch (Exception e) {
          CrashLogger.logException("SP_CambiaPwdActivity", e);
        }
        binding.cambiapwdBtnCambia.setText(getResources().getString(R.string.lbl_avanti));

        binding.cambiapwdBtnCambia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftKeyboard();

                // The match check runs before the emptiness check, so "" against "abc" shows the
                // mismatch message, while two empty fields match and then fall through without any
                // request or message.
                if (!binding.cambiapwdTxtNuovaPassword.getText().toString().equals(binding.cambiapwdTxtConfermaPassword.getText().toString())) {
                    AlertDialogBuilder.showMessage(CambiaPwdActivity.this, getString(R.string.lbl_pwd_non_corrispondono));
                    return;
                }

                if (!binding.cambiapwdTxtNuovaPassword.getText().toString().equals("") &&
                        !binding.cambiapwdTxtConfermaPassword.getText().toString().equals("")) {
                    String     password = binding.cambiapwdTxtNuovaPassword.getText().toString();
                    String     passwordB = binding.cambiapwdTxtConfermaPassword.getText().toString();
                    // Uses the same service id that onDocumentLoaded checks for.
                    HostCalls.callHost(CambiaPwdActivity.this, "CHANGEPWD", new String[]{password, passwordB,}, "SP_CambiaPwdActivity");
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard and is always consumed.
        hideSoftKeyboard();
        return true;
    }

 }
