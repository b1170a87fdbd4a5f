/*
 * A base screen that other activities extend to get a shared header, a slide-out menu, offline
 * card storage and price rendering. Header colours and button texts come from shared preferences,
 * with a resource string used when a preference is missing or bad. Menu entries are parsed from
 * the "menu_data" file into menuItems, and that list is reused by the open methods, so a menu
 * index always points into the same list. setupMenu must run after the layout is set and before
 * the header menu button is used, because it assigns slideMenu and sets menuReady. When an entry
 * is chosen, the code either opens a link or starts the target activity in a new task.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.CardData;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.helpers.slidemenu.MenuActivityInfo;
import it.nbf.mandorlacchio.helpers.slidemenu.MenuItems;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenu;
import it.nbf.mandorlacchio.helpers.slidemenu.SlideMenuListener;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Passes itself to slideMenu.init as the SlideMenuListener, so taps on menu entries come back
 * through onItemSelected.
 */
public class FidelityBaseActivity extends BaseActivity implements SlideMenuListener {
    /**
     * When true, onRestart starts this activity's own intent again and finishes the current
     * instance, so the screen is rebuilt when it comes back to the foreground.
     */
    Boolean restartNeeded = false;
    /**
     * Created on first use by getHeaderHelper, which all header button setups share; it supplies
     * the menu, back, action and refresh icons.
     */
    ImageHandler headerHelper;
    /**
     * Assigned only in setupMenu, so onMenuHeaderButtonClick needs setupMenu to have run first.
     */
    SlideMenu slideMenu;
    /**
     * Parsed menu records. Slide menu entries, saved menu ids and openMenuItem all use positions
     * in this list, so it must be the same list that populateMenu built.
     */
    List<MenuItemParam> menuItems;
    /**
     * Set to true only when the slide menu's init and populate calls both return without throwing;
     * it controls whether the home option is forwarded.
     */
    Boolean menuReady = false;

