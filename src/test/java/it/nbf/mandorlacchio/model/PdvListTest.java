/*
 * Parses a one-item point-of-sale list built around a PdvListActivity started by Robolectric. The
 * parsed Pdv is then written to an Android Parcel and read back through CREATOR, and the test
 * checks that the new object keeps its fields and formats them for the detail screen. The list is
 * rebuilt before each test.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.ui.pdv.PdvListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PdvListTest {
    private PdvList list;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before the list receives it.
        list = new PdvList(Robolectric.buildActivity(PdvListActivity.class).setup().get());
    }

    /**
     * The business name is always 'Negozio ' plus the id. The extra argument is raw XML placed
     * inside the item and carries the optional fields.
     */
    private static String item(String id, String extra) {
        return "<AD_item><AD_idpdv>" + id + "</AD_idpdv><AD_ragsoc>Negozio " + id + "</AD_ragsoc>" + extra + "</AD_item>";
    }

    /**
     * Unlike the other builders, this one also takes the block count, and it writes empty HD_descr
     * and AD_descr elements.
     */
    private void parse(int total, int blocks, int block, String... items) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>" + total + "</AD_numrecordtot><AD_numblocchitot>" + blocks + "</AD_numblocchitot>"
                + "<AD_numblocco>" + block + "</AD_numblocco><AD_numrecordblocco>" + items.length + "</AD_numrecordblocco>"
                + "<AD_ArrayOf_pdvlist>" + String.join("", items) + "</AD_ArrayOf_pdvlist></ApplicationData></Response>";
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
    }

    @Test
    public void aPointOfSaleKeepsItsFieldsThroughTheParcelAndFormatsThemForTheDetail() {
        parse(1, 1, 1, item("007", "<AD_indirizzo>Via Roma 1</AD_indirizzo><AD_citta>Pisa</AD_citta><AD_prov>PI</AD_prov>"
                + "<AD_tel>050/123456</AD_tel><AD_pref>S</AD_pref><AD_galleria>a.png|b.png</AD_galleria><AD_lat>43,7</AD_lat>"));
        assertEquals(1, list.getItems().size());
        Parcel parcel = Parcel.obtain();
        list.getItems().get(0).writeToParcel(parcel, 0);
        // Reading starts back at position 0, so writeToParcel and CREATOR must handle the fields
        // in the same order, or every value below would shift.
        parcel.setDataPosition(0);
        Pdv pdv = Pdv.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("Negozio 007", pdv.getBusinessName());
        // The address puts the street first, then on a new line the city with the province in
        // brackets. The phone's '/' becomes '-', the latitude keeps its comma, and 'S' in AD_pref
        // counts as preferred.
        assertEquals("Via Roma 1\nPisa (PI)", pdv.getFullAddress());
        assertEquals("050-123456", pdv.getNormalizedPhone());
        assertEquals("a.png|b.png", pdv.getGallery());
        assertEquals("43,7", pdv.getLatitude());
        assertTrue(pdv.isPreferred());
        assertFalse(pdv.isPlaceholder());
    }
}
