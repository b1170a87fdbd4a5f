/*
 * Shows a booking form whose fields come from the host and sends the filled values back as a
 * booking request. onCreate builds the BookingParam from a menu item or from a BookingParam extra,
 * wires an SPFormAdapter to the RecyclerView and asks the host for the field list. Replies arrive
 * in onDocumentLoaded and are told apart by operation code. The field list fills the adapter and
 * reveals the confirm button, the confirm click validates and sends BOOKINGREQUEST, and a reply
 * with host status "0" hands off to BookingEsitoActivity.
 */
package it.nbf.mandorlacchio.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.BookingFormBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.BookingFormList;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.MessageBlock;
import it.nbf.mandorlacchio.spform.SPFormAdapter;

import org.w3c.dom.Document;

public class BookingFormActivity extends FidelityBaseActivity {
    /**
     * Set once in onCreate and forwarded to the outcome screen; its code is sent with both host
     * calls.
     */
    private BookingParam bookingParam;
    private SPFormAdapter adapter;
    BookingFormBinding binding;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results of activities started for the form to the adapter, together with their
        // request and result codes.
        adapter.onElementSelected(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BookingFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        /* parametri di input dall'activity che effettua la chiamata */
        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam == null) {
            bookingParam = getIntent().getParcelableExtra(BookingParam.EXTRA_PARAM);
            if (bookingParam == null) {
                CrashLogger.logError("SP_BookingFormAct", "eventiParam null");
                // Without a param the form stays empty: no adapter is created and no host call is
                // made.
                return;
            }
        } else {
            bookingParam = new BookingParam(menuItemParam, this);
        }
        setTitle(bookingParam.getTitle());
        setHeaderBackground(binding.bookingformLayout2);
        // A param built from a menu item is not enabled and gets the menu; one built with
        // BookingParam(Activity) is enabled and gets a back button instead.
        if (bookingParam.isEnabled())
            setupBackButton();
        else
            setupMenu();
        SpUtility.tintButtonDrawables(binding.btnConferma, getBc02Color());
        adapter = new SPFormAdapter(BookingFormActivity.this);
        adapter.setTextColor(getFc02Color());
        adapter.setHintColor(getBc02Color());

        RecyclerView rv = findViewById(R.id.bookingform_rvForm);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        // Stays hidden until the field list has been parsed successfully.
        binding.btnConferma.setVisibility(View.INVISIBLE);
        checkConnection();
        if (online) {
            // richiesta a host della lista campi prenotazione
            HostCalls.callHost(this, "BOOKINGFORMLIST", bookingParam.getCodeArray(), "SP_BookingFormAct");
        } else {
            AlertDialogBuilder.showOfflineError(this);
        }
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }

    public void bookingform_onConfermaClick(View v) {
        hideSoftKeyboard();
        // validate returns an empty string when all fields pass, otherwise the message shown in
        // the error dialog.
        if (adapter.validate().equals("")) {
            // Keys and values are each sent as one joined string, followed by the booking code.
            HostCalls.callHost(this, "BOOKINGREQUEST", new String[]{adapter.joinKeys(), adapter.joinValues(), bookingParam.getCode()}, "SP_BookingFormAct");
        } else {
            AlertDialogBuilder ad = new AlertDialogBuilder(this);
            ad.setMessage(adapter.validate());
            ad.setTitle(getString(R.string.lbl_erroreoperazione));
            ad.show();
        }
    }

    @Override
    public void onDocumentLoaded(Boolean success, Document document, String opCode, String message) {
        try {
            if (success) {
                if (opCode.equals("BOOKINGFORMLIST")) {
                    BookingFormList response = new BookingFormList(this);
                    response.setDocument(document);
                    response.parseResponse();
                    if (response.isSuccess()) {
                        adapter.setItems(response);
                        adapter.notifyDataSetChanged();
                        binding.btnConferma.setVisibility(View.VISIBLE);
                    }
                } else if (opCode.equals("BOOKINGREQUEST")) {
                    MessageBlock response = new MessageBlock(this);
                    response.setDocument(document);
                    // Host-level problems are shown as a dialog here, while app-level ones are
                    // left to BookingEsitoActivity, which displays the app message when the app
                    // status is not "0".
                    response.setShowHostDialog(true);
                    response.setShowAppDialog(false);
                    response.parseResponse();
                    // On any other host status the user stays on the form with the values already
                    // entered.
                    if (response.getHostStatus().equals("0")) {
                        Intent intent = new Intent(this, BookingEsitoActivity.class);
                        intent.putExtra(BookingParam.EXTRA_PARAM, bookingParam);
                        intent.putExtra(BookingParam.EXTRA_ESITO, response);
                        startActivity(intent);
                        // Finishing removes the submitted form from the back stack, so Back from
                        // the outcome screen does not return to it.
                        this.finish();
                    }
                }
            } else {
                AlertDialogBuilder.showMessage(this, message);
            }
        } catch (Exception e) {
            // Parsing or UI failures in either reply end in the generic error dialog.
            AlertDialogBuilder.showError(this);
        }
    }
}
