/*
 * Shows one stored card at a time: a front image, a back image with a barcode drawn onto it, and
 * up to three value rows built from a '|'-separated parameter list whose row entries are
 * '*'-separated templates. Per-card data comes from preferences under keys ending in the two-digit
 * card index. On navigation the order is updateHeader, loadParams, loadCard, then showCards.
 * params, maxLength, currentIndex and the barcode arrays are shared state that these calls replace
 * or read, so params must be set before showCards runs. When online, showCards rewrites the
 * offline card records; when offline it reads one back instead. The header's add button opens a
 * dialog that starts CardAddActivity, and the refresh button asks the host for a "CARDSALDO"
 * document, which onDocumentLoaded parses before redrawing the rows.
 */
package it.nbf.mandorlacchio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.databinding.CardDetailBinding;
import it.nbf.mandorlacchio.helpers.AlertDialogBuilder;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.GraphicUtility;
import it.nbf.mandorlacchio.helpers.HostCalls;
import it.nbf.mandorlacchio.helpers.SpUtility;
import it.nbf.mandorlacchio.model.ActionOption;
import it.nbf.mandorlacchio.model.BaseResponse;
import it.nbf.mandorlacchio.model.CardBalanceSection;
import it.nbf.mandorlacchio.model.CardData;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.ui.cardadd.CardAddActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Keeps the index of the visible card plus the parsed parameters and barcode lists for it, and
 * replaces them whenever the user moves to another card.
 */
public class CardActivity extends FidelityBaseActivity {

