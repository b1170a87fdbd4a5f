/*
 * Parses three booking slots over two days into a DateTimeList bound to a BookingFormActivity,
 * hands the rows to a SelectAdapter, and drives one bound row by clicks to check its single
 * choice. The listener records getFirstInputPosition after each change, so the sequence of chosen
 * positions can be checked at the end.
 */
package it.nbf.mandorlacchio.spform;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import it.nbf.mandorlacchio.R;
import it.nbf.mandorlacchio.helpers.XmlReader;
import it.nbf.mandorlacchio.model.DateTimeList;
import it.nbf.mandorlacchio.ui.booking.BookingFormActivity;

import static org.junit.Assert.assertEquals;

/** The booking slot picker's single choice: preselection, a tap choosing a slot, a second tap clearing it. */
@RunWith(RobolectricTestRunner.class)
public class SelectAdapterTest {

    @Test
    public void aTapChoosesTheSlotAndASecondTapOnItClearsTheChoice() {
        BookingFormActivity activity = Robolectric.buildActivity(BookingFormActivity.class).setup().get();
        // The format arguments are section code, day number, slot code and time. The slot code is
        // the value that selectByValue matches and validate returns.
        String item = "<AD_item><AD_sezcodice>%s</AD_sezcodice><AD_seztitolo>Giorno %s</AD_seztitolo><AD_codice>%s</AD_codice>"
                + "<AD_rigatesto01>%s</AD_rigatesto01><AD_rigaparam01/></AD_item>";
        String xml = "<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato>"
                + "<AD_descr/><AD_numrecordtot>0</AD_numrecordtot><AD_numblocchitot>1</AD_numblocchitot><AD_numblocco>1</AD_numblocco>"
                + "<AD_numrecordblocco>3</AD_numrecordblocco><AD_ArrayOf_bookingdatelist>"
                + String.format(item, "1", "1", "01/07 19:30", "19:30") + String.format(item, "1", "1", "01/07 21:00", "21:00")
                + String.format(item, "2", "2", "02/07 20:00", "20:00") + "</AD_ArrayOf_bookingdatelist></ApplicationData></Response>";
        // The element name passed here is the same one that wraps the slots in the reply.
        DateTimeList slots = new DateTimeList(activity, "AD_ArrayOf_bookingdatelist");
        slots.setDocument(new XmlReader().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        slots.parseResponse();
        // Day headers sit at positions 0 and 3, and the slots at 1, 2 and 4.
        assertEquals(5, slots.size()); // two day headers and three slots

        // Preselecting '01/07 21:00' puts the choice at position 2, after the day-1 header and the
        // 19:30 slot.
        SelectAdapter adapter = new SelectAdapter().setItems2(slots.getItems()).selectByValue("01/07 21:00");
        assertEquals(2, adapter.getFirstInputPosition());
        assertEquals("01/07 21:00", adapter.validate());
        List<Integer> reported = new ArrayList<>();
        adapter.setListener(position -> reported.add(adapter.getFirstInputPosition()));

        FrameLayout parent = new FrameLayout(activity);
        // One holder is created with view type 0 and bound to position 4, the 02/07 20:00 slot, so
        // both clicks act on that row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 4);
        // The first click moves the choice from 2 to 4 and drops the earlier slot.
        row.itemView.findViewById(R.id.simplerow_mainlayout).performClick();
        assertEquals("02/07 20:00", adapter.validate());
        // Clicking the chosen row again leaves no choice: position -1 and an empty value.
        row.itemView.findViewById(R.id.simplerow_mainlayout).performClick();
        assertEquals("", adapter.validate());
        // The listener fired once for each click.
        assertEquals(List.of(4, -1), reported);
    }
}
