/*
 * Paged list of Reference entries on PagedList with the key AD_ArrayOf_referenzelist. Entries with
 * a card id are appended and headers are ignored. The placeholder appended by requestNextBlock is
 * removed from the end by onBlockChanged.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class ReferenceListParser extends PagedList<Reference> {

    public ReferenceListParser(BaseActivity context) {
        super(context, "AD_ArrayOf_referenzelist");
    }

    @Override
    protected List<Reference> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {
        int currentOrientation = getItems().size() - 1;

        // Only the last entry is checked. A real entry there is left in place and debug code 100
        // is logged.
        if (getItems().get(currentOrientation).isAbsent()) {
            getItems().remove(currentOrientation);
        } else {
            CrashLogger.logDebug("SP_ReferenzaClass", "100");
        }
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(Reference.createPlaceholder(getContext()));
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element root) {
    }

    @Override
    protected void addItem(XmlReader xml, Element root) {
        Reference item = new Reference(getContext(), xml, root);
        // Entries whose AD_idcard is empty are dropped.
        if(item.hasIdCard()) {
            getItems().add(item);
        }
    }

}
