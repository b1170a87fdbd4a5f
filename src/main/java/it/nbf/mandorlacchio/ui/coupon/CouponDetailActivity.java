package it.nbf.mandorlacchio.ui.coupon;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.CouponDetailBinding;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows one coupon from the extras CouponListActivity puts (nothing is fetched here) and leads to
 * its details (CouponInfoActivity, which asks the host with COUPONGET), its barcode and its QR
 * code. The list finishes when it opens this screen, so going back opens the list again on the
 * tab it was showing.
 */
public class CouponDetailActivity extends FidelityBaseActivity {

    private CouponDetailBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout offers getRootView() here, while PdvDetailActivity's binding uses getRoot().
        binding = CouponDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        // TITLE is the list's title, so the header stays the same as on the list.
        setTitleWithFallback(getIntent().getStringExtra("TITLE"), getString(R.string.title_def_coupon));
        setHeaderBackground(binding.mainLayout);
        setupMenu();
        setupBackButton();

        binding.titleText.setTextColor(getFc02Color());
        binding.subtitleText.setTextColor(getFc02Color());
        binding.attribute1Text.setTextColor(getFc02Color());
        binding.attribute3Text.setTextColor(getFc02Color());
        binding.attribute4Text.setTextColor(getFc02Color());
        binding.validityText.setTextColor(getFc02Color());
        binding.pdvText.setTextColor(getFc02Color());
        binding.descriptionText.setTextColor(getFc02Color());
        binding.descriptionText.setLinkTextColor(getBc02Color());
        // The price, discount or advertising text is the coupon's highlight, as on the list rows.
        binding.attribute2Text.setTextColor(getBc02Color());
        binding.attribute2Text.setTypeface(null, Typeface.BOLD);

        // TITOLO is the coupon's own title; the header uses TITLE, the list's title.
        SpUtility.setTextOrHide(binding.titleText, extra("TITOLO"));
        SpUtility.setTextOrHide(binding.subtitleText, extra("SOTTOTITOLO"));
        SpUtility.setTextOrHide(binding.descriptionText, extra("DESCR"));
        SpUtility.setTextOrHide(binding.pdvText, extra("PDV"));
        // An empty VALIDITA hides the row rather than showing the label alone.
        SpUtility.setTextOrHide(binding.validityText,
                extra("VALIDITA").equals("") ? "" : getString(R.string.lbl_validofino) + " " + extra("VALIDITA"));

