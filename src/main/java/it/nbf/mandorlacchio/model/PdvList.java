/*
 * Parses the AD_ArrayOf_pdvlist XML array into a paged list of Pdv rows. While the next block is
 * fetched, a disabled Pdv sits at the end of the list as a loading placeholder.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class PdvList extends PagedList<Pdv> {

    public PdvList(BaseActivity baseActivity) {
        super(baseActivity, "AD_ArrayOf_pdvlist");
    }

    @Override
    protected List<Pdv> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {
        // Expects a non-empty list: with no rows lastPosition is -1 and get throws.
        int lastPosition = getItems().size() - 1;
        Pdv x = getItems().get(lastPosition);
        // The trailing placeholder from requestNextBlock is removed; if the last row is a real Pdv
        // it is kept and error code "100" is logged under "SP_PdvClass" instead.
        if (x.isPlaceholder()) {
            getItems().remove(lastPosition);
        } else {
            CrashLogger.logError("SP_PdvClass", "100");
        }
    }

    @Override
    protected void requestNextBlock() {
        // Appends the placeholder that onBlockChanged later looks for at the end of the list.
        getItems().add(Pdv.createPlaceholder(getContext()));
    }

    @Override
    protected void addItem(XmlReader r, Element xml) {
        Pdv x = new Pdv(getContext(), r, xml);
        if (x.isValid()) { // gli elementi che sono per qualche motivo filtrati non vengono conteggiati
            getItems().add(x);
        }

    }

    @Override
    protected void addSectionHeader(XmlReader r, Element xml) {
        // no section header expected
    }

}
