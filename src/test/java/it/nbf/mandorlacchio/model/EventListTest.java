package it.nbf.mandorlacchio.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.ui.events.EventListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    private static String item(String section, String code) {
        return "<AD_item><AD_sezcodice>" + section + "</AD_sezcodice><AD_seztitolo>Mese " + section + "</AD_seztitolo><AD_codice>"
                + code + "</AD_codice><AD_titolo>Evento " + code + "</AD_titolo></AD_item>";
    }

    private static void parse(EventList list, int total, int block, String... items) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>" + total + "</AD_numrecordtot><AD_numblocchitot>2</AD_numblocchitot>"
                + "<AD_numblocco>" + block + "</AD_numblocco><AD_numrecordblocco>" + items.length + "</AD_numrecordblocco>"
                + "<AD_ArrayOf_eventlist>" + String.join("", items) + "</AD_ArrayOf_eventlist></ApplicationData></Response>";
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
    }

    @Test
    public void sectionsGetHeadersAndAPartialBlockEndsWithAPlaceholderTheNextBlockReplaces() {
        EventList list = new EventList(Robolectric.buildActivity(EventListActivity.class).setup().get());
        parse(list, 5, 1, item("06", "E1"), item("06", "E2"));
        assertTrue(list.isSuccess());
        assertEquals(4, list.getItems().size());
        assertTrue(list.getItems().get(0).isSection());
        assertEquals("Mese 06", list.getItems().get(0).getSectionTitle());
        EventSummary last = list.getItems().get(3);
        assertTrue(last.isPlaceholder());
        assertEquals("", last.getCode());
        assertEquals(2, (int) list.getNextBlock());

        // the section goes on: no second header; a new one opens with its own
        parse(list, 5, 2, item("06", "E3"), item("07", "E4"));
        assertEquals(6, list.getItems().size());
        assertEquals("E3", list.getItems().get(3).getCode());
        assertTrue(list.getItems().get(4).isSection());
        assertFalse(list.getItems().get(5).isPlaceholder());

        list.reset();
        assertEquals(0, list.getItems().size());
        assertEquals(1, (int) list.getNextBlock());
    }
}