        showHighlight();
        showPlace();
        loadImages();
        setupButtons();
    }

    /**
     * First row, by coupon type: "P" the full price struck through and the discounted price, "S"
     * the discount percentage, "A" the advertising text. Prices come in cents.
     */
    private void showHighlight() {
        // Both start hidden, so an empty TIPO or a type other than P, S or A leaves the row
        // hidden, as the switch has no default.
        binding.attribute1Text.setVisibility(View.GONE);
        binding.attribute2Text.setVisibility(View.GONE);
        try {
            String currency = getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro));
            // Locale.ITALY gives a decimal comma, so with the pattern "0.00" a price of 1250 cents
            // shows as "12,50".
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ITALY);
            decimalFormat.applyPattern("0.00");
            switch (extra("TIPO")) {
                case "P":
                    // An empty or non-numeric PREZZOINTERO makes parseFloat throw, which lands in
                    // the catch below.
                    binding.attribute1Text.setText(currency + " " + decimalFormat.format(Float.parseFloat(extra("PREZZOINTERO")) / 100));
                    // The strike-through is OR'd into the current flags so the other paint flags
                    // stay set.
                    binding.attribute1Text.setPaintFlags(binding.attribute1Text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    binding.attribute1Text.setVisibility(View.VISIBLE);
                    SpUtility.setTextOrHide(binding.attribute2Text,
                            currency + " " + decimalFormat.format(Float.parseFloat(extra("PREZZOSCONTATO")) / 100));
                    break;
                case "S":
                    SpUtility.setTextOrHide(binding.attribute2Text, getString(R.string.lbl_sconto) + " "
                            + extra("PERCSCONTO") + " " + getString(R.string.lbl_perc));
                    break;
                case "A":
                    SpUtility.setTextOrHide(binding.attribute2Text, extra("PUBBLICITA"));
                    break;
            }
        } catch (Exception e) {
            // An unreadable price leaves the row empty.
            binding.attribute1Text.setVisibility(View.GONE);
            binding.attribute2Text.setVisibility(View.GONE);
            CrashLogger.recordCaughtException("SP_CouponDetailAct", "1-", e);
        }
        // The row shows only if one of its two texts ended up visible.
        binding.row1Layout.setVisibility(binding.attribute1Text.getVisibility() == View.VISIBLE
                || binding.attribute2Text.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Second row: where the coupon is valid, "CAP city (prov)"; the row is hidden when the three are
     * empty.
     */
    private void showPlace() {
        // trim drops the joining space when either part is empty, e.g. "" + " " + city gives just
        // the city.
        String place = (extra("CAP") + " " + extra("CITTA")).trim();
        if (!extra("PROV").equals("")) {
            // With CAP and CITTA empty, " (" + PROV + ")" trims to "(PROV)" alone.
            place = (place + " (" + extra("PROV") + ")").trim();
        }
        SpUtility.setTextOrHide(binding.attribute3Text, place);
        // attribute4 is never filled on this screen.
        binding.attribute4Text.setVisibility(View.GONE);
        // The row follows the composed place, not the visibility of attribute3.
        binding.row2Layout.setVisibility(place.equals("") ? View.GONE : View.VISIBLE);
    }

    /** The images in IMMAGINI ("|"-separated), or else the single IMMAGINE; none hides the slider. */
    private void loadImages() {
        // IMMAGINI wins whenever it is non-empty; IMMAGINE is used only without it.
        String images = extra("IMMAGINI").equals("") ? extra("IMMAGINE") : extra("IMMAGINI");
        if (images.equals("")) {
            binding.imageSlider.setVisibility(View.GONE);
            return;
        }
        try {
            // The limit -1 keeps trailing empty entries, so "a.jpg|" gives two entries, the second
            // empty.
            binding.imageSlider.setImages(images.split("\\|", -1));
            binding.imageSlider.startSlider();
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CouponDetailAct", "2-", e);
        }
    }

    /**
     * Barcode and QR code draw the BARCODE value and show only when there is one; the URL button
     * shows only with a URL. No host operation exists for requesting a coupon, so the request
     * button stays hidden.
     */
    private void setupButtons() {
        binding.barcodeImage.setColorFilter(getBc02Color());
        binding.qrCodeImage.setColorFilter(getBc02Color());
        binding.infoImage.setColorFilter(getBc02Color());
        binding.requestUrlImage.setColorFilter(getBc02Color());
        binding.requestImage.setVisibility(View.GONE);

        // Both the barcode and the QR button draw the same BARCODE value, so they show or hide
        // together.
        final boolean hasBarcode = !extra("BARCODE").equals("");
        binding.barcodeImage.setVisibility(hasBarcode ? View.VISIBLE : View.GONE);
        binding.qrCodeImage.setVisibility(hasBarcode ? View.VISIBLE : View.GONE);
        binding.requestUrlImage.setVisibility(extra("URL").equals("") ? View.GONE : View.VISIBLE);

        binding.infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CouponInfoActivity asks the host for the coupon by its code.
                openCouponScreen(CouponInfoActivity.class, extra("CODICE"));
            }
        });
        binding.barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponScreen(CouponBarcodeActivity.class, extra("BARCODE"));
            }
        });
        binding.qrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponScreen(CouponQRCodeActivity.class, extra("BARCODE"));
            }
        });
        binding.requestUrlImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The catch also covers a URL that no installed app can open, which
                    // startActivity reports by throwing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra("URL"))));
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_CouponDetailAct", "3-", e);
                }
            }
        });
    }

    /** The three coupon screens read only TITOLO (their title) and CODICE (the code they use). */
    private void openCouponScreen(Class<?> screen, String code) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("TITOLO", extra("TITOLO"));
        intent.putExtra("CODICE", code);
        startActivity(intent);
    }

    /**
     * Back from a screen opened by the coupon list (PREVACT "C") opens the list again with its
     * title, menu parameters and last tab; otherwise this screen only closes.
     */
    private void goBack() {
        // Written as "C".equals(...) so a missing PREVACT simply means a plain close.
        if ("C".equals(getIntent().getStringExtra("PREVACT"))) {
            Intent intent = new Intent(this, CouponListActivity.class);
            // The header title this screen received as TITLE is handed back under TITOLO.
            intent.putExtra("TITOLO", getIntent().getStringExtra("TITLE"));
            // A PARAM key this screen did not receive is put as a null extra.
            for (String key : new String[] {"PARAM01", "PARAM02", "PARAM03", "PARAM04", "PARAM05", "PARAM06"}) {
                intent.putExtra(key, getIntent().getStringExtra(key));
            }
            // LASTSEARCHEDTAB is put only when present, so otherwise the list gets no such extra
            // at all.
            if (getIntent().getStringExtra("LASTSEARCHEDTAB") != null) {
                intent.putExtra("LASTSEARCHEDTAB", getIntent().getStringExtra("LASTSEARCHEDTAB"));
            }
            startActivity(intent);
        }
        // Runs in both cases; the list is started first, then this screen finishes.
        finish();
    }

    /** A missing extra reads as "". */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    @Override
    public void onBackHeaderButtonClick(View view) {
        // The base handling runs before goBack, so goBack's finish comes last.
        super.onBackHeaderButtonClick(view);
        goBack();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called: goBack does the finishing, so system back and the
        // header back act alike.
        goBack();
    }
}
