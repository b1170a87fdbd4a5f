/*
 * Shows a coupon's details fetched from the host. onCreate binds ten value/label TextView pairs,
 * colours them and, when online, requests COUPONGET with the CODICE extra; onDocumentLoaded parses
 * the reply into a Coupon and fills the pairs. Each value is written, and its label made visible,
 * only when the coupon field is non-empty, so rows for missing data keep their layout visibility.
 * The coupon status then adjusts the two validity rows after their date ranges have been written,
 * so the status checks override the range display.
 */
package it.nbf.mandorlacchio.ui.coupon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.Coupon;

import org.w3c.dom.Document;

public class CouponInfoActivity extends FidelityBaseActivity {
    /**
     * Value views. Each one pairs with the label field of matching meaning declared below.
     */
    private TextView descriptionText;
    private TextView withdrawalModeText;
    private TextView usageModeText;
    private TextView withdrawalValidityText;
    private TextView usageValidityText;
    private TextView conditionsText;
    private TextView categoryText;
    private TextView pointOfSaleText;
    private TextView issueText;
    private TextView contactsText;

    /**
     * Label views. onDocumentLoaded makes each one visible only when its matching value is
     * present.
     */
    private TextView descriptionLabel;
    private TextView withdrawalModeLabel;
    private TextView usageModeLabel;
    private TextView withdrawalValidityLabel;
    private TextView usageValidityLabel;
    private TextView conditionsLabel;
    private TextView categoryLabel;
    private TextView pointOfSaleLabel;
    private TextView issueLabel;
    private TextView contactsLabel;