    /**
     * Looks up a colour string, treats an empty value like a missing one, puts the lbl_prefcolor
     * resource text in front of it and parses the result. If anything throws, such as a bad colour
     * or a non-string preference, it parses the fallback instead.
     */
    private int readPrefColor(String prefKey, String fallbackColor) {
        try {
            String prefColor = getPreferences().getString(prefKey, fallbackColor);
            // getString returns the fallback only when the key is absent, so a stored empty string
            // has to be replaced here.
            if (prefColor.equals("")) {
                prefColor = fallbackColor;
            }
            return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefColor);
        } catch (Exception e) {
            // This parse sits outside the try, so an invalid fallback throws to the caller. The
            // callers setHeaderBackground and setTitle catch that exception and log it.
            return Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + fallbackColor);
        }
    }

    /**
     * Checks the code against the registry in upper case, then opens the first menuItems entry
     * whose activity code equals the argument exactly as given. For example, "news" passes the
     * check as "NEWS" but only matches a list entry stored as "news".
     */
    public void openMenuActivityByCode(String codiceMenuActivity) {
        hideSoftKeyboard();

        // If the code is not registered, it is logged and nothing opens.
        if (MenuItems.findItem(codiceMenuActivity.toUpperCase()) == null) {
            CrashLogger.logError("SP_FidelityAppBaseAct", "Codice activity non esiste: " + codiceMenuActivity);
            return;
        }

        // recupera la lista menù
        if (menuItems == null) {
            // Reached when the list was never built, for example when this is called before
            // setupMenu or populateMenu has run.
            menuItems = loadMenuItems();
            CrashLogger.logWarning("SP_FidelityAppBaseAct", "creo menu list perchè nulla");
        }

        // If several entries share a code, the one with the lowest index is opened.
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getActivityCode().equals(codiceMenuActivity)) {
                openMenuItem(i);
                return;
            }
        }

        // The code is registered but the current menu file has no entry for it.
        CrashLogger.logError("SP_FidelityAppBaseAct", "Codice activity non è nel menu: " + codiceMenuActivity);
    }

    /**
     * Each header slot has both a text and an icon variant and either one may have been shown, so
     * both are hidden.
     */
    protected void hideActionButtons() {
        findViewById(R.id.intestazione_actionButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_actionTextButton).setVisibility(View.GONE);
    }

    protected void hideBackButtons() {
        findViewById(R.id.intestazione_backTextButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_backButton).setVisibility(View.GONE);
    }

    protected void hideRefreshButtons() {
        findViewById(R.id.intestazione_refreshTextButton).setVisibility(View.GONE);
        findViewById(R.id.intestazione_refreshButton).setVisibility(View.GONE);
    }

    /**
     * A non-empty pref_tb08 shows the text button coloured from pref_cb08. Otherwise the icon
     * button is shown with the action icon tinted in that colour. Only one variant is made
     * visible, and the other keeps its visibility from the layout.
     */
    protected void setupActionButton() {
        String buttonText = getPreferences().getString("pref_tb08", "");

        if (!buttonText.equals("")) {
            // il testo prevale sull'icona
            Button actionTextButton = findViewById(R.id.intestazione_actionTextButton);
            actionTextButton.setVisibility(View.VISIBLE);
            // As in readPrefColor, an empty or invalid colour preference here falls back to the
            // default header button colour.
            actionTextButton.setTextColor(readPrefColor("pref_cb08", getString(R.string.lbl_cb06)));
            actionTextButton.setText(buttonText);
        } else {
            // la preferences è vuota, quindi utilizzo l'immagine del drawable
            ImageButton actionButton = findViewById(R.id.intestazione_actionButton);
            getHeaderHelper().actionIcon.loadInto(actionButton);
            // il prefColor è utilizzato per impostare l'icona sul menù
            actionButton.setColorFilter(readPrefColor("pref_cb08", getString(R.string.lbl_cb06)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no text variant: the drawable set in the layout is tinted with the cb06 colour and put
     * back on the button.
     */
    protected void setupAddButton() {
        ImageButton addButton = findViewById(R.id.intestazione_addButton);
        addButton.setVisibility(View.VISIBLE);
        Drawable addIcon = addButton.getDrawable();
        addIcon.setColorFilter(getCb06Color(), android.graphics.PorterDuff.Mode.SRC_ATOP);
        addButton.setImageDrawable(addIcon);
    }

    /**
     * Follows the same text-or-icon pattern as the action button, using pref_tb07 and pref_cb07.
     * Its colour fallback is lbl_cb07, while the action and refresh buttons fall back to lbl_cb06.
     */
    protected void setupBackButton() {
        String buttonText = getPreferences().getString("pref_tb07", "");

        if (!buttonText.equals("")) {
            // il testo prevale sull'icona
            Button backTextButton = findViewById(R.id.intestazione_backTextButton);
            backTextButton.setVisibility(View.VISIBLE);
            backTextButton.setTextColor(readPrefColor("pref_cb07", getString(R.string.lbl_cb07)));
            backTextButton.setText(buttonText);
        } else {
            // la preferences è vuota, quindi utilizzo l'immagine del drawable
            ImageButton backButton = findViewById(R.id.intestazione_backButton);
            getHeaderHelper().backIcon.loadInto(backButton);
            // il prefColor è utilizzato per impostare l'icona sul menù
            backButton.setColorFilter(readPrefColor("pref_cb07", getString(R.string.lbl_cb07)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the given layout with the c02 colour. Any exception, such as a null layout or an
     * invalid fallback colour, is recorded under "31-" and the background is left unchanged.
     */
    public void setHeaderBackground(ViewGroup intestazionePageLayout) {
        try {
            intestazionePageLayout.setBackgroundColor(getC02Color());
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "31-", e);
        }
    }

    /**
     * Stores the menu position that getSavedMenuId later reads back. apply() writes to disk in the
     * background but updates the in-memory value at once.
     */
    public void saveMenuId(int save_id) {
        SharedPreferences.Editor sharedPreferencesEditor = getPreferences().edit();
        sharedPreferencesEditor.putInt("pref_idmenu", save_id);
        sharedPreferencesEditor.apply();
    }

    /**
     * Sets the title text, colours it with fc01 and paints the header bar with c01. Failures are
     * recorded under "12-".
     */
    protected void setTitle(String title) {
        try {
            TextView txtTitle = findViewById(R.id.intestazione_txtTitle);
            txtTitle.setText(title);
            txtTitle.setTextColor(getFc01Color());
            findViewById(R.id.intestazione_Header).setBackgroundColor(getC01Color());
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "12-", e);
        }
    }

    /**
     * A null or empty title shows secondaryTitle instead. For example, ("", "Card") shows "Card",
     * while ("Home", "Card") shows "Home".
     */
    public void setTitleWithFallback(String title, String secondaryTitle) {
        try {
            TextView txtTitle = findViewById(R.id.intestazione_txtTitle);
            txtTitle.setText((title == null || title.equals("") ? secondaryTitle : title));
            txtTitle.setTextColor(getFc01Color());
            findViewById(R.id.intestazione_Header).setBackgroundColor(getC01Color());
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "11-", e);
        }
    }

    /**
     * Sets up the header menu button in the same text-or-icon way as the other buttons, then
     * builds the slide menu. Both stages catch their own failures, so a broken menu does not stop
     * the activity from starting.
     */
    public void setupMenu() {
        String buttonText = getPreferences().getString("pref_tb06", "");

        if (!buttonText.equals("")) {
            // il testo prevale sull'icona
            Button menuTextButton = findViewById(R.id.intestazione_menuTextButton);
            menuTextButton.setVisibility(View.VISIBLE);
            menuTextButton.setTextColor(getCb06Color());
            menuTextButton.setText(buttonText);
        } else {
            // la preferences è vuota, quindi utilizzo l'immagine del drawable
            ImageButton menuButton = findViewById(R.id.intestazione_menuButton);
            getHeaderHelper().menuIcon.loadInto(menuButton);
            // il prefColor è utilizzato per impostare l'icona sul menù
            menuButton.setColorFilter(getCb06Color(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            menuButton.setVisibility(View.VISIBLE);
        }

        // menu laterale
        try {
            slideMenu = findViewById(R.id.slideMenu_layout);
            int menuAnimationDurationMilliseconds;
            try {
                // pref_tad03 holds seconds as a decimal string, and the cast drops the fraction.
                // For example, "0.5" gives 500 ms and "0.3333" gives 333 ms.
                menuAnimationDurationMilliseconds = (int) (Double.parseDouble(getPreferences().getString("pref_tad03", "")) * 1000);
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "15-", e); // skip and ignore
                // An absent preference gives "", which parseDouble rejects, so the default
                // applies. The default is Constants.DEFAULT_LIMIT taken as seconds and multiplied
                // by 1000.
                menuAnimationDurationMilliseconds = Constants.DEFAULT_LIMIT.intValue() * 1000;
            }
            // Passing this as the listener sends entry selections to onItemSelected.
            slideMenu.init(this, R.menu.activity_menu, this, menuAnimationDurationMilliseconds);
            populateMenu(slideMenu);
            // populateMenu catches its own exceptions, so menuReady becomes true even when
            // populating fails. It stays false only if findViewById or init throws.
            menuReady = true;
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "16-", e); // skip and ignore
        }
    }

    /**
     * Follows the same text-or-icon pattern, using pref_tb09 and pref_cb09, with lbl_cb06 as the
     * colour fallback.
     */
    protected void setupRefreshButton() {
        String buttonText = getPreferences().getString("pref_tb09", "");

        if (!buttonText.equals("")) {
            // il testo prevale sull'icona
            Button refreshTextButton = findViewById(R.id.intestazione_refreshTextButton);
            refreshTextButton.setVisibility(View.VISIBLE);
            refreshTextButton.setTextColor(readPrefColor("pref_cb09", getString(R.string.lbl_cb06)));
            refreshTextButton.setText(buttonText);
        } else {
            // la preferences è vuota, quindi utilizzo l'immagine del drawable
            ImageButton refreshButton = findViewById(R.id.intestazione_refreshButton);
            getHeaderHelper().refreshIcon.loadInto(refreshButton);
            // il prefColor è utilizzato per impostare l'icona sul menù
            refreshButton.setColorFilter(readPrefColor("pref_cb09", getString(R.string.lbl_cb06)), android.graphics.PorterDuff.Mode.SRC_ATOP);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checked only in onRestart, so setting it takes effect the next time the activity is
     * restarted.
     */
    public void setRestartNeeded(Boolean restartNeeded) {
        this.restartNeeded = restartNeeded;
    }

    /**
     * Writes the card's file text plus a newline to the private file "offline_data". MODE_PRIVATE
     * without MODE_APPEND replaces earlier contents. A failed write is logged and closing is still
     * attempted.
     */
    protected void saveOfflineData(CardData cardData) {
        try {
            FileOutputStream outputStream;
            outputStream = openFileOutput("offline_data", Context.MODE_PRIVATE);
            try {
                // getBytes uses the platform default charset, which is the same one the
                // InputStreamReader in loadOfflineData uses.
                outputStream.write((cardData.toFileString() + "\n").getBytes());
            } catch (IOException e) {
                CrashLogger.logException("SP_FidelityAppBaseAct", e);
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                CrashLogger.logException("SP_FidelityAppBaseAct", e);
            }
        } catch (Exception e) {
            CrashLogger.logException("SP_FidelityAppBaseAct", e);
        }
    }

    /**
     * Builds a new CardData by passing it each line of "offline_data". A missing or unreadable
     * file is logged and an empty CardData is returned, so the result is never null.
     */
    protected CardData loadOfflineData() {
        CardData cardData = new CardData();
        try {
            InputStream inputStream = openFileInput("offline_data");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                while ((receiveString = bufferedReader.readLine()) != null) {
                    cardData.addLine(receiveString);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            CrashLogger.logException("SP_FidelityAppBaseAct", e);
        }
        return cardData;
    }

    /**
     * Deletes the file first and then writes it again. Exceptions from the delete are logged and
     * do not stop the write.
     */
    protected void replaceOfflineData(CardData cardData) {
        try {
            deleteFile("offline_data");
        } catch (Exception e) {
            CrashLogger.logException("SP_FidelityAppBaseAct", e);
        }
        // save
        try {
            FileOutputStream outputStream;
            outputStream = openFileOutput("offline_data", Context.MODE_PRIVATE);
            try {
                outputStream.write((cardData.toFileString() + "\n").getBytes());
            } catch (IOException e) {
                CrashLogger.logException("SP_FidelityAppBaseAct", e);
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                CrashLogger.logException("SP_FidelityAppBaseAct", e);
            }
        } catch (Exception e) {
            CrashLogger.logException("SP_FidelityAppBaseAct", e);
        }
    }

    /**
     * Applies the menu colours, clears old entries, reloads menuItems and adds one entry for each
     * eligible item. Each entry's index is its position in menuItems, not its position on screen.
     * For example, if item 1 of items 0 to 2 is skipped while offline, the entries carry indexes 0
     * and 2.
     */
    protected void populateMenu(SlideMenu slideMenu) {
        try {
            slideMenu.setTitleColor(getFc03Color());
            slideMenu.setItemColor(getCc03Color());
            slideMenu.setMenuBackgroundColor(getC03Color());
            slideMenu.setItemTextColor(getCfc03Color());
            slideMenu.setIconColor(getCfc03Color());
            slideMenu.setSeparatorColor(getCbc03Color());
            slideMenu.setSelectedColor(getScc03Color());

            // ripulisce il menu
            slideMenu.clearItems();

            // recupera la lista menù
            menuItems = loadMenuItems();

            // riempie il menu
            checkConnection();
            // checkConnection is called just before this loop, which reads the online flag.
            for (int i = 0; i < menuItems.size(); i++) {
                // skip item se offline
                if (!online && !menuItems.get(i).getOfflineFlag().equals("S")) {
                    continue;
                }

                // skip item se non trovato
                if (!(MenuItems.isKnownItem(menuItems.get(i).getActivityCode().toUpperCase())) && !(menuItems.get(i).getActivityCode().equals(""))) {
                    continue;
                }

                SlideMenu.MenuEntry menuEntry = new SlideMenu.MenuEntry();
                Drawable menuIcon = null;
                try {
                    Bitmap bmp;
                    // An icon file name points to an image in internal storage, and an empty name
                    // means there is none. The registry fallback below is used only when menuIcon
                    // is still null, that is, when there was no name or reading it threw.
                    if (!(menuItems.get(i).getIconFile().equals(""))) {
                        bmp = BitmapFactory.decodeStream(openFileInput(menuItems.get(i).getIconFile()));
                        menuIcon = new BitmapDrawable(getResources(), bmp);
                    }
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "2-", e); // skip and ignore, icon not found
                }
                try {
                    // Uses the registered activity's bundled icon when no custom file icon was
                    // loaded.
                    if (menuIcon == null) {
                        String codiceMenuACtivity = menuItems.get(i).getActivityCode().toUpperCase();
                        // controlla se il menù c'è
                        if (!codiceMenuACtivity.equals("")) {
                            MenuActivityInfo menuActivityInfo = MenuItems.findItem(codiceMenuACtivity);
                            if (menuActivityInfo != null) {
                                menuIcon = getResources().getDrawable(menuActivityInfo.getIconResId());
                            } else {
                                CrashLogger.logError("SP_FidelityAppBaseAct", "menuItem null: " + codiceMenuACtivity);
                            }
                        }
                    }
                    // This index is what onItemSelected's activity code lookup and the saved menu
                    // id refer back to.
                    menuEntry.index = i;
                    menuEntry.icon = menuIcon;
                    // Both text and label are filled from getLabel.
                    menuEntry.text = menuItems.get(i).getLabel();
                    menuEntry.activityCode = menuItems.get(i).getActivityCode();
                    menuEntry.subtitle = menuItems.get(i).getSubtitle();
                    menuEntry.description = menuItems.get(i).getDescription();
                    menuEntry.label = menuItems.get(i).getLabel();
                    menuEntry.title = menuItems.get(i).getTitle();
                    menuEntry.param01 = menuItems.get(i).getParam01();
                    menuEntry.param02 = menuItems.get(i).getParam02();
                    menuEntry.param03 = menuItems.get(i).getParam03();
                    menuEntry.param04 = menuItems.get(i).getParam04();
                    menuEntry.param05 = menuItems.get(i).getParam05();
                    menuEntry.param06 = menuItems.get(i).getParam06();
                    menuEntry.tag = menuItems.get(i).getTag();
                    menuEntry.extra = menuItems.get(i).getExtra();
                    slideMenu.addItem(menuEntry);
                } catch (Exception e) {
                    CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "3-", e);
                }
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "4-", e);
        }
    }

    /**
     * Draws the price string left to right as glyph images on one bitmap. Its height is the euro
     * glyph's height, and its width allows one euro-glyph width for each non-space character. Any
     * failure, including null input, returns null.
     */
    public Bitmap renderEuroPrice(String cardPriceValueRawStr) {
        // Sets the inherited preferences field from the default SharedPreferences, which the digit
        // file lookups below read.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Bitmap bmp;
        // compone la stringa Euro.Cent in immagine su linea bottom
        try {
            Bitmap euroDigit = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
            Bitmap euroDigitSize = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
            // For example, "12,50 €" has seven characters and six non-space ones, so the canvas is
            // six euro-glyph widths wide.
            int len = cardPriceValueRawStr.replace(" ", "").length();
            String nextDigit;
            Bitmap digitImage; // immagine del cifra
            boolean hasDigitImage;
            bmp = Bitmap.createBitmap(euroDigit.getWidth() * len
                    , euroDigitSize.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            int xOffset = 0;

            // Loops over every character, including spaces. Characters with no glyph fall to the
            // default case.
            for (int i = 0; i < cardPriceValueRawStr.length(); i++) {
                nextDigit = cardPriceValueRawStr.substring(i, (i + 1));

                // prende l'immagine corretta se disponibile o prende un'immagine vuota se non disponibile
                hasDigitImage = true;
                switch (nextDigit) {
                    case "0":
                        try {
                            // Each glyph first tries an internal-storage file named by its
                            // preference, such as pref_digit0. If opening it throws, for example
                            // because the file is missing, the bundled drawable is decoded
                            // instead.
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit0", "digit_0")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_0);
                        }
                        break;
                    case "1":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit1", "digit_1")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_1);
                        }
                        break;
                    case "2":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit2", "digit_2")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_2);
                        }
                        break;
                    case "3":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit3", "digit_3")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_3);
                        }
                        break;
                    case "4":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit4", "digit_4")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_4);
                        }
                        break;
                    case "5":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit5", "digit_5")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_5);
                        }
                        break;
                    case "6":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit6", "digit_6")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_6);
                        }
                        break;
                    case "7":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit7", "digit_7")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_7);
                        }
                        break;
                    case "8":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit8", "digit_8")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_8);
                        }
                        break;
                    case "9":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digit9", "digit_9")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_9);
                        }
                        break;
                    case ",":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digitcomma", "digit_comma")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_comma);
                        }
                        break;
                    case ".":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digitpoint", "digit_point")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_point);
                        }
                        break;
                    case "-":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digitminus", "digit_minussign")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_minussign);
                        }
                        break;
                    case "+":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digitplus", "digit_plussign")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_plussign);
                        }
                        break;
                    case "€":
                        try {
                            digitImage = BitmapFactory.decodeStream(openFileInput(preferences.getString("pref_digiteuro", "digit_euro")));
                        } catch (Exception e) {
                            digitImage = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
                        }
                        break;
                    // An unrecognised character, such as a space, gets a blank bitmap but is not
                    // drawn and does not move xOffset, so the next glyph closes the gap.
                    default:
                        digitImage = Bitmap.createBitmap(euroDigitSize.getWidth(), euroDigitSize.getHeight(), Bitmap.Config.ARGB_8888);
                        hasDigitImage = false;
                        break;
                }
                if (hasDigitImage) {
                    // Glyphs are top-aligned at y = 0, and each one moves xOffset by its own
                    // width.
                    canvas.drawBitmap(digitImage, xOffset, 0, null);
                    xOffset = xOffset + digitImage.getWidth();
                }
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each colour getter pairs a preference key with its lbl_ resource fallback through
     * readPrefColor, so a missing, empty or invalid preference gives the resource colour.
     */
    public int getBc01Color() {
        return readPrefColor("pref_bc01", getString(R.string.lbl_bc01));

    }

    public int getCbc03Color() {
        return readPrefColor("pref_cbc03", getString(R.string.lbl_cbc03));
    }

    public int getCfc03Color() {
        return readPrefColor("pref_cfc03", getString(R.string.lbl_cfc03));
    }

    public int getBc02Color() {
        return readPrefColor("pref_bc02", getString(R.string.lbl_bc02));
    }

    public int getCb06Color() {
        return readPrefColor("pref_cb06", getString(R.string.lbl_cb06));
    }

    public int getScc03Color() {
        return readPrefColor("pref_scc03", getString(R.string.lbl_scc03));
    }

    /**
     * Selection goes by activity code, not by entry index, so when codes are duplicated the first
     * list entry with that code opens.
     */
    @Override
    public void onItemSelected(SlideMenu.MenuEntry menuEntry) {
        this.openMenuActivityByCode(menuEntry.activityCode);
    }

    public int getC02Color() {
        return readPrefColor("pref_c02", getString(R.string.lbl_c02));
    }

    public int getC01Color() {
        return readPrefColor("pref_c01", getString(R.string.lbl_c01));
    }

    public int getCc03Color() {
        return readPrefColor("pref_cc03", getString(R.string.lbl_cc03));
    }

    /**
     * Empty in this class. Subclasses that show the matching header button override it to respond.
     */
    public void onActionHeaderButtonClick(View view) {

    }

    public void onAddHeaderButtonClick(View view) {

    }

    /**
     * Only hides the keyboard. Subclasses add their own back behaviour on top.
     */
    public void onBackHeaderButtonClick(View view) {
        hideSoftKeyboard();
    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags the logger with the concrete subclass name, so each screen's logs can be told
        // apart.
        CrashLogger.setLogTag("SP_" + this.getLocalClassName());
        CrashLogger.logInfo("SP_" + this.getLocalClassName(), "onCreate");
    }

    public void onMenuHeaderButtonClick(View view) {
        hideSoftKeyboard();
        // Throws if setupMenu has not assigned slideMenu.
        slideMenu.toggle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Once the menu is ready, the home option is forwarded as a click on the header menu
        // button, which runs whatever click listener that button has.
        if (menuReady) {
            try {
                int id = menuItem.getItemId();
                if (id == android.R.id.home) {
                    findViewById(R.id.intestazione_menuButton).callOnClick();
                }
            } catch (Exception e) {
                CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "30-", e);
            }
        }
        // Always delegates to super, whether or not the home option was forwarded.
        return super.onOptionsItemSelected(menuItem);
    }

    public void onRefreshHeaderButtonClick(View view) {

    }

    @Override
    protected void onRestart() {
        hideSoftKeyboard();
        super.onRestart();

        // Relaunching with the same intent and then finishing recreates the screen with its
        // original extras. This is done after super.onRestart.
        if (restartNeeded) {
            Intent restartActivityIntent = getIntent();
            startActivity(restartActivityIntent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The connection state is checked again each time the screen comes back, not only when the
        // menu is built.
        checkConnection();
    }

    public int getC04Color() {
        return readPrefColor("pref_c04", getString(R.string.lbl_c04));
    }

    public int getC03Color() {
        return readPrefColor("pref_c03", getString(R.string.lbl_c03));
    }

    public int getFc02Color() {
        return readPrefColor("pref_fc02", getString(R.string.lbl_fc02));
    }

    public int getFc01Color() {
        return readPrefColor("pref_fc01", getString(R.string.lbl_fc01));
    }

    public int getFc03Color() {
        return readPrefColor("pref_fc03", getString(R.string.lbl_fc03));
    }

    public int getSavedMenuId() {
        // -123 marks that no menu id was ever saved. Then 1 is returned and the event is logged.
        // Any stored value, including other negatives, is returned unchanged.
        int pref_idmenu = getPreferences().getInt("pref_idmenu", -123);
        if (pref_idmenu == -123) {
            CrashLogger.logError("SP_FidelityAppBaseAct", "pref_idmenu vuoto");
            pref_idmenu = 1;
        }
        return pref_idmenu;
    }

    /**
     * Reads back whatever setTitle or setTitleWithFallback last put in the header title view.
     */
    protected String getTitleText() {
        TextView txtTitle = findViewById(R.id.intestazione_txtTitle);
        return txtTitle.getText().toString();
    }

    public ImageHandler getHeaderHelper() {
        // Made once and reused, so every header button setup shares one helper.
        if (headerHelper == null) {
            headerHelper = new ImageHandler(this);
        }
        return headerHelper;
    }

    /**
     * Records in "menu_data" are separated by ";_;" and their fields by ";-;". A record needs at
     * least 15 fields: the first 15 are used and any extras are ignored. For example, a record of
     * two fields is logged with length 2 and skipped. A read failure returns what was parsed so
     * far, and the result is never null.
     */
    protected List<MenuItemParam> loadMenuItems() {
        List<MenuItemParam> menuItemList = new LinkedList<>();

        // recupera i dati del menù
        try {
            String a_menudatastr = readFile("menu_data");
            // Splitting an empty string gives one empty element, so the length check below stops
            // it from being logged as a bad record.
            String[] a_menudata = a_menudatastr.split(";_;");
            // controlla e splitta i dati del menù
            if (a_menudatastr.length() > 0) {
                for (String menuDataItem : a_menudata) {
                    // A limit of -1 keeps trailing empty fields, so a record ending in blank
                    // values still counts 15 fields.
                    String[] a_menudataitem = menuDataItem.split(";-;", -1);
                    if (a_menudataitem.length > 14) {
                        MenuItemParam menuItem = new MenuItemParam(
                                a_menudataitem[0]
                                , a_menudataitem[1]
                                , a_menudataitem[2]
                                , a_menudataitem[3]
                                , a_menudataitem[4]
                                , a_menudataitem[5]
                                , a_menudataitem[6]
                                , a_menudataitem[7]
                                , a_menudataitem[8]
                                , a_menudataitem[9]
                                , a_menudataitem[10]
                                , a_menudataitem[11]
                                , a_menudataitem[12]
                                , a_menudataitem[13]
                                , a_menudataitem[14]);
                        menuItemList.add(menuItem);
                    } else {
                        CrashLogger.logError("SP_FidelityAppBaseAct", "a_menudata.length:" + a_menudataitem.length);
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.recordCaughtException("SP_FidelityAppBaseAct", "1-", e);
        }
        return menuItemList;
    }

    public void openSavedMenuItem() {
        // With nothing saved this opens position 1, which needs at least two parsed menu items to
        // exist.
        openMenuItem(getSavedMenuId());
    }

    /**
     * The index must be a valid position in menuItems, otherwise get throws
     * IndexOutOfBoundsException. URL items open in a browser and this activity stays alive. Other
     * items save the index, start their registered activity in a fresh task and finish this one.
     */
    public void openMenuItem(int menuItemIndex) {
        if (menuItems == null) {
            menuItems = loadMenuItems();
        }

        // controlla se è un link
        if (MenuItems.isUrlItem(menuItems.get(menuItemIndex).getActivityCode().toUpperCase())) {
            // For link items the title field holds the address that is parsed into the view
            // intent.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuItems.get(menuItemIndex).getTitle()));
            startActivity(browserIntent);
        } else {
            // salva l'id dell'ultimo menù aperto per riaprirlo al bisogno
            saveMenuId(menuItemIndex);

            MenuActivityInfo menuActivityInfo = MenuItems.findItem(menuItems.get(menuItemIndex).getActivityCode().toUpperCase());

            if (menuActivityInfo == null) {
                CrashLogger.logError("SP_FidelityAppBaseAct", "Codice activity non esiste: " + menuItems.get(menuItemIndex).getActivityCode());
                return;
            }

            Intent ActivityIntent = new Intent(this, menuActivityInfo.getActivityClass());
            // The target gets the whole parcelled item as well as the title and the six parameters
            // as separate extras.
            ActivityIntent.putExtra("PARCELLED_EXTRAPARAM_MENUITEM", menuItems.get(menuItemIndex));
            ActivityIntent.putExtra("TITOLO", menuItems.get(menuItemIndex).getTitle());
            ActivityIntent.putExtra("PARAM01", menuItems.get(menuItemIndex).getParam01());
            ActivityIntent.putExtra("PARAM02", menuItems.get(menuItemIndex).getParam02());
            ActivityIntent.putExtra("PARAM03", menuItems.get(menuItemIndex).getParam03());
            ActivityIntent.putExtra("PARAM04", menuItems.get(menuItemIndex).getParam04());
            ActivityIntent.putExtra("PARAM05", menuItems.get(menuItemIndex).getParam05());
            ActivityIntent.putExtra("PARAM06", menuItems.get(menuItemIndex).getParam06());

            // CLEAR_TASK must be combined with NEW_TASK. Together they clear the existing task so
            // the target becomes its only activity, and finish then ends this instance.
            ActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ActivityIntent);
            finish();
        }
    }
}
