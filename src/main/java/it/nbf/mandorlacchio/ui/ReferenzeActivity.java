/*
 * Shows a paged list of references for a card. onCreate requests block 1 with a REFERENZELIST
 * call. Each reply is parsed into the shared referenzeModel, which rebinds the list and jumps to
 * scrollPosition. Tapping an item whose isAbsent() is true removes that row, requests the next
 * block and advances scrollPosition. Tapping a present item with leaf "0" opens a new instance of
 * this screen for that item's card. The card id comes from the IDCARD extra, or from
 * pref_clienteidcard00 when the extra is missing or empty.
 */
package it.nbf.mandorlacchio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.model.Reference;
import it.nbf.mandorlacchio.model.ReferenceListParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class ReferenzeActivity extends FidelityBaseActivity {

    private ReferenceListParser	referenzeModel;

    private Reference selectedItem;

    /**
     * The row index to show after the next reply. It grows by the block size each time more rows
     * are requested.
     */
    private Integer scrollPosition = 0;

    // lista referenze...
    private ListView referenzeList;
    private TextView emptyLabel;

    private HostCallTask loadTask;

    @Override
    public void onDocumentLoaded(Boolean isSuccess, Document response,
                                    String responseTag, String msg) {
        try {
            if (isSuccess) {

                if (responseTag.equals("REFERENZELIST")) {

                    // The same parser instance is reused for every block. A new adapter over its
                    // getItems() list is set after each reply.
                    referenzeModel.setDocument(response);
                    referenzeModel.parseResponse();

                    if (referenzeModel.isSuccess()) {

                        final ReferenzaAdapter adapter = new ReferenzaAdapter(this, R.layout.referenzerow_layout, referenzeModel.getItems());
                        referenzeList.setAdapter(adapter);
                        try{
                            referenzeList.setSelection(scrollPosition);
                        } catch (Exception e) {
                            CrashLogger.recordCaughtException("SP_ReferenzeActivity", "2-", e);
                        }

                        // The click listener is installed only when rows exist. An empty reply
                        // shows emptyLabel as the list's empty view instead.
                        if(referenzeModel.getItems().size() > 0) {
                            final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                                    selectedItem = (Reference) parent.getItemAtPosition(position);

                                    // An absent row acts as the load-more entry. It requests
                                    // getNextBlock() with the same card id and type "A".
                                    if (selectedItem.isAbsent()) {
                                        // carico il blocco successivo della lista
                                        List<RequestParam> rParams = new ArrayList<>();

                                        // numero blocco...
                                        rParams.add(new RequestParam("nbloc",referenzeModel.getNextBlock().toString()));
                                        try {
                                            if (getIntent().getStringExtra("IDCARD").equals(""))
                                                rParams.add(new RequestParam("v01", getPreferences().getString("pref_clienteidcard00","")));
                                            else
                                                rParams.add(new RequestParam("v01", getIntent().getStringExtra("IDCARD")));
                                        } catch(Exception ex){
                                            rParams.add(new RequestParam("v01", getPreferences().getString("pref_clienteidcard00","")));
                                            CrashLogger.recordCaughtException("SP_ReferenzeActivity", "3-", ex);
                                        }
                                        rParams.add(new RequestParam("v02", "A"));

                                        // The load-more row is removed from the item list before
                                        // the next block is requested.
                                        referenzeModel.getItems().remove(position);
                                        loadTask = new HostCallTask(ReferenzeActivity.this, "REFERENZELIST", rParams);
                                        task = loadTask.execute();
                                        // Example with 20 records per block: a tap that requests
                                        // block 2 moves scrollPosition from 0 to 19, and each
                                        // later block adds 20.
                                        if(referenzeModel.getNextBlock() == 2)
                                            scrollPosition+=referenzeModel.getRecordsInBlock()-1;
                                        else
                                            scrollPosition+=referenzeModel.getRecordsInBlock();
                                    } else if (selectedItem.isPresent() && selectedItem.getLeaf().equals("0")) {
                                        // apro nuovo dettaglio...
                                        Intent intent = new Intent(ReferenzeActivity.this, ReferenzeActivity.class);
                                        intent.putExtra("IDCARD", selectedItem.getIdCard());
                                        intent.putExtra("TITOLO", selectedItem.getClientDesc());
                                        intent.putExtra("BCLIENTE","S");
                                        startActivity(intent);
                                    }
                                }
                            };
                            referenzeList.setOnItemClickListener(itemClickListener);
                        } else {

                            emptyLabel.setVisibility(View.VISIBLE);
                            referenzeList.setEmptyView(emptyLabel);
                        }
                    }
                }
            } else {
                // A failed call shows the message that came back with it. Exceptions while
                // handling the reply show the generic error and are logged.
                AlertDialogBuilder.showMessage(this, msg);
            }
        } catch (Exception ex) {

            AlertDialogBuilder.showError(this);
            CrashLogger.recordCaughtException("SP_ReferenzeActivity", "4-", ex);
        }
    }

    @Override
    public void onBackHeaderButtonClick(final View v) {

        // The header back button also closes this screen, returning to the parent list.
        super.onBackHeaderButtonClick(v);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.referenze_layout);

        referenzeList = findViewById(R.id.lst_referenze);

        emptyLabel = findViewById(R.id.referenze_lblEmpty);        

        final LinearLayout layout = findViewById(R.id.referenze_Layout);

        emptyLabel.setTextColor(getFc02Color());

        String pPageTitle = getIntent().getStringExtra("TITOLO");
        setTitleWithFallback(pPageTitle, getResources().getString(R.string.title_referenze));

        setHeaderBackground(layout);

        // Child lists opened with BCLIENTE "S" get a back button; the top-level list gets the
        // menu.
        if(getIntent().getStringExtra("BCLIENTE") != null && getIntent().getStringExtra("BCLIENTE").equals("S"))
            setupBackButton();
        else
            setupMenu();

        referenzeModel = new ReferenceListParser(this);

        checkConnection();

        // online is read right after checkConnection. When offline, no request is sent and only
        // the offline error is shown.
        if (online) {
            List<RequestParam> rParams = new ArrayList<>();

            // numero blocco...
            rParams.add(new RequestParam("nbloc",Integer.toString(1)));
            // A present, non-empty IDCARD extra supplies the card. Otherwise the stored
            // pref_clienteidcard00 is used, and it is also the value taken if reading the extra
            // throws.
            try {
                if (getIntent().hasExtra("IDCARD") && !getIntent().getStringExtra("IDCARD").equals(""))
                    rParams.add(new RequestParam("v01", getIntent().getStringExtra("IDCARD")));
                else
                    rParams.add(new RequestParam("v01", getPreferences().getString("pref_clienteidcard00","")));
            } catch(Exception ex){
                rParams.add(new RequestParam("v01", getPreferences().getString("pref_clienteidcard00","")));
                CrashLogger.recordCaughtException("SP_ReferenzeActivity", "1-", ex);
            }

            rParams.add(new RequestParam("v02", "A"));
            loadTask = new HostCallTask(this, "REFERENZELIST", rParams);
            loadTask.execute();
        } else
            AlertDialogBuilder.showOfflineError(this);
    }
}
