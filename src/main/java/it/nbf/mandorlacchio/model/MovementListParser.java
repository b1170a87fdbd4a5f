/*
 * Paged list of Movement rows on PagedList with the key AD_ArrayOf_movlist. Rows with an id are
 * appended and section headers are ignored. The placeholder appended by requestNextBlock is
 * removed from the end by onBlockChanged.
 */
package it.nbf.mandorlacchio.model;

import java.util.LinkedList;
import java.util.List;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.CrashLogger;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class MovementListParser extends PagedList<Movement> {

    public MovementListParser(BaseActivity context) {
        super(context, "AD_ArrayOf_movlist");
    }

    @Override
    protected List<Movement> validate() {
        return new LinkedList<>();
    }

    @Override
    protected boolean getFirstInputPosition() {
        return false;
    }

    @Override
    protected void onBlockChanged() {
        int currentOrientation = getItems().size() - 1;

        // An empty list is logged with code 99 and left alone. Otherwise the last row is removed
        // only if it is a placeholder; if not, code 100 is logged.
        if (currentOrientation >= 0) {
            if (getItems().get(currentOrientation).isAbsent()) {
                getItems().remove(currentOrientation);
            } else {
                CrashLogger.logDebug("SP_MovimentoClass", "100");
            }
        } else {
            CrashLogger.logDebug("SP_MovimentoClass", "99");
        }
    }

    @Override
    protected void requestNextBlock() {
        getItems().add(Movement.createPlaceholder(getContext()));
    }

    @Override
    protected void addSectionHeader(XmlReader xml, Element root) {
    }

    @Override
    protected void addItem(XmlReader xml, Element root) {
        Movement item = new Movement(getContext(), xml, root);
        // Rows whose AD_idmov is empty are skipped.
        if(item.hasIdMov()) {
            getItems().add(item);
        }
    }

}
