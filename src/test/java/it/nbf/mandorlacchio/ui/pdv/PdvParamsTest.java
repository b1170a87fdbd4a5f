/*
 * Checks PdvParams built from a shop-list menu entry. The detail title is looked up in preferences
 * by the suffix of the list code, and the filter tabs, labels and type parameters are read from
 * the menu. A PdvListActivity started without a menu extra serves only as context and preference
 * store.
 */
package it.nbf.mandorlacchio.ui.pdv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.MenuItemParam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PdvParamsTest {

    /**
     * labels, codes and typeParams are the twelfth to fourteenth arguments, each pipe-separated.
     */
    private static MenuItemParam menu(String code, String title, String labels, String codes, String typeParams) {
        return new MenuItemParam("03", "", code, "Negozi", title, "", "", "N", "", "", "", labels, codes, typeParams, "N");
    }

    /** A list screen with no menu extra sets nothing up, so it serves as the params' activity. */
    private static PdvListActivity list() {
        return Robolectric.buildActivity(PdvListActivity.class).setup().get();
    }

    @Test
    public void detailTitleComesFromThePreferenceOfItsListCode() {
        PdvListActivity a = list();
        // Keys are pref_pdvtitledett plus whatever follows PDVLIST in the code: PDVLIST reads the
        // bare key and PDVLIST01 reads pref_pdvtitledett01.
        a.getPreferences().edit().putString("pref_pdvtitledett", "Negozio")
                .putString("pref_pdvtitledett01", "Bar").putString("pref_pdvtitledett02", "Ristorante").commit();
        assertEquals("Negozio", new PdvParams(menu("PDVLIST", "Negozi", "", "", ""), a).getDetailTitle());
        assertEquals("Bar", new PdvParams(menu("PDVLIST01", "Bar", "", "", ""), a).getDetailTitle());
        assertEquals("Ristorante", new PdvParams(menu("PDVLIST02", "Ristoranti", "", "", ""), a).getDetailTitle());
        // With its own key gone, PDVLIST01 falls back to the title_pdvdett string, not to the bare
        // key's Negozio.
        a.getPreferences().edit().remove("pref_pdvtitledett01").commit();
        assertEquals(a.getString(R.string.title_pdvdett), new PdvParams(menu("PDVLIST01", "Bar", "", "", ""), a).getDetailTitle());
    }

    @Test
    public void filterTabsAndTypeParamsFromTheMenu() {
        PdvListActivity a = list();
        // Labels and codes pair by position; the type parameters give the type first and the
        // description second.
        PdvParams given = new PdvParams(menu("PDVLIST", "Negozi", "Tutti|Con bistrot", "00|03", "Cerca|13"), a);
        assertArrayEquals(new String[]{"00", "03"}, given.getCodes());
        assertArrayEquals(new String[]{"Tutti", "Con bistrot"}, given.getLabels());
        // The list title is the fifth argument.
        assertEquals("Negozi", given.getListTitle());
        assertEquals("Cerca", given.getType());
        assertEquals("13", given.getDescription());

        // no tabs in the menu: all, preferred, near me; a hint without display mode
        PdvParams defaults = new PdvParams(menu("PDVLIST", "Negozi", "", "", "Cerca"), a);
        assertArrayEquals(new String[]{"00", "01", "02"}, defaults.getCodes());
        assertArrayEquals(new String[]{a.getString(R.string.lbl_pdvtutti), a.getString(R.string.lbl_pdvpref),
                a.getString(R.string.lbl_pdvvicini)}, defaults.getLabels());
        assertEquals("Cerca", defaults.getType());
        // With a single type parameter the description is empty rather than missing.
        assertEquals("", defaults.getDescription());
    }
}
