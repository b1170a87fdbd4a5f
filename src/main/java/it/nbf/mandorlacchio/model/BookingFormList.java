/*
 * Holds a paged list of SectionEntry rows parsed from the AD_ArrayOf_bookingformlist XML array,
 * with ordinary entries and section headers kept in one list in document order. It can cross
 * component boundaries as a Parcel and exposes its rows by position for ItemList consumers. The
 * paging hooks onBlockChanged and requestNextBlock are empty, so a block change leaves the list as
 * it is.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class BookingFormList extends PagedList<SectionEntry> implements ItemList {

    public static final Creator<BookingFormList> CREATOR = new Creator<BookingFormList>() {
        @Override
        public BookingFormList createFromParcel(Parcel in) {
            return new BookingFormList(in);
        }

        @Override
        public BookingFormList[] newArray(int size) {
            return new BookingFormList[size];
        }
    };

    protected BookingFormList(Parcel in) {
        super(in);
        // Reads the item list after the superclass state, mirroring writeToParcel; each entry is
        // rebuilt through SectionEntry.CREATOR.
        setItems(in.createTypedArrayList(SectionEntry.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first, then the typed list of items that the constructor
        // reads after it; the two sides must stay paired.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(getItems());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BookingFormList(BaseActivity baseActivity) {
        super(baseActivity, "AD_ArrayOf_bookingformlist");
    }

    @Override
    protected List<SectionEntry> validate() {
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

    }

    @Override
    protected void addItem(XmlReader r, Element xml) {
        SectionEntry x = new SectionEntry(getContext(), r, xml);
        getItems().add(x);
    }

    @Override
    protected void addSectionHeader(XmlReader r, Element xml) {
        // Headers share the list with entries, so positions passed to get and counted by size
        // include headers.
        getItems().add(SectionEntry.fromSection(r, xml));
    }

    @Override
    public ItemList.ListItem get(int position) {
        return getItems().get(position);
    }

    @Override
    public int size() {
        return getItems().size();
    }

}
