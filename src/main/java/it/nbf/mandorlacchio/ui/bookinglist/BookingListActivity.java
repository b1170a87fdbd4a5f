/*
 * Lists the user's bookings fetched from the host. onCreate needs a menu item extra for the title
 * and, only when online, creates the adapter and the BookingList model. loadBookings then empties
 * the list and starts a BOOKINGLIST request, whose reply is parsed in onDocumentLoadedWithDialog
 * and pushed into the adapter. onRestart repeats the load, so coming back to this screen refreshes
 * the list.
 */
package it.nbf.mandorlacchio.ui.bookinglist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.model.Booking;
import it.nbf.mandorlacchio.model.BookingList;
import it.nbf.mandorlacchio.model.MenuItemParam;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * lista prenotazioni dell'utente
 */

public class BookingListActivity extends FidelityBaseActivity {

    BookingListParam bookingListParam;
    BookingListAdapter adapter;
    private BookingList bookingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookinglist_layout);
        LinearLayout ll = findViewById(R.id.bookinglist_Layout);
        RecyclerView rv = findViewById(R.id.bookinglist_rv);

        MenuItemParam menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam == null) {
            CrashLogger.logError("SP_BookingListAct", "111- menuItemParam null");
            // Without the menu item the layout stays untitled and no request is sent.
            return;
        }
        bookingListParam = new BookingListParam(menuItemParam, this);

        setTitle(bookingListParam.getTitle());
        setHeaderBackground(ll);
        setHeaderBackground(findViewById(R.id.bookinglist_llbackground));
        setupMenu();
        checkConnection();
        if (!online) {
            // Offline, adapter and bookingList stay null, which also keeps onRestart from
            // reloading.
            AlertDialogBuilder.showOfflineError(this);
        } else {
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BookingListAdapter(this);

            adapter.setTextColor(getFc02Color()); // colore restituito da getTextColor
            adapter.setBackgroundColor(getBc02Color());
            rv.setAdapter(adapter);
            bookingList = new BookingList(this);

            loadBookings();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both are created only in the online branch of onCreate, so this guard skips reloads when
        // the first load never ran.
        if (adapter != null && bookingList != null) {
            loadBookings();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideSoftKeyboard();
        return true;
    }

    private void loadBookings() {
        hideSoftKeyboard();
        bookingList.reset();
        // Emptied before each request so old rows are not shown while the reply is pending;
        // passing null makes setItems substitute an empty list.
        adapter.setItems((List<Booking>) null);
        adapter.notifyDataSetChanged();
        try {
            List<RequestParam> inputParams = new ArrayList<RequestParam>();
            // The nbloc parameter carries the block returned by getNextBlock, read after the
            // reset.
            inputParams.add(new RequestParam("nbloc", bookingList.getNextBlock().toString()));
            // richiesta a host della lista bookings
            // la chiamata alla fine della routine chiamerà onDocumentLoadedWithDialog
            new HostCallTask(this, "BOOKINGLIST", inputParams, false).execute();
        } catch (Exception e) {
            // A failure building or starting the request is recorded and the list stays empty.
            CrashLogger.recordCaughtException("SP_BookingListAct", "12-", e);
        }
    }

    @Override
    public void onDocumentLoadedWithDialog(Boolean success, Document doc, String opCode, String errMsg, ProgressDialog pd) {
        try {
            // The progress dialog is dismissed first so it closes whatever the outcome.
            pd.dismiss();
            if (success) {
                if(opCode.equals("BOOKINGLIST")) {
                    bookingList.setDocument(doc);
                    bookingList.parseResponse();
                    // Rows change only when parsing reports success; otherwise the list stays as
                    // loadBookings emptied it.
                    if (bookingList.isSuccess()) {
                        adapter.setItems(bookingList.getItems());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                AlertDialogBuilder.showMessage(this, errMsg);
            }
        } catch (Exception e) {
            AlertDialogBuilder.showError(this);
            CrashLogger.recordCaughtException("SP_BookingListAct", "8-", e);
        }
    }
}
