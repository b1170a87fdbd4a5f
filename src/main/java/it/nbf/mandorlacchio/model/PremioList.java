/*
 * Pages prize rows for the AD_ArrayOf_premiolist element. It appends a placeholder when the next
 * block is requested and removes it once the block has changed, while addItem keeps only prizes
 * that have an id.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

public class PremioList extends PagedList<Premio> {
    public PremioList(BaseActivity activity) {
        super(activity, "AD_ArrayOf_premiolist");
    }

    @Override
    protected List<Premio> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {
        // Expects at least one item, because an empty list makes i equal -1 and get(-1) throws. A
        // last item that is not a placeholder stays in place and is only logged.
        int i = getItems().size() - 1;

        if (getItems().get(i).isPlaceholder()) {
            getItems().remove(i);
        } else {
            CrashLogger.logDebug("SP_PremioClass", "100");
        }
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(Premio.createHidden(getContext()));
    }

    @Override
    protected void addItem(XmlReader xmlReader, Element element) {
        Premio premio = new Premio(getContext(), xmlReader, element);
        if (premio.hasId()) {
            getItems().add(premio);
        }
    }

    @Override
    protected void addSectionHeader(XmlReader xmlReader, Element element) {

    }
}
