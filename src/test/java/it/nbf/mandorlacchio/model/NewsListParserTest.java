/*
 * Builds news-list replies in memory, runs them through XmlReader into one NewsListParser, and
 * checks the rows it keeps. The same parser is parsed twice, so the second block meets the rows
 * and the load-more row left by the first.
 */
package it.nbf.mandorlacchio.model;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.helpers.XmlReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewsListParserTest {

    /**
     * Every item has type 01, and code and title go in as they are given, so an empty argument
     * gives an empty element rather than a missing one.
     */
    private static String item(String code, String title) {
        return "<AD_item><AD_tipo>01</AD_tipo><AD_codice>" + code + "</AD_codice><AD_titolo>" + title + "</AD_titolo></AD_item>";
    }

    /**
     * The block count is always 2 and the block's record count is the number of items passed;
     * setDocument must run before parseResponse reads the document.
     */
    private static void parse(NewsListParser list, int total, int block, String... items) {
        String xml = "<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_numrecordtot>" + total + "</AD_numrecordtot><AD_numblocchitot>2</AD_numblocchitot><AD_numblocco>" + block
                + "</AD_numblocco><AD_numrecordblocco>" + items.length + "</AD_numrecordblocco><AD_ArrayOf_newslist>"
                + String.join("", items) + "</AD_ArrayOf_newslist></ApplicationData></Response>";
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
    }

    @Test
    public void newsWithoutCodeAndTitleAreDroppedAndTheNextBlockReplacesTheLoadMoreRow() {
        NewsListParser list = new NewsListParser(null);
        // Only the item with neither code nor title is dropped, so N1 and the title-only row stay.
        // Since 5 records are expected in all, a placeholder follows them, which makes 3 rows.
        parse(list, 5, 1, item("N1", ""), item("", ""), item("", "Solo titolo"));
        assertTrue(list.isSuccess());
        assertEquals(3, list.getItems().size());
        assertEquals("Solo titolo", list.getItems().get(1).getTitolo());
        assertTrue(list.getItems().get(2).isPlaceholder());
        assertEquals(2, (int) list.getNextBlock());

        // Block 2 lands at index 2, where the placeholder was, so N4 takes its place and N5
        // follows.
        parse(list, 5, 2, item("N4", "D"), item("N5", "E"));
        assertEquals("N4", list.getItems().get(2).getCodice());
        assertFalse(list.getItems().get(2).isPlaceholder());
        assertEquals("N5", list.getItems().get(3).getCodice());
    }
}
