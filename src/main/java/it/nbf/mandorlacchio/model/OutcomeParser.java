/*
 * Response parser that reads the AD_esito and AD_messaggio fields of the root, leaving dialog
 * handling at BaseResponse's setting.
 */
package it.nbf.mandorlacchio.model;

import it.nbf.mandorlacchio.helpers.BaseActivity;
import it.nbf.mandorlacchio.helpers.XmlReader;

import org.w3c.dom.Element;

public class OutcomeParser extends BaseResponse {

    public OutcomeParser(BaseActivity context) {
        super(context);
    }

    @Override
    protected void parseApplicationData(XmlReader xml, Element root) {
        String outcome = xml.getValue(root, "AD_esito");
        String message = xml.getValue(root, "AD_messaggio");
    }

}
