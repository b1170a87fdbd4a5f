/*
 * Paged list of AdvertItem news entries on PagedList with the key AD_ArrayOf_newslist. Entries
 * with content are appended and headers are ignored. The placeholder appended by requestNextBlock
 * is removed from the end by onBlockChanged.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class NewsListParser extends PagedList<AdvertItem> {

    public NewsListParser(BaseActivity context) {
        super(context, "AD_ArrayOf_newslist");
    }

    @Override
    protected List<AdvertItem> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {
        int currentOrientation = getItems().size() - 1;

        // Only the last entry is checked. If it is not a placeholder, debug code 100 is logged and
        // nothing is removed.
        if (getItems().get(currentOrientation).isPlaceholder()) {
            getItems().remove(currentOrientation);
        } else {
            CrashLogger.logDebug("SP_NewsClass", "100");
        }
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(AdvertItem.placeholder(getContext()));
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element root) {
    }

    @Override
    protected void addItem(XmlReader xml, Element root) {
        AdvertItem item = new AdvertItem(getContext(), xml, root);
        // Entries for which hasContent returns false are not kept.
        if(item.hasContent()) {
            getItems().add(item);
        }
    }

}
