/*
 * Builds a paged list of SignUpField entries on PagedList with the key AD_ArrayOf_clienteget,
 * exposes them by index through ItemList, and carries them through a Parcel. Rows and section
 * headers are appended in the order they arrive. requestNextBlock appends a marker entry at the
 * end, and onBlockChanged removes it again if it is still the last entry.
 */
package it.nbf.mandorlacchio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

/**
 * Paged client list, exposed by index through ItemList and parcelable with its clients.
 */
public class ClientListParser extends PagedList<SignUpField> implements ItemList {
    /**
     * Reads in the order writeToParcel writes: the base state first, then the typed list of
     * clients.
     */
    protected ClientListParser(Parcel source) {
        super(source);
        setItems(source.createTypedArrayList(SignUpField.CREATOR));
    }

    public static final Parcelable.Creator<ClientListParser> CREATOR = new Parcelable.Creator<ClientListParser>() {
        @Override
        public ClientListParser createFromParcel(Parcel in) {
            return new ClientListParser(in);
        }

        @Override
        public ClientListParser[] newArray(int size) {
            return new ClientListParser[size];
        }
    };

    public ClientListParser(BaseActivity context) {
        super(context, "AD_ArrayOf_clienteget");
    }

    @Override
    protected List<SignUpField> validate() {
        return new LinkedList<>();
    }

    /**
     * Returns true, while the movement, news and reference lists return false.
     */
    @Override
    protected boolean getFirstInputPosition() {
        return true;
    }

    /**
     * Only the last entry is checked. If it is the marker added by requestNextBlock it is removed;
     * otherwise a debug line with code 100 is logged and the list is left as it is.
     */
    @Override
    protected void onBlockChanged() {
        int currentOrientation = getItems().size() - 1;

        if (getItems().get(currentOrientation).isMarker()) {
            getItems().remove(currentOrientation);
        } else {
            CrashLogger.logDebug("SP_ClienteGetClass", "100");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Indexes straight into the item list, so markers and section headers also take up positions.
     */
    @Override
    public ListItem get(int index) {
        return getItems().get(index);
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(SignUpField.marker(getContext()));
    }

    @Override
    public int size() {
        return getItems().size();
    }

    @Override
    protected void addItem(XmlReader xml, Element root) {
        SignUpField item = new SignUpField(getContext(), xml, root);
        // Clients without a code are dropped.
        if(item.hasCode()) {
            getItems().add(item);
        }
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element root) {
        // Section headers are appended without the code check that addItem applies.
        getItems().add(SignUpField.sectionHeader(xml, root));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields: the base state, then the clients, as SignUpList does.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(getItems());
    }
}
