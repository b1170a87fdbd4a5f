/*
 * Builds an ORDERITEMLIST reply with three products in two sections, parses it into an
 * OrderItemList, and checks the row layout and the cart figures that come from quantities and
 * chosen variants. The parse helper asserts success itself, so each test starts from a parsed
 * list. The record total it receives decides whether the three products are the whole list or only
 * the first of several blocks.
 */
package it.nbf.mandorlacchio.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.cart.OptionGroup;
import it.nbf.mandorlacchio.model.cart.Product;
import it.nbf.mandorlacchio.model.cart.SelectedVariant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ORDERITEMLIST reply: sections, products and their option groups, and the cart totals the order screens send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class OrderItemListTest {

    /**
     * The section title is 'T' plus the section code and the first text line is 'N' plus the
     * product code. Variants is a '||' list of entries, each with seven '##' fields: group code,
     * group label, minimum, maximum, value code, value label and price.
     */
    static String product(String sec, String code, String price, String variants) {
        return "<AD_item><AD_sezcodice>" + sec + "</AD_sezcodice><AD_seztitolo>T" + sec + "</AD_seztitolo><AD_codice>" + code
                + "</AD_codice><AD_rigatesto01>N" + code + "</AD_rigatesto01><AD_prezzo>" + price + "</AD_prezzo><AD_varianti>"
                + variants + "</AD_varianti></AD_item>";
    }

    /**
     * The block count is total rounded up over 3, so a total of 3 gives 1 block and a total of 4
     * gives 2. Either way the block holds the same three products.
     */
    static OrderItemList parse(int total) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_numrecordtot>" + total + "</AD_numrecordtot><AD_numblocchitot>" + (total + 2) / 3 + "</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>3</AD_numrecordblocco><AD_ArrayOf_orderitemlist>"
                + product("PIZ", "PZ01", "650", "IMP##Impasto##1##1##NOR##Normale##0||IMP##Impasto##1##1##INT##Integrale##100"
                        + "||AGG##Aggiunte##0##3##BUF##Bufala##150||AGG##Aggiunte##0##3##OLI##Olive##50")
                + product("PIZ", "PZ02", "500", "") + product("BEV", "BV01", "100", "")
                + "</AD_ArrayOf_orderitemlist></ApplicationData></Response>";
        OrderItemList list = new OrderItemList(null);
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        assertTrue(list.isSuccess());
        return list;
    }

    @Test public void sectionsProductsAndOptionGroups() {
        OrderItemList list = parse(3);
        // header PIZ, PZ01, PZ02, header BEV, BV01
        assertEquals(5, list.getItems().size());
        // Index 0 is the PIZ header row, and its title comes from AD_seztitolo.
        assertTrue(list.getItems().get(0).getHeaderFlag());
        assertEquals("TPIZ", list.getItems().get(0).getSectionTitle());
        Product pz01 = list.findByCode("PZ01");
        assertTrue(pz01.hasOptions());
        assertFalse(list.findByCode("PZ02").hasOptions());
        // consecutive entries of one group id make one group
        assertEquals(2, pz01.getOptions().size());
        OptionGroup dough = pz01.getOptions().get(0), extras = pz01.getOptions().get(1);
        assertEquals("Impasto", dough.getLabel());
        assertEquals(2, dough.getValues().size());
        assertEquals("Olive", extras.getValues().get(1).getLabel());
        // Prices are in cents: 50 here, like 650 for PZ01, is shown as 0,50 in the totals below.
        assertEquals(50, extras.getValues().get(1).getPrice().intValue());
        // nothing chosen: the dough (min 1) is not yet valid, the extras (min 0) are
        assertFalse(dough.isSelectionValid());
        assertTrue(extras.isSelectionValid());
        // a partial page (block 1 of 2) ends with an unavailable placeholder without code, though
        // with its section headers it already has more rows than the 4 records in all
        OrderItemList partial = parse(4);
        Product last = partial.getItems().get(partial.getItems().size() - 1);
        assertTrue(last.isUnavailable());
        assertEquals("", last.getCode());
    }

    @Test public void cartTotalsAndPositionalStrings() {
        OrderItemList list = parse(3);
        // An empty cart gives zero quantity, a total with two decimals after a comma, and empty
        // positional strings.
        assertEquals(0, list.getTotalQuantity());
        assertEquals("0,00", list.getTotalPrice());
        assertEquals("", list.getItemCodes());

        Product pz01 = list.findByCode("PZ01"), pz02 = list.findByCode("PZ02");
        pz02.incrementQuantity();
        pz02.incrementQuantity();
        // a variant as VariantSelectActivity builds it: Integrale and Bufala, twice
        SelectedVariant v = new SelectedVariant().withName("PZ01");
        // Each group is cloned into the variant, so the choices below change only the copies, and
        // the product's own options stay unchosen.
        for (OptionGroup g : pz01.getOptions()) v.addOption(g.clone());
        // Value 1 of the dough group is Integrale and value 0 of the extras is Bufala.
        v.getOptions().get(0).selectValue(v.getOptions().get(0).getValues().get(1));
        v.getOptions().get(1).selectValue(v.getOptions().get(1).getValues().get(0));
        // After this single increment the variant counts twice in the totals: 4 is 2 for PZ02 plus
        // 2 for the variant.
        v.incrementQuantity();
        pz01.addVariant(v);

        assertEquals(4, list.getTotalQuantity());
        // 2 x 5,00 + 2 x (6,50 + 1,00 + 1,50)
        assertEquals("28,00", list.getTotalPrice());
        // The strings follow list order, not the order of the taps, so PZ01 comes before PZ02. The
        // sub-item string joins the chosen value codes with '##', and PZ02 has an empty slot,
        // hence the trailing '|'.
        assertEquals("PZ01|PZ02", list.getItemCodes());
        assertEquals("2|2", list.getItemQuantities());
        assertEquals("INT##BUF|", list.getSubItemValues());
        // the product's own options stay unchosen
        assertFalse(pz01.getOptions().get(0).getValues().get(1).isSelected());

        pz02.decrementQuantity();
        pz02.decrementQuantity();
        pz02.decrementQuantity(); // not below zero
        assertEquals(0, pz02.getQuantity());
        // At zero quantity PZ02 drops out of every string, which leaves the variant's 2 and 18,00,
        // that is 2 x (6,50 + 1,00 + 1,50).
        assertEquals("PZ01", list.getItemCodes());
        assertEquals("2", list.getItemQuantities());
        assertEquals("18,00", list.getTotalPrice());
    }
}
