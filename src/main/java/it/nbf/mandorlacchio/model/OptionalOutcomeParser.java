/*
 * Response parser that reads AD_esito and AD_messaggio from the root. It passes the caller's
 * showDialog flag to setShowAllDialogs at construction.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class OptionalOutcomeParser extends BaseResponse {

    public OptionalOutcomeParser(BaseActivity context, boolean showDialog) {
        super(context);

        this.setShowAllDialogs(showDialog);
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
        String outcome = xml.getValue(root, "AD_esito");
        String message = xml.getValue(root, "AD_messaggio");
    }

}
