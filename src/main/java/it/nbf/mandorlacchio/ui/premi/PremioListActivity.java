/*
 * Fetches prizes from the host in blocks and lists them in a RecyclerView, filtered by tabs whose
 * codes and labels come from the PremioParams built from the parcelled MenuItemParam. loadList
 * builds the "PREMIOLIST" request from a block number and one filter flag.
 * onDocumentLoadedWithDialog parses the response into the shared PremioList and hands it to the
 * adapter. Tapping a placeholder row loads the next block without clearing the current rows, while
 * tapping a prize stores it in params and opens the first screen whose condition matches. The
 * loading flag stops tab changes from starting a reload while a request is pending.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import it.nbf.mandorlacchio.databinding.PremioListBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Premio;
import it.nbf.mandorlacchio.model.PremioList;
import it.nbf.mandorlacchio.model.RowList;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class PremioListActivity extends FidelityBaseActivity {

    PremioParams params;
    PremioListBinding binding;
    PremioAdapter adapter;
    private FilterTabs picker;
    private PremioList premioList;
    /**
     * Set to true in loadList once a request is being built, and set back to false in the response
     * callback after a success, a host failure or an exception.
     */
    private Boolean loading = false;

    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = PremioListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        checkConnection();

        MenuItemParam info = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // Without the menu item no params exist, so setup stops here and no list is ever loaded.
        if (info == null) {
            CrashLogger.logDebug("SP_PremioListActivity", "111- menuItemParam null");
            return;
        }

        params = new PremioParams(info, this);
        premioList = new PremioList(this);

        setTitle(params.getCodice());
        setHeaderBackground(binding.headerLayout);
        setupMenu();
        setRestartNeeded(true);

        String[] titles = params.getValoriPremi();
        String[] values = params.getCodiciPremi();

        // Changing tab reloads from scratch with the rows cleared, unless a request is already
        // pending.
        FilterTabs filter = new FilterTabs(this) {
            @Override public void onFilterSelected(int index, String value, String title) {
                if (!loading)
                    loadList(true);
            }
        };
        // Codes and labels pair up by index: values[i] is the code sent with the request and
        // titles[i] is the tab text.
        filter.setValues(values);
        filter.setLabels(titles);
        picker = filter;

        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);

        SelectableAdapter adapter = new PremioAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setBackgroundColor(getBc02Color());
        // The object was created as a PremioAdapter, so this cast always holds.
        this.adapter = (PremioAdapter) adapter;
        binding.recyclerView.setAdapter(this.adapter);

        // fetch data
        loadList(true);
    }

    /**
     * clearBeforeLoad true empties the rows and resets PremioList so paging starts over; false
     * keeps the shown rows and asks for the next block.
     */
    public void loadList(boolean clearBeforeLoad) {

        hideSoftKeyboard();
        // When offline, no request is sent: an offline error is shown and the connection is
        // checked again.
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            checkConnection();
            return;
        }

        if (clearBeforeLoad) {
            binding.emptyView.setVisibility(View.GONE);
            if (premioList != null)
                premioList.reset();
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }

        loading = true;
        try {
            List<RequestParam> list = new ArrayList<>();
            RequestParam request;
            try {
                // The block number comes from PremioList; if reading it throws, block "1" is
                // requested instead.
                request = new RequestParam("nbloc", premioList.getNextBlock().toString());
            } catch (Exception ex) {
                CrashLogger.recordCaughtException("SP_PremioListActivity", "2-", ex);
                request = new RequestParam("nbloc", "1");
            }
            list.add(request);

            // Only the codes "01" to "06" add a flag and send the request; for tab "03" the
            // parameters are nbloc and v03=S.
            switch (picker.getSelectedValue()) {
                case "01":
                    list.add(new RequestParam("v01", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
                case "02":
                    list.add(new RequestParam("v02", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
                case "03":
                    list.add(new RequestParam("v03", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
                case "04":
                    list.add(new RequestParam("v04", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
                case "05":
                    list.add(new RequestParam("v05", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
                case "06":
                    list.add(new RequestParam("v06", "S"));
                    new HostCallTask(this, "PREMIOLIST", list, false).execute();
                    break;
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_PremioListActivity", "3-", e);
        }
    }

    /**
     * Response callback for the host call; it acts only on the "PREMIOLIST" tag passed to
     * HostCallTask in loadList.
     */
    @Override public void onDocumentLoadedWithDialog(Boolean success, Document doc, String tag, String errorMsg, final ProgressDialog progressDialog) {
        try {
            if (success) {
                if (tag.equals("PREMIOLIST")) {

                    premioList.setDocument(doc);
                    // parseResponse works on the document set just before it, so these two calls
                    // must keep this order.
                    premioList.parseResponse();

                    if (premioList.isSuccess()) {

                        // The empty view appears when the parsed list has no items and hides
                        // otherwise.
                        if (premioList.getItems().size() > 0) {
                            binding.emptyView.setVisibility(View.GONE);
                        } else {
                            binding.emptyView.setVisibility(View.VISIBLE);
                        }

                        adapter.setData(premioList);
                        adapter.setTipo(params.getTipoPremio());
                        // The click listener is set again on every response and captures the
                        // current params.
                        adapter.setListener(new SelectableAdapter.ItemClickListener() {
                            @Override public void onItemClick(RowList.Row item, int rowPosition) {

                                hideSoftKeyboard();
                                Premio premio = (Premio) item;

                                // A placeholder row requests the next block and keeps the rows
                                // already shown.
                                if (premio.isPlaceholder()) {
                                    loadList(false);
                                    return;
                                }

                                // The chosen prize is stored before the route is chosen and params are
                                // put into the intent, since both read it from there.
                                params.setPremioSelezionato(premio);
                                Class<?> activityClass;
                                // Domicilio-type params always go to the detail screen first; the
                                // rest of the chain matches the one in PremioDettaglioActivity,
                                // and no match means no navigation.
                                if (params.isDomicilioType()) {
                                    activityClass = PremioDettaglioActivity.class;
                                } else if (params.isPointsBased(premio)){
                                    activityClass = PremioNoteListActivity.class;
                                } else if (params.isUnlockable(premio)){
                                    activityClass = PremioNotaActivity.class;
                                } else if (params.isSelectionValid()){
                                    activityClass = PremioIndirizzoActivity.class;
                                } else if (premio.isRequired()) {
                                    activityClass = PremioRiepilogoActivity.class;
                                } else {
                                    return;
                                }

                                Intent nextActivity = new Intent(PremioListActivity.this, activityClass);
                                nextActivity.putExtra(PremioParams.EXTRA_PARAM, params);
                                startActivity(nextActivity);
                            }
                        });
                        adapter.setLayoutChangeListener(new SelectableAdapter.LayoutChangeListener() {
                            @Override public void onLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                // The dialog is also dismissed once the adapter reports a layout
                                // change for the new rows.
                                progressDialog.dismiss();
                            }
                        });

                        adapter.notifyDataSetChanged();
                    }
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
                AlertDialogBuilder.showMessage(this, errorMsg);
            }

            // Cleared after a success or a host failure, so tab changes can reload again.
            loading = false;
        } catch (Exception e) {
            // On any exception the progress dialog is dismissed, a generic error is shown and the
            // loading flag is cleared.
            CrashLogger.recordCaughtException("SP_PremioListActivity", "1-", e);
            progressDialog.dismiss();
            AlertDialogBuilder.showError(this);
            loading = false;
        }
    }
}
