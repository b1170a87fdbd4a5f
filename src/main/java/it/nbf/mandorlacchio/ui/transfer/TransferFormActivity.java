/*
 * Builds a transfer form from host data and submits it. onCreate turns the launching MenuItemParam
 * into a TransferParam, puts an SPFormAdapter in a RecyclerView and, when online, requests
 * "TRANSFERFORMLIST". onDocumentLoaded fills the adapter and reveals the confirm button. The
 * confirm handler validates the form, optionally asks for confirmation, and sends
 * "TRANSFERREQUEST" with the joined keys and values. When the host status is "0", the response is
 * stored in the TransferParam and passed to TransferEsitoActivity, which replaces this screen.
 */
package it.nbf.mandorlacchio.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.MessageInfo;
import it.nbf.mandorlacchio.model.TransferFormList;
import it.nbf.mandorlacchio.databinding.TransferFormBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

import org.w3c.dom.Document;

public class TransferFormActivity extends FidelityBaseActivity {

    TransferFormBinding binding;

    /**
     * Built in onCreate from the menu item; it later also carries the host response to the result
     * screen.
     */
    TransferParam transferParam;

    private SPFormAdapter adapter;

    /**
     * Dispatches on actionTag, using the same tags this activity passes to HostCalls.callHost. A
     * failed load shows the error text instead, and any exception shows a generic error and is
     * logged.
     */
    @Override
    public void onDocumentLoaded(Boolean success, Document doc, String actionTag, String error) {

        try {
            if (success) {
                if (actionTag.equals("TRANSFERFORMLIST")) {
                    TransferFormList list = new TransferFormList(this);
                    list.setDocument(doc);
                    list.parseResponse();

                    // A failed list parse leaves the adapter contents and the confirm button
                    // unchanged.
                    if (list.isSuccess()) {
                        adapter.setItems(list);
                        adapter.refresh();
                        binding.confirmButton.setVisibility(View.VISIBLE);
                    }
                }
                if (actionTag.equals("TRANSFERREQUEST")) {
                    MessageInfo response = new MessageInfo(this);
                    response.setDocument(doc);
                    response.setShowAllDialogs(false);
                    response.parseResponse();


                    // Only the host status decides whether to move on; the app status is judged on
                    // the result screen. finish() removes the form, so Back does not return to a
                    // request already sent.
                    if (response.getHostStatus().equals("0")) {
                        transferParam.setResult(response);
                        Intent i = new Intent(this, TransferEsitoActivity.class);
                        i.putExtra(TransferParam.EXTRA_KEY, transferParam);
                        startActivity(i);
                        finish();
                    } else {
                        // On a host failure the user stays on the form with the entered values and
                        // can try again.
                        AlertDialogBuilder.showMessage(this, response.getHostMessage());
                    }
                }
            } else {
                AlertDialogBuilder.showMessage(this, error);
            }
        } catch (Exception ex) {
            AlertDialogBuilder.showError(this);
            CrashLogger.logException("SP_TransferFormActivity", ex);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is forwarded to the adapter's
        // onElementSelected.
        adapter.onElementSelected(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this extra is missing, onCreate returns before the binding and adapter are created,
        // so the activity has no layout.
        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam == null) {
            CrashLogger.logError("SP_TransferFormActivity", "111- menuItemParam null");
            return;
        }
        transferParam = new TransferParam(menuItemParam, this);

        binding = TransferFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setTitle(transferParam.getHeader());
        setHeaderBackground(binding.layout);
        setupMenu();

        SpUtility.tintButtonDrawables(binding.confirmButton, getBc02Color());

        // Form text uses the same foreground color as the screen, and hints use the button tint
        // color.
        SPFormAdapter spFormAdapter = new SPFormAdapter(this);
        spFormAdapter.setTextColor(getFc02Color());
        spFormAdapter.setHintColor(getBc02Color());

        adapter = spFormAdapter;

        binding.formList.setHasFixedSize(true);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        binding.formList.setLayoutManager(mgr);
        binding.formList.setAdapter(adapter);


        checkConnection();

        // The online flag is read right after checkConnection from the base activity; offline, no
        // request is made and the form stays empty.
        if (online) {
            HostCalls.callHost(this, "TRANSFERFORMLIST", null, "SP_TransferFormActivity");
        } else {
            AlertDialogBuilder.showOfflineError(this);
        }

    }


    public void transferform_onConfermaClick(View v) {
        hideSoftKeyboard();

        // An empty string from validate means the form passed; a non-empty one is the message
        // shown in the else branch, which calls validate a second time.
        if (adapter.validate().equals("")) {

            // Keys and values are captured in final locals before any dialog, so the anonymous
            // listener can use them; they are sent as a two-element array of keys then values.
            final String keyval = adapter.joinKeys();
            final String valval = adapter.joinValues();

            // With confirmation on, the request is sent only from the positive button; the
            // negative button has no listener here.
            if (transferParam.isConfirmRequired()) {
                AlertDialogBuilder adb = new AlertDialogBuilder(this);

                adb.setMessage(transferParam.getConfirmMessage());
                adb.setShowPositive(true);
                adb.setShowNegative(true);
                adb.setPositiveText(transferParam.getOkLabel());
                adb.setNegativeText(transferParam.getCancelLabel());

                AlertDialogBuilder.PositiveListener listener = new AlertDialogBuilder.PositiveListener() {
                    @Override
                    public void onConfirm() {
                        HostCalls.callHost(TransferFormActivity.this, "TRANSFERREQUEST",
                                new String[]{keyval, valval}, "SP_TransferFormActivity");
                    }
                };

                adb.setPositiveListener(listener);
                adb.show();
            } else {
                HostCalls.callHost(this, "TRANSFERREQUEST", new String[]{keyval, valval}, "SP_TransferFormActivity");
            }

        } else {
            AlertDialogBuilder adb = new AlertDialogBuilder(this);
            adb.setMessage(adapter.validate());
            adb.setTitle(getString(R.string.lbl_erroreoperazione));
            adb.show();
        }
    }
}
