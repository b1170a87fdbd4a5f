/*
 * Holds the shipping options of the AD_ArrayOf_ordershippinglist block as a flat PagedList that
 * also serves them by position through RowList. Section headers are turned off and no placeholder
 * is added or removed, so rows from later blocks are simply appended.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

public class ShippingList extends PagedList<ShippingItem> implements RowList {
    public ShippingList(BaseActivity context) {
        super(context, "AD_ArrayOf_ordershippinglist");
    }

    @Override
    protected List<ShippingItem> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {

    }

    @Override
    public ShippingItem get(int position) {
        return getItems().get(position);
    }

    @Override
    protected void requestNextBlock() {

    }

    @Override
    public int size() {
        return getItems().size();
    }

    @Override
    protected void addItem(XmlReader xml, Element applicationData) {
        getItems().add(new ShippingItem(getContext(), xml, applicationData));
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element applicationData) {

    }

}
