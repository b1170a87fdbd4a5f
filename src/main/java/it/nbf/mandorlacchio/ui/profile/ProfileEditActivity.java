/*
 * Lets the customer edit their profile, using the same form adapter in editable mode. onCreate
 * requests CLIENTEGET, and the reply fills the form and reveals the cancel and confirm buttons,
 * but only when the "pref_clientemodificaprofilo" preference is "S". Confirm validates the form
 * and sends CLIENTEUPDATE with the joined keys and values. A successful update returns RESULT_OK
 * to the caller, which reloads its read-only view. Results from screens started by form fields are
 * passed back to the adapter.
 */
package it.nbf.mandorlacchio.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.ClientListParser;
import it.nbf.mandorlacchio.model.NoOpParser;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

import org.w3c.dom.Document;

public class ProfileEditActivity extends FidelityBaseActivity {

    private SPFormAdapter formAdapter;
    private Button annullaButton;
    private Button confermaButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.profileedit_layout);

        annullaButton = findViewById(R.id.profileedit_btnAnnulla);
        confermaButton = findViewById(R.id.profileedit_btnConferma);
        LinearLayout layout = findViewById(R.id.profileedit_Layout);

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"), getResources().getString(R.string.title_profilo));
        setHeaderBackground(layout);
        setupBackButton();

        // The buttons stay invisible, still taking up their space, until the profile loads and
        // editing is allowed, so an empty form cannot be submitted.
        annullaButton.setVisibility(View.INVISIBLE);
        SpUtility.tintButtonDrawables(annullaButton, getBc02Color());

        confermaButton.setVisibility(View.INVISIBLE);
        SpUtility.tintButtonDrawables(confermaButton, getBc02Color());

        formAdapter = new SPFormAdapter(this);
        formAdapter.setTextColor(getFc02Color());
        formAdapter.setHintColor(getBc02Color());

        RecyclerView recyclerView = findViewById(R.id.profileedit_rvForm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(formAdapter);

        HostCalls.callHost(this, "CLIENTEGET", null, "SP_ProfileEditAct");

    }

    @Override
    public void onDocumentLoaded(Boolean result, Document xmlDoc, String requestType, String errorMessage) {

        try {
            if (result) {

                // Both request types arrive through this one callback, so each is matched by name
                // and handled by its own parser.
                if (requestType.equals("CLIENTEGET")) {

                    BaseResponse parser =
                            new ClientListParser(ProfileEditActivity.this);

                    parser.setDocument(xmlDoc);
                    parser.parseResponse();

                    ClientListParser rsp = (ClientListParser) parser;

                    if (rsp.isSuccess()) {

                        // Without the edit preference, the form is left empty and the buttons stay
                        // hidden.
                        if (getPreferences().getString("pref_clientemodificaprofilo", "").equals("S")) {

                            formAdapter.setItems(rsp);
                            formAdapter.refresh();

                            annullaButton.setVisibility(View.VISIBLE);
                            confermaButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (requestType.equals("CLIENTEUPDATE")) {
                    BaseResponse parser =
                            new NoOpParser(ProfileEditActivity.this);
                    parser.setDocument(xmlDoc);
                    parser.parseResponse();

                    NoOpParser rsp = (NoOpParser) parser;
                    if (rsp.isSuccess()){
                        // RESULT_OK is what makes ProfileActivity request the profile again. If
                        // the update reply is not a success, the screen stays open with the user's
                        // input.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            } else
                AlertDialogBuilder.showMessage(ProfileEditActivity.this,errorMessage);

        } catch (Exception ex) {
            // Any exception while parsing a reply shows a generic error dialog with no details.
            AlertDialogBuilder.showError(ProfileEditActivity.this);
        }

    }

    public void profileedit_onConfermaClick(View v){
        saveProfile(true);
    }

    public void saveProfile(Boolean confirm){
        hideSoftKeyboard();

        boolean valid = false;

        // validate returns an empty string when every field passes and otherwise returns the
        // message to show. On failure it is called a second time to get that text.
        if (formAdapter.validate().equals("")){
            valid = true;
        } else {
            AlertDialogBuilder adb = new AlertDialogBuilder(this);
            adb.setMessage(formAdapter.validate());
            adb.setTitle(getString(R.string.lbl_erroreoperazione));
            adb.show();
            valid = false;
        }

        // Keys and values are sent as two joined strings in the order the adapter joins them, and
        // the reply comes back as CLIENTEUPDATE.
        if (valid)
            HostCalls.callHost(this,"CLIENTEUPDATE",new String[]{formAdapter.joinKeys(),formAdapter.joinValues()},"SP_ProfileEditAct");
    }

    public void profileedit_onAnnullaClick(View v){
        hideSoftKeyboard();
        // Cancelling hands control to the base activity's saved menu item instead of setting a
        // result for the caller.
        super.openSavedMenuItem();
    }

    @Override
    public void onBackHeaderButtonClick(View v) {

        super.onBackHeaderButtonClick(v);

        // An explicit RESULT_CANCELED tells ProfileActivity not to reload.
        setResult(RESULT_CANCELED,new Intent());
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the results of screens launched by form fields, so the adapter can handle them.
        formAdapter.onElementSelected(requestCode, resultCode, data);
    }

}
