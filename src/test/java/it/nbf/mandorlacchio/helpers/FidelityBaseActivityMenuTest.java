/*
 * Checks the slide menu built from a saved menu file. The test writes three entries with
 * lower-case codes to the app's private menu_data file, one getText() line each, and sets up
 * InfoActivity. It then finds each entry's row by its label. An entry whose code the app does not
 * know gets no row. The url entry opens an ACTION_VIEW link to its title, and the contacts entry
 * opens ContattiActivity with its title as TITOLO.
 */
package it.nbf.mandorlacchio.helpers;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.ui.ContattiActivity;
import it.nbf.mandorlacchio.ui.InfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The slide menu shows entries whatever the case of their code, and a tap opens them. */
@RunWith(RobolectricTestRunner.class)
public class FidelityBaseActivityMenuTest {

    /**
     * Only the code, label and title (third to fifth arguments) vary; every other field is the
     * same fixed value for each entry.
     */
    private static MenuItemParam item(String code, String label, String title) {
        return new MenuItemParam("01", "", code, label, title, "", "", "S", "", "", "", "", "", "", "N");
    }

    /**
     * Depth-first search for a TextView whose text equals the label; it returns that view's parent
     * as the tappable row. It returns null when no such text exists anywhere under v, which is
     * what the unknown-entry check relies on.
     */
    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (View) v.getParent();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void entriesWithLowerCaseCodesOpenTheirScreenOrLink() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which overwrites the file, so the menu holds exactly
        // these three lines.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("menu_data", 0)) {
            out.write((item("contacts", "Contatti", "Contatti").getText() + "\n"
                    + item("url01", "Sito", "https://example.com/sito").getText() + "\n"
                    + item("nothere", "Sconosciuto", "").getText() + "\n").getBytes());
        }
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_cb06", "").commit(); // the menu button's colour, as the login stores it when the host sends none
        // setup() runs the full lifecycle, so the menu exists before its rows are searched.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent()).setup().get();
        View root = info.getWindow().getDecorView();
        assertNull(row(root, "Sconosciuto"));

        // The link entry is tapped first, so the next started intent read belongs to it and not to
        // the screen entry.
        row(root, "Sito").performClick();
        Intent link = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/sito", link.getDataString());

        row(root, "Contatti").performClick();
        Intent screen = shadowOf(info).getNextStartedActivity();
        assertEquals(ContattiActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("Contatti", screen.getStringExtra("TITOLO"));
    }
}
