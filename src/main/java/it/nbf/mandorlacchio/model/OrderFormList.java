/*
 * A paged list of order-form rows that also serves them through the ItemList interface by position
 * and size. Elements become rows through addItem, which keeps only rows with a code, and through
 * addSectionHeader. requestNextBlock appends an inactive placeholder that onBlockChanged expects
 * to find last and removes. State goes to a Parcel as superclass data followed by the row list.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class OrderFormList extends PagedList<OrderFormItem> implements ItemList {
    protected OrderFormList(Parcel in) {
        super(in);
        // Must read items in the same position writeToParcel writes them, right after the
        // superclass state, into a new list, as the base class restores none.
        setItems(validate());
        in.readList(this.getItems(), OrderFormItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<OrderFormList> CREATOR = new Parcelable.Creator<OrderFormList>() {
        @Override
        public OrderFormList createFromParcel(Parcel in) {
            return new OrderFormList(in);
        }

        @Override
        public OrderFormList[] newArray(int size) {
            return new OrderFormList[size];
        }
    };

    /**
     * Delegates to the item list; an index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    @Override
    public ListItem get(int pos){
        return getItems().get(pos);
    }

    public OrderFormList(BaseActivity content) {
        super(content, "AD_ArrayOf_orderformlist");
    }
    @Override
    protected List<OrderFormItem> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }

    /**
     * Removes the trailing placeholder if it is inactive; otherwise the row stays and error "100"
     * is logged. On an empty list, get(-1) throws IndexOutOfBoundsException.
     */
    @Override
    protected void onBlockChanged() {

        int lastPos = getItems().size() - 1;
        OrderFormItem current = getItems().get(lastPos);

        if (current.isInactive())
            getItems().remove(lastPos);
        else
            CrashLogger.logError("SP_OrderFormListClass", "100");

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void requestNextBlock() {

        getItems().add(OrderFormItem.createInactive(getContext()));
    }

    @Override
    public int size() {
        return getItems().size();
    }

    @Override
    protected void addItem(XmlReader reader, Element xe) {
        OrderFormItem toAdd = new OrderFormItem(getContext(), reader, xe);
        if (toAdd.hasCode())
            getItems().add(toAdd);

    }
    @Override
    protected void addSectionHeader(XmlReader reader, Element xe) {
        getItems().add(OrderFormItem.createSectionHeader(reader, xe));
    }

    /**
     * writeList stores the rows after the superclass state, matching the read in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(getItems());
    }
}