    @Override
    public void onDocumentLoaded(Boolean success, Document responseDocument, String endpointName, String errorCodeMessage) {
        // Any exception while parsing or filling views shows a generic error dialog. Unlike the
        // nested status checks, this catch does not log.
        try {
            if (success) {
                if (endpointName.equals("COUPONGET")) {
                    BaseResponse response = new Coupon(this);
                    response.setDocument(responseDocument);
                    response.parseResponse();
                    Coupon coupon = (Coupon)response;

                    // A parsed reply that is not successful leaves every row untouched and shows
                    // no message.
                    if (coupon.isSuccess()) {
                        if (!coupon.getDescription().equals("")) {
                            descriptionText.setText(coupon.getDescription());
                            descriptionLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getUsageMode().equals("")) {
                            usageModeText.setText(coupon.getUsageMode());
                            usageModeLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getPickupMode().equals("")) {
                            withdrawalModeText.setText(coupon.getPickupMode());
                            withdrawalModeLabel.setVisibility(View.VISIBLE);
                        }

                        // Both ends must be present. For example, from X and to Y gives the
                        // lbl_dal string, X, the lbl_al string and Y, joined by single spaces;
                        // with either end empty the row stays as it was.
                        if (!coupon.getPickupValidFrom().equals("") && !coupon.getPickupValidTo().equals("")) {
                            withdrawalValidityText.setText(getString(R.string.lbl_dal) + " " + coupon.getPickupValidFrom() + " " + getString(R.string.lbl_al) + " " + coupon.getPickupValidTo());
                            withdrawalValidityLabel.setVisibility(View.VISIBLE);
                        }

                        try {
                            // Status "A" hides the withdrawal validity row written just above, and
                            // only validity type "giorni" brings it back. In that case the text
                            // becomes the day count when that is non-empty; otherwise the earlier
                            // range text, or none, stays. This check has its own try so that a
                            // failing getter is logged without skipping the remaining rows.
                            if (coupon.getStatus().equals("A")) {
                                withdrawalValidityText.setVisibility(View.GONE);
                                withdrawalValidityLabel.setVisibility(View.GONE);

                                if (coupon.getValidityType().equals("giorni")) {
                                    withdrawalValidityText.setVisibility(View.VISIBLE);
                                    withdrawalValidityLabel.setVisibility(View.VISIBLE);

                                    if (!coupon.getValidityDays().equals(""))
                                        withdrawalValidityText.setText(coupon.getValidityDays());
                                }
                            }
                        }
                        catch (Exception ex) {
                            CrashLogger.logException("SP_CouponInfoActivity", ex);
                        }

                        if (!coupon.getUsageValidFrom().equals("") && !coupon.getUsageValidTo().equals("")) {
                            usageValidityText.setText(getString(R.string.lbl_dal) + " " + coupon.getUsageValidFrom() + " " + getString(R.string.lbl_al) + " " + coupon.getUsageValidTo());
                            usageValidityLabel.setVisibility(View.VISIBLE);
                        }

                        try {
                            // Status "N" hides the usage validity row after its range was set.
                            // Other statuses leave it as the range check decided.
                            if (coupon.getStatus().equals("N")) {
                                    usageValidityText.setVisibility(View.GONE);
                                    usageValidityLabel.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception ex) {
                            CrashLogger.logException("SP_CouponInfoActivity", ex);
                        }

                        if (!coupon.getConditions().equals("")) {
                            conditionsText.setText(coupon.getConditions());
                            conditionsLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getCategory().equals("")) {
                            categoryText.setText(coupon.getCategory());
                            categoryLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getPdv().equals("")) {
                            pointOfSaleText.setText(coupon.getPdv());
                            pointOfSaleLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getIssueDate().equals("")) {
                            issueText.setText(coupon.getIssueDate());
                            issueLabel.setVisibility(View.VISIBLE);
                        }

                        if (!coupon.getSummary().equals("")) {
                            // The contacts row is filled from the coupon summary.
                            contactsText.setText(coupon.getSummary());
                            contactsLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else
                AlertDialogBuilder.showMessage(this, errorCodeMessage);
        }
        catch (Exception e) {
            AlertDialogBuilder.showError(this);
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        finish();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before any colour call or host request, because onDocumentLoaded
        // writes into these fields.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.couponinfo_layout);

        descriptionText = findViewById(R.id.couponinfo_txtDescr);
        withdrawalModeText = findViewById(R.id.couponinfo_txtModalitaRitiro);
        usageModeText = findViewById(R.id.couponinfo_txtModalitaUtilizzo);

        withdrawalValidityText = findViewById(R.id.couponinfo_txtValiditaRitiro);
        usageValidityText = findViewById(R.id.couponinfo_txtValiditaUtilizzo);

        conditionsText = findViewById(R.id.couponinfo_txtCondizioni);
        categoryText = findViewById(R.id.couponinfo_txtCategoria);
        pointOfSaleText = findViewById(R.id.couponinfo_txtPdv);
        issueText = findViewById(R.id.couponinfo_txtEmissione);
        contactsText = findViewById(R.id.couponinfo_txtContatti);

        descriptionLabel = findViewById(R.id.couponinfo_txtLblDescr);
        withdrawalModeLabel = findViewById(R.id.couponinfo_txtLblModalitaRitiro);
        usageModeLabel = findViewById(R.id.couponinfo_txtLblModalitaUtilizzo);

        withdrawalValidityLabel = findViewById(R.id.couponinfo_txtLblValiditaRitiro);
        usageValidityLabel = findViewById(R.id.couponinfo_txtLblValiditaUtilizzo);

        conditionsLabel = findViewById(R.id.couponinfo_txtLblCondizioni);
        categoryLabel = findViewById(R.id.couponinfo_txtLblCategoria);
        pointOfSaleLabel = findViewById(R.id.couponinfo_txtLblPdv);
        issueLabel = findViewById(R.id.couponinfo_txtLblEmissione);
        contactsLabel = findViewById(R.id.couponinfo_txtLblContatti);

        LinearLayout bodyLayout = findViewById(R.id.couponinfo_Layout);

        setTitleWithFallback(getIntent().getStringExtra("TITOLO"), getString(R.string.title_def_coupon));

        setHeaderBackground(bodyLayout);
        setupBackButton();

        // fc02 colours every value text except the two validity ones, and bc02 colours links
        // inside the usage mode and contacts texts.
        descriptionText.setTextColor(getFc02Color());
        withdrawalModeText.setTextColor(getFc02Color());
        usageModeText.setTextColor(getFc02Color());
        conditionsText.setTextColor(getFc02Color());
        categoryText.setTextColor(getFc02Color());
        pointOfSaleText.setTextColor(getFc02Color());
        issueText.setTextColor(getFc02Color());
        contactsText.setTextColor(getFc02Color());

        usageModeText.setLinkTextColor(getBc02Color());
        contactsText.setLinkTextColor(getBc02Color());

        checkConnection();

        if (online) {
            try {
                // The code extra is the only argument of COUPONGET, and the reply comes back
                // through onDocumentLoaded. A failure while starting the call shows a generic
                // error.
                HostCalls.callHost(this, "COUPONGET", new String[]{getIntent().getStringExtra("CODICE")}, "SP_CouponInfoActivity");
            }
            catch (Exception e) {
                AlertDialogBuilder.showError(this);
            }
        }
        else
            AlertDialogBuilder.showOfflineError(this);
    }
}
