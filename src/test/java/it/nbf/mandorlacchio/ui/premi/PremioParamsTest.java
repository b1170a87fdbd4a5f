/*
 * Checks PremioParams built from a prize-catalogue menu entry: its type and notes settings, titles
 * and prize codes, and which step each prize leads to. It also checks the shipping address it
 * builds and shows. Prizes come from one AD_item fragment in which only the note choices and the
 * shipping flag vary. The second test fills the address from form pairs and checks the joined and
 * display forms. It then parcels the params with the chosen prize, the user's note and the
 * address.
 */
package it.nbf.mandorlacchio.ui.premi;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import it.nbf.mandorlacchio.helpers.FidelityBaseActivity;
import it.nbf.mandorlacchio.helpers.SpUtility.ParcelPair;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.MenuItemParam;
import it.nbf.mandorlacchio.model.Premio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PremioParamsTest {
    private final FidelityBaseActivity activity = Robolectric.buildActivity(FidelityBaseActivity.class).create().get();

    /**
     * p03 holds the type and a notes flag, p04 the titles, p06 the prize codes; p03 to p06 are the
     * eleventh to fourteenth arguments.
     */
    private PremioParams params(String p03, String p04, String p05, String p06) {
        return new PremioParams(new MenuItemParam("02", "", "PREMIOLIST", "Premi", "Catalogo", "", "", "N", "", "", p03, p04, p05, p06, ""), activity);
    }

    /**
     * AD_note carries the pipe-separated note choices and AD_ritiro the shipping flag; id P1,
     * description Tazza and 100 points stay fixed.
     */
    private Premio premio(String note, String ship) {
        String xml = "<AD_item><AD_idpremio>P1</AD_idpremio><AD_descr>Tazza</AD_descr><AD_nrpunti>100</AD_nrpunti>"
                + "<AD_richiedi>S</AD_richiedi><AD_note>" + note + "</AD_note><AD_ritiro>" + ship + "</AD_ritiro></AD_item>";
        return new Premio(activity, new XmlReader(), new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
    }

    @Test
    public void menuSettingsAndTheStepEachPrizeLeadsTo() {
        // 07 is not a known type and n turns the flag off. p04's first field is empty, so only the
        // primary title is given and the secondary falls back.
        PremioParams defaults = params("07|n", "|Nota", "", "");
        assertEquals("03", defaults.getTipoPremio()); // an unknown type counts as "03"
        assertFalse(defaults.isAttivo());
        assertEquals("Nota", defaults.getPrimaryTitle(activity));
        assertEquals("Note", defaults.getSecondaryTitle(activity));
        assertEquals("Indirizzo di spedizione", defaults.getDomicilioTitle());
        assertEquals("Indirizzo di spedizione:", defaults.getDomicilioLabel());
        // With no codes in the menu the list holds the single code 03 and one empty value.
        assertArrayEquals(new String[]{"03"}, defaults.getCodiciPremi());
        assertArrayEquals(new String[]{""}, defaults.getValoriPremi());

        PremioParams p = params("01|S", "", "A|B", "01|02");
        assertTrue(p.isAttivo());
        assertArrayEquals(new String[]{"01", "02"}, p.getCodiciPremi());
        assertTrue(p.isPointsBased(premio("Rossa|Blu", "N"))); // note choices: the note list
        // A prize with no note choices is not unlockable under these type 01 params, though it is
        // under the defaults below.
        assertFalse(p.isUnlockable(premio("", "N")));
        assertTrue(defaults.isUnlockable(premio("", "N"))); // no choices, notes on: the typed note
        assertFalse(p.isSelectionValid()); // nothing chosen yet
        p.setPremioSelezionato(premio("", "S"));
        assertTrue(p.isSelectionValid()); // a prize that ships asks for the address
        // getPremioCodice returns the prize's description, Tazza, not its id.
        assertEquals("Tazza", p.getPremioCodice());
        p.setPremioSelezionato(premio("", "N"));
        // Swapping to a prize with AD_ritiro N makes the selection invalid again.
        assertFalse(p.isSelectionValid());
    }

    @Test
    public void theAddressIsSentInItsOrderAndShownWithItsNoteAndBothTravel() {
        PremioParams p = params("03|N", "", "", "");
        p.setPremioSelezionato(premio("", "S"));
        p.setNoteUtente("Regalo");
        // Pairs in form order. fillAddress keeps that order and joins the values with '|', leaving
        // the empty presso as an empty field.
        List<ParcelPair> form = Arrays.asList(new ParcelPair("DOMICILIO_DESTINATARIO_KEY", "Mario"), new ParcelPair("DOMICILIO_PRESSO_KEY", ""),
                new ParcelPair("DOMICILIO_INDIRIZZO_KEY", "Via Roma 1"), new ParcelPair("DOMICILIO_CAP_KEY", "20100"),
                new ParcelPair("DOMICILIO_CITTA_KEY", "Milano"), new ParcelPair("DOMICILIO_PROV_KEY", "MI"),
                new ParcelPair("DOMICILIO_NAZIONE_KEY", "IT"), new ParcelPair("DOMICILIO_TEL_KEY", "02"), new ParcelPair("DOMICILIO_NOTE_KEY", "Citofono"));
        p.fillAddress(activity, form);
        assertEquals("Mario||Via Roma 1|20100|Milano|MI|IT|02|Citofono", p.getIndirizzoCompleto());
        // The display text drops the empty presso, the country and the phone. It puts CAP, city
        // and province on one line and ends the note line with a space.
        assertEquals("Mario\nVia Roma 1\n20100 Milano (MI)\nNote spedizione: Citofono ", p.getTestoIndirizzo());

        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PremioParams q = PremioParams.CREATOR.createFromParcel(parcel);
        // Recycled once read, since nothing reads it again.
        parcel.recycle();
        assertEquals("P1", q.getPremioSelezionato().getPrizeId());
        assertEquals("Regalo", q.getNoteUtente());
        assertEquals(p.getIndirizzoCompleto(), q.getIndirizzoCompleto());
        // Type 03 with a shipped prize is still a valid selection after the round trip.
        assertTrue(q.isSelectionValid());

        p.fillAddress(activity, form.subList(0, 3)); // a missing field: nothing to show
        assertEquals("", p.getTestoIndirizzo());
    }
}
