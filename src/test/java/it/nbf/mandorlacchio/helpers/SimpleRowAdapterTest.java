/*
 * Parses the first page of an order date list into a DateTimeList and shows it in a RecyclerView
 * through SimpleRowAdapter, then checks which rows react to taps. The page holds 2 of 6 records
 * and is page 1 of 2. The view is measured and laid out by hand in a fixed 480 by 800 box, so the
 * rows exist as children when they are looked up by index. A click listener records the code of
 * the tapped item, which shows that only the row with a code is chosen.
 */
package it.nbf.mandorlacchio.helpers;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.model.DateTimeList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order date list: only rows with a code can be chosen, not the placeholder a partial page ends with. */
@RunWith(RobolectricTestRunner.class)
public class SimpleRowAdapterTest {

    @Test public void placeholderOfPartialPageCannotBeChosen() {
        // AD_numrecordtot 6 against AD_numrecordblocco 2, and page 1 of 2, make this a partial
        // page. The second item has an empty AD_codice, and the test expects it to be dropped.
        String xml = "<Response><HostData><HD_stato>0</HD_stato></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_numrecordtot>6</AD_numrecordtot><AD_numblocchitot>2</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>2</AD_numrecordblocco><AD_ArrayOf_orderdatelist>"
                + "<AD_item><AD_sezcodice>D1</AD_sezcodice><AD_seztitolo>Day</AD_seztitolo><AD_codice>D1-1930</AD_codice><AD_rigatesto01>19:30</AD_rigatesto01></AD_item>"
                + "<AD_item><AD_sezcodice>D1</AD_sezcodice><AD_seztitolo>Day</AD_seztitolo><AD_codice></AD_codice><AD_rigatesto01>full</AD_rigatesto01></AD_item>"
                + "</AD_ArrayOf_orderdatelist></ApplicationData></Response>";
        // The first argument is passed null; the second is the array element that parseResponse
        // reads the items from.
        DateTimeList list = new DateTimeList(null, "AD_ArrayOf_orderdatelist");
        list.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        list.parseResponse();
        // header, the row with a code (the one without is dropped), the placeholder
        assertEquals(3, list.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        SimpleRowAdapter adapter = new SimpleRowAdapter();
        adapter.setItems(list);
        final String[] chosen = {null};
        // The listener writes into a one-element array because a lambda can only capture
        // effectively final locals.
        adapter.setItemClickListener((item, position) -> chosen[0] = ((it.nbf.mandorlacchio.model.DateTimeItem) item).getCode());
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        // Without this manual measure and layout the RecyclerView would have no children, and
        // getChildAt would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Child 0 is the header, so child 1 is the row with a code and child 2 is the placeholder.
        View row = rv.getChildAt(1).findViewById(R.id.simplerow_mainlayout);
        View placeholder = rv.getChildAt(2).findViewById(R.id.simplerow_mainlayout);
        assertTrue(row.isClickable());
        assertFalse(placeholder.isClickable());
        row.performClick();
        assertEquals("D1-1930", chosen[0]);
    }
}
