/*
 * Checks that the profile and order form lists keep their parsed rows after an Android Parcel
 * round trip. roundTrip builds a one-block host reply with two AD_item rows under the array tag
 * each list expects. It hands that reply to setDocument, runs parseResponse, writes the list to a
 * Parcel and rebuilds it with the type's CREATOR. The test then reads the second row of each
 * rebuilt copy.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.ui.profile.ProfileActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormListParcelTest {

    /** Parses a one-block reply with two form rows into the list, parcels it and reads it back. */
    private static <L extends PagedList<?> & ItemList> L roundTrip(L list, String arrayTag, Parcelable.Creator<L> creator) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>2</AD_numrecordtot><AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>2</AD_numrecordblocco><" + arrayTag + ">"
                + "<AD_item><AD_codice>NOME</AD_codice><AD_titolo>Nome</AD_titolo><AD_valore>Anna</AD_valore></AD_item>"
                + "<AD_item><AD_codice>CITTA</AD_codice><AD_titolo>Città</AD_titolo><AD_valore>Pisa</AD_valore></AD_item>"
                + "</" + arrayTag + "></ApplicationData></Response>";
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        // The reply is set with setDocument first and only then parsed; the size check confirms
        // both rows were read before anything is parcelled.
        list.parseResponse();
        assertEquals(2, list.size());

        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        // Rewinds the parcel, because writing leaves the position after the data; createFromParcel
        // must start reading from the beginning.
        parcel.setDataPosition(0);
        L restored = creator.createFromParcel(parcel);
        // The restored list is already built, so the parcel can go back to the pool.
        parcel.recycle();
        return restored;
    }

    @Test
    public void theProfileAndOrderFormsKeepTheirRowsThroughTheParcel() {
        BaseActivity screen = Robolectric.buildActivity(ProfileActivity.class).get(); // not created: no host call

        ClientListParser profile = roundTrip(new ClientListParser(screen), "AD_ArrayOf_clienteget", ClientListParser.CREATOR);
        assertEquals(2, profile.size());
        // Index 1 is the second row (CITTA, Pisa), so this also checks that row order survives.
        assertEquals("Pisa", profile.getItems().get(1).getValue());

        OrderFormList order = roundTrip(new OrderFormList(screen), "AD_ArrayOf_orderformlist", OrderFormList.CREATOR);
        assertEquals(2, order.size());
        // The order list checks the code rather than the value, so both fields are covered across
        // the two types.
        assertEquals("CITTA", order.getItems().get(1).getCode());
    }
}
