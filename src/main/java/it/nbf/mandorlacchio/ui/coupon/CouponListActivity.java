/*
 * Shows the host's coupon list for the selected filter tab and handles taps on it. onCreate builds
 * the tabs from the launching intent, and loadCoupons sends a COUPONLIST request for block 1. The
 * reply arrives in onDocumentLoadedWithDialog, which parses it into couponData, binds a
 * CouponAdapter and installs the item-click handler. The shared coupons list and the isLoading
 * flag link these steps. A tab change starts a new first-block load, and a placeholder tap
 * requests the block that couponData names as next.
 */
package it.nbf.mandorlacchio.ui.coupon;

import android.app.ProgressDialog;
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
import it.nbf.mandorlacchio.helpers.FilterTabs;
import it.nbf.mandorlacchio.helpers.HostCallTask;
import it.nbf.mandorlacchio.helpers.RequestParam;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.Coupon2;
import it.nbf.mandorlacchio.model.CouponList;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Lists coupons returned by the host in blocks, filtered by the tabs built from PARAM05 and
 * PARAM06. Tapping a placeholder item fetches the next block; tapping any other item opens its
 * detail screen and closes this list.
 */
public class CouponListActivity extends FidelityBaseActivity {
    /**
     * Handed to every CouponList parse as its backing list, and cleared by onCreate and
     * loadCoupons so that a fresh first-block load starts empty.
     */
    private final List<Coupon2> coupons = new LinkedList<>();
    private Coupon2 selectedCoupon;
    private String couponType;

    private TextView emptyLabel;
    private ListView couponListView;

    private HostCallTask loadTask;
    private CouponList couponData;
    /**
     * Set by loadCoupons and cleared at the end of every response callback, so repeated tab
     * selections cannot start overlapping first-block loads.
     */
    private Boolean isLoading = false;
    private FilterTabs tabSelector;