    /**
     * Filled in onCreate with at most two options, codes "01" and "02". The add dialog copies
     * their labels into dialogAdapter in this same order, so the clicked position indexes straight
     * back into this list.
     */
    private final List<ActionOption> cardOptions = new LinkedList<>();
    /**
     * decimalFormat below is this same object cast to DecimalFormat. After onCreate applies the
     * pattern "0.00", 12.5 formats with the Italian decimal comma as "12,50".
     */
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
    private final DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
    /**
     * Filled from the default display in onCreate and again on each showCards call.
     */
    private DisplayMetrics metrics;
    /**
     * Read from pref_clientecardnum. A missing value gives 0 and a non-numeric one gives 1. The
     * back and forward buttons wrap around this count.
     */
    private int cardCount;
    /**
     * Position in cardTypeCodes of the barcode currently drawn. loadCard resets it to 0 for each
     * card.
     */
    private int codeIndex;
    /**
     * Zero-based card index. It supplies the two-digit suffix of the per-card preference keys, so
     * index 3 reads keys ending in "03".
     */
    private Integer currentIndex;
    /**
     * Barcode formats and values for the current card, split on '*'. loadCard fills element 0 with
     * a default when the stored string is empty.
     */
    String[] cardTypeCodes;
    String[] cardValueCodes;
    private ImageView retroFormatButton;
    MenuItemParam menuItemParam;
    /**
     * One header title per card: the menu title split on '#' and indexed by currentIndex.
     */
    private String[] titles;
    /**
     * The current card's fields split on '|'. params[0] equal to "S" keeps the refresh button.
     * Entries from index 2 onward are value rows, and only indexes 2, 3 and 4 are shown.
     */
    private String[] params;
    private String cardTitle;
    CardDetailBinding binding;
    /**
     * Shared by both loops in showCards. The first loop measures it to decide image rendering and
     * the second sets it to the formatted text that each row displays.
     */
    private String currentValue;
    // Options of the add-card dialog
    ArrayAdapter<String> dialogAdapter;
    /**
     * Set by showCards from pref_clientevirtuale or the offline record. A missing preference
     * counts as "S".
     */
    private String virtualClient;
    private String clientId;
    /**
     * Set back to true by both navigation buttons.
     */
    private boolean pendingRefresh = true;
    /**
     * A value is drawn as an image only while its length is strictly below this. The service type
     * sets it to 10 or 8 in onCreate, and loadParams sets it from the field count.
     */
    private Integer maxLength = 10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CardDetailBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // Without the menu item nothing below runs. The inflated layout is already set, but it is
        // left unpopulated.
        menuItemParam = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItemParam == null) {
            CrashLogger.logError("SP_CardActivity", "111- menuItemParam null");

            return;
        }
        retroFormatButton = findViewById(R.id.cardretro_btnCodeFormat);

        // Fixes every value to two decimals, so 3 prints as "3,00".
        decimalFormat.applyPattern("0.00");
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Puts made through this editor are only saved by the apply call at the end of onCreate.
        // The empty-params branch below swaps in a fresh editor first.
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        retroFormatButton.setVisibility(View.INVISIBLE);

        try {
            // A missing key parses "0", so cardCount is 0 and the navigation bar stays hidden.
            // Only a parse failure sets 1.
            cardCount = Integer.parseInt(getPreferences().getString("pref_clientecardnum", "0"));

        } catch (Exception ex) {
            cardCount = 1;
            CrashLogger.recordCaughtException("SP_CardActivity", "1-", ex);

        }
        currentIndex = 0;
        // Loads the images and barcode for card 0 before the parameters are resolved. The barcode
        // lists come from preferences, not from params.
        loadCard(currentIndex);
        // Fallback header text: the pref_cardtitle00 value, or the card label resource, followed
        // by a space and the pref_clienteidcard00 value.
        cardTitle = getPreferences().getString("pref_cardtitle" + SpUtility.padTwoDigits(currentIndex), getString(R.string.lbl_card)) + " " + getPreferences().getString("pref_clienteidcard" + SpUtility.padTwoDigits(currentIndex), "");
        try {
            // If the title cannot be split, titles stays unset and updateHeader falls back to
            // cardTitle through its own catch.
            titles = menuItemParam.getTitle().split("#");
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CardActivity", "2-",e);
        }
        updateHeader();

        setHeaderBackground(binding.layout);
        setupMenu();
        // Shows the refresh button unconditionally. The non-empty-params branch below hides it
        // again when params[0] is not "S".
        setupRefreshButton();
        binding.lblSaldo1.setTextColor(getFc02Color());
        binding.lblSaldo2.setTextColor(getFc02Color());
        binding.lblSaldo3.setTextColor(getFc02Color());
        binding.txtSaldo1.setTextColor(getFc02Color());
        binding.txtSaldo2.setTextColor(getFc02Color());
        binding.txtSaldo3.setTextColor(getFc02Color());
        binding.lblDescrSaldo1.setTextColor(getFc02Color());
        binding.lblDescrSaldo2.setTextColor(getFc02Color());
        binding.lblDescrSaldo3.setTextColor(getFc02Color());

        // Runs before the add-button check and showCards, which both read the inherited online
        // flag.
        checkConnection();

        try {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_refreshcode);
            // The stroke colour below is the lbl_prefcolor resource followed by the stored
            // pref_bc02 value. If parsing fails, the catch logs the error and the button keeps its
            // default look.
            tintDrawable(drawable, getPreferences().getString("pref_bc02", getString(R.string.lbl_bc02)));
            retroFormatButton.setImageDrawable(drawable);
            ((GradientDrawable) retroFormatButton.getBackground()).setStroke(1, Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CardActivity", "3-", e);
        }
        if (cardCount > 1) {
            // Tints the navigation arrows with the configured color
            try{

                // If the stored colour cannot be parsed, the catch tints the arrow again with the
                // built-in lbl_bc02 resource colour.
                getResources().getDrawable(R.drawable.ic_avanti).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_bc02", getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e){
                getResources().getDrawable(R.drawable.ic_avanti).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);

                CrashLogger.recordCaughtException("SP_CardActivity", "4-", e);
            }

            try{

                getResources().getDrawable(R.drawable.ic_back).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_bc02", getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
            } catch (Exception e) {
                getResources().getDrawable(R.drawable.ic_back).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);

                CrashLogger.recordCaughtException("SP_CardActivity", "5-", e);
            }
        }

        // The add option exists only when pref_clientecardadd equals "S" and the device is online.
        // Otherwise dialogAdapter is never built.
        if (getPreferences().getString("pref_clientecardadd", "").equals("S") && online){

            setupAddButton();

            try{
                dialogAdapter = new ArrayAdapter<String>(this, R.layout.customdialog_layout) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Each dialog row is restyled on every call: text centred at size 18, with
                        // background and text colours from pref_c11 and pref_fc11. Either colour
                        // failing to parse is logged and skipped on its own.
                        View view = super.getView(position, convertView, parent);

                        TextView tv = view.findViewById(R.id.customDialog_txtDescr);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextSize(18);

                        try{
                            tv.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_c11", getString(R.string.lbl_c11))));
                        } catch (Exception e) {
                            CrashLogger.recordCaughtException("SP_CardActivity", "10-", e);
                        }
                        try{
                            tv.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getPreferences().getString("pref_fc11", getString(R.string.lbl_fc11))));
                        } catch (Exception e) {
                            CrashLogger.recordCaughtException("SP_CardActivity", "11-", e);
                        }

                        return view;
                    }
                };
                // Clearing first keeps the list in step with the current preference flags.
                cardOptions.clear();
                if (getPreferences().getString("pref_clientecardvirtadd", "").equals("S")) {
                    // The label is the custom message when it is non-empty, otherwise the built-in
                    // string resource.
                    cardOptions.add(new ActionOption("01", !getPreferences().getString("pref_clientecardvirtaddmessaggio01", "").equals("") ? getPreferences().getString("pref_clientecardvirtaddmessaggio01", "") : getString(R.string.lbl_richiedicardvirtuale)));
                }
                if (getPreferences().getString("pref_clientecardphysadd", "").equals("S")) {
                    cardOptions.add(new ActionOption("02", !getPreferences().getString("pref_clientecardphysaddmessaggio01", "").equals("") ? getPreferences().getString("pref_clientecardphysaddmessaggio01", "") : getString(R.string.lbl_aggiungicardfisica)));
                }
            } catch (Exception e){

                CrashLogger.recordCaughtException("SP_CardActivity", "15-",e);
            }
        }

        // Parameters for card activity

        try {
            // With no menu parameters, the stored PARAM04 is cleared at once. A default field list
            // is then chosen by pref_servtipo, and that default is saved when the editor is
            // applied at the end.
            if (menuItemParam.getParams().equals("") || menuItemParam.getParams() == null) {
                preferencesEditor = getPreferences().edit();
                preferencesEditor.putString("PARAM04", "");
                preferencesEditor.apply();

                switch (getPreferences().getString("pref_servtipo", "")) {
                    case "B":
                    case "P":
                        // "B" falls through to "P". Both split the same default string with limit
                        // -1, so empty trailing fields are kept as "" entries.
                        params = getString(R.string.lbl_default_paramcard_p).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_p));
                        maxLength = 10;
                        break;
                    case "T":
                        params = getString(R.string.lbl_default_paramcard_t).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_t));
                        maxLength = 8;
                        break;
                    case "E":
                        params = getString(R.string.lbl_default_paramcard_e).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_e));
                        maxLength = 8;
                        break;
                    case "R":
                        params = getString(R.string.lbl_default_paramcard_r).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_r));
                        maxLength = 10;
                        break;
                    default:
                        // Unknown types get "N|0", which has only two fields. params[0] is "N",
                        // and showCards finds no value rows because rows start at index 2.
                        params = "N|0".split("\\|", -1);
                        preferencesEditor.putString("PARAM04", "N|0");
                        maxLength = 10;
                        break;
                }
            } else {

                // Resolves params and maxLength for card 0 from the menu string. The refresh
                // button then follows params[0].
                loadParams();
                if (params[0].equals("S"))
                    setupRefreshButton();
                else
                    hideRefreshButtons();

                try{

                    // Saves the whole menu string, with every card's '#'-separated section, so
                    // loadParams can fall back to it later.
                    preferencesEditor.putString("PARAM04", menuItemParam.getParams());
                } catch (Exception e){
                    preferencesEditor.putString("PARAM04", "");

                    CrashLogger.recordCaughtException("SP_CardActivity", "20-", e);
                }
            }
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_CardActivity", "21-",e);
            // The default choices here repeat the try block. When a PARAM04 string already exists,
            // it is split only on '|' without picking a card section.
            if (getPreferences().getString("PARAM04", "").equals("") || getPreferences().getString("PARAM04", "") == null) {

                switch (getPreferences().getString("pref_servtipo", "")) {
                    case "B":
                    case "P":
                        params = getString(R.string.lbl_default_paramcard_p).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_p));
                        maxLength = 10;
                        break;
                    case "T":
                        params = getString(R.string.lbl_default_paramcard_t).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_t));
                        maxLength = 8;
                        break;
                    case "E":
                        params = getString(R.string.lbl_default_paramcard_e).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_e));
                        maxLength = 8;
                        break;
                    case "R":
                        params = getString(R.string.lbl_default_paramcard_r).split("\\|", -1);
                        preferencesEditor.putString("PARAM04", getString(R.string.lbl_default_paramcard_r));
                        maxLength = 10;
                        break;
                    default:
                        params = "N|0".split("\\|", -1);
                        preferencesEditor.putString("PARAM04", "N|0");
                        maxLength = 10;
                        break;
                }
            }else{
                params = getPreferences().getString("PARAM04", "").split("\\|", -1);
            }
        }
        if (cardCount > 1) {

            // Navigation appears only when more than one card is stored.
            binding.bottomLayout.setVisibility(View.VISIBLE);
            binding.btnIndietro.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Wraps backwards. With cardCount 3, index 0 gives (3) - 1 = 2, and index 2
                    // gives 2 - 1 = 1.
                    currentIndex = ((currentIndex - 1) < 0 ? cardCount : currentIndex) - 1;

                    updateHeader();
                    // params must be reloaded before showCards, which receives the field list as
                    // an argument. loadCard also resets codeIndex for the new card.
                    loadParams();
                    loadCard(currentIndex);

                    if (!pendingRefresh) {
                        pendingRefresh = true;
                    }
                    showCards(params, currentIndex);
                }

            });
            binding.btnAvanti.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Wraps forwards. With cardCount 3, index 2 gives 3 % 3 = 0.
                    currentIndex = (currentIndex + 1) % cardCount;

                    updateHeader();
                    loadParams();
                    loadCard(currentIndex);

                    if (!pendingRefresh) {
                        pendingRefresh = true;
                    }
                    showCards(params, currentIndex);
                }
            });
        } else {

            binding.bottomLayout.setVisibility(View.GONE);
        }
        try {
            // First fill of the rows for card 0. Any exception escaping showCards is logged here.
            showCards(params, currentIndex);
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_CardActivity", "22-",e);
        }

        // Saves the PARAM04 value staged above, whichever branch set it.
        preferencesEditor.apply();

        // Reads the flag that showCards has just set for the current card.
        if (!virtualClient.equals("S")) {
            findViewById(R.id.carddetail_easyFlipView).setEnabled(false);
        }
    }

    @Override
    public void onAddHeaderButtonClick(View v) {

        super.onAddHeaderButtonClick(v);

        try{
            // Rebuilds the list on each click from cardOptions, so dialog position i matches
            // cardOptions.get(i).
            dialogAdapter.clear();
            int dim = cardOptions.size();
            for (int i = 0; i < dim; i++) {
                dialogAdapter.add(cardOptions.get(i).getLabel());
            }

            if (cardOptions.size() > 0) {// Mostra il dialog solo se esiste almeno una opzione
                AlertDialog.Builder builder = new AlertDialog.Builder(CardActivity.this);
                builder.setAdapter(dialogAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent cardAddIntent = new Intent(CardActivity.this, CardAddActivity.class);
                        String cardAddType = "";

                        // Only codes "01" and "02" add TIPOCARDADD. The menu title and parameters
                        // are passed on in every case.
                        if (cardOptions.get(i).getCode().equals("01")) {
                            cardAddType = "01";
                            cardAddIntent.putExtra("TIPOCARDADD", cardAddType);
                        } else if (cardOptions.get(i).getCode().equals("02")) {
                            cardAddType = "02";
                            cardAddIntent.putExtra("TIPOCARDADD", cardAddType);
                        }

                        cardAddIntent.putExtra("TITOLO", menuItemParam.getTitle());
                        cardAddIntent.putExtra("PARAM04", menuItemParam.getParams());
                        startActivity(cardAddIntent);
                    }
                });
                // Html.fromHtml is used so the cancel label shows in bold.
                builder.setNegativeButton(Html.fromHtml("<b>" + getString(R.string.btn_annulla) + "</b>"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception ex){

            CrashLogger.recordCaughtException("SP_CardActivity", "60-", ex);
        }

    }

    @Override
    public void onRefreshHeaderButtonClick(View v) {

        super.onRefreshHeaderButtonClick(v);

        // Sends a "CARDSALDO" request tagged with this screen's log name. onDocumentLoaded below
        // acts when sErrMsg matches that name.
        HostCalls.callHost(this, "CARDSALDO", null, "SP_CardActivity");
    }

    @Override
    public void onDocumentLoaded(Boolean bSuccess, Document doc, String sErrMsg, String docName) {

        try {

            BaseResponse baseResponse;

            // sErrMsg carries the request name here. Only a successful "CARDSALDO" result is
            // parsed. Any exception shows the generic error dialog and is logged.
            if (bSuccess && sErrMsg.equals("CARDSALDO")) {
                // The document is parsed through the base type, then cast back to check isSuccess.
                baseResponse = new CardBalanceSection(this);
                baseResponse.setDocument(doc);
                baseResponse.parseResponse();
                // Shows the updated balances after a successful CARDSALDO call
                if (((CardBalanceSection) baseResponse).isSuccess()) {
                    showCards(params, currentIndex);
                }
            }
        } catch (Exception e) {
            AlertDialogBuilder.showError(this);
            CrashLogger.recordCaughtException("SP_CardActivity", "31-",e);
        }
    }

    /**
     * Fills in the image and text in a row with the card data.
     * @param textView The text view where the card header goes.
     * @param imageView The image view used for rendering purposes.
     * @param textView2 The text view where the card value goes.
     * @param textView3 The text view where the card descr goes.
     * @param cardTitle The card header.
     * @param cardValue The card value.
     * @param cardDescr The card descr.
     * @param cardExtraInfo The extra info.
     * @param useImage True if the price must be rendered with an image, false otherwise.
     */
    @SuppressLint("SetTextI18n")
    public void fillCardRow(TextView textView, ImageView imageView, TextView textView2, TextView textView3, String cardTitle, String cardValue, String cardDescr, String cardExtraInfo, Boolean useImage) {

        textView.setVisibility(View.VISIBLE);
        textView.setText(cardTitle);
        // Image mode hides the text value. If renderEuroPrice throws, the catch falls back to the
        // same text formatting as the else branch.
        if (useImage) {

            imageView.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.GONE);
            try{
                imageView.setImageBitmap(renderEuroPrice(cardValue));
            }catch (Exception e ){

                CrashLogger.recordCaughtException("SP_CardActivity", "50-", e);
                imageView.setVisibility(View.GONE);
                textView2.setVisibility(View.VISIBLE);

                if (cardExtraInfo.equals("CUR")) {
                    // The currency label is stripped and commas become dots before parsing. "EUR
                    // 12,50" with label "EUR" gives " 12.50". parseDouble ignores the space, and
                    // the result is re-prefixed as "EUR 12,50". A non-numeric value throws out to
                    // the caller.
                    textView2.setText(getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)) + " " + decimalFormat.format(Double.parseDouble(cardValue.replace(getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)), "").replace(",", "."))));
                } else {
                    textView2.setText(cardValue);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            if (cardExtraInfo.equals("CUR")) {
                // Same conversion as the fallback above. For example, "7,5" gives 7.5, shown as
                // the currency label, a space, then "7,50".
                textView2.setText(getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)) + " " + decimalFormat.format(Double.parseDouble(cardValue.replace(getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)), "").replace(",", "."))));
            } else {
                textView2.setText(cardValue);
            }
        }

        textView3.setVisibility(View.VISIBLE);
        // The description is shown even when empty, which leaves a blank line.
        textView3.setText(cardDescr);
    }

    /**
     * Shows the cards on each MenuItem page.
     * @param rows The rows of the card.
     * @param index The current index of the card.
     */
    public void showCards(String[] rows, int index) {

        // Load card data
        if (online) {
            // clientId and the balance keys use the index argument, while the URL, type and flag
            // keys use currentIndex. Every call in this class passes currentIndex.
            clientId = getPreferences().getString("pref_clienteidcard" + SpUtility.padTwoDigits(index), "");
            String servTipo = getPreferences().getString("pref_servtipo", "");
            String urlPlast = getPreferences().getString("pref_urlf" + SpUtility.padTwoDigits(currentIndex), "");
            String urlRetro = getPreferences().getString("pref_urlr" + SpUtility.padTwoDigits(currentIndex), "");
            virtualClient = getPreferences().getString("pref_clientevirtuale" + SpUtility.padTwoDigits(currentIndex), "S");
            String saldoP = getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(index), "0");
            String saldoR = getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(index), "0");
            String dateR = getPreferences().getString("pref_clientedatalastr" + SpUtility.padTwoDigits(index), "");
            String dateP = getPreferences().getString("pref_clientedatalastp" + SpUtility.padTwoDigits(index), "");
            // saldoP is in hundredths: "1250" gives 12.5. A non-numeric saldo is treated as zero.
            Float balanceP = 0F;
            Integer balanceR = 0;
            try {
                // Both values share one try, so a bad saldoP also leaves balanceR at 0.
                balanceP = Float.parseFloat(saldoP) / 100F;
                balanceR = Integer.parseInt(saldoR);
            } catch (NumberFormatException ex) {
                CrashLogger.recordCaughtException("SP_CardActivity", "34-", ex);
            }

            try {
                try {
                    // The offline file is deleted first, then every card's record is passed to
                    // replaceOfflineData in index order.
                    deleteFile("offline_data");
                } catch (Exception ex) {
                    CrashLogger.recordCaughtException("SP_CardActivity", "35-", ex);
                }
                // The card count is re-parsed on each pass. A parse failure in any card leaves the
                // earlier records written and jumps to the catch.
                for (int i = 0; i < Integer.parseInt(getPreferences().getString("pref_clientecardnum", "0")); i++) {
                    // String.format with "%02d" builds the same two-digit suffix, so i = 4 reads
                    // keys ending in "04".
                    String cardID = getPreferences().getString("pref_clienteidcard" + String.format(Locale.ITALY, "%02d", i), "");
                    // Stored as hundredths, so "1250" becomes 12.5. A missing value reads "0".
                    Float saldoP2 = Float.parseFloat(getPreferences().getString("pref_clientesaldop" + String.format(Locale.ITALY, "%02d", i), "0")) / 100F;
                    Integer saldoR2 = Integer.parseInt(getPreferences().getString("pref_clientesaldor" + String.format(Locale.ITALY, "%02d", i), "0"));
                    String dateR2 = getPreferences().getString("pref_clientedatalastr" + String.format(Locale.ITALY, "%02d", i), "");
                    String dateP2 = getPreferences().getString("pref_clientedatalastp" + String.format(Locale.ITALY, "%02d", i), "");
                    String servTipo2 = getPreferences().getString("pref_servtipo" + String.format(Locale.ITALY, "%02d", i), "");
                    String retroType2 = getPreferences().getString("pref_cardretro" + String.format(Locale.ITALY, "%02d", i), "");
                    String urlPlast2 = getPreferences().getString("pref_urlf" + String.format(Locale.ITALY, "%02d", i), "");
                    String urlRetro2 = getPreferences().getString("pref_urlr" + String.format(Locale.ITALY, "%02d", i), "");

                    CardData cardData = new CardData(cardID, saldoP2, saldoR2, dateR2, dateP2, servTipo2, retroType2, urlPlast2, urlRetro2);
                    replaceOfflineData(cardData);
                }
            } catch (Exception e) {
                // Falls back to saving only the current card
                String retroType = getPreferences().getString("pref_cardretro" + SpUtility.padTwoDigits(currentIndex), "");
                // Falls back to the balances and dates read before the loop, for the current card
                // only.
                CardData cardData = new CardData(clientId, balanceP, balanceR, dateR, dateP, servTipo, retroType, urlPlast, urlRetro);

                saveOfflineData(cardData);
                CrashLogger.recordCaughtException("SP_CardActivity", "36-", e);
            }
        } else {
            // Offline: the refresh buttons are hidden
            hideRefreshButtons();

            // Card data load from local memory
            CardData cardData = loadOfflineData();
            // In offline mode the card id and virtual flag come from the stored record rather than
            // from preferences.
            clientId = cardData.getCardId();

            // Determines if the card is virtual or physical.
            virtualClient = cardData.getVirtualClient();

            // Writes the loaded record back through saveOfflineData.
            saveOfflineData(cardData);
        }

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Starts true and stays true only while every measured row is shorter than maxLength and
        // the currency preference equals the euro label. The same flag is passed to all three
        // rows, so one long value switches every row to text.
        boolean isIncrediputo = true;
        // Checks whether every value is short enough to be drawn as an image

        for (int k = 2; k < rows.length; k++) {

            // A row holds up to four '*' fields: value template, title, description template and
            // format code. The -1 limit keeps empty fields.
            String[] cardRow = rows[k].split("\\*", -1);

            if (cardRow[0].equals("")) {
                // Blank value, only logged
                CrashLogger.logError("SP_CardActivity", "501");
            } else {

                // Measures the raw stored balance, not the formatted one. "[SALDOP]" with "1250"
                // stored measures "1250". An empty stored balance measures as "".
                currentValue = cardRow[0].contains("[SALDOR]") ?
                        (getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(currentIndex), "").equals("") ?
                                "" :
                                cardRow[0].replace("[SALDOR]", getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(currentIndex), "")))
                        : (cardRow[0].contains("[SALDOP]") ?
                        (getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(currentIndex), "").equals("") ?
                                "" :
                                cardRow[0].replace("[SALDOP]", getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(currentIndex), "")))
                        : cardRow[0]);
            }


            // A DEC row adds 3 to the length. "1250" gives 4 + 3 = 7, which is below 10 or 8 but
            // not below the 4 set for five-field params.
            if (isIncrediputo && currentValue != null)
                isIncrediputo = ((cardRow.length > 3 && cardRow[3].equals("DEC")) ? currentValue.length() + 3 : currentValue.length()) < maxLength
                        && getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)).equals(getString(R.string.lbl_euro));
        }

        for (int i = 2; i < rows.length; i++ ) {

            String[] cardRow = rows[i].split("\\*", -1);
            // Fields 1 and 2 are read without a length check.
            String cardTitle = cardRow[1];
            String cardDescr;

            // Only the first matching date placeholder is replaced. If that stored date is empty,
            // the whole description becomes "".
            if (cardRow[2].equals("")) {
                cardDescr = cardRow[2];
            } else {
                if (cardRow[2].contains("[DATALASTR]")) {
                    cardDescr = getPreferences().getString("pref_clientedatalastr" + SpUtility.padTwoDigits(currentIndex), "").equals("") ?
                            "" :
                            cardRow[2].replace("[DATALASTR]", getPreferences().getString("pref_clientedatalastr" + SpUtility.padTwoDigits(currentIndex), ""));
                } else if (cardRow[2].contains("[DATALASTP]")) {

                    cardDescr = getPreferences().getString("pref_clientedatalastp" + SpUtility.padTwoDigits(currentIndex), "").equals("") ?
                            "" :
                            cardRow[2].replace("[DATALASTP]", getPreferences().getString("pref_clientedatalastp" + SpUtility.padTwoDigits(currentIndex), ""));
                } else {
                    cardDescr = cardRow[2];
                }
            }

            // Format of the value (DEC, CUR or none)
            String cardExtraInfo = "";
            try {
                // A row with only three fields throws here. The error is logged and the format
                // stays "".
                cardExtraInfo = cardRow[3].equals("") ? "" : cardRow[3];

            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_CardActivity", "40-",e);
            }

            if (cardRow[0].equals("")) {

                currentValue = cardRow[0];
            } else if (cardRow[0].contains("[SALDOR]")) {

                try {
                    // The stored balance is in hundredths. "1250" gives "12,50" with DEC, the
                    // currency label plus " 12,50" with CUR, and "1250" with no format code.
                    double saldoValue = Double.parseDouble(getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(currentIndex), "0"));
                    String saldo = getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(currentIndex), "0");

                    if (cardExtraInfo.equals("DEC")) {
                        saldo = decimalFormat.format(saldoValue / 100.0);
                    } else if (cardExtraInfo.equals("CUR")) {
                        saldo = getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)) + " " + decimalFormat.format(saldoValue / 100.0);
                    }
                    currentValue = cardRow[0].replace("[SALDOR]", saldo);
                } catch (Exception e) {

                    // If the stored text is not numeric, it is inserted into the template
                    // unchanged.
                    currentValue = cardRow[0].replace("[SALDOR]", getPreferences().getString("pref_clientesaldor" + SpUtility.padTwoDigits(currentIndex), "0"));
                    CrashLogger.recordCaughtException("SP_CardActivity", "41-", e);
                }
            } else if (cardRow[0].contains("[SALDOP]")) {

                try {
                    // Same formatting as the [SALDOR] branch, applied to the pref_clientesaldop
                    // value.
                    double saldoValue = Double.parseDouble(getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(currentIndex), "0"));
                    String saldo = getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(currentIndex), "0");
                    if (cardExtraInfo.equals("DEC")) {
                        saldo = decimalFormat.format(saldoValue / 100.0);
                    } else if (cardExtraInfo.equals("CUR")) {
                        saldo = getPreferences().getString("pref_servimportovaluta", getString(R.string.lbl_euro)) + " " + decimalFormat.format(saldoValue / 100.0);
                    }
                    currentValue = cardRow[0].replace("[SALDOP]", saldo);

                } catch (Exception e) {
                    // If the stored text is not numeric, it is inserted into the template
                    // unchanged.
                    currentValue = cardRow[0].replace("[SALDOP]", getPreferences().getString("pref_clientesaldop" + SpUtility.padTwoDigits(currentIndex), "0"));

                    CrashLogger.recordCaughtException("SP_CardActivity", "42-", e);
                }
            } else {
                currentValue = cardRow[0];
            }

            // Row entries 2, 3 and 4 map to the first, second and third display rows. Any later
            // entries are formatted but not shown.
            if (i == 2) {
                try{
                    fillCardRow(binding.lblSaldo1, binding.imgSaldo1, binding.txtSaldo1, binding.lblDescrSaldo1, cardTitle, currentValue, cardDescr, cardExtraInfo, isIncrediputo);
                } catch (Exception e){

                    CrashLogger.recordCaughtException("SP_CardActivity", "45-", e);
                }

            } else if (i == 3) {
                try{
                    fillCardRow(binding.lblSaldo2, binding.imgSaldo2, binding.txtSaldo2, binding.lblDescrSaldo2, cardTitle, currentValue, cardDescr, cardExtraInfo, isIncrediputo);
                } catch (Exception e){
                    CrashLogger.recordCaughtException("SP_CardActivity", "45-", e);

                }
            } else if (i == 4) {
                try{
                    fillCardRow(binding.lblSaldo3, binding.imgSaldo3, binding.txtSaldo3, binding.lblDescrSaldo3, cardTitle, currentValue, cardDescr, cardExtraInfo, isIncrediputo);
                } catch (Exception e){

                    CrashLogger.recordCaughtException("SP_CardActivity", "45-", e);
                }
            }
        }
    }

    /*
       Loads the parameters of the current card from the menu item or, failing that,
       from the saved PARAM04 preference, and sets the maximum value length.
   */
    public void loadParams() {
        try{

            // The menu string holds one section per card, separated by '#'. For "S|a|x*T#N|b" at
            // index 1, params becomes ["N", "b"]. An index past the last section throws, and the
            // catch retries with the stored PARAM04.
            if (!menuItemParam.getParams().equals("") && menuItemParam.getParams() != null)
                params = menuItemParam.getParams().split("#", -1)[currentIndex].split("\\|", -1);
            else if (!getPreferences().getString("PARAM04", "").equals("") && getPreferences().getString("PARAM04", "") != null)
                params = getPreferences().getString("PARAM04", "").split("#", -1)[currentIndex].split("\\|", -1);
        } catch (Exception e){
            CrashLogger.recordCaughtException("SP_CardActivity", "52-",e);
            try {

                // If this retry also fails, params keeps the previous card's fields.
                params = getPreferences().getString("PARAM04", "").split("#", -1)[currentIndex].split("\\|", -1);
            } catch (Exception e2){

                CrashLogger.recordCaughtException("SP_CardActivity", "53-",e);
            }
        }

        try{
            // The number of fields sets the limit: 3 or fewer give 10, 4 give 8, and 5 give 4.
            // More than 5 leaves maxLength unchanged. If params was never set, the catch uses 8.
            if (params.length <= 3) {
                maxLength = 10;
            } else if (params.length == 4) {
                maxLength = 8;
            } else if (params.length == 5) {
                maxLength = 4;
            }
        } catch (Exception e){

            maxLength = 8;

            CrashLogger.recordCaughtException("SP_CardActivity", "55-",e);
        }

    }


    public void updateHeader() {

        String currentTitle = "";
        try {

            // A missing titles array or an index past its end leaves currentTitle as "", which is
            // then passed along with cardTitle.
            currentTitle = titles[currentIndex];
        } catch (Exception ex) {

            CrashLogger.recordCaughtException("SP_CardActivity", "51-",ex);
        }
        setTitleWithFallback(currentTitle, cardTitle);
    }

    private void loadCard(Integer index) {

        // Each card starts from its first barcode format.
        codeIndex = 0;
        try {
            // "A*B" gives two formats, which makes setupCodeSwitch show the switch button. An
            // empty string gives [""], and element 0 is then filled with CODE128 or the card id.
            cardTypeCodes = getPreferences().getString("pref_cardtipocod" + SpUtility.padTwoDigits(index), "").split("\\*", -1);
            cardValueCodes = getPreferences().getString("pref_cardvaloricod" + SpUtility.padTwoDigits(index), "").split("\\*", -1);
            if (cardTypeCodes[0].equals("")) {

                cardTypeCodes[0] = "CODE128";
            }

            if (cardValueCodes[0].equals("")) {
                cardValueCodes[0] = getPreferences().getString("pref_clienteidcard" + SpUtility.padTwoDigits(index), "");
            }
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_CardActivity", "23-",ex);

            cardTypeCodes = new String[]{"CODE128"};
            // The fallback uses the clientId from the last showCards call.
            cardValueCodes = new String[]{clientId};
        }
        ImageView frontCardImageView = findViewById(R.id.cardfronte_imgCardFronte);
        frontCardImageView.setBackgroundColor(getC02Color());

        try {

            RequestCreator requestCreator;
            String plastUrl = getPreferences().getString("pref_urlf" + SpUtility.padTwoDigits(index), "");
            if (plastUrl.equals("")) {
                // The Picasso request is rotated by 270 degrees. With a URL, the default front
                // drawable is shown if the load fails. Picasso loads into the view asynchronously.
                requestCreator = Picasso.get().load(R.drawable.default_fronte);
                requestCreator.rotate(270);
            } else {
                requestCreator = Picasso.get().load(plastUrl);
                requestCreator.rotate(270);
                requestCreator.error(R.drawable.default_fronte);
            }
            requestCreator.into(frontCardImageView);
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_CardActivity", "24-",ex);
        }

        // The back image always follows the front request.
        loadBackImage();

    }


    private void loadBackImage() {
        // Picasso loads into this off-screen view, so the bitmap can be rotated and combined with
        // the barcode before the visible view is set.
        ImageView view = new ImageView(this);
        ImageView rearCardImageView = findViewById(R.id.cardretro_imgCardRetro);
        rearCardImageView.setBackgroundColor(getC02Color());

        try {
            String retroUrl = getPreferences().getString("pref_urlr" + SpUtility.padTwoDigits(currentIndex), "");
            if (retroUrl.equals("")) {
                // With no back URL, the default image is rotated by 270 degrees and used at once
                // with the first barcode format and value.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_retro);
                bitmap = GraphicUtility.rotateBitmap(bitmap, 270);

                rearCardImageView.setImageBitmap(bitmap);

                drawBarcode(rearCardImageView, bitmap, cardTypeCodes[0], cardValueCodes[0]);
                setupCodeSwitch(rearCardImageView, bitmap);
            } else {

                // The callbacks run after the download. They read cardTypeCodes and cardValueCodes
                // at that moment.
                Picasso.get().load(retroUrl).into(view, new Callback() {

                    @Override
                    public void onSuccess() {
                        // The downloaded drawable is cast to BitmapDrawable. A null bitmap is
                        // replaced by the default back image.
                        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_retro);
                        }
                        bitmap = GraphicUtility.rotateBitmap(bitmap, 270);

                        drawBarcode(rearCardImageView, bitmap, cardTypeCodes[0], cardValueCodes[0]);
                        setupCodeSwitch(rearCardImageView, bitmap);
                    }

                    @Override
                    public void onError(Exception ex) {

                        CrashLogger.logDebug("SP_CardActivity", "onError");
                        // A failed download is handled like an empty URL: default image, rotation,
                        // then the first barcode.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_retro);
                        bitmap = GraphicUtility.rotateBitmap(bitmap, 270);
                        rearCardImageView.setImageBitmap(bitmap);
                        drawBarcode(rearCardImageView, bitmap, cardTypeCodes[0], cardValueCodes[0]);
                        setupCodeSwitch(rearCardImageView, bitmap);
                    }
                });
            }
        } catch (Exception ex) {
            CrashLogger.recordCaughtException("SP_CardActivity", "30-",ex);
            // A synchronous failure also falls back to the default back image.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_retro);
            bitmap = GraphicUtility.rotateBitmap(bitmap, 270);
            rearCardImageView.setImageBitmap(bitmap);
            drawBarcode(rearCardImageView, bitmap, cardTypeCodes[0], cardValueCodes[0]);
            setupCodeSwitch(rearCardImageView, bitmap);
        }
    }


    private void setupCodeSwitch(final ImageView view, final Bitmap bitmap) {
        // The switch appears only when more than one barcode format is stored. The listener
        // captures the plain back bitmap, so each press draws the next code onto that same base.
        if (cardTypeCodes.length > 1) {

            retroFormatButton.setVisibility(View.VISIBLE);
            retroFormatButton.setClickable(true);
            retroFormatButton.setEnabled(true);
            retroFormatButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cycles through the codes, wrapping from the last back to the first. The
                    // value list is indexed by the same position, or its first value when shorter.
                    codeIndex = (codeIndex + 1) % cardTypeCodes.length;
                    // With formats [A, B] and values [v], the second press gives codeIndex 0, then
                    // the first gives 1, which draws B with v.
                    drawBarcode(view, bitmap, cardTypeCodes[codeIndex], codeIndex < cardValueCodes.length ? cardValueCodes[codeIndex] : cardValueCodes[0]);
                }
            });
        } else {

            retroFormatButton.setVisibility(View.GONE);
            retroFormatButton.setClickable(false);
            retroFormatButton.setEnabled(false);
        }
    }

    private void drawBarcode(ImageView imageView, Bitmap bitmap, String code_format, String code_value) {

        // With an empty format or value, the plain back bitmap is shown without a barcode.
        if (code_format != null && !code_format.equals("") && code_value != null && !code_value.equals("")) {
            // The last argument is true only when pref_cardmostraid for the current card equals
            // "S".
            Bitmap barcode = GraphicUtility.createBarcode(this, code_format, code_value, getPreferences().getString("pref_cardmostraid" + SpUtility.padTwoDigits(currentIndex), "").equals("S"));
            barcode = GraphicUtility.rotateBitmap(barcode, 270);

            if (barcode != null) {
                // The barcode is centred on the back image only when creation returns a bitmap.
                bitmap = GraphicUtility.combineCentered(bitmap, barcode);
            }
        }

        // Every path ends by setting the image, with or without the barcode.
        imageView.setImageBitmap(bitmap);
    }
}
