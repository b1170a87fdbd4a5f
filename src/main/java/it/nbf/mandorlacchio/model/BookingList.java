/*
 * Parses the AD_ArrayOf_bookinglist XML array into a paged list of Booking objects, adding both
 * regular entries and section headers to one list in the order they are read.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

/**
 * Implementazione generica per l'elenco paginato di bookings.
 */
public class BookingList extends PagedList<Booking> {

    public BookingList(BaseActivity baseActivity) {
        super(baseActivity, "AD_ArrayOf_bookinglist");
    }

    @Override
    protected List<Booking> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }

    @Override
    protected void onBlockChanged() {

    }

    @Override
    protected void requestNextBlock() {
        // Appends a hidden Booking, built from the current context, each time the next block is
        // requested.
        getItems().add(Booking.createHidden(getContext()));
    }

    @Override
    protected void addItem(XmlReader r, Element xml) {
        Booking x = new Booking(getContext(), r, xml);
        getItems().add(x);
    }

    @Override
    protected void addSectionHeader(XmlReader r, Element xml) {
        getItems().add(Booking.fromSection(r, xml));
    }

}