    /**
     * Callback for every HostCallTask this screen starts. It dismisses the progress dialog first
     * so the dialog never stays up, whatever the outcome.
     */
    @Override
    public void onDocumentLoadedWithDialog(Boolean isValid, Document data, String type,
            String errorMessage, ProgressDialog progressDialog) {
        try {
            progressDialog.dismiss();

            if (isValid) {
                // Only COUPONLIST replies are handled, so a response of any other type is dropped
                // silently.
                if (type.equals("COUPONLIST")) {
                    BaseResponse response = new CouponList(this, coupons);
                    response.setDocument(data);
                    response.parseResponse();
                    couponData = (CouponList) response;

                    // If the reply parses but is not a success, nothing is bound and no message is
                    // shown, so the list stays as loadCoupons left it.
                    if (couponData.isSuccess()) {
                        // A new adapter over couponData's items is built on every reply, including
                        // load-more replies. The view always shows the latest parsed list, and
                        // couponType decides the row style.
                        CouponAdapter couponAdapter = new CouponAdapter(this,
                                R.layout.couponrow_layout, couponData.getItems(), couponType);
                        couponListView.setAdapter(couponAdapter);

                        // The click handler is attached only when there are items. With zero
                        // items, the empty label is shown and registered as the list's empty view.
                        if (couponData.getItems().size() > 0) {
                            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                                    Intent intent;
                                    List<RequestParam> params;

                                    selectedCoupon = (Coupon2) parent.getItemAtPosition(position);

                                    // A placeholder item works as a "load more" row. It is dropped
                                    // from the list before the next block is requested, so it does
                                    // not stay among the results.
                                    if (selectedCoupon.isPlaceholder()) {
                                        // Remove the clicked row and request the next block of coupons
                                        params = new ArrayList<RequestParam>();
                                        params.add(new RequestParam("nbloc", couponData.getNextBlock()
                                                .toString()));
                                        // Same tab-to-filter mapping as loadCoupons: tab value
                                        // "01" sends v01=U and any other value sends v01=R, so the
                                        // next block matches the current tab.
                                        params.add(new RequestParam("v01", "01".equals(tabSelector.getSelectedValue()) ? "U" : "R"));

                                        // The placeholder is removed from the item list before the
                                        // request, so it does not reappear among the results. The
                                        // adapter is not notified here; the reply rebinds a new
                                        // adapter.
                                        couponData.getItems().remove(position);

                                        try {
                                            loadTask = new HostCallTask(CouponListActivity.this,
                                                    "COUPONLIST", params);
                                        } catch (Exception exception) {
                                            loadTask = new HostCallTask(CouponListActivity.this,
                                                    "COUPONLIST", params);
                                        }
                                        loadTask.disableDirectCallback();
                                        task = loadTask.execute();
                                    } else {
                                        intent = new Intent(CouponListActivity.this,
                                                CouponDetailActivity.class);
                                        // Each field of the tapped coupon travels as its own
                                        // extra, under the keys the detail screen reads.
                                        intent.putExtra("TITLE", getTitleText());
                                        intent.putExtra("CODICE", selectedCoupon.getCode());
                                        intent.putExtra("TITOLO", selectedCoupon.getTitle());
                                        intent.putExtra("SOTTOTITOLO", selectedCoupon.getSubtitle());
                                        intent.putExtra("BARCODE", selectedCoupon.getBarcode());
                                        intent.putExtra("TIPO", selectedCoupon.getType());
                                        intent.putExtra("PREZZOINTERO",
                                                selectedCoupon.getPriceFull());
                                        intent.putExtra("PREZZOSCONTATO",
                                                selectedCoupon.getPriceDiscounted());
                                        intent.putExtra("PUBBLICITA",
                                                selectedCoupon.getAdvertising());
                                        intent.putExtra("PERCSCONTO",
                                                selectedCoupon.getDiscountPercent());
                                        intent.putExtra("VALIDITA", selectedCoupon.getUseTo());
                                        intent.putExtra("CAP", selectedCoupon.getZipCode());
                                        intent.putExtra("CITTA", selectedCoupon.getCity());
                                        intent.putExtra("PROV", selectedCoupon.getProvince());
                                        intent.putExtra("IMMAGINE", selectedCoupon.getImage());
                                        intent.putExtra("IMMAGINI", selectedCoupon.getImages());
                                        intent.putExtra("DESCR", selectedCoupon.getDescription());
                                        intent.putExtra("PDV", selectedCoupon.getPointOfSale());
                                        intent.putExtra("URL", selectedCoupon.getUrl());
                                        intent.putExtra("STATOCOUPON",
                                                selectedCoupon.getCouponStatus());
                                        // The six PARAM extras are copied unchanged from this
                                        // screen's own intent.
                                        intent.putExtra("PARAM01",
                                                getIntent().getStringExtra("PARAM01"));
                                        intent.putExtra("PARAM02",
                                                getIntent().getStringExtra("PARAM02"));
                                        intent.putExtra("PARAM03",
                                                getIntent().getStringExtra("PARAM03"));
                                        intent.putExtra("PARAM04",
                                                getIntent().getStringExtra("PARAM04"));
                                        intent.putExtra("PARAM05",
                                                getIntent().getStringExtra("PARAM05"));
                                        intent.putExtra("PARAM06",
                                                getIntent().getStringExtra("PARAM06"));
                                        // PREVACT marks this list as the origin. LASTSEARCHEDTAB
                                        // carries the current tab value, and onCreate uses it to
                                        // reselect that tab when it finds the extra.
                                        intent.putExtra("PREVACT", "C");
                                        intent.putExtra("LASTSEARCHEDTAB",
                                                tabSelector.getSelectedValue());

                                        startActivity(intent);
                                        // The list closes as the detail opens, so it is not kept
                                        // underneath.
                                        CouponListActivity.this.finish();
                                    }
                                }
                            };
                            couponListView.setOnItemClickListener(listener);
                        } else {
                            emptyLabel.setVisibility(View.VISIBLE);
                            couponListView.setEmptyView(emptyLabel);
                        }
                    }
                }
            } else {
                // An invalid reply shows the host's error text and leaves the list as it was.
                AlertDialogBuilder.showMessage(this, errorMessage);
            }
        } catch (Exception unused) {
            // Any failure while parsing or binding still dismisses the dialog, then shows the
            // generic error.
            progressDialog.dismiss();
            AlertDialogBuilder.showError(this);
        }
        // Placed outside the try so that isLoading is reset after success, failure or an exception
        // alike.
        isLoading = false;
    }


    /**
     * Starts a first-block load for the selected tab. It does nothing while another loadCoupons
     * request is pending, and offline it only warns and rechecks the connection.
     */
    public void loadCoupons() {
        List<RequestParam> params;

        if (!online) {
            AlertDialogBuilder.showOfflineError(this);
            checkConnection();
        } else if (!isLoading) {
            isLoading = true;
            // Clears the old results and unbinds the adapter before the request, so no stale rows
            // remain visible while the new block loads.
            coupons.clear();
            couponListView.setAdapter(null);

            params = new ArrayList<>();
            // A fresh load always asks for block 1. Later blocks come only through the placeholder
            // row, using couponData.getNextBlock().
            params.add(new RequestParam("nbloc", Integer.toString(1)));
            emptyLabel.setVisibility(View.GONE);
            hideSoftKeyboard();

            if ("01".equals(tabSelector.getSelectedValue())) {
                params.add(new RequestParam("v01", "U"));
            } else {
                params.add(new RequestParam("v01", "R"));
            }

            try {
                loadTask = new HostCallTask(CouponListActivity.this, "COUPONLIST", params);
            } catch (Exception exception) {
                loadTask = new HostCallTask(CouponListActivity.this, "COUPONLIST", params);
            }
            loadTask.disableDirectCallback();
            loadTask.execute();
        }
    }


    /**
     * Builds the screen, sets up the filter tabs and decides whether to load at once. couponType
     * is filled in last, but it is read only when a reply builds the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout couponLayout;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coupon_layout);
        checkConnection();

        couponListView = findViewById(R.id.lst_coupon);
        emptyLabel = findViewById(R.id.coupon_lblEmpty);
        couponLayout = findViewById(R.id.coupon_Layout);
        coupons.clear();

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"),
                getResources().getString(R.string.title_def_coupon));
        setHeaderBackground(couponLayout);
        setupMenu();
        setListDivider(couponListView,
                getPreferences().getString("pref_cbc03", getString(R.string.lbl_cbc03)), 1);

        // Every tab selection goes through loadCoupons, so a selection clears the list and fetches
        // block 1 of that tab.
        tabSelector = new FilterTabs(this) {
            @Override
            public void onFilterSelected(int index, String value, String label) {
                loadCoupons();
            }
        };

        // If either PARAM05 or PARAM06 is missing or empty, a single unlabeled tab "01" is used,
        // and the load is started explicitly.
        if (getIntent().getStringExtra("PARAM05") == null
                || getIntent().getStringExtra("PARAM05").equals("")
                || getIntent().getStringExtra("PARAM06") == null
                || getIntent().getStringExtra("PARAM06").equals("")) {
            tabSelector.setValues(new String[] {"01"});
            tabSelector.setLabels(new String[] {""});
            tabSelector.selectByValue("01");
            loadCoupons();
        } else {
            try {
                // PARAM05 holds the labels and PARAM06 the values, both pipe-separated and matched
                // by position. The limit of -1 keeps trailing empty entries, so "A|B|" gives three
                // labels: "A", "B" and "".
                String[] filterLabels = getIntent().getStringExtra("PARAM05").split("\\|", -1);
                String[] filterValues = getIntent().getStringExtra("PARAM06").split("\\|", -1);
                tabSelector.setValues(filterValues);
                tabSelector.setLabels(filterLabels);

                // When LASTSEARCHEDTAB is present, the tab is only selected by that value and
                // loadCoupons is not called directly. Any load on that path comes from the tab
                // selection.
                if (getIntent().hasExtra("LASTSEARCHEDTAB")) {
                    tabSelector.selectByValue(getIntent().getStringExtra("LASTSEARCHEDTAB"));
                } else {
                    loadCoupons();
                }
            } catch (Exception exception) {
                CrashLogger.logException("SP_CouponListActivity", exception);
            }
        }

        // An empty PARAM04 leaves couponType unchanged. A missing PARAM04 makes equals throw on
        // null, which sets couponType to "21".
        try {
            if (!getIntent().getStringExtra("PARAM04").equals("")) {
                couponType = getIntent().getStringExtra("PARAM04");
            }
        } catch (Exception exception) {
            couponType = "21";
        }
    }
}
