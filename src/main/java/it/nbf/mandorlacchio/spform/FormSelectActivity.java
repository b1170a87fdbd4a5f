/*
 * Shows a single-choice list for one form field and hands the picked value back to the activity
 * that started it. onCreate reads the field from the FORMLISTELEMENT extra. The booking date-time
 * field loads its options from the host and waits for onDocumentLoaded, while any other field
 * takes its options from the item's param03, split on the pipe character. Choosing a row or
 * pressing the header back button calls returnResult. That method packs the selected position, the
 * adapter's validated value and the caller's list position into the result, then finishes.
 */
package it.nbf.mandorlacchio.spform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.DateTimeList;
import it.nbf.mandorlacchio.model.ItemList;
import it.nbf.mandorlacchio.ui.SimpleListAdapter;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;

import org.w3c.dom.Document;

public class FormSelectActivity extends FidelityBaseActivity {

    private String elementSelected;
    BaseFormAdapter adapter;

    /**
     * setItems2 must come before selectByValue, which scans the loaded list to preselect the value
     * received in ELEMENT_LIST_SELECTED.
     */
    private void setupDateSelector(DateTimeList response) {
        SelectAdapter sAdapter = (SelectAdapter) adapter;

        sAdapter.setItems2(response.getItems());
        sAdapter.selectByValue(elementSelected);
        sAdapter.setListener(new BaseFormAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                // When a tap clears the selection the position is -1, so the screen stays open and
                // the user can choose again.
                if (adapter.getFirstInputPosition() != -1) {
                    returnResult();
                }
            }
        });
        sAdapter.notifyDataSetChanged();
    }

    private void setupOptionSelector(String[] items) {
        SimpleListAdapter sAdapter = (SimpleListAdapter) adapter;

        sAdapter.setItems(items);
        sAdapter.selectByValue(elementSelected);
        sAdapter.setOnItemClickListener(new BaseFormAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                if (adapter.getFirstInputPosition() != -1) {
                    returnResult();
                }
            }
        });
        sAdapter.notifyDataSetChanged();
    }

    /**
     * finish runs even when building the result throws; in that case no result is set and the
     * caller receives the cancelled outcome. With nothing selected, SELECTED_POSITION is -1, and
     * SelectAdapter's validate gives an empty SELECTED_VALUE.
     */
    private void returnResult() {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SELECTED_POSITION", adapter.getFirstInputPosition());
            returnIntent.putExtra("SELECTED_VALUE", adapter.validate());
            returnIntent.putExtra("ELEMENT_LIST_POSITION", getIntent().getIntExtra("ELEMENT_LIST_POSITION", -1));
            setResult(RESULT_OK, returnIntent);
        } catch (Exception e) {
            CrashLogger.logException("SP_SelectAct", e);
        }
        finish();
    }

    /**
     * getCallingActivity is only set when this screen was started for a result. Only a
     * BookingFormActivity caller maps to a host list key; any other caller yields "".
     */
    private String getListKey() {
        String listKey = "";
        String calledActivity = getCallingActivity().getClassName();

        if (calledActivity.equals(BookingFormActivity.class.getName())) {
            listKey = "BOOKINGDATELIST";
        }

        return listKey;
    }

    @Override
    public void onDocumentLoaded(Boolean success, Document response, String iTag, String message) {
        try {
            if (success) {
                // The tag is matched against the key used in onCreate's host call, so only that
                // response is parsed. An unsuccessful parse leaves the list without rows.
                if (iTag.equals(getListKey())) {
                    BaseResponse result = new DateTimeList(this, "AD_ArrayOf_bookingdatelist");
                    result.setDocument(response);
                    result.parseResponse();
                    DateTimeList optionsList = (DateTimeList) result;
                    if (optionsList.isSuccess()) {
                        setupDateSelector(optionsList);
                    }
                }
            } else {
                AlertDialogBuilder.showMessage(this, message);
            }
        } catch (Exception e) {
            AlertDialogBuilder.showMessage(this, getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        returnResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_layout);

        LinearLayout mainLayout = findViewById(R.id.select_Layout);
        RecyclerView recyclerView = findViewById(R.id.select_rv);

        setTitle(getIntent().getStringExtra("TITOLO"));

        setHeaderBackground(mainLayout);
        setupBackButton();

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ItemList.ListItem f = (ItemList.ListItem) getIntent().getParcelableExtra("FORMLISTELEMENT");
        elementSelected = getIntent().getStringExtra("ELEMENT_LIST_SELECTED");
        // Adapter colours are set before setAdapter because row holders read them only once, when
        // they are created.
        if (f.getCode().equals("TBPRENOTAZIONE.DATAORA")) {
            adapter = new SelectAdapter();
            adapter.setForegroundColor(getBc02Color());
            adapter.setTextColor(getFc02Color());
            recyclerView.setAdapter(adapter);

            HostCalls.callHost(this, getListKey(), null, "SP_SelectAct");
        } else {
            adapter = new SimpleListAdapter();
            adapter.setForegroundColor(getBc02Color());
            adapter.setTextColor(getFc02Color());
            recyclerView.setAdapter(adapter);

            // The -1 limit keeps trailing empty fields, so "A|B|" gives three options, the last of
            // them empty.
            String[] items = f.getParam03().split("\\|", -1);
            setupOptionSelector(items);
        }
    }

}
