/*
 * Shows the customer's profile as a read-only form. onCreate configures the form adapter and sends
 * a CLIENTEGET request to the host, and onDocumentLoaded parses the XML reply with
 * ClientListParser and fills the form. The edit action opens ProfileEditActivity with request code
 * 1000. When that screen returns RESULT_OK, the profile is requested again so the form shows the
 * saved values.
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
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

import org.w3c.dom.Document;

public class ProfileActivity extends FidelityBaseActivity {

    /**
     * Read-only form adapter, refilled each time a CLIENTEGET reply parses successfully.
     */
    private SPFormAdapter formAdapter;
    /**
     * Container hidden while a reload is pending and shown again once the reply parses
     * successfully.
     */
    private LinearLayout bodyLayout;
    private Button modificaButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_layout);

        LinearLayout layout = findViewById(R.id.profile_Layout);

        bodyLayout = findViewById(R.id.profile_bodyLayout);
        modificaButton = findViewById(R.id.profile_btnModifica);
        // Hidden until the profile has loaded and the "pref_clientemodificaprofilo" preference is
        // "S", so editing cannot start from an empty or non-editable profile.
        modificaButton.setVisibility(View.GONE);

        SpUtility.tintButtonDrawables(modificaButton, getBc02Color());

        formAdapter = new SPFormAdapter(this);
        formAdapter.setTextColor(getFc02Color());
        formAdapter.setHintColor(getBc02Color());
        formAdapter.setReadOnly(true);

        RecyclerView recyclerView = findViewById(R.id.profile_rvForm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(formAdapter);

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"), getResources().getString(R.string.title_profilo));
        setHeaderBackground(layout);
        setupMenu();

        // The reply arrives later in onDocumentLoaded under the request type "CLIENTEGET".
        HostCalls.callHost(this, "CLIENTEGET", null, "SP_ProfileAct");

    }

    public void profile_onConfermaClick(View v){

        Intent myIntent = new Intent(ProfileActivity.this, ProfileEditActivity.class);

        // If copying the title throws, the default profile title is passed instead and the
        // exception is recorded.
        try {
           myIntent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
        } catch (Exception ex) {
            myIntent.putExtra("TITOLO", getString(R.string.title_profilo));
            CrashLogger.recordCaughtException("SP_ProfileAct","2-",ex);
        }

        // Request code 1000 is the value onActivityResult checks before triggering a reload.
        ProfileActivity.this.startActivityForResult(myIntent,1000);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed save reloads; the edit screen returns RESULT_CANCELED from its back
        // button, which leaves the current form as it is.
        if (requestCode == 1000 && resultCode==RESULT_OK) {
            bodyLayout.setVisibility(View.GONE);
            HostCalls.callHost(this,"CLIENTEGET",null,"SP_ProfileAct");
        }

    }

    @Override
    public void onDocumentLoaded(Boolean result, Document xmlDoc, String requestType, String errorMessage) {

        try {
            if (result) {

                if (requestType.equals("CLIENTEGET")) {

                    BaseResponse parser =
                            new ClientListParser(ProfileActivity.this);

                    parser.setDocument(xmlDoc);
                    parser.parseResponse();

                    ClientListParser rsp = (ClientListParser) parser;

                    if (rsp.isSuccess()) {

                        bodyLayout.setVisibility(View.VISIBLE);

                        formAdapter.setItems(rsp);
                        formAdapter.refresh();

                        // A missing preference defaults to "", which keeps the edit button hidden.
                        if (getPreferences().getString("pref_clientemodificaprofilo", "").equals("S")) {
                            modificaButton.setVisibility(View.VISIBLE);
                        }

                    }

                }

            } else
                AlertDialogBuilder.showMessage(ProfileActivity.this,errorMessage);

        } catch (Exception ex) {
            // A failed host call shows the host's error message. An exception while parsing or
            // binding shows the generic error text instead and is recorded.
            AlertDialogBuilder.showMessage(ProfileActivity.this, getString(R.string.lbl_erroreope));
            CrashLogger.recordCaughtException("SP_ProfileAct", "1-", ex);
        }

    }

}
