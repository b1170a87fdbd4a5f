/*
 * Checks how COUPONLIST replies build up one shared list block by block, the way the coupon screen
 * uses it. parse wraps the given items in a reply with the chosen total and block number; the
 * block count is fixed at 2. Each parsed block is appended to the list passed in.
 */
package it.nbf.mandorlacchio.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponListTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    /**
     * One coupon item whose title is T followed by the code and whose last use date is useTo.
     */
    private static String coupon(String code, String useTo) {
        return "<AD_item><AD_codice>" + code + "</AD_codice><AD_titolo>T" + code + "</AD_titolo>"
                + "<AD_validitautilizzoal>" + useTo + "</AD_validitautilizzoal></AD_item>";
    }

    /** Parses one COUPONLIST reply into a new CouponList over the given list, as CouponListActivity does. */
    private static CouponList parse(FidelityBaseActivity activity, List<Coupon2> into, int total, int block, String... items) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>" + total + "</AD_numrecordtot><AD_numblocchitot>2</AD_numblocchitot>"
                + "<AD_numblocco>" + block + "</AD_numblocco><AD_numrecordblocco>" + items.length + "</AD_numrecordblocco>"
                + "<AD_ArrayOf_couponlist>" + String.join("", items) + "</AD_ArrayOf_couponlist></ApplicationData></Response>";
        CouponList list = new CouponList(activity, into);
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        return list;
    }

    @Test
    public void blocksBuildUpInTheGivenListWithALoadMoreRowUntilAllCame() {
        List<Coupon2> shown = new LinkedList<>();
        // The reply announces 4 coupons in total and carries three items, one of them without a
        // code.
        CouponList first = parse(activity, shown, 4, 1, coupon("C1", "31/12/2026"), coupon("", "x"), coupon("C2", "//"));
        assertTrue(first.isSuccess());
        assertEquals(3, shown.size()); // the row without a code is dropped; the "load more" row closes the block
        assertEquals("31/12/2026", shown.get(0).getUseTo());
        assertEquals("", shown.get(1).getUseTo()); // "//" is no date
        assertTrue(shown.get(2).isPlaceholder()); // the "load more" row
        // Block 1 of 2 came, so the next block to ask for is 2.
        assertEquals(2, (int) first.getNextBlock());

        shown.remove(2); // the list drops the tapped "load more" row before asking the next block
        parse(activity, shown, 4, 2, coupon("C3", ""), coupon("C4", ""));
        // C1 and C2 plus C3 and C4 make 4 items; all 4 have come, so no load-more row is added.
        assertEquals(4, shown.size());
        assertEquals("C1", shown.get(0).getCode());
        assertEquals("C4", shown.get(3).getCode());
        assertTrue(shown.get(3).isReal()); // a parsed coupon
    }
}
