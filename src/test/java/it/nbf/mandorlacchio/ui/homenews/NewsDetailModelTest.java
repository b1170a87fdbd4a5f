/*
 * Checks how NewsDetailModel splits a menu entry's pipe-separated parameters: into slider arrays
 * for the HOME entry and into filter tabs for other news lists. No activity is passed, so only
 * plain parsing of the MenuItemParam strings is under test.
 */
package it.nbf.mandorlacchio.ui.homenews;

import org.junit.Test;

import it.nbf.mandorlacchio.model.MenuItemParam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NewsDetailModelTest {

    /**
     * The HOME check keys off the third argument, code; config is the ninth argument and p2 to p6
     * are the tenth to fourteenth.
     */
    private static NewsDetailModel model(String code, String config, String p2, String p3, String p4, String p5, String p6) {
        return new NewsDetailModel(new MenuItemParam("01", "", code, "Home", "Home", "", "", "N", config, p2, p3, p4, p5, p6, "N"), null);
    }

    @Test
    public void homeReadsSliderAndFiltersOtherListsOnlyFilters() {
        // For HOME, p2 fills the descriptions, p3 the links, p4 the subtitles and p6 the dates.
        NewsDetailModel home = model("HOME", "", "Tutte|Promo", "01|02", "E", "a.png|b.png", "https://x");
        assertTrue(home.isHome());
        assertEquals("M", home.getType()); // empty config: "M|S|5|S"
        assertTrue(home.isVisible());
        assertTrue(home.isHighlighted());
        assertArrayEquals(new String[]{"E", ""}, home.getSubtitles()); // padded to the slides
        assertArrayEquals(new String[]{"https://x", ""}, home.getDates());
        assertArrayEquals(new String[]{"01", "02"}, home.getLinks());
        assertArrayEquals(new String[]{"Tutte", "Promo"}, home.getDescriptions());

        // The config fields are type, visibility, a number and highlight. Visibility is off for a
        // lowercase n, and highlight is off for N.
        NewsDetailModel still = model("HOME", "L|n|5|N", "", "", "", "", "");
        assertEquals("L", still.getType());
        assertFalse(still.isVisible());
        assertFalse(still.isHighlighted());

        // Outside HOME only p5 and p6 are read, as descriptions and links, and the slider titles
        // stay null.
        NewsDetailModel list = model("NEWSLIST01", "", "", "", "", "Tutte|Eventi", "00|EV");
        assertFalse(list.isHome());
        assertArrayEquals(new String[]{"00", "EV"}, list.getLinks());
        assertArrayEquals(new String[]{"Tutte", "Eventi"}, list.getDescriptions());
        assertNull(list.getTitles());
    }
}
