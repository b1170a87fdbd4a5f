/*
 * Paged list of transfer form fields under the fixed tag AD_ArrayOf_transferformlist, filled
 * through the same PagedList hooks as DateTimeList: data rows with an empty code are dropped,
 * header rows are appended as they arrive, and a disabled filler row added by requestNextBlock is
 * removed by onBlockChanged while it is still last. It is also Parcelable: superclass state is
 * written first, then the items as a typed list.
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

public class TransferFormList extends PagedList<TransferFormItem> implements ItemList {

    @Override
    protected List<TransferFormItem> validate() {
        return new LinkedList<TransferFormItem>();
    }

    public TransferFormList(BaseActivity context) {
        super(context, "AD_ArrayOf_transferformlist");
    }

    @Override
    protected boolean getFirstInputPosition(){
        return true;
    }

    @Override
    protected void onBlockChanged() {
        // Assumes the list is not empty; with no items lastIndex is -1 and get fails.
        int lastIndex = getItems().size() - 1;
        TransferFormItem lastItem = getItems().get(lastIndex);
        if (lastItem.isDisabled()) {
            getItems().remove(lastIndex);
        } else {
            CrashLogger.logDebug("SP_TransferFormListClass", "100");
        }
    }

    @Override
    protected void addSectionHeader(XmlReader reader, Element element) {
        getItems().add(TransferFormItem.fromSection(reader, element));
    }

    @Override
    public ItemList.ListItem get(int position) {
        return getItems().get(position);
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(TransferFormItem.createEmpty(getContext()));
    }

    @Override
    public int size() {
        return getItems().size();
    }

    @Override
    protected void addItem(XmlReader reader, Element element) {
        TransferFormItem item = new TransferFormItem(getContext(), reader, element);

        // Do not display empty items
        if (item.hasCode()) {
            // Reached only when code is not exactly ""; headers arrive through addSectionHeader
            // instead, so they are kept despite their empty code.
            getItems().add(item);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass state, matching the constructor, which calls super(in)
        // before reading the list.
        dest.writeTypedList(getItems());

    }

    protected TransferFormList(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds each item through TransferFormItem.CREATOR into a new
        // ArrayList, and setItems installs it as the list contents.
        this.setItems(in.createTypedArrayList(TransferFormItem.CREATOR));
    }

    public static final Parcelable.Creator<TransferFormList> CREATOR = new Parcelable.Creator<TransferFormList>() {
        @Override
        public TransferFormList createFromParcel(Parcel source) {
            return new TransferFormList(source);
        }

        @Override
        public TransferFormList[] newArray(int size) {
            return new TransferFormList[size];
        }
    };
}
