/*
 * Drives NewsAdapter row by row inside a HomeActivity and records which link each tap launches,
 * checking that a news item opens according to its AD_tipo and AD_codice. Each row is created,
 * bound and clicked in turn, and the started activity is read right after that click, so each slot
 * of opened belongs to one row. A row that reaches no link shows the lbl_erroreope alert instead.
 * Every row, including the trailing placeholder, still reports to the click listener.
 */
package it.nbf.mandorlacchio.ui.homenews;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.AdvertItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    /**
     * Only tipo and codice vary while the title and AD_url stay fixed, so the links checked below
     * are built from tipo and codice, not taken from AD_url.
     */
    private static AdvertItem item(String tipo, String codice) {
        String xml = "<AD_item><AD_tipo>" + tipo + "</AD_tipo><AD_codice>" + codice + "</AD_codice><AD_titolo>T</AD_titolo>"
                + "<AD_url>https://example.com/n</AD_url></AD_item>";
        return new AdvertItem(null, new XmlReader(), new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
    }

    @Test
    public void aRowTapOpensTheItemByItsTipo() {
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tipo 08 splits its code at the underscore into page and post (shop_123 gives
        // shop/posts/123). Tipo 11 opens an event, 12 a tweet status and 02 is a row with a logo;
        // the placeholder is the load-more row.
        List<AdvertItem> items = new ArrayList<>(List.of(item("08", "shop_123"), item("11", "555"), item("12", "987"),
                item("02", "shop_1"), item("08", "nounderscore"), AdvertItem.placeholder(host)));
        NewsAdapter adapter = new NewsAdapter(host).setItems(items);
        List<Integer> tapped = new ArrayList<>();
        adapter.setItemClickListener((row, position) -> tapped.add(position));
        String[] opened = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // A fresh holder is made for each row with that position's view type, so each row is
            // inflated as the adapter would for it.
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(host), adapter.getItemViewType(i));
            adapter.onBindViewHolder(h, i);
            h.itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so nothing is left over for
            // the next row; null means the tap started nothing.
            Intent sent = shadowOf(host).getNextStartedActivity();
            opened[i] = sent == null ? null : sent.getDataString();
            if (i == 3) { // a row with a logo opens by the logo only
                assertNull(opened[i]);
                h.itemView.findViewById(R.id.newsrow2_imgLogoSocial).performClick();
                opened[i] = shadowOf(host).getNextStartedActivity().getDataString();
            }
        }
        assertEquals("https://www.facebook.com/shop/posts/123", opened[0]);
        assertEquals("https://www.facebook.com/events/555", opened[1]);
        assertEquals("twitter://status?status_id=987", opened[2]);
        assertEquals("https://www.facebook.com/shop/posts/1", opened[3]);
        assertNull(opened[4]); // a code that is not "page_post": the error message instead
        // Runs pending main-looper work so the alert raised by the fifth row is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.lbl_erroreope), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(opened[5]); // the load-more row only reaches the listener
        // Each row reports its position to the listener, whether or not it also opened a link.
        assertEquals(List.of(0, 1, 2, 3, 4, 5), tapped);
    }
}
