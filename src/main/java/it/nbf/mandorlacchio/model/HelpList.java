/*
 * Parses the AD_ArrayOf_helplist XML array into a paged list of HelpItem objects; each item hands
 * its image to the cache while it is being built.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class HelpList extends PagedList<HelpItem> {

    public HelpList(BaseActivity baseActivity) {
        super(baseActivity, "AD_ArrayOf_helplist");
    }

    @Override
    protected List<HelpItem> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {

    }

    /**
     * No placeholder is added while the next block loads, and onBlockChanged is empty, so the list
     * holds only parsed items.
     */
    @Override
    protected void requestNextBlock() {

    }

    @Override
    protected void addItem(XmlReader r, Element xml) {
        HelpItem x = new HelpItem(getContext(), r, xml);
        getItems().add(x);
    }

    @Override
    protected void addSectionHeader(XmlReader r, Element xml) {
        // no section header expected
    }

}
