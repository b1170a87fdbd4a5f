/*
 * Checks OptionGroup's selection rules on groups built in code: how selectValue toggles values
 * under a maximum, and when isSelectionValid accepts the count against a minimum. Limits are
 * passed as strings, so the last test also covers empty and non-numeric limits.
 */
package it.nbf.mandorlacchio.model.cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The variant choice rules VariantSelectActivity rests on: one-of groups, limits, minimum. */
@RunWith(RobolectricTestRunner.class)
public class OptionGroupTest {

    static OptionGroup group(String min, String max, String... codes) {
        OptionGroup g = new OptionGroup().withMinSelections(min).withMaxSelections(max);
        // Each value uses its code as its label, and values keep the order of the codes.
        for (String c : codes) g.addValue(new OptionValue(c, c));
        return g;
    }

    static String selected(OptionGroup g) {
        StringBuilder sb = new StringBuilder();
        // Codes come out in group order, so 'ACD' means A, C and D are on, whatever order they
        // were tapped in.
        for (OptionValue v : g.getValues()) if (v.isSelected()) sb.append(v.getCode());
        return sb.toString();
    }

    @Test public void maxOneActsAsRadioGroup() {
        OptionGroup g = group("1", "1", "A", "B", "C");
        assertFalse(g.isSelectionValid());
        g.selectValue(g.getValues().get(0));
        // With a maximum of 1, choosing B clears A.
        g.selectValue(g.getValues().get(1));
        assertEquals("B", selected(g));
        assertTrue(g.isSelectionValid());
        // tapping the chosen one again clears it
        g.selectValue(g.getValues().get(1));
        assertEquals("", selected(g));
        assertFalse(g.isSelectionValid());
    }

    @Test public void maxAboveOneIgnoresTapsBeyondLimit() {
        OptionGroup g = group("2", "3", "A", "B", "C", "D");
        g.selectValue(g.getValues().get(0));
        assertFalse(g.isSelectionValid()); // below the minimum
        // A is already on, B and C bring the count to the limit of 3, and the tap on D is ignored.
        for (OptionValue v : g.getValues()) if (!v.isSelected()) g.selectValue(v);
        assertEquals("ABC", selected(g));
        assertTrue(g.isSelectionValid());
        // Clearing B frees a slot, so the tap on D is then accepted.
        g.selectValue(g.getValues().get(1));
        g.selectValue(g.getValues().get(3));
        assertEquals("ACD", selected(g));
    }

    @Test public void noLimitsAcceptAnyCountAndBadLimitsAreIgnored() {
        // An empty minimum and a non-numeric maximum act as no limits: zero selections is valid,
        // and both values can be on.
        OptionGroup g = group("", "x", "A", "B");
        assertTrue(g.isSelectionValid());
        g.selectValue(g.getValues().get(0));
        g.selectValue(g.getValues().get(1));
        assertEquals("AB", selected(g));
        assertTrue(g.isSelectionValid());
        // Tapping a chosen value clears it in a multi-choice group too.
        g.selectValue(g.getValues().get(0));
        assertEquals("B", selected(g));
    }
}
