/*
 * Shows a searchable, paged list of events, opening a selected one in EventDetailActivity.
 * onCreate builds an EventParam from the menu extra, wires the search field and filter tabs,
 * creates the adapter and EventList, then runs the first search. Every search (button, keyboard
 * search, filter tab, onRestart) resets eventData, empties the adapter and asks for the next block
 * through HostCallTask under form "EVENTLIST". Replies arrive in onDocumentLoadedWithDialog, which
 * either fills the list or, for "EVENTGET", opens the detail screen with the parsed event.
 */
package it.nbf.mandorlacchio.ui.events;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.EventDetail;
import it.nbf.mandorlacchio.model.EventList;
import it.nbf.mandorlacchio.model.EventSummary;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.RowList;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.helpers.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class EventListActivity extends FidelityBaseActivity {
    /**
     * Built in onCreate from the menu extra; supplies the title, search hint and filter tabs.
     */
    EventParam eventParam;
    private FilterTabs filterPanel;
    private EditText searchText;
    /**
     * Keeps the paging position and parsed items between blocks; created only when onCreate gets
     * past the offline check.
     */
    private EventList eventData;
    EventAdapter adapter;

    /**
     * Resetting before loadEvents makes the next block start from the beginning, and the adapter
     * is emptied at once so old rows vanish while the request runs.
     */
    private void searchEvents() {
        hideSoftKeyboard();
        if (eventData == null || adapter == null)
            return;
        eventData.reset();
        adapter.setEvents(null);
        adapter.notifyDataSetChanged();
        loadEvents();
    }

    /**
     * Asks for the next block of the current search: the first one after searchEvents' reset.
     */
    private void loadEvents() {
        try {
            List<RequestParam> params = new ArrayList<RequestParam>();

            // The block number is always sent; v01 (text) and v02 (filter) are added only when non-empty.
            params.add(new RequestParam("nbloc", eventData.getNextBlock().toString()));
            if (!(searchText.getText().toString().equals(""))) {
                params.add(new RequestParam("v01",searchText.getText().toString()));
            };
            if (!(filterPanel.getSelectedValue().equals(""))) {
                params.add(new RequestParam("v02",filterPanel.getSelectedValue()));
            };

            // The reply comes back to onDocumentLoadedWithDialog with form "EVENTLIST".
            HostCallTask task = new HostCallTask(this, "EVENTLIST", params, false);
            task.execute();
        } catch (Exception ex) { CrashLogger.recordCaughtException("SP_EventiListAct","12-", ex); }
    }

    @Override
    public void onDocumentLoadedWithDialog(Boolean success, Document response, String form, String message, ProgressDialog progressDialog) {
        try {
            progressDialog.dismiss();
            if (success) {
                if (form.equals("EVENTLIST")) {
                    // parseResponse works on the document set just before, so the order matters.
                    eventData.setDocument(response);
                    eventData.parseResponse();
                    if (eventData.isSuccess()) {
                        adapter.setEvents(eventData.getItems());
                        // The click listener is replaced on every block, always reading the
                        // current adapter rows.
                        adapter.setItemClickListener(new SelectableAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(RowList.Row element, int index) {
                                hideSoftKeyboard();
                                // The placeholder row at the end of a partial list loads the next
                                // block instead of opening a detail.
                                if (((EventSummary) element).isPlaceholder()) {
                                    loadEvents();
                                    return;
                                }
                                // Asks for the event by its code under "EVENTGET", the form the
                                // branch below turns into a detail screen.
                                HostCalls.callHostAdvanced(EventListActivity.this, "EVENTGET",
                                        new String[]{((EventSummary)element).getCode()},
                                        true, "SP_EventiListAct");
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                } else if (form.equals("EVENTGET")) {
                    EventDetail item = new EventDetail(this);
                    item.setDocument(response);
                    item.parseResponse();
                    if (item.isSuccess()) {
                        Intent intent = new Intent(this, EventDetailActivity.class);
                        // EventDetailActivity reads the parsed event back from this same
                        // EXTRA_EVENT_ITEM key.
                        intent.putExtra(EventParam.EXTRA_EVENT_ITEM,item);
                        startActivity(intent);
                    }
                }
            } else
                AlertDialogBuilder.showMessage(this,message);
        } catch (Exception ex) {
            AlertDialogBuilder.showError(this);
            CrashLogger.recordCaughtException("SP_EventiListAct","8-", ex);
        }
    }

    public void eventilist_onSearchButtonClick(View view) {
        searchEvents();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventilist_layout);

        ImageButton searchButton = findViewById(R.id.eventilist_btnSearch);
        searchText = findViewById(R.id.eventilist_txtSearchText);
        LinearLayout mainLayout = findViewById(R.id.eventilist_Layout);
        LinearLayout preBody = findViewById(R.id.eventilist_preBody);
        RecyclerView rvItem = findViewById(R.id.eventilist_rv);
        MenuItemParam iparamParcel = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        // Without the menu extra the screen stays empty: no adapter or event data is created.
        if (iparamParcel==null) {
            CrashLogger.logError("SP_EventiListAct","111- " + "menuItemParam null");
            return;
        }
        eventParam = new EventParam(iparamParcel,this);

        setTitle(eventParam.getTitle());
        setHeaderBackground(mainLayout);
        setHeaderBackground((LinearLayout)findViewById(R.id.eventilist_llbackground));

        setupMenu();
        preBody.setBackgroundColor(getC02Color());
        searchButton.setColorFilter(getBc02Color());

        // A non-empty id from the search parameters becomes the search field's hint.
        if (!eventParam.getId().equals(""))
            searchText.setHint(eventParam.getId());

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEvents();
                    return true;
                }
                return false;
            }
        });

        String filterTitles[] = eventParam.getFilterLabels();
        String filtersKeys[] = eventParam.getFilterIds();
        // Picking any tab reruns the search; loadEvents reads the chosen value back through
        // getSelectedValue.
        FilterTabs filterTabsPanel = new FilterTabs(this) {
            @Override
            public void onFilterSelected(int position, String key, String value) {
                searchEvents();
            }
        };
        filterTabsPanel.setValues(filtersKeys);
        filterTabsPanel.setLabels(filterTitles);

        filterPanel = filterTabsPanel;
        // Focus goes to the search field while the keyboard stays closed until the user taps it.
        searchText.requestFocus();
        hideSoftKeyboard();
        checkConnection();
        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            return;
        }
        // Returning while offline leaves adapter and eventData null; later searches then return
        // early from searchEvents.
        rvItem.setHasFixedSize(true);
        rvItem.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EventAdapter(this);
        adapter.setTextColor(getFc02Color());
        adapter.setBackgroundColor(getBc02Color());
        rvItem.setAdapter(adapter);
        eventData = new EventList(this);
        searchEvents();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen, e.g. from a detail, reloads the list from its first block.
        searchEvents();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity closes the keyboard and is consumed.
        hideSoftKeyboard();
        return true;
    }

}
