/*
 * Builds a contact form whose fields come from the host, validates and submits it, and hands the
 * host's answer to a result screen. onCreate wires an SPFormAdapter into the RecyclerView and,
 * when online, requests CONTACTFORMLIST. onDocumentLoaded receives the host replies and branches
 * on the endpoint name: it fills the adapter for the list and launches ContactFormEsitoActivity
 * for a CONTACTFORMSEND whose host status is "0". The ContactFormParam built in onCreate carries
 * the reply to that screen.
 */
package it.nbf.mandorlacchio.ui.contactform;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.ContactFormBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.ContactFormList;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.TripleMessage;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

import org.w3c.dom.Document;

public class ContactFormActivity extends FidelityBaseActivity {
    private SPFormAdapter adapter;
    ContactFormBinding binding;
    /**
     * Created once in onCreate from the menu item. It is given the send reply before being passed
     * on as an intent extra.
     */
    ContactFormParam param;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // Without the menu item the activity returns before any layout is set, so adapter, binding
        // and param stay null.
        if(menuItemParam == null) {
            CrashLogger.logDebug("SP_ContactFormAct", "111- menuItemParam null");
            return;
        }
        param = new ContactFormParam(menuItemParam, this);

        binding = ContactFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitleWithFallback(menuItemParam.getLabel(), getResources().getString(R.string.title_contactform));

        setHeaderBackground(binding.contentLayout);
        setupMenu();

        // Colours come from the base activity: bc02 tints the confirm button icons and the field
        // hints, and fc02 colours the field text.
        SpUtility.tintButtonDrawables(binding.btnConferma, getBc02Color());

        adapter = new SPFormAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setHintColor(getBc02Color());

        binding.formList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.formList.setLayoutManager(layoutManager);
        binding.formList.setAdapter(adapter);

        checkConnection();

        // The host call is made only when online is true after checkConnection; otherwise an
        // offline dialog is shown and no fields are loaded.
        if (online) {
            HostCalls.callHost(this, "CONTACTFORMLIST", null, "SP_ContactFormAct");
        }
        else
            AlertDialogBuilder.showOfflineError(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        adapter.onElementSelected(requestCode, resultCode, intent);
    }

    /**
     * An empty string from validate means the form passed. In that case the field keys and values
     * are sent as two joined strings in one CONTACTFORMSEND call; otherwise the error text goes
     * into a dialog and nothing is sent.
     */
    public void contactform_onConfermaClick(@SuppressWarnings("unused") View view) {

        hideSoftKeyboard();

        String errors = adapter.validate();

        if (errors.equals("")) {
            String fields = adapter.joinKeys();
            String values = adapter.joinValues();
            HostCalls.callHost(this, "CONTACTFORMSEND", new String[]{fields, values}, "SP_ContactFormAct");
        }
        else {
            AlertDialogBuilder box = new AlertDialogBuilder(this);
            box.setMessage(adapter.validate());
            box.setTitle(getString(R.string.lbl_erroreoperazione));
            box.show();
        }
    }

    @Override
    public void onDocumentLoaded(Boolean success, Document responseDocument, String endpointName, String errorCodeMessage) {
        // Any exception while parsing the reply or updating views shows a generic error dialog and
        // is logged.
        try {
            if(success) {
                if (endpointName.equals("CONTACTFORMLIST")) {
                    BaseResponse response = new ContactFormList(this);
                    response.setDocument(responseDocument);
                    response.parseResponse();
                    ContactFormList contactFormList = (ContactFormList)response;

                    // A reply that is not successful leaves the form empty, and the confirm button
                    // is made visible only on this path.
                    if (contactFormList.isSuccess()) {
                        adapter.setItems(contactFormList);
                        adapter.refresh();
                        binding.btnConferma.setVisibility(View.VISIBLE);
                    }
                }

                if (endpointName.equals("CONTACTFORMSEND")) {
                    BaseResponse response = new TripleMessage(this);
                    response.setDocument(responseDocument);
                    response.setShowAllDialogs(false);
                    response.parseResponse();

                    TripleMessage tripleMessage = (TripleMessage)response;
                    // Host status "0" means the call went through. The reply is stored in param
                    // whatever its app-level status, because the result screen judges that status.
                    // This screen then finishes so Back skips the filled form.
                    if(tripleMessage.getHostStatus().equals("0")) {
                        param.setResponse(tripleMessage);
                        Intent i = new Intent(ContactFormActivity.this, ContactFormEsitoActivity.class);
                        i.putExtra(ContactFormParam.EXTRA_PARAM, param);
                        startActivity(i);
                        finish();
                    }
                    else {
                        AlertDialogBuilder.showMessage(this, tripleMessage.getHostMessage());
                    }
                }
            }
            else
                AlertDialogBuilder.showMessage(this, errorCodeMessage);
        }
        catch(Exception e) {
            AlertDialogBuilder.showError(this);
            CrashLogger.logException("SP_ContactFormAct", e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }
}
